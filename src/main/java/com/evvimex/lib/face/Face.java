/*
 * Base for the request classes: a subclass sets param and face, then calls getService or
 * getService2. These check the network, log in again when needed, start a countdown and send the
 * request with the locally cached hash attached. The shared timeout flag lets only the first of
 * the server reply, a failed login or the countdown reach the caller. A reply whose hash equals
 * the cached one becomes a HASHCODE result. getLocal, getLocalObj and saveLocal read and write the
 * Dao row keyed by phone, face and param.toString().
 */
package com.evvimex.lib.face;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.HttpTask;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.NetWorkUtils;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.utils.JSONUtil;
import com.evvimex.lib.utils.ULog;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

/**
 * 业务请求类
 */
public abstract class Face {
	protected String phone;// 手机号码
	protected Context context;
	protected HashMap<String, Object> param;// 请求参数
	protected String content;
	protected String face;
	protected Dao dao;
	protected boolean ckLogin = true;
	protected int getOrPost = 1;
	/**
	 * Set false when a countdown starts; whichever of reply, failed login or countdown finishes
	 * first sets it true, and the others then do nothing.
	 */
	private boolean timeout = false; // 是否超时请求
	private CountDownTimer mAuthTask; // 当前请求的倒计时

	public Face() {
		this.phone = (String) BaseApplication.getSPObject("spName", "");
	}
	
	protected <T> List<T> getLocal(Class<T> clazz) {
		// Right after an init method param holds no hash, and saveLocal strips it before writing,
		// so reads and writes build the same key string.
		HashMap<String, String> dbMap = dao.get(phone, face, param.toString());
		if(dbMap == null || dbMap.get("content") == null || dbMap.get("content").equals("")) {
			return null;
		}
		return JSONArray.parseArray(dbMap.get("content"), clazz);
	}
	
	protected <T> T getLocalObj(Class<T> clazz) {
		HashMap<String, String> dbMap = dao.get(phone, face, param.toString());
		if(dbMap == null || dbMap.get("content") == null || dbMap.get("content").equals("")) {
			return null;
		}
		return JSONArray.parseObject(dbMap.get("content"), clazz);
	}

	protected void saveLocal(String content, String hash) {
		try {
			// request added the hash to param; removing it keeps the key equal to the one getLocal
			// and request look up.
			param.remove("hash");
			dao.put(phone, face, param.toString(), content, hash);
		} catch (Exception e) {
			Log.e("本地数据更新出错：", e.toString());
		}
	}

	protected void getService(final OnHttpbackLinstener linstener) {
		HttpRsq rsq = new HttpRsq();

		// 判断网络是否连通
		if (!NetWorkUtils.isNetworkAvailable(context)) {
			rsq.errmsg = "当前网络未连接，请检查网络";
			rsq.error = BaseApplication.NETWORKCODE;
			linstener.onBack(rsq);
			return;
		}

		// 判断token是否过期
		if (ckLogin && (BaseApplication.currentUser == null 
				|| BaseApplication.getHeadMap().get("token").equals(""))) {
			timeout(context, 30, linstener);
			UserFace userFace = new UserFace(context);
			userFace.login((String) BaseApplication.getSPObject("spArea", ""),
					(String) BaseApplication.getSPObject("spName", ""),
					(String) BaseApplication.getSPObject("spPwd", ""),
					new OnHttpbackLinstener() {
						@Override
						public void onBack(HttpRsq rsq) {
							if(timeout == false) {
								if (rsq.error == 1) {
									request(1, linstener);
								} else {
									timeout = true;
									linstener.onBack(rsq); // 数据返回
								}
							}
						}
					});
		} else {
			timeout(context, linstener);
			request(1, linstener);
		}
	}
	
	protected void getService2(final OnHttpbackLinstener linstener) {
		HttpRsq rsq = new HttpRsq();

		// 判断网络是否连通
		if (!NetWorkUtils.isNetworkAvailable(context)) {
			rsq.errmsg = "当前网络未连接，请检查网络";
			rsq.error = BaseApplication.NETWORKCODE;
			linstener.onBack(rsq);
			return;
		}

		// 判断token是否过期
		if (ckLogin && (BaseApplication.currentUser == null 
				|| BaseApplication.getHeadMap().get("token").equals(""))) {
			timeout(context, 30, linstener);
			UserFace userFace = new UserFace(context);
			userFace.login((String) BaseApplication.getSPObject("spArea", ""),
					(String) BaseApplication.getSPObject("spName", ""),
					(String) BaseApplication.getSPObject("spPwd", ""),
					new OnHttpbackLinstener() {
						@Override
						public void onBack(HttpRsq rsq) {
							if(timeout == false) {
								if (rsq.error == 1) {
									request(2, linstener);
								} else {
									timeout = true;
									linstener.onBack(rsq); // 数据返回
								}
							}
						}
					});
		} else {
			timeout(context, linstener);
			request(2, linstener);
		}
	}

	private void request(int type, final OnHttpbackLinstener linstener) {
		HttpTask task = null;
		
		// 获取本地hash
		HashMap<String, String> localMap = dao.get(phone, face, param.toString());
		final String localHash;
		localHash = getLocalHash(localMap);		
		param.put("hash", localHash);//加上hash参数
		
		// Type 1 sends param with getOrPost as the method flag; any other type sends the content
		// string with method flag 1.
		if(type == 1) {
			task = new HttpTask(BaseApplication.rootPath + face, param, getOrPost);
			ULog.e("url1---" + BaseApplication.rootPath + face);
		}else {
			task = new HttpTask(BaseApplication.rootPath + face, content, 1);
			ULog.e("url2---" + BaseApplication.rootPath + face);
		}
				
		task.setHeadData(BaseApplication.getHeadMap());
		task.setOnHttpBackLinstener(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if(timeout == false) {
					timeout = true;
					// Error 300 means the token expired: clearing it sends getService down the
					// login branch, which repeats the request for the same listener.
					if (rsq.error == 300) {
						//token过期需要从新登录
						BaseApplication.getHeadMap().put("token", ""); //清除鉴权信息
						getService(linstener);
					} else {
						if (rsq.error == 1) {
							if(!rsq.hash.equals("")) {
								// Example: cached hash "abc" and reply hash "abc" give HASHCODE;
								// an empty reply hash is never treated as unchanged.
								if(rsq.hash.equals(localHash)) { //数据未变化
									rsq.errmsg = "数据无更新";
									rsq.error = BaseApplication.HASHCODE;
								}
							}
							
							// When JSONUtil.isTrueJSON rejects the body for the data key, data
							// becomes null, which subclasses handle by saving the hash with empty
							// content.
							if(!JSONUtil.isTrueJSON(rsq.data.toString(), "data")) {
								rsq.data = null;
							}

							try { //utf8转码，需要处理异常
								if(rsq.data != null) {
									rsq.data = URLDecoder.decode(rsq.data.toString(), "utf-8");
								}
							} catch (Exception e) {
								Log.e("decode error", e.toString());
							}
							
							// log输出工具
							ULog.e("response---" + rsq.data);							
						}
						linstener.onBack(rsq);
					}
				}
			}
		});

		task.start();
	}
	
	private void timeout(final Context context, OnHttpbackLinstener linstener) {
		timeout(context, 10, linstener);
	}

	/**
	 * 使用CountDownTimer完成倒计时的控制
	 */
	private void timeout(final Context context, int seconds, final OnHttpbackLinstener linstener) {
		// Resetting the flag and cancelling the old timer means only the latest request on this
		// instance can time out.
		timeout = false;
		if (mAuthTask != null) {
			mAuthTask.cancel(); // 上一次请求的倒计时作废
		}
		// Example: 10 seconds gives a 10000 ms countdown ticking every 1000 ms; only onFinish
		// acts.
		mAuthTask = new CountDownTimer(seconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (timeout == false) {
					timeout = true;

					HttpRsq rsq = new HttpRsq();
					rsq.errmsg = "网络请求超时，请稍后重试";
					rsq.error = 0;
					linstener.onBack(rsq);
				}
			}
		};

		mAuthTask.start();
	}
	
	/**
	 * With no row or no stored hash this returns an empty string, which is then sent as the hash.
	 */
	private String getLocalHash(HashMap<String, String> localMap) {
		String localHash = "";
		if (localMap != null && localMap.get("hash") != null) {
			localHash = localMap.get("hash");
		}
		return localHash;
	}
}
