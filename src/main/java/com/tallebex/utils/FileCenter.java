/*
 * Resolves the app's temporary cache folder and creates it together with its local subfolder.
 */
package com.tallebex.utils;

import com.tallebex.lib.SIniLib;

import java.io.File;

public class FileCenter {

	/** 缓存临时目录，以"/"结尾 */
	public static String getCacheTempDir() {
		// Falls back to the internal cache when the external one is unavailable; SIniLib.app must
		// already be set.
		File dir = SIniLib.app.getExternalCacheDir();
		if (dir == null) {
			dir = SIniLib.app.getCacheDir();
		}
		return dir.getAbsolutePath() + "/temp/";
	}

	/** 创建缓存临时目录及其下的local目录 */
	public static void createCacheTempDir() {
		create(getCacheTempDir() + "local/", true);
	}

	public static void create(String path, boolean isDir) {
		// With isDir false, nothing is created.
		if (isDir) {
			new File(path).mkdirs();
		}
	}
}
