/*
 * Keeps the area list, fetched from /comman/areas and cached in the local area store, and answers
 * lookups by area code against the cached copy only. getListInit also clears phone and sets
 * ckLogin to false, which none of the other list requests in this package set.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.Area;
import com.evvimex.lib.utils.JSONUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaFace extends Face {
	final String listFace = "/comman/areas";

	public AreaFace(Context context) {
		this.context = context;
		dao = new Dao(context, "area");
	}

	/**
	 * Linear scan of the cached list that returns the attach domain of the first entry whose code
	 * matches, or null when nothing is cached or nothing matches; code must not be null, since
	 * equals is called on it.
	 */
	public String getCurrentImgRoot(String code) {
		List<Area> list = getLocalList();
		if (list != null && list.size() > 0)
			for (int i = 0; i < list.size(); i++) {
				if (code.equals(list.get(i).getCode())) {
					return list.get(i).getAttachDomain();
				}
			}
		return null;
	}

	/**
	 * Same scan as getCurrentImgRoot, returning the coordinates field instead.
	 */
	public String getCurrentCoordinates(String code) {
		List<Area> list = getLocalList();
		if (list != null && list.size() > 0)
			for (int i = 0; i < list.size(); i++) {
				if (code.equals(list.get(i).getCode())) {
					return list.get(i).getCoordinates();
				}
			}
		return null;
	}

	public List<Area> getLocalList() {
		getListInit();
		return getLocal(Area.class);
	}

	public void getList(final OnHttpbackLinstener linstener) {
		getListInit();
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// Error 1 is success: data.list becomes Area objects and its array text is cached
				// for the lookup methods above.
				if (rsq.error == 1) {
					if (rsq.data != null) {
						JSONArray arr;
						try {
							arr = JSONUtil.getJSONArray(
									JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "list");
							rsq.data = com.alibaba.fastjson.JSONArray.parseArray(arr.toString(), Area.class);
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

	private void getListInit() {
		param = new HashMap<String, Object>();
		phone = "";
		face = listFace;
		ckLogin = false;
	}
}
