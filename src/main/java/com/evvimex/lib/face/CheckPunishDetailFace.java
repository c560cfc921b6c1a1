/*
 * Loads the info entries for one patrol item of a bill as CheckPunishFlowInfo lists, either from
 * the network or from the check_punish_detail store. getListInit builds the path from both ids and
 * also puts them in param, so the cached and remote reads share one set of keys.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.CheckPunishFlowInfo;
import com.evvimex.lib.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CheckPunishDetailFace extends Face {
	private String listFace = "/patrol/items/";
	private String infoFace = "/infos/";

	public CheckPunishDetailFace(Context context) {
		super();
		this.context = context;
		dao = new Dao(context, "check_punish_detail");
	}

	public List<CheckPunishFlowInfo> getLocalList(String billno, String itemid) {
		getListInit(billno, itemid);
		return getLocal(CheckPunishFlowInfo.class);
	}

	/**
	 * Overload that serialises a caller's list with fastjson and stores it through the inherited
	 * string form, the same array text getList caches.
	 */
	public void saveLocal(ArrayList<CheckPunishFlowInfo> list, String hash) {
		String content = JSONArray.toJSONString(list);
		super.saveLocal(content, hash);
	}

	public void getList(String billno, String itemid, final OnHttpbackLinstener linstener) {
		getListInit(billno, itemid);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if (rsq.error == 1) {
					if (rsq.data != null) {
						// fastjson's JSONArray is imported, so the org.json array here is written
						// out in full.
						org.json.JSONArray arr;
						try {
							arr = JSONUtil.getJSONArray(
									JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "list");
							rsq.data = JSONArray.parseArray(arr.toString(),
									CheckPunishFlowInfo.class);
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

	private void getListInit(String billno, String itemid) {
		getOrPost = 2;
		param = new HashMap<String, Object>();
		param.put("billno", billno);
		param.put("itemid", itemid);
		// For billno B1 and itemid 7 the path is /patrol/items/B1/infos/7; getOrPost is set to 2
		// before the request.
		face = listFace + billno + infoFace + itemid;
	}
}
