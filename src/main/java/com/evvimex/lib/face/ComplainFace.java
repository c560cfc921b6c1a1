/*
 * Fetches the complaint list from /comman/getFeedbackList with no parameters, converts data.list
 * to Complain objects and caches the array text in the complain store, which getLocalList reads
 * back.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.Complain;
import com.evvimex.lib.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ComplainFace extends Face {
	final String listFace = "/comman/getFeedbackList";

	public ComplainFace(Context context) {
		super();
		this.context = context;
		dao = new Dao(context, "complain");
	}

	public List<Complain> getLocalList() {
		getListInit();
		return getLocal(Complain.class);
	}

	/**
	 * Lets callers store a list they hold in the same JSON array form that getList caches.
	 */
	public void saveLocal(ArrayList<Complain> list, String hash) {
		String content = JSONArray.toJSONString(list);
		super.saveLocal(content, hash);
	}

	public void getList(final OnHttpbackLinstener linstener) {
		getListInit();
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if (rsq.error == 1) {
					if (rsq.data != null) {
						org.json.JSONArray arr;
						try {
							arr = JSONUtil.getJSONArray(
									JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "list");
							// fastjson's JSONArray is imported, so this builds the typed list
							// while the org.json array carries the raw text.
							rsq.data = JSONArray.parseArray(arr.toString(), Complain.class);
							saveLocal(arr.toString(), rsq.hash);
						} catch (Exception e) {
							rsq.error = 0;
							rsq.errmsg = "解析参数失败";
						}
					} else {
						// An empty response is cached as an empty string under rsq.hash.
						saveLocal("", rsq.hash);
					}
				}
				linstener.onBack(rsq);
			}
		});
	}

	private void getListInit() {
		param = new HashMap<String, Object>();
		face = listFace;
	}
}
