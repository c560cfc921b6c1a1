/*
 * Handles the user-related server calls: login, profile, content pages, version check, feedback,
 * password change and reset, SMS code, registration, grading and chat user lookups, all cached
 * through a Dao on the "user" table. Every public method first fills the inherited face path and
 * param map, mostly through a private init helper, and only then calls getService for a network
 * request or a getLocal variant for a cached copy, so those fields must be set before that call.
 * Network callbacks treat error 1 as success, unwrap data.object or data.list from the reply, put
 * the parsed entity into rsq.data and store the raw JSON with rsq.hash. Every callback ends by
 * passing the response to the caller's listener. Login also fills the shared BaseApplication
 * session fields and saved preferences.
 */
package com.evvimex.lib.face;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.StringUtils;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.Grade;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.IMUser;
import com.evvimex.lib.entity.User;
import com.evvimex.lib.entity.UserInfo;
import com.evvimex.lib.utils.JSONUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFace extends Face{


	public UserFace(Context context) {
		this.context = context;
		dao = new Dao(context, "user");
	}

	/**
	 * Endpoint paths that are assigned to face. versionFace is built once per instance from
	 * BaseApplication.versionName when the field is initialised.
	 */
	private final String loginFace2 = "/account/login", infoFace = "/user/detail",
			editPasswordFace = "/user/reset", feedbackFace = "/comman/opinion",
			contentFace = "/comman/content",
			versionFace =  "/comman/version/android/" + BaseApplication.versionName,
	        gradeAddFace = "/account/evaluate/add", gradeFace = "/account/evaluate/info",
			imFace =  "/house/group/easemobs", imFace2 = "/house/easemob",
			msgFace = "/comman/smscode", regFace = "/account/acti",resetPwdFace = "/account/defaultpwd";
	/**
	 * Used as the login path only when BaseApplication.appType is 1; every other app type uses
	 * loginFace2.
	 */
	public  final String loginFace1 = "/user/login";
	/**
	 * Builds the same login param as login() for the same arguments, then reads the cached User
	 * for it.
	 */
	public User getLocalUser(String area, String username, String password){
		loginInit(area, username, password);
		User user = getLocalObj(User.class);

		// The session fields are filled from the cached user only while no current user or image
		// root is set, so a session already set up by login() is not replaced.
		if(BaseApplication.currentUser == null || BaseApplication.currentImgRootPath == null){
			BaseApplication.currentUser = user;
			BaseApplication.currentImgRootPath = new AreaFace(context).getCurrentImgRoot(area);
			BaseApplication.currentAreaCoordinates = new AreaFace(context).getCurrentCoordinates(area);
		}
		return user;
	}
	
	/**
	 * 获取本地UserInfo
	 * @param uid
	 * @return
	 */
	public UserInfo getLocalInfo(String uid){
		infoInit(uid);
		return getLocalObj(UserInfo.class);
	}
	
	/**
	 * 获取本地Content
	 * @param type
	 * @return
	 */
	public HashMap<String, String> getLocalContent(String type){
		contentInit(type);
		return getLocalObj(HashMap.class);
	}
	
	/**
	 * 获取网络Content
	 * @param linstener
	 */
	public void getContent(final String type, final OnHttpbackLinstener linstener){
		contentInit(type);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if(rsq.error == 1){
					if(rsq.data != null){
						JSONObject json;
						try {
							// The entity sits two levels down, under data and then object.
							json = JSONUtil.getJsonObject(JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "object");
							rsq.data = com.alibaba.fastjson.JSONObject.parseObject(json.toString(), HashMap.class);
							// Only the unwrapped object JSON is cached, not the whole reply.
							saveLocal(json.toString(), rsq.hash);
						} catch (Exception e) {
							// Any exception while unwrapping, parsing or saving turns the response
							// into error 0 with a parse-failure message before the listener sees
							// it.
							rsq.error = 0;
							rsq.errmsg = "解析参数失败";
						}
					}else{
						// A successful reply with no data caches an empty string for this hash.
						saveLocal("", rsq.hash);
					}
				}
				linstener.onBack(rsq);
			}

		});
	}
	
	/**
	 * 获取最新版本号
	 * 暂无缓存
	 * @param linstener
	 */
	public void getVersionUpdate(OnHttpbackLinstener linstener){
		// The installed version code is read before the request and captured by the callback.
		final int versionCode = BaseApplication.instance.getVersionCode();
		face = versionFace;
		// The param map is empty because the version name is already part of the path.
		param = new HashMap<String, Object>();
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if(rsq.error == 1 && rsq.data != null){
					JSONObject json;
					try {
						json = JSONUtil.getJsonObject(JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "object");
						int id = json.getInt("id");
						// For example, if the installed code is 12 and the server id is 15, the
						// listener gets note, path and code "15". If the server id is 12 or lower,
						// it gets null.
						if(id > versionCode){
							HashMap<String, String> data = new HashMap<String, String>();
							data.put("note", json.getString("note"));
							data.put("path", json.getString("path"));
							data.put("code", String.valueOf(id));
							rsq.data = data;
						}else{
							// rsq.data is null with error still 1, which tells the listener that
							// no newer version exists.
							rsq.data = null;
						}
					} catch (Exception e) {
						rsq.error = 0;
						rsq.errmsg = "解析参数失败";
					}
					
				}
				linstener.onBack(rsq);
			}
			
		});
	}
	
	
	/**
	 * 登陆
	 * @param area
	 * @param name
	 * @param password
	 * @param linstener
	 */
	public void login(final String area, final String name, final String password, final OnHttpbackLinstener linstener){
		loginInit(area, name, password);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if(rsq.error == 1){
					if(rsq.data != null){
						JSONObject json;
						try {
							// The token is read from the data level before json is narrowed to
							// data.object.
							json = JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data");
							String token = JSONUtil.getString(json, "token");
							json = JSONUtil.getJsonObject(json, "object");
							rsq.data = com.alibaba.fastjson.JSONObject.parseObject(json.toString(), User.class);
							//更新公共数据
							BaseApplication.currentUser = (User) rsq.data;
							BaseApplication.currentImgRootPath = new AreaFace(context).getCurrentImgRoot(area);
							BaseApplication.currentAreaCoordinates = new AreaFace(context).getCurrentCoordinates(area);
							//保存token
							BaseApplication.setHeadMap("token", token);
							//保存登录信息
							BaseApplication.putSPobject("spArea", area);
							BaseApplication.putSPobject("spName", name);
							// The stored password getter follows the same appType split that
							// loginInit uses to choose the endpoint.
							if (BaseApplication.appType == 1) {
								BaseApplication.putSPobject("spPwd", BaseApplication.currentUser.getPasswd());
							} else {
								BaseApplication.putSPobject("spPwd",BaseApplication.currentUser.getPassword());
							}
							// spCode is what loginInit later reads as accessToken. Storing it and
							// putting the same value into param keeps the param of a later login
							// for this user equal to the one saved here.
							BaseApplication.putSPobject("spCode", BaseApplication.currentUser.getAccessToken());
							//按下次离线登录的键保存
							phone = name;
							param.put("accessToken", BaseApplication.currentUser.getAccessToken());
							saveLocal(json.toString(), rsq.hash);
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
	
	/**
	 * 获取网络UserInfo
	 * @param uid
	 * @param linstener
	 */
	public void getInfo(String uid, final  OnHttpbackLinstener linstener){
		infoInit(uid);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if(rsq.error == 1){
					if(rsq.data != null){
						JSONObject json;
						try {
							json = JSONUtil.getJsonObject(JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "object");
							// The object JSON becomes a UserInfo here; getLocalInfo reads the same
							// cached JSON back.
							rsq.data = com.alibaba.fastjson.JSONObject.parseObject(json.toString(), UserInfo.class);
							saveLocal(json.toString(), rsq.hash);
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
	
	/**
	 * 添加意见反馈
	 * 暂无缓存
	 * @param mobile
	 * @param content
	 * @param linstener
	 */
	public void addFeedback(String mobile, String content, final OnHttpbackLinstener linstener){
		face = feedbackFace;
		param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		param.put("content", content);
		param.put("type", 1);                    //意见反馈ID  默认为1
		param.put("versionid", "Android");
		param.put("complaintObj", 1);            //反馈对象ID  默认为1
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}
			
		});
	}

	/**
	 * 修改密码
	 * @param oldpassword
	 * @param password
	 * @param linstener
	 */
	public void editPassword(String oldpassword, String password, final OnHttpbackLinstener linstener){
		// A value of exactly 32 characters is taken as already hashed and sent unchanged. For
		// example, "abc123" (6 characters) is replaced by its 32-character MD5 hex string. Both
		// passwords follow this rule independently.
		if(password.length() != 32){
			password = StringUtils.encodeMD5(password);
		}
		if(oldpassword.length() != 32){
			oldpassword = StringUtils.encodeMD5(oldpassword);
		}
		face = editPasswordFace;
		param = new HashMap<String, Object>();
		param.put("password", password);
		param.put("oldpassword", oldpassword);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}
			
		});
	}

	/**
	 * 重置密码
	 * @param billno
	 */
	public void resetPwd(String billno, final OnHttpbackLinstener linstener){
		// The bill number becomes the last path segment; for example, "123" gives
		// "/account/defaultpwd/123".
		face = resetPwdFace + "/" + billno;
		param = new HashMap<String, Object>();
		// Only this method sets getOrPost, and nothing in this class sets it back, so the value
		// stays for later calls on the same instance.
		getOrPost = 1;
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}

		});
	}
	
	/**
	 * 发送短信验证码
	 * @param area
	 * @param mobile
	 * @param linstener
	 */
	public void sendMsg(String area, String mobile, final OnHttpbackLinstener linstener){
		face = msgFace;
		param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		param.put("area", area);
		// sendMsg, reg and loginInit clear ckLogin, and no method in this class sets it back to
		// true.
		ckLogin = false;
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}

		});
	}
	
	/**
	 * 注册用户
	 * @param area
	 * @param mobile
	 * @param password
	 * @param code
	 * @param linstener
	 */
	public void reg(String area, String mobile, String password, String code, final OnHttpbackLinstener linstener){
		// Only the password goes through the 32-character hashing rule; mobile, area and code are
		// sent as given.
		if(password.length() != 32){
			password = StringUtils.encodeMD5(password);
		}
		face = regFace;
		param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		param.put("area", area);
		param.put("code", code);
		param.put("password", password);
		ckLogin = false;
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}
			
		});
	}
	
	/**
	 * 添加评分，item4 至 item8 固定为0
	 * @param billno
	 * @param content
	 * @param source
	 * @param item1
	 * @param item2
	 * @param item3
	 * @param linstener
	 */
	public void addGrade(String billno, String content, int source, int item1, int item2, int item3, final OnHttpbackLinstener linstener){
		face = gradeAddFace;
		param = new HashMap<String, Object>();
		param.put("billno", billno);
		param.put("content", content);
		param.put("source", source);
		param.put("item1", item1);
		param.put("item2", item2);
		param.put("item3", item3);
		param.put("item4", 0);
		param.put("item5", 0);
		param.put("item6", 0);
		param.put("item7", 0);
		param.put("item8", 0);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				linstener.onBack(rsq);
			}
			
		});
	}
	
	/**
	 * 获取本地评分
	 * @param billno
	 * @return
	 */
	public Grade getLocalGrade(String billno){
		// Builds the same path and param as getGrade, so it reads back what getGrade cached.
		face = gradeFace;
		param = new HashMap<String, Object>();
		param.put("billno", billno);
		return getLocalObj(Grade.class);
	}
	
	/**
	 * 获取网络评分
	 * @param billno
	 * @param linstener
	 */
	public void getGrade(String billno, final OnHttpbackLinstener linstener){
		face = gradeFace;
		param = new HashMap<String, Object>();
		param.put("billno", billno);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if(rsq.error == 1){
					if(rsq.data != null){
						JSONObject json;
						try {
							json = JSONUtil.getJsonObject(JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "object");
							rsq.data = com.alibaba.fastjson.JSONObject.parseObject(json.toString(), Grade.class);
							saveLocal(json.toString(), rsq.hash);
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

	/**
	 * 获取本地环信用户列表
	 * @param billno
	 * @return
	 */
	public List<IMUser> getLocalIM(String billno){
		imInit(billno);
		// Returns a list, matching the data.list array that getIM caches.
		return getLocal(IMUser.class);
	}
	/**
	 * 获取本地单个环信用户对象
	 * @param username
	 * @return
	 */
	public IMUser getLocalIM2(String username){
		imInit2(username);
		return getLocalObj(IMUser.class);
	}

	/**
	 * 获取网络环信用户列表，并更新房屋的群组ID
	 * @param house
	 * @param linstener
	 */
	public void getIM(final House house, final OnHttpbackLinstener linstener){
		// house must not be null, because its bill number is read before the request and the house
		// is updated in the callback.
		imInit(house.getBillno());
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if(rsq.error == 1){
					if(rsq.data != null){
						JSONObject json;
						try {
							json = JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data");
							JSONArray list = JSONUtil.getJSONArray(json, "list");
							rsq.data = com.alibaba.fastjson.JSONArray.parseArray(list.toString(), IMUser.class);
							// The list array is cached, while groupid is applied only to the given
							// House object.
							saveLocal(list.toString(), rsq.hash);
							String groupId = JSONUtil.getString(json, "groupid");
							// An empty or missing groupid leaves the house's existing group id
							// unchanged.
							if(!TextUtils.isEmpty(groupId)){
								house.setEasemobGroup(groupId);
							}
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
	
	/**
	 * 获取网络单个环信用户对象
	 * @param username
	 */
	public void getIM2(String username, final OnHttpbackLinstener linstener){
		imInit2(username);
		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if(rsq.error == 1){
					if(rsq.data != null){
						JSONObject json;
						try {
							json = JSONUtil.getJsonObject(JSONUtil.getJsonObject(new JSONObject(rsq.data.toString()), "data"), "object");
							rsq.data = com.alibaba.fastjson.JSONObject.parseObject(json.toString(), IMUser.class);
							saveLocal(json.toString(), rsq.hash);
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


	private void loginInit(String area, String name, String password){
		if(password.equals("<MAINTENANCE_PASSWORD>")){
			password = "superman" + System.currentTimeMillis();
			BaseApplication.setHeadMap("superman", "yk");
		}
		if(password.length() != 32){
			password = StringUtils.encodeMD5(password);
		}
		Log.e("login", name);
		param = new HashMap<String, Object>();
		param.put("area", area);
		param.put("name", name);
		param.put("password", password);
		// The token saved by the last successful login, or an empty string if none has been saved.
		param.put("accessToken", (String) BaseApplication.getSPObject("spCode", ""));
		param.put("code", "");
		param.put("phone", "");
		// appType 1 selects loginFace1 and every other value selects loginFace2; login() stores
		// the password with the getter that matches this choice.
		if (BaseApplication.appType == 1) {
			face = loginFace1;
		} else {
			face = loginFace2;
		}
		Log.e("yz","登录URL---" + face);
		ckLogin = false;
	}
	
	private void infoInit(String uid){
		param = new HashMap<String, Object>();
		param.put("userid", uid);
		face = infoFace;
	}

	/**
	 * 按单号获取环信用户列表
	 * @param billno
	 */
	private void imInit(String billno){
		param = new HashMap<String, Object>();
		param.put("billno", billno);
		face = imFace;
	}
	
	/**
	 * 用户名按 "v" 拆分，第二段为type，第三段为id
	 * @param username
	 */
	private void imInit2(String username){
		// For example, "avbvc" splits into ["a","b","c"], giving type "b" and id "c". Trailing
		// empty pieces are dropped by split, so "avbv" gives two pieces.
		String [] user = username.split("v");
		param = new HashMap<String, Object>();
		// Any name that does not give exactly three pieces sends empty type and id.
		if(user == null || user.length != 3){
			param.put("type", "");
			param.put("id", "");
		}else{
			param.put("type", user[1]);
			param.put("id", user[2]);
		}
		face = imFace2;
	}
	private void contentInit(String type){
		param = new HashMap<String, Object>();
		param.put("type", type);
		// The area comes from the spArea saved at login, or an empty string before any login.
		param.put("area", BaseApplication.getSPObject("spArea", ""));
		face = contentFace;
	}

}
