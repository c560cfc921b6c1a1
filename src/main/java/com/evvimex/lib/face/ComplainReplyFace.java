/*
 * Handles one complaint thread: reading its replies by fid, posting a reply, and filing a new
 * complaint against a bill. Only the reply list is cached, in the complainreply store; the two
 * posts pass the response straight to the listener. Each method overwrites the shared face and
 * param fields before calling getService.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.ComplainReply;
import com.evvimex.lib.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ComplainReplyFace extends Face {
	final String listFace = "/comman/getFeedbackDetail";
	final String replyListFace = "/comman/respondingComplaints";
	final String subComplainFace = "/comman/complain";

	public ComplainReplyFace(Context context) {
		super();
		this.context = context;
		dao = new Dao(context, "complainreply");
	}

	public List<ComplainReply> getLocalList(String fid) {
		getListInit(fid);
		return getLocal(ComplainReply.class);
	}

	public void saveLocal(ArrayList<ComplainReply> list, String hash) {
		String content = JSONArray.toJSONString(list);
		super.saveLocal(content, hash);
	}

	/**
	 * Sends fid and content to /comman/respondingComplaints; nothing is cached.
	 */
	public void putReply(String fid, String content, final OnHttpbackLinstener linstener) {
		face = replyListFace;
		param = new HashMap<String, Object>();
		param.put("fid", fid);
		param.put("content", content);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}
		});
	}
	/**
	 * Sends content, billno and complaintObj to /comman/complain; nothing is cached.
	 */
	public void putComplain(String billno,String complaintObj,String content, final OnHttpbackLinstener linstener) {
		face = subComplainFace;
		param = new HashMap<String, Object>();
		param.put("content", content);
		param.put("billno", billno);
		param.put("complaintObj", complaintObj);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}
		});
	}

	public void getList(String fid, final OnHttpbackLinstener linstener) {
		getListInit(fid);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// Success turns data.list into ComplainReply objects and caches its array text; a
				// null payload caches an empty string, and a parse exception sets error to 0 with
				// the fixed message.
				if (rsq.error == 1) {
					if (rsq.data != null) {
						org.json.JSONArray arr;
						try {
							arr = JSONUtil.getJSONArray(
									JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "list");
							rsq.data = JSONArray.parseArray(arr.toString(), ComplainReply.class);
							saveLocal(arr.toString(), rsq.hash);
						} catch (Exception e) {
							rsq.error = 0;
							rsq.errmsg = "解析参数失败";
						}
					} else {
						saveLocal("", rsq.hash);
					}
				}
				linstener.onBack(rsq);
			}
		});
	}

	/**
	 * The local read and the request of the reply list both key on fid at
	 * /comman/getFeedbackDetail.
	 */
	private void getListInit(String fid) {
		param = new HashMap<String, Object>();
		param.put("fid", fid);
		face = listFace;
	}

}
