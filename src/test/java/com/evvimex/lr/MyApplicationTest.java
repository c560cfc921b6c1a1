package com.evvimex.lr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.db.TabDBHelper;
import com.tallebex.utils.FileCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** The app object starts from the manifest and sets up what the faces need. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void startsFromManifestWithHeadersDbAndCacheDir() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals(1, BaseApplication.appType);
		assertEquals("lrManager", BaseApplication.getHeadMap().get("clientType"));
		assertEquals("2.0", BaseApplication.getHeadMap().get("interface"));
		assertNotNull(BaseApplication.getHeadMap().get("version"));
		assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
		assertEquals("lrWork.db", TabDBHelper.DBNAME);
		assertTrue(new File(FileCenter.getCacheTempDir(), "local").isDirectory());

		SQLiteDatabase db = TabDBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Set<String> tables = new HashSet<String>();
		Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null);
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		for (String t : new String[] { TabDBHelper.TABLE_NAME_WorkerEvaluate, TabDBHelper.TABLE_NAME_WorkerEvaluate_Detail,
				TabDBHelper.TABLE_NAME_HOUSE, TabDBHelper.TABLE_NAME_USER, TabDBHelper.TABLE_NAME_LOCALIMG }) {
			assertTrue(t, tables.contains(t));
		}
	}
}
