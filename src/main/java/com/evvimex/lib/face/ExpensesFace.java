/*
 * Fetches a bill's expense list from the server and keeps a copy in the local "expenses" table.
 * getLocalList and getList both call getListInit first, which sets the inherited param and face
 * fields. Because of that, the cache row that is read or written is keyed by the same billno and
 * path. getList relies on Face.getService for the network, login and hash handling, then turns the
 * returned data.list into Expenses objects before passing the response on.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.Expenses;
import com.evvimex.lib.utils.JSONUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业务请求类
 */
public class ExpensesFace extends Face {
	final String listFace = "/house/expenses";

	public ExpensesFace(Context context) {
		this.context = context;
		dao = new Dao(context, "expenses");
	}
	
	public List<Expenses> getLocalList(String billno) {
		getListInit(billno);

		return getLocal(Expenses.class);
	}

	public void getList(final String billno,
			final OnHttpbackLinstener linstener) {
		getListInit(billno);

		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// Only a successful response is parsed; timed-out, failed and HASHCODE responses
				// reach the caller untouched.
				if (rsq.error == 1) {
					if (rsq.data != null) {
						try {
							JSONObject rDataInfo = new JSONObject(rsq.data.toString());
							JSONObject rData = JSONUtil.getJsonObject(rDataInfo, "data");
							JSONArray rList = JSONUtil.getJSONArray(rData, "list");
							rsq.data = com.alibaba.fastjson.JSONArray.parseArray(rList.toString(), Expenses.class);
							saveLocal(rList.toString(), rsq.hash);//保存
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

	private void getListInit(String billno) {
		param = new HashMap<String, Object>();
		param.put("billno", billno);

		face = listFace;
	}
}
