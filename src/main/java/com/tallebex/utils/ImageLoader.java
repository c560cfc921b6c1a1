/*
 * Lazily created singleton wrapping a string-keyed LruCache.
 */
package com.tallebex.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps (1/8 of the heap).
 */
public class ImageLoader {
	private static ImageLoader instance;
	private final LruCache<String, Bitmap> cache;

	private ImageLoader() {
		// The budget is in KB: a 256 MB heap gives 262144 / 8 = 32768 KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are in KB to match the budget, so a bitmap under 1 KB counts as 0.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Null keys or bitmaps are skipped, since LruCache rejects nulls.
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		// A null key returns null without reaching the cache.
		return key == null ? null : cache.get(key);
	}
}
