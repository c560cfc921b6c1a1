/*
 * The getters take a parsed object, while isTrueJSON parses a string itself.
 */
package com.evvimex.lib.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lookups that never throw: a missing key or a null parent gives null ("" for strings).
 */
public class JSONUtil {

	public static JSONObject getJsonObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	public static String getString(JSONObject json, String key) {
		// isNull is true for a missing key and for JSON null, so both give ""; optString turns
		// other values into text, so 5 gives "5".
		if (json == null || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	/** json是对象且key的值不为空(null、""、{}、[]) */
	public static boolean isTrueJSON(String json, String key) {
		try {
			Object value = new JSONObject(json).opt(key);
			if (value == null || value == JSONObject.NULL) {
				return false;
			}
			if (value instanceof JSONObject) {
				return ((JSONObject) value).length() > 0;
			}
			if (value instanceof JSONArray) {
				return ((JSONArray) value).length() > 0;
			}
			// Scalars count when their text is not empty, so false gives "false" and 0 gives "0",
			// both true; input that is not a JSON object fails to parse and returns false.
			return value.toString().length() > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
