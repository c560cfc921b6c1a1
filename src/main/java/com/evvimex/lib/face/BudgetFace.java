/*
 * Fetches the budget list for one bill number from /house/budget, turns data.list into Budget
 * entities and caches the array text in the budget store; getLocalList reads that cached list
 * back. Both paths go through getListInit, so the local read and the request use the same endpoint
 * and billno parameter.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.Budget;
import com.evvimex.lib.utils.JSONUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BudgetFace extends Face {
	final String listFace = "/house/budget";

	public BudgetFace(Context context) {
		this.context = context;
		dao = new Dao(context, "budget");
	}

	public List<Budget> getLocalList(String billno) {
		getListInit(billno);
		return getLocal(Budget.class);
	}

	public void getList(String billno, final OnHttpbackLinstener linstener) {
		getListInit(billno);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// A payload is parsed and cached, an empty one caches an empty string, and a parse
				// exception drops error to 0 before the listener is told.
				if (rsq.error == 1) {
					if (rsq.data != null) {
						JSONArray arr;
						try {
							arr = JSONUtil.getJSONArray(
									JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "list");
							rsq.data = com.alibaba.fastjson.JSONArray.parseArray(arr.toString(), Budget.class);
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

	private void getListInit(String billno) {
		param = new HashMap<String, Object>();
		param.put("billno", billno);
		face = listFace;
	}
}
