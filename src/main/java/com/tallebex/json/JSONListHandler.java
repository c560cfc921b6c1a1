/*
 * Turns a response whose envelope passes the parent check into an ArrayList of objClass elements.
 * The elements are read from the top-level array named rootName. On success the list replaces
 * rsq.data and becomes returnData()'s result.
 */
package com.tallebex.json;

import com.tallebex.net.HttpRsq;

import java.util.ArrayList;

import org.json.JSONObject;

public class JSONListHandler extends JSONParentHandler {

	private Class<?> objClass;
	private String rootName;

	@Override
	public boolean handle(HttpRsq rsq) {
		boolean success = false;
		try {
			if (super.handle(rsq)) {
				JSON2Object parser = new JSON2Object();
				JSONObject jsonObject = new JSONObject(rsq.data.toString());
				ArrayList<?> list = parser.parseJSONList(objClass, jsonObject,
						rootName);
				if (list == null) {
					list = new ArrayList<Object>();
				}
				rsq.data = list;
				success = true;
				netResultObj = list;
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
	public JSONListHandler(Class<?> objCls, String rootName) {
		this.objClass = objCls;
		// A null root name defaults to the element class's simple name, so Item reads "Item".
		this.rootName = rootName == null?objCls.getSimpleName():rootName;
	}

}
