/*
 * Handles attendance check-ins: it loads a month's sign-in records for a house or user from the
 * server or from the local cache, and it sends new check-ins. signin reads the last stored
 * check-in to refuse repeats within five minutes and to alternate between on-duty and off-duty
 * types. It writes the new type back only after the server accepts it. Every call sets the
 * inherited param and face fields before using the service.
 */
package com.evvimex.lib.face;

import android.content.Context;
import android.util.Log;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.Sign;
import com.evvimex.lib.utils.JSONUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignFace extends Face {
	final String listFace = "/house/signins";
	final String signinFace = "/user/signin";
	
	public SignFace(Context context){ 
		this.context = context;
		dao = new Dao(context,"sign");
	}

	public List<Sign> getLocalList(String id,String userid,int year,int month){
		getListInit(id,userid,year,month);
		return getLocal(Sign.class);
	}
	
	
	public void getList( String id,String userid,int year,int month,final OnHttpbackLinstener linstener){
		getListInit(id,userid,year,month);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if(rsq.error == 1){
					if(rsq.data!=null){
						try {
							JSONArray list = JSONUtil.getJSONArray(JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "list");
							rsq.data = com.alibaba.fastjson.JSONArray.parseArray((list.toString()), Sign.class);
							saveLocal(list.toString(), rsq.hash);
						} catch (Exception e) {
							rsq.error = 0;
							rsq.errmsg = "解析参数失败";
						}
					}else{
						saveLocal("", rsq.hash);
					}
				}
				linstener.onBack(rsq);
			}
			
		});
	}
	
	public void signin( String id,String coordinates,int abnormal,double distance,final OnHttpbackLinstener linstener){
		face = signinFace;
		
		final String typeStr;
		
		// The last check-in is stored under the signin endpoint path and the given id, so both the
		// interval and the type below are tracked per id.
		HashMap<String, String> map = dao.get(phone,face,id);
		
		int type = 1;//1-上班，2-下班
		
		if(map!=null){
			
			try {
				int time = Integer.parseInt(map.get("created"));
				long ctime = System.currentTimeMillis()/1000;
				// The created value is in seconds. For example, created 1000 and now 1200 gives
				// 200, which is under the 300-second limit, so the listener gets an error reply
				// and no request is sent.
				long interval = ctime-time;
				if(interval<5*60) {//5分钟内只能打卡一次
					HttpRsq rsq = new HttpRsq();
					rsq.error = 0;
					rsq.errmsg = "打卡时间间隔过短，请稍后再试";
					linstener.onBack(rsq);
					return;
				}
			} catch (Exception e) {
				Log.e("error", e.toString());
			}
			
			// A stored type of 1 makes the new one 2, and anything else makes it 1. An unparsable
			// value keeps the default of 1.
			try {
				int type_ = Integer.parseInt(map.get("content"));
				if(type_==1) type = 2;
				else type = 1;
			} catch (Exception e) {
			}
		}
		
		typeStr = String.valueOf(type);
		
		
		param = new HashMap<>();
		param.put("id", id);
		param.put("type", typeStr);
		param.put("coordinates", coordinates);
		param.put("abnormal", abnormal);
		param.put("distance", distance);
		param.put("context", "");
		
		getService(new OnHttpbackLinstener() {
			
			@Override
			public void onBack(HttpRsq rsq) {
				if(rsq.error==1){
					try {
						// This is saved only when error is 1, so a failed request leaves the
						// stored record, and therefore the next type, unchanged.
						dao.put(phone, signinFace, id, typeStr, "");//保存打卡时间等状态
					} catch (Exception e) {
						Log.e("本地数据更新出错：", e.toString());
					}
					
				}
				
				linstener.onBack(rsq);;
			}
		});
	}
	
	private void getListInit(String id,String userid,int year,int month){
		param = new HashMap<>();
		// A null or empty id or userid is left out of the request instead of being sent blank.
		if(id!=null && !id.equals("")) param.put("id", id);
		if(userid!=null && !userid.equals("")) param.put("userid", userid);
		param.put("year", year);
		param.put("month", month);
		face = listFace;
	}
}
