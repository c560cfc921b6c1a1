package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;
import com.evvimex.lib.db.TabDBHelper;

import java.util.List;

/** Stand-in for the IM demo's contact store, which is not available here: keeps the contacts in the app's database. */
public class UserDao {
	private final Context context;

	public UserDao(Context context) {
		this.context = context;
	}

	public void saveContactList(List<User> contacts) {
		SQLiteDatabase db = TabDBHelper.getInstance(context).getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS im_contact (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
		db.delete("im_contact", null, null);
		for (User user : contacts)
			db.execSQL("INSERT OR REPLACE INTO im_contact (username, nick, header) VALUES (?, ?, ?)",
					new Object[] { user.getUsername(), user.getNick(), user.getHeader() });
	}
}
