/*
 * Binds one table name to the shared TabDBHelper, so callers can read and write rows of that table
 * by phone, face and param without repeating the name. Every method forwards its arguments
 * unchanged along with the stored table name. get returns null when nothing matches, while getList
 * returns an empty list.
 */
package com.evvimex.lib.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class Dao {

	protected TabDBHelper dbHelper;
	protected String tableName;

	public Dao(Context context, String tableName) {
		dbHelper = TabDBHelper.getInstance(context);
		this.tableName = tableName;
	}

	public HashMap<String, String> get(String phone, String face, String param) {
		return dbHelper.get(this.tableName, phone, face, param);
	}
	
	public ArrayList<HashMap<String, String>> getList(String phone, String face, String param) {
		return dbHelper.getList(this.tableName, phone, face, param);
	}

	public void put(String phone, String face, String param, String content,
			String hash) {
		dbHelper.put(this.tableName, phone, face, param, content, hash);
	}

	public void add(String phone, String face, String param, String content,
			String hash) {
		dbHelper.add(this.tableName,phone, face, param, content, hash);
	}

	/**
	 * A positive time is stored as given; 0 or less keeps the row's existing created value.
	 */
	public void edit(String phone, String face, String param, String content,
			String hash, long time) {
		dbHelper.edit(this.tableName, phone, face, param, content, hash, time);
	}
	
	public void delete(String phone, String face, String param, String content){
		dbHelper.delete(this.tableName, phone, face, param, content);
	}
	
}
