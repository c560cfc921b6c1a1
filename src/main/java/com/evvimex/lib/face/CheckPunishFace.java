/*
 * Reads the patrol item groups of a bill and submits filled-in items back. Reads use
 * /patrol/items/<billno> with an empty param map and cache the data.list array in the check_punish
 * store. Submissions go to /patrol/items/<billno>/infos through getService2, with the body held in
 * the inherited content field rather than in param.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.CheckPunishGroup;
import com.evvimex.lib.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CheckPunishFace extends Face {
	private String listFace = "/patrol/items/";
	private String putFace = "/infos";

	public CheckPunishFace(Context context) {
		super();
		this.context = context;
		dao = new Dao(context, "check_punish");
	}

	public List<CheckPunishGroup> getLocalList(String billno) {
		getListInit(billno);
		return getLocal(CheckPunishGroup.class);
	}

	/**
	 * Stores a caller-built list in the same JSON array form that getList caches, by serialising
	 * it with fastjson.
	 */
	public void saveLocal(ArrayList<CheckPunishGroup> list, String hash) {
		String content = JSONArray.toJSONString(list);
		super.saveLocal(content, hash);
	}

	public void getList(String billno, final OnHttpbackLinstener linstener) {
		getListInit(billno);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// Success parses data.list into CheckPunishGroup objects; an empty payload caches
				// an empty string, and a parse exception sets error to 0.
				if (rsq.error == 1) {
					if (rsq.data != null) {
						org.json.JSONArray arr;
						try {
							arr = JSONUtil.getJSONArray(
									JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "list");
							rsq.data = JSONArray.parseArray(arr.toString(),
									CheckPunishGroup.class);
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
	 * Uses getService2 rather than getService; the reply reaches the listener untouched.
	 */
	public void subCheckPunish(String billno, String content, final OnHttpbackLinstener linstener) {
		getPutInit(billno, content);
		getService2(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}
		});
	}

	private void getListInit(String billno) {
		getOrPost = 2;
		param = new HashMap<String, Object>();
		face = listFace + billno;
	}

	/**
	 * param is reset to an empty map so entries from an earlier call are not carried over; with
	 * billno B1 the path becomes /patrol/items/B1/infos.
	 */
	private void getPutInit(String billno, String content) {
		param = new HashMap<String, Object>();
		this.content = content;
		face = listFace + billno + putFace;
	}
}
