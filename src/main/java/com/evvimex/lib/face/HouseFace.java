/*
 * Requests the user's house list, one house's details and a payment confirmation, and caches the
 * list and the details in the local "house" table. Each public method first calls its init method
 * to set param and the path in face, so the cache key and the request match. getService then does
 * the network work. getList keeps data.houses as House objects, getInfo keeps data.object as one
 * HouseInfo, and payInfo passes the response on unchanged.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.HouseInfo;
import com.evvimex.lib.utils.JSONUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业务请求类
 */
public class HouseFace extends Face {
	final String listFace = "/user/houses";
	final String infoFace = "/house/info";
	final String payFace = "/house/confirm/payment";

	public HouseFace(Context context) {
		this.context = context;
		dao = new Dao(context, "house");
	}

	public List<House> getLocalList() {
		getListInit();
		
		return getLocal(House.class);
	}

	public HouseInfo getLocalInfo(String billno) {
		getInfoInit(billno);
		
		return getLocalObj(HouseInfo.class);
	}

	public void getList(final OnHttpbackLinstener linstener) {
		getListInit();
		
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// On success with null data the hash is saved with empty content, so getLocalList
				// later returns null for this key.
				if (rsq.error == 1) {
					if (rsq.data != null) {
						try {
							JSONObject rDataInfo = new JSONObject(rsq.data.toString());
							JSONObject rData = JSONUtil.getJsonObject(rDataInfo, "data");
							JSONArray rList = JSONUtil.getJSONArray(rData, "houses");
							rsq.data = com.alibaba.fastjson.JSONArray.parseArray(rList.toString(), House.class);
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

	public void getInfo(final String billno, final OnHttpbackLinstener linstener) {
		getInfoInit(billno);

		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if (rsq.error == 1) {
					// Unlike getList, null data here leaves the cached row as it is.
					if (rsq.data != null) {
						try {
							JSONObject rDataInfo = new JSONObject(rsq.data.toString());
							JSONObject rData = JSONUtil.getJsonObject(rDataInfo, "data");
							JSONObject rObj = JSONUtil.getJsonObject(rData, "object");
							rsq.data = com.alibaba.fastjson.JSONArray.parseObject(rObj.toString(), HouseInfo.class);
							saveLocal(rObj.toString(), rsq.hash);
						} catch (Exception e) {
							rsq.error = 0;
							rsq.errmsg = "解析参数失败";
						}
					}
				}

				linstener.onBack(rsq);
			}
		});
	}
	
	public void payInfo(final String billno, final OnHttpbackLinstener linstener) {
		getPayInfoInit(billno);

		// The reply goes straight to the caller; nothing is parsed or cached.
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}
		});
	}

	/**
	 * The list request sends no parameters, so its cache key comes from an empty map.
	 */
	private void getListInit() {
		param = new HashMap<String, Object>();
		face = listFace;
	}
	
	private void getInfoInit(String billno) {
		param = new HashMap<String, Object>();
		param.put("billno", billno);

		face = infoFace;
	}
	
	private void getPayInfoInit(String billno) {
		param = new HashMap<String, Object>();
		param.put("billno", billno);

		face = payFace;
	}
}
