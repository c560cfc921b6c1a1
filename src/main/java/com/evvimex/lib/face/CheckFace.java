/*
 * Posts patrol entries for a bill and pages through existing ones, both on
 * /house/patrols/<billno>. Nothing is read from or written to the local user_check store here; the
 * list reaches the caller only through the listener.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.Check;
import com.evvimex.lib.utils.JSONUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckFace extends Face {
	String listFace = "/house/patrols";

	public CheckFace(Context context) {
		this.context = context;
		dao = new Dao(context, "user_check");
	}

	/**
	 * content and ids are sent as given, and the response goes to the listener unchanged.
	 */
	public void putCheck(String billno, String content, String ids, final OnHttpbackLinstener linstener) {
		getPutInit(billno, content, ids);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}
		});
	}

	public void getList(final String billno, final long maxtime, final OnHttpbackLinstener linstener) {
		getListInit(billno, maxtime);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// Error 1 means success; a null payload passes through as null, and a failure
				// while reading data.list sets error to 0 with the fixed message.
				if (rsq.error == 1) {
					if (rsq.data != null) {
						JSONArray arr;
						try {
							arr = JSONUtil.getJSONArray(
									JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "list");
							rsq.data = com.alibaba.fastjson.JSONArray.parseArray(arr.toString(), Check.class);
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
	 * maxtime is passed through, mintime is sent empty and rows is fixed at 20. The current user's
	 * id goes in createby, so BaseApplication.currentUser must be set before this runs. For billno
	 * B7 the path is /house/patrols/B7.
	 */
	private void getListInit(final String billno, final long maxtime) {
		param = new HashMap<String, Object>();
		param.put("createby", BaseApplication.currentUser.getUserid());
		param.put("mintime", "");
		param.put("maxtime", maxtime);
		param.put("rows", 20);
		face = listFace + "/" + billno;
		getOrPost = 2;
	}

	private void getPutInit(String billno, String content, String ids) {
		param = new HashMap<String, Object>();
		param.put("content", content);
		param.put("ids", ids);
		face = listFace + "/" + billno;
	}
}
