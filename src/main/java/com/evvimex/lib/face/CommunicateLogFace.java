/*
 * Adds communication log entries to a bill and pages through them, both on /house/logs/<billno>.
 * The list is parsed into CommunicateLog objects for the listener but never written to the
 * communicate_log store.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.CommunicateLog;
import com.evvimex.lib.utils.JSONUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunicateLogFace extends Face {
	String listFace = "/house/logs";

	public CommunicateLogFace(Context context) {
		this.context = context;
		dao = new Dao(context, "communicate_log");
	}

	public void putCommunicateLog(String billno, String content, final OnHttpbackLinstener linstener) {
		getPutInit(billno, content);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}
		});
	}

	public void getList(String billno, long maxtime, final OnHttpbackLinstener linstener) {
		getListInit(billno, maxtime);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// Error 1 means success; a null payload passes through as null, and any failure
				// reading data.list sets error to 0 with the fixed message.
				if (rsq.error == 1) {
					if (rsq.data != null) {
						JSONArray arr;
						try {
							arr = JSONUtil.getJSONArray(
									JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "list");
							rsq.data = com.alibaba.fastjson.JSONArray.parseArray(arr.toString(),
									CommunicateLog.class);
						} catch (Exception e) {
							rsq.error = 0;
							rsq.errmsg = "解析参数失败";
						}
					}
				}
				linstener.onBack(rsq);
			}
		});
	};

	/**
	 * mintime goes out empty, maxtime as given and rows fixed at 20; getOrPost is set to 2 here,
	 * and getPutInit does not change it.
	 */
	private void getListInit(String billno, long maxtime) {
		param = new HashMap<String, Object>();
		param.put("mintime", "");
		param.put("maxtime", maxtime);
		param.put("rows", 20);
		face = listFace + "/" + billno;
		getOrPost = 2;
	}

	/**
	 * Only content is sent; the bill number travels in the path.
	 */
	private void getPutInit(String billno, String content) {
		param = new HashMap<String, Object>();
		param.put("content", content);
		face = listFace + "/" + billno;
	}
}
