/*
 * Reads the common response envelope. handle() decodes the raw text and copies code, message, hash
 * and result into the HttpRsq. A non-empty error_msg, or an error_code above 9999, inside data
 * overrides those values. Subclasses call handle() first and parse further only when it returns
 * true. netResultObj holds the value that returnData() hands back.
 */
package com.tallebex.json;

import com.tallebex.net.HttpRsq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析父类
 * <p>
 * <blockquote> {
 * "result": true, "code": 0, "message": "操作成功", "data": { } } </blockquote><br>
 * result 请求的接口返回正确或者失败错误码显示错误信息<br>
 * code 高于9999表示业务逻辑错误>0表示Http请求出错，该处值与Http请求码一致<br>
 * message 请求成功处理失败时表示错误描述<br>
 *  data 返回的数据
 */
public class JSONParentHandler {
	/*
	 * 返回结果JSONObject对应的Bean
	 */
	protected Object netResultObj;

	/**
	 * 尝试处理返回的数据，组织返回的项目并设置netResult,以供子类解析 子类通过调用returnData()方法，获取执行结果
	 */
	public boolean handle(HttpRsq rsq) {
		boolean success = false;
		// decode turns each "$n" into a backslash followed by n, which org.json then reads as a
		// newline escape.
		netResultObj = decode(rsq.data.toString());
		rsq.data = netResultObj;
		// Empty text returns false without any parsing.
		if (rsq.data != null && !rsq.data.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(netResultObj.toString());
				rsq.error = jsonObject.isNull("code") ? 0: jsonObject.getInt("code");
				rsq.errmsg = jsonObject.isNull("message") ? "": jsonObject.getString("message");
				rsq.hash = jsonObject.isNull("hash") ? "": jsonObject.getString("hash");
				rsq.result = jsonObject.isNull("result") ? false: jsonObject.getBoolean("result");

				if (!jsonObject.isNull("data")) {
					// If data is not an object, JSONException is caught and false is returned,
					// with the fields above already copied.
					JSONObject dobj = jsonObject.getJSONObject("data");
					String msg = dobj.isNull("error_msg") ? "": dobj.getString("error_msg");
					int code = dobj.isNull("error_code") ? 0: dobj.getInt("error_code");
					if (!msg.equals("")) {
						rsq.errmsg = msg;
					}
					// For example, error_code 10001 replaces rsq.error, while 500 is ignored.
					if (code != 0 && code > 9999) { // 9999以上预留为公共异常
						rsq.error = code;
					}
				}
				success = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * 获取json中的值，当值为空或者是nochange时返回false,有值改变时返回true
	 */
	public static boolean haveChange(JSONObject jObject, String elementName)
			throws JSONException {
		// Throws JSONException if the key is absent. "NoChange" matches in any case, but "null"
		// only in lower case; an empty value counts as a change.
		String value = jObject.getString(elementName).trim();
		// 如果是空置或者是nochange就不改变本地对应的内容
		if (value != null && !"nochange".equalsIgnoreCase(value)
				&& !"null".equals(value)) {
			return true;
		}
		return false;
	}

	public Object returnData() {
		return netResultObj;
	}

	/**
	 * 替换字符串
	 * */
	private String decode(String response) {
		return response.replace("$n", "\\n");
	}

	/**
	 * 替换字符串
	 * */
	protected String encode(String val) {
		// Backslash-n becomes "$n" first, then every remaining backslash is removed.
		val = val.replace("\\n", "$n");
		return val.replace("\\", "");
	}
}
