/*
 * Checks that the decoded envelope parses as a JSON object. It then stores that object's JSON text
 * as both rsq.data and the result, and returns false if parsing fails.
 */
package com.tallebex.json;

import com.tallebex.net.HttpRsq;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectHandler extends JSONParentHandler {

	@Override
	public boolean handle(HttpRsq rsq) {
		boolean success = false;
		try {
			if (super.handle(rsq)) {
				JSONObject jsonObject = new JSONObject(rsq.data.toString());
				rsq.data = jsonObject.toString();
				success = true;
				netResultObj = rsq.data;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return success;
	}

	@Override
	public Object returnData() {
		return netResultObj;
	}


}
