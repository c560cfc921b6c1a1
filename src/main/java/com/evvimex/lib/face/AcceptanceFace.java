/*
 * Wraps the acceptance endpoints: two list reads (house checks by bill number, flow tasks by form
 * id) that can be served from the local acceptance store or fetched and then cached, plus three
 * flow submissions. Every public call first writes the inherited face and param fields, then hands
 * a callback to getService. The read callbacks turn the response's data.list array into typed
 * entities before the caller's listener runs. An error of 1 counts as success; a parse failure
 * flips it to 0 with a fixed message, so the listener gets the same rsq object whether parsing
 * worked or not.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.Acceptance;
import com.evvimex.lib.entity.AcceptanceFlow;
import com.evvimex.lib.utils.JSONUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcceptanceFace extends Face {
	final String flowFace = "/flow/tasks";
	final String listFace = "/house/checks";
	final String managerFirstFace = "/flow/apply";
	final String applyFace = "/flow/execute/";
	final String keeperFace = "/flow/apply/pre";

	public AcceptanceFace(Context context) {
		this.context = context;
		dao = new Dao(context, "acceptance");
	}

	/**
	 * Reads the local store only after getListInit has set the same endpoint and billno the
	 * network request would use.
	 */
	public List<Acceptance> getLocalList(String billno) {
		getListInit(billno);
		return getLocal(Acceptance.class);
	}

	public List<AcceptanceFlow> getLocalFlow(String formid) {
		getFlowInit(formid);
		return getLocal(AcceptanceFlow.class);
	}

	public void getList(String billno, final OnHttpbackLinstener linstener) {
		getListInit(billno);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// On success the raw data is reparsed as JSON, its data.list array becomes a list
				// of Acceptance, and the array text is cached under rsq.hash; any exception from
				// these steps lands in the catch.
				if (rsq.error == 1) {
					if (rsq.data != null) {
						JSONArray arr;
						try {
							arr = JSONUtil.getJSONArray(
									JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "list");
							rsq.data = com.alibaba.fastjson.JSONArray.parseArray(arr.toString(), Acceptance.class);
							saveLocal(arr.toString(), rsq.hash);
						} catch (Exception e) {
							rsq.error = 0;
							rsq.errmsg = "解析参数失败";
						}
					} else {
						// A missing payload still records an empty string for this hash.
						saveLocal("", rsq.hash);
					}
				}
				linstener.onBack(rsq);
			}
		});
	}

	public void getFlow(String formid, final OnHttpbackLinstener linstener) {
		getFlowInit(formid);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if (rsq.error == 1) {
					if (rsq.data != null) {
						JSONArray arr;
						try {
							arr = JSONUtil.getJSONArray(
									JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "list");
							// Same path as getList, but the array is typed as AcceptanceFlow and
							// the endpoint is /flow/tasks keyed by formid.
							rsq.data = com.alibaba.fastjson.JSONArray.parseArray(arr.toString(),
									AcceptanceFlow.class);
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

	public void managerFirstApply(String formid, final OnHttpbackLinstener linstener) {
		face = managerFirstFace;
		param = new HashMap<String, Object>();
		param.put("formid", formid);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}
		});
	}

	public void apply(String taskIds, Boolean result, String remark, final OnHttpbackLinstener linstener) {
		// The decision is folded into the path: true posts to /flow/execute/yes, false to
		// /flow/execute/no; a null result fails on unboxing before any request is made.
		face = applyFace + (result ? "yes" : "no");
		param = new HashMap<String, Object>();
		param.put("taskIds", taskIds);
		param.put("remark", remark);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}
		});
	}

	public void supportFirstApply(String formid, final OnHttpbackLinstener linstener) {
		face = keeperFace;
		param = new HashMap<String, Object>();
		param.put("formid", formid);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// Unlike the list reads, success keeps only the string under key int as rsq.data
				// and caches nothing, while the empty-payload branch still writes an empty entry
				// for rsq.hash.
				if (rsq.error == 1) {
					if (rsq.data != null) {
						String arr;
						try {
							arr = JSONUtil.getString(new JSONObject(rsq.data.toString()), "int");
							rsq.data = arr;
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

	private void getFlowInit(String formid) {
		param = new HashMap<String, Object>();
		param.put("formid", formid);
		face = flowFace;
	}
}
