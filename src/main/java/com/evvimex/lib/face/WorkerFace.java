/*
 * Fetches the workers for a bill number and manager id, cached in the "worker" table. getLocalList
 * and getList both fill the param through getListInit before reading the cache or calling
 * getService, so both use the same billno and managerid pair. On error 1 the callback turns
 * data.list into Worker objects for rsq.data and caches the raw array under rsq.hash. A parse
 * failure becomes error 0, and the listener is always called.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.Worker;
import com.evvimex.lib.utils.JSONUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkerFace extends Face {


	public WorkerFace(Context context) {
		this.context = context;
		dao = new Dao(context, "worker");
	}

	final String listFace = "/house/workers";
	
	public List<Worker> getLocalList(String billno, String managerid){
		getListInit(billno, managerid);
		return getLocal(Worker.class);
	}
	
	/**
	 * 获取工人列表
	 * @param billno
	 * @param managerid
	 * @param linstener
	 */
	public void getList(String billno, String managerid, final OnHttpbackLinstener linstener){
		getListInit(billno, managerid);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if(rsq.error == 1){
					if(rsq.data != null){
						JSONObject json;
						try {
							json = JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data");
							JSONArray list = JSONUtil.getJSONArray(json, "list");
							rsq.data = com.alibaba.fastjson.JSONArray.parseArray(list.toString(), Worker.class);
							saveLocal(list.toString(), rsq.hash);
						} catch (Exception e) {
							rsq.error = 0;
							rsq.errmsg = "解析参数失败";
						}
						
					}else{
						// A successful reply with no data caches an empty string for this hash.
						saveLocal("", rsq.hash);
					}
				}
				linstener.onBack(rsq);
			}
			
		});
	}
	
	private void getListInit(String billno, String managerid){
		param = new HashMap<String, Object>();
		param.put("billno", billno);
		param.put("managerid", managerid);
		face = listFace;
	}
	


}
