/*
 * Posts a rating for a worker on a project, and fetches, or reads from the
 * "worker_evaluate_detail" cache, the ratings list for a worker and project pair. getLocalList and
 * getList build the same param through getListInit, so the cached list and the network list share
 * one request shape. getList unwraps data.list, turns it into WorkerEvaluateDetail objects with
 * fastjson for rsq.data and caches the raw array under rsq.hash. The extra saveLocal overload lets
 * callers cache a list they already hold.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.WorkerEvaluateDetail;
import com.evvimex.lib.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WorkerEvaluateDetailFace extends Face {


	public WorkerEvaluateDetailFace(Context context) {
		this.context = context;
		dao = new Dao(context, "worker_evaluate_detail");
	}

	final String detailListFace = "/worker/evaluations", subWorkerEvaluateDetailFace = "/account/evaluate/worker";
	
	public List<WorkerEvaluateDetail> getLocalList(String workerid, String projectid){
		getListInit(workerid, projectid, detailListFace);
		return getLocal(WorkerEvaluateDetail.class);
	}
	
	/**
	 * Serialises the list with fastjson, then stores the string through the inherited string-based
	 * saveLocal.
	 */
	public void saveLocal(ArrayList<WorkerEvaluateDetail> list, String hash){
		String content = JSONArray.toJSONString(list);
		super.saveLocal(content, hash);
	}
	
	/**
	 * 评价工人
	 * @param workerid
	 * @param projectid
	 * @param score 评价
	 * @param context 评价内容
	 * @param linstener
	 */
	public void putEvaluate(String workerid, String projectid, int score, String context, final OnHttpbackLinstener linstener){
		// The String parameter named context hides the inherited Context field inside this method;
		// its value is sent under the "context" key.
		face = subWorkerEvaluateDetailFace;
		param = new HashMap<String, Object>();
		param.put("workerid", workerid);
		param.put("projectid", projectid);
		param.put("score", score);
		param.put("context", context);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}
		});
	}
	
	/**
	 * 评价列表
	 * @param workerid
	 * @param projectid
	 * @param linstener
	 */
	public void getList(String workerid, String projectid, final OnHttpbackLinstener linstener){
		getListInit(workerid, projectid, detailListFace);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if(rsq.error == 1){
					if(rsq.data != null){
						JSONObject json;
						try {
							json = JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data");
							org.json.JSONArray list = JSONUtil.getJSONArray(json, "list");
							rsq.data = JSONArray.parseArray(list.toString(), WorkerEvaluateDetail.class);
							saveLocal(list.toString(), rsq.hash);
						} catch (Exception e) {
							// The stack trace is printed, and the response becomes error 0 with a
							// parse-failure message.
							e.printStackTrace();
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

	/**
	 * The path is passed in, but this class only ever passes detailListFace.
	 */
	private void getListInit(String workerid, String projectid, String facestr){
		param = new HashMap<String, Object>();
		param.put("workerid", workerid);
		param.put("projectid", projectid);
		face = facestr;
	}
	

}
