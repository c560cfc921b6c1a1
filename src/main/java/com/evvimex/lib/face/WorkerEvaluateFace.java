/*
 * Fetches the worker list for a bill number and caches it in the "worker_evaluate" table.
 * getLocalList and getList both call getListInit first, so the cached and network requests carry
 * the same billno param. On error 1 the callback turns data.list into WorkerEvaluate objects for
 * rsq.data and caches the raw array. A parse failure becomes error 0, and the listener is called
 * in every case.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.WorkerEvaluate;
import com.evvimex.lib.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WorkerEvaluateFace extends Face {


	public WorkerEvaluateFace(Context context) {
		this.context = context;
		dao = new Dao(context, "worker_evaluate");
	}

	final String listFace = "/worker/list";
	
	public List<WorkerEvaluate> getLocalList(String billno){
		getListInit(billno);
		return getLocal(WorkerEvaluate.class);
	}
	
	/**
	 * Lets a caller cache a list it already holds, as fastjson JSON, through the inherited string
	 * saveLocal.
	 */
	public void saveLocal(ArrayList<WorkerEvaluate> list, String hash){
		String content = JSONArray.toJSONString(list);
		super.saveLocal(content, hash);
	}
	/**
	 * 获取工人列表
	 * @param billno
	 * @param linstener
	 */
	public void getList(String billno, final OnHttpbackLinstener linstener){
		getListInit(billno);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if(rsq.error == 1){
					if(rsq.data != null){
						JSONObject json;
						try {
							json = JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data");
							org.json.JSONArray list = JSONUtil.getJSONArray(json, "list");
							rsq.data = JSONArray.parseArray(list.toString(), WorkerEvaluate.class);
							saveLocal(list.toString(), rsq.hash);
						} catch (Exception e) {
							rsq.error = 0;
							rsq.errmsg = "解析参数失败";
						}
						
					}else{
						// A successful reply with no data caches an empty string.
						saveLocal("", rsq.hash);
					}
				}
				linstener.onBack(rsq);
			}
			
		});
	}
	
	private void getListInit(String billno){
		param = new HashMap<String, Object>();
		param.put("billno", billno);
		face = listFace;
	}
	


}
