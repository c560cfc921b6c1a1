/*
 * Fetches the workflow items for one bill number from the "/house/items" endpoint and keeps the
 * returned JSON array as a local copy tagged with the response hash. Both the remote and the local
 * path first call getListInit, which fills the inherited param and face fields that getService and
 * getLocal then read.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.Workflow;
import com.evvimex.lib.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WorkflowFace extends Face {
	final String listFace = "/house/items";

	public WorkflowFace(Context context) {
		this.context = context;
		dao = new Dao(context, "workflow");
	}

	/**
	 * Reads the stored copy through the inherited getLocal after setting the same request fields
	 * that getList uses.
	 */
	public List<Workflow> getLocalList(String billno) {
		getListInit(billno);

		return getLocal(Workflow.class);
	}

	public void saveLocal(ArrayList<Workflow> list, String hash) {
		String content = JSONArray.toJSONString(list);
		super.saveLocal(content, hash);
	}

	public void getList(String billno, final OnHttpbackLinstener linstener) {
		getListInit(billno);

		getService(new OnHttpbackLinstener() {

			@Override
			public void onBack(HttpRsq rsq) {
				// Error 1 marks a finished request; only then is the body parsed and cached, and a
				// parse failure turns it into error 0 before the caller is told.
				if (rsq.error == 1) {// 执行完成，返回标识
					if (rsq.data != null) {// 解析返回的参数
						try {
							JSONObject job = new JSONObject(
									rsq.data.toString());
							org.json.JSONArray array = JSONUtil.getJSONArray(
									JSONUtil.getJsonObject(job, "data"), "list");
							rsq.data = JSONArray.parseArray(array.toString(),
									Workflow.class);

							WorkflowFace.this.saveLocal(array.toString(), rsq.hash);
						} catch (Exception e) {
							rsq.error = 0;
							rsq.errmsg = "解析参数失败";
						}
					} else {// 没有新的数据
						WorkflowFace.this.saveLocal("", rsq.hash);
					}
				}
				// The caller's listener runs in every case, and on success rsq.data now holds the
				// parsed Workflow list instead of the raw body.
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
