/*
 * Fetches a bill's material list from the server's materials endpoint and caches the raw JSON so
 * that it can be read back offline as Material objects. Both the local and remote paths first fill
 * the inherited param and face fields through getListInit, so one bill number drives both the
 * request and the cache lookup.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.Material;
import com.evvimex.lib.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MaterialFace extends Face {
	final String listFace = "/house/materials";
	public MaterialFace(Context context){ 
		this.context = context;
		dao = new Dao(context,"material");
	}
	
	public List<Material> getLocalList(String billno){
		getListInit(billno);
		return getLocal(Material.class);
	}
	
	public void saveLocal(ArrayList<Material> list,String hash){
		String content = JSONArray.toJSONString(list);
		super.saveLocal(content, hash);
	}
	
	public void getList(String billno, final OnHttpbackLinstener linstener){
		getListInit(billno);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// An error value of 1 marks success. The data.list array replaces rsq.data as
				// Material objects and its text is cached under the response hash. A parse failure
				// turns the reply into an error with a parse-failure message, and the listener is
				// called in every case.
				if(rsq.error == 1){
					if(rsq.data!=null){
						try {
							org.json.JSONArray list = JSONUtil.getJSONArray(JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "list");
							rsq.data = JSONArray.parseArray((list.toString()), Material.class);
							saveLocal(list.toString(), rsq.hash);
						} catch (Exception e) {
							rsq.error = 0;
							rsq.errmsg = "解析参数失败";
						}
					}else{
						saveLocal("", rsq.hash);
					}
				}
				linstener.onBack(rsq);
			}
			
		});
	}
	
	
	private void getListInit(String billno){
		param = new HashMap<>();
		param.put("billno", billno);
		face = listFace;
	}
}
