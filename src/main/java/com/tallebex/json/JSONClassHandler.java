/*
 * Turns a response whose envelope passes the parent check into one instance of objClass. The
 * instance is read from the top-level key rootName. On success it replaces rsq.data and becomes
 * returnData()'s result.
 */
package com.tallebex.json;

import com.tallebex.net.HttpRsq;

import org.json.JSONObject;

public class JSONClassHandler extends JSONParentHandler {

	private Class<?> objClass;
	private String rootName;

	@Override
	public boolean handle(HttpRsq rsq) {
		boolean success = false;
		try {
			if (super.handle(rsq)) {
				JSON2Object parser = new JSON2Object();
				JSONObject jsonObject = new JSONObject(rsq.data.toString());
				rsq.data = parser.parseJSONObject(objClass,
						jsonObject, rootName);
				success = true;
				netResultObj = rsq.data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	@Override
	public Object returnData() {
		return netResultObj;
	}

	/**
	 * 构造器
	 * 
	 * @param objCls
	 * @param rootName
	 *            根节点名
	 */
	public JSONClassHandler(Class<?> objCls, String rootName) {
		this.objClass = objCls;
		// A null root name defaults to the class's simple name, for example "User".
		this.rootName = rootName == null?objCls.getSimpleName():rootName;
	}

}
