/*
 * Records local image files per bill and picture type in the "local_img" table. add, edit and
 * delete write rows tagged with the stored user name, and getList reads them back. Dao is called
 * directly and getService never is, so nothing here uses the network.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.db.Dao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 业务请求类
 */
public class LocalImgFace extends Face {

	public LocalImgFace(Context context) {
		this.context = context;
		dao = new Dao(context, "local_img");
	}

	public ArrayList<HashMap<String, String>> getList(String billno, String picType) {
		ArrayList<HashMap<String, String>> retList = null;
		retList = dao.getList(phone, picType, billno);
		// An empty result is turned into null, so callers need to check only for null.
		if (retList == null || retList.size() <= 0) {
			retList = null;
		}
		return retList;
	}
	
	public void add(String billno, String picType, String filepath, String status) {
		dao.add((String) BaseApplication.getSPObject("spName", ""), picType, billno, filepath, status);
	}
	
	public void edit(String billno, String picType, String filepath, String status, long id) {
		dao.edit((String) BaseApplication.getSPObject("spName", ""), picType, billno, filepath, status, id);
	}
	
	public void delete(String billno, String picType, String filepath) {
		dao.delete((String) BaseApplication.getSPObject("spName", ""), picType, billno, filepath);
	}
}
