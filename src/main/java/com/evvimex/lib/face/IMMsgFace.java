/*
 * Loads one page of chat records for a single or group chat, using the "user" table for its hash
 * row. getListInit puts area, chat type, target, upper time bound and a page size of 20 into param
 * before getService sends them. On success, the reply's data.list is parsed into IMMsg objects and
 * passed to the caller without storing the list.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.IMMsg;
import com.evvimex.lib.utils.JSONUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息记录
 */
public class IMMsgFace extends Face {
	final String listFace = "/im/records";

	public IMMsgFace(Context context) {
		this.context = context;
		dao = new Dao(context, "user");
	}

	public void getList(final String toUser, boolean isGroupChat, long maxTime, final OnHttpbackLinstener linstener) {
		getListInit(toUser, isGroupChat, maxTime);

		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// Only successful replies are parsed; any other result, including a timeout, is
				// forwarded unchanged.
				if (rsq.error == 1) {
					if (rsq.data != null) {
						try {
							JSONObject rDataInfo = new JSONObject(rsq.data.toString());
							JSONObject rData = JSONUtil.getJsonObject(rDataInfo, "data");
							JSONArray rList = JSONUtil.getJSONArray(rData, "list");
							rsq.data = com.alibaba.fastjson.JSONArray.parseArray(rList.toString(), IMMsg.class);
							
						} catch (Exception e) {
							rsq.error = 0;
							rsq.errmsg = "解析参数失败";
						}
					} else {//hash一样，数据未修改
						saveLocal("", rsq.hash);
					}
				}
				
				linstener.onBack(rsq);
			}
		});
	}

	private void getListInit(String toUser, boolean isGroupChat, long maxTime) {
		param = new HashMap<String, Object>();
		param.put("area", (String) BaseApplication.getSPObject("spArea", ""));
		param.put("chattype", isGroupChat?"groupchat":"chat");
		param.put("to", toUser);
		// maxtime is sent exactly as given, so the caller chooses the time bound of each page of
		// 20.
		param.put("maxtime", maxTime);
		param.put("rows", 20);

		face = listFace;
	}
}
