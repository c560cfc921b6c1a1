/*
 * Keeps app data in one SQLite file where every table has the same seven columns and rows are
 * addressed by the phone, face and param triple. One shared helper comes from getInstance.
 * onCreate and onUpgrade build tables through add and create, and the read and write methods below
 * run against that same instance. Tables other than local_img and local_img2 carry a unique index
 * on the triple, so put overwrites rows there and get finds at most one.
 */
package com.evvimex.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class TabDBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes Android call onUpgrade on devices holding an older file; a new
	 * step needs its own branch there or it falls through to the full rebuild.
	 */
	private static final int VERSION = 102;
	private static TabDBHelper instance = null;
	public static String DBNAME = "shjWork.db";

	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_CONTENT = "content";
	public static final String COLUMN_NAME_HASH = "hash";
	public static final String COLUMN_NAME_PARAM = "param";
	public static final String COLUMN_NAME_FACE = "face";
	public static final String COLUMN_NAME_PHONE = "phone";
	public static final String COLUMN_NAME_CREATED = "created";

	/**
	 * All 22 names listed here are dropped and rebuilt by add, so a new table must be added there,
	 * and to onUpgrade, to exist on both fresh and upgraded installs.
	 */
	public static final String TABLE_NAME_USER = "user";
	public static final String TABLE_NAME_IMG = "img";
	public static final String TABLE_NAME_INCOMES = "incomes";
	public static final String TABLE_NAME_EXPENSES = "expenses";
	public static final String TABLE_NAME_BUDGET = "budget";
	public static final String TABLE_NAME_WORKFLOW = "workflow";
	public static final String TABLE_NAME_HOUSE = "house";
	public static final String TABLE_NAME_ACCEPTANCE = "acceptance";
	public static final String TABLE_NAME_AREA = "area";
	public static final String TABLE_NAME_MATERIAL = "material";
	public static final String TABLE_NAME_WORKER = "worker";
	public static final String TABLE_NAME_SIGN = "sign";
	public static final String TABLE_NAME_LOCALIMG = "local_img";
	public static final String TABLE_NAME_LOCALIMG2 = "local_img2";
	public static final String TABLE_NAME_COMPLAIN = "complain";
	public static final String TABLE_NAME_COMPLAIN_REPLY = "complainreply";
	public static final String TABLE_NAME_WorkerEvaluate = "worker_evaluate";
	public static final String TABLE_NAME_WorkerEvaluate_Detail = "worker_evaluate_detail";
	public static final String TABLE_NAME_CommunicateLogFace = "communicate_log";
	public static final String TABLE_NAME_Check = "user_check";
	public static final String TABLE_NAME_CheckPunish = "check_punish";
	public static final String TABLE_NAME_CheckPunish_Detail = "check_punish_detail";

	/**
	 * The outer test skips locking once the helper exists; the inner test stops two threads that
	 * both saw null from each building one. Only the Context from the first call is kept, and
	 * later callers get the same helper whatever they pass.
	 */
	public static TabDBHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (TabDBHelper.class) {
				if (instance == null) {
					instance = new TabDBHelper(context);
				}
			}
		}
		return instance;
	}

	private TabDBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when the file does not exist yet, so the drops in add find nothing here.
		add(db);
	}

	/**
	 * 创建固定表
	 * 
	 * @param db
	 */
	private void add(SQLiteDatabase db) {

		// Dropping first lets onUpgrade reuse this method on a file that already has these tables,
		// since create issues a plain CREATE TABLE that fails on an existing name. Dropping a
		// table also drops its unique index.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_AREA);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_USER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HOUSE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_WORKFLOW);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_IMG);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MATERIAL);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ACCEPTANCE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_BUDGET);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_EXPENSES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_INCOMES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_WORKER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SIGN);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_LOCALIMG);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_LOCALIMG2);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_COMPLAIN);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_COMPLAIN_REPLY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CommunicateLogFace);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_Check);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CheckPunish);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CheckPunish_Detail);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_WorkerEvaluate);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_WorkerEvaluate_Detail);

		create(db, TABLE_NAME_AREA);
		create(db, TABLE_NAME_USER);
		create(db, TABLE_NAME_HOUSE);
		create(db, TABLE_NAME_WORKFLOW);
		create(db, TABLE_NAME_IMG);
		create(db, TABLE_NAME_MATERIAL);
		create(db, TABLE_NAME_ACCEPTANCE);
		create(db, TABLE_NAME_BUDGET);
		create(db, TABLE_NAME_EXPENSES);
		create(db, TABLE_NAME_INCOMES);
		create(db, TABLE_NAME_WORKER);
		create(db, TABLE_NAME_SIGN);
		create(db, TABLE_NAME_LOCALIMG);
		create(db, TABLE_NAME_LOCALIMG2);
		create(db, TABLE_NAME_COMPLAIN);
		create(db, TABLE_NAME_COMPLAIN_REPLY);
		create(db, TABLE_NAME_CommunicateLogFace);
		create(db, TABLE_NAME_Check);
		create(db, TABLE_NAME_CheckPunish);
		create(db, TABLE_NAME_CheckPunish_Detail);
		create(db, TABLE_NAME_WorkerEvaluate);
		create(db, TABLE_NAME_WorkerEvaluate_Detail);

	}

	/**
	 * 创建表
	 * 
	 * @param db
	 * @param tableName
	 */
	private void create(SQLiteDatabase db, String tableName) {
		// In every table, created holds epoch seconds when written by put or add, and id is an
		// autoincrementing key that the read methods never return.
		String createStr = "CREATE TABLE " + tableName + " ("
				+ "content TEXT, hash Text, param Text, face Text, created Text, phone Text, id INTEGER PRIMARY KEY AUTOINCREMENT "
				+ ");";
		db.execSQL(createStr);

		// The two local image tables skip the unique index, so they can hold several rows for the
		// same phone, face and param; getList reads all of them.
		if (!tableName.equals(TABLE_NAME_LOCALIMG)
				&& !tableName.equals(TABLE_NAME_LOCALIMG2)) {
			// Backticks are needed because the index name contains a hyphen, e.g. table house gets
			// index `unique-house`.
			createStr = "CREATE UNIQUE INDEX `unique-" + tableName + "` ON "
					+ tableName + " (phone,face,param)";
			db.execSQL(createStr);
		}
	}

	/**
	 * 更新
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The exact 100 to 101 and 101 to 102 steps keep existing data. Every other path, including
		// a jump from 100 to 102, ends in add(), which drops and recreates all fixed tables.
		if (oldVersion == 100 && newVersion == 101) {

			// Only these five tables are rebuilt, so their rows are lost while every other table
			// keeps its data.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_WorkerEvaluate);
			db.execSQL("DROP TABLE IF EXISTS "
					+ TABLE_NAME_WorkerEvaluate_Detail);
			db.execSQL("DROP TABLE IF EXISTS "
					+ TABLE_NAME_CommunicateLogFace);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_Check);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_LOCALIMG2);

			create(db, TABLE_NAME_WorkerEvaluate);
			create(db, TABLE_NAME_WorkerEvaluate_Detail);
			create(db, TABLE_NAME_CommunicateLogFace);
			create(db, TABLE_NAME_Check);
			create(db, TABLE_NAME_LOCALIMG2);

		} else {
			if (oldVersion == 101 && newVersion == 102) {

				// Only the two check punish tables lose their rows on this step.
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CheckPunish);
				db.execSQL("DROP TABLE IF EXISTS "
						+ TABLE_NAME_CheckPunish_Detail);

				create(db, TABLE_NAME_CheckPunish);
				create(db, TABLE_NAME_CheckPunish_Detail);
			} else {
				add(db);
			}
		}

	}

	/**
	 * Copies six columns of the row matching the whole triple into a map keyed by column name,
	 * leaving out id. Returns null when nothing matches or the database is not open, so callers
	 * must check. In the local image tables, only the first matching row the cursor yields is
	 * returned.
	 */
	public HashMap<String, String> get(String tableName, String phone,
			String face, String param) {
		SQLiteDatabase db = instance.getReadableDatabase();
		HashMap<String, String> ret = null;
		if (db.isOpen()) {
			// Only the table name is spliced into the SQL, since SQLite cannot bind identifiers.
			// The three values are bound, and Android rejects a null bind argument with an
			// exception.
			Cursor c = db.rawQuery("select * from " + tableName
					+ " where phone = ? AND face = ? AND param = ? ",
					new String[] { phone, face, param });
			if (c.moveToNext()) {
				ret = new HashMap<String, String>();
				ret.put(COLUMN_NAME_PARAM, c.getString(c
						.getColumnIndex(COLUMN_NAME_PARAM)));
				ret.put(COLUMN_NAME_CONTENT, c.getString(c
						.getColumnIndex(COLUMN_NAME_CONTENT)));
				ret.put(COLUMN_NAME_HASH, c.getString(c
						.getColumnIndex(COLUMN_NAME_HASH)));
				ret.put(COLUMN_NAME_CREATED, c.getString(c
						.getColumnIndex(COLUMN_NAME_CREATED)));
				ret.put(COLUMN_NAME_FACE, c.getString(c
						.getColumnIndex(COLUMN_NAME_FACE)));
				ret.put(COLUMN_NAME_PHONE, c.getString(c
						.getColumnIndex(COLUMN_NAME_PHONE)));
			}
			c.close();
		}
		return ret;
	}
	
	/**
	 * 获取LIST
	 * @param tableName
	 * @param phone
	 * @param face
	 * @param param
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getList(String tableName, String phone,
			String face, String param) {
		// Uses the same query and column mapping as get, but turns every matching row into a map
		// in the list. It returns an empty list, not null, when nothing matches or the database is
		// not open.
		SQLiteDatabase db = instance.getReadableDatabase();
		ArrayList<HashMap<String, String>> alRet = new ArrayList<HashMap<String,String>>();
		if (db.isOpen()) {
			Cursor c = db.rawQuery("select * from " + tableName
					+ " where phone = ? AND face = ? AND param = ? ",
					new String[] { phone, face, param });
			while(c.moveToNext()) {
				HashMap<String, String> ret = new HashMap<String, String>();
				ret.put(COLUMN_NAME_PARAM, c.getString(c
						.getColumnIndex(COLUMN_NAME_PARAM)));
				ret.put(COLUMN_NAME_CONTENT, c.getString(c
						.getColumnIndex(COLUMN_NAME_CONTENT)));
				ret.put(COLUMN_NAME_HASH, c.getString(c
						.getColumnIndex(COLUMN_NAME_HASH)));
				ret.put(COLUMN_NAME_CREATED, c.getString(c
						.getColumnIndex(COLUMN_NAME_CREATED)));
				ret.put(COLUMN_NAME_FACE, c.getString(c
						.getColumnIndex(COLUMN_NAME_FACE)));
				ret.put(COLUMN_NAME_PHONE, c.getString(c
						.getColumnIndex(COLUMN_NAME_PHONE)));
				alRet.add(ret);
			}
			c.close();
		}
		return alRet;
	}

	/**
	 * 保存 没有就增；有就改
	 * 
	 * @param phone
	 */
	public void put(String tableName, String phone, String face, String param,
			String content, String hash) {
		SQLiteDatabase db = instance.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_CONTENT, content);
		values.put(COLUMN_NAME_HASH, hash);
		values.put(COLUMN_NAME_PARAM, param);
		// Stored in seconds, not milliseconds, e.g. 12345 ms becomes 12. The long lands in a TEXT
		// column, so the read methods return it as a decimal string.
		values.put(COLUMN_NAME_CREATED, System.currentTimeMillis() / 1000);
		values.put(COLUMN_NAME_FACE, face);
		values.put(COLUMN_NAME_PHONE, phone);
		if (db.isOpen()) {
			// In an indexed table, replace deletes a row with the same triple and inserts a new
			// one with a fresh id and created time. Putting content B over a row holding A leaves
			// one row with B. The local image tables have no index to conflict with, so each call
			// adds a row there.
			db.replace(tableName, null, values);
		}
	}

	/**
	 * 新增
	 */
	public void add(String tableName, String phone, String face, String param,
			String content, String hash) {
		SQLiteDatabase db = instance.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_CONTENT, content);
		values.put(COLUMN_NAME_HASH, hash);
		values.put(COLUMN_NAME_PARAM, param);
		values.put(COLUMN_NAME_CREATED, System.currentTimeMillis() / 1000);
		values.put(COLUMN_NAME_FACE, face);
		values.put(COLUMN_NAME_PHONE, phone);
		if (db.isOpen()) {
			// In an indexed table, inserting an existing triple violates the unique index, and
			// SQLiteDatabase.insert then returns -1 instead of throwing, so nothing changes and
			// the caller is not told.
			db.insert(tableName, null, values);
		}
	}

	/**
	 * 修改
	 * 
	 * @param tableName
	 * @param face
	 * @param param
	 * @param hash
	 */
	public void edit(String tableName, String phone, String face,
			String param, String newContent, String hash, long updateTime) {
		SQLiteDatabase db = instance.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_CONTENT, newContent);
		values.put(COLUMN_NAME_HASH, hash);
		values.put(COLUMN_NAME_PARAM, param);
		if (updateTime > 0) {
			// No seconds conversion happens here, unlike put and add; the caller's value is stored
			// as given.
			values.put(COLUMN_NAME_CREATED, updateTime);
		}
		values.put(COLUMN_NAME_FACE, face);
		values.put(COLUMN_NAME_PHONE, phone);
		if (db.isOpen()) {
			// The filter requires content to equal newContent and writes back the same phone, face
			// and param. So only rows already holding that content change, and only their hash
			// and, when given, created value. A row with different content is left as it is.
			db.update(tableName, values,
					"phone = ? AND face = ? AND param = ? AND content = ? ",
					new String[] { phone, face, param, newContent });
		}
	}
	
	/**
	 * 删除
	 * @param face
	 * @param param
	 * @param content
	 */
	public void delete(String tableName, String phone, String face,
			String param, String content) {
		SQLiteDatabase db = instance.getWritableDatabase();
		if (db.isOpen()) {
			// All four values must match, so a row whose content differs from the one passed is
			// kept. In the local image tables, every matching duplicate is removed at once.
			db.delete(tableName,
					"phone = ? AND face = ? AND param = ? AND content = ? ",
					new String[] { phone, face, param, content });
		}
	}

}
