package com.photoselector.domain;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.evvimex.lib.R;
import com.photoselector.model.AlbumModel;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity.OnLocalAlbumListener;
import com.photoselector.ui.PhotoSelectorActivity.OnLocalReccentListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the small replacement of the photo picker library, which is not available here: reads
 * the device's photos from MediaStore on a worker thread and answers on the main thread.
 */
public class PhotoSelectorDomain {
	private static final int RECENT_MAX = 100;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PhotoSelectorDomain(Context context) {
		this.context = context;
	}

	/** Newest first: the recent photos, or those of one album (bucket). */
	private List<PhotoModel> query(String bucket, int max) {
		List<PhotoModel> photos = new ArrayList<PhotoModel>();
		Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				bucket == null ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
				bucket == null ? null : new String[] { bucket }, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c == null)
			return photos;
		while (c.moveToNext() && photos.size() < max)
			photos.add(new PhotoModel(c.getString(0)));
		c.close();
		return photos;
	}

	private void deliver(final OnLocalReccentListener listener, final String bucket, final int max) {
		new Thread() {
			@Override
			public void run() {
				final List<PhotoModel> photos = query(bucket, max);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onPhotoLoaded(photos);
					}
				});
			}
		}.start();
	}

	public void getReccent(OnLocalReccentListener listener) {
		deliver(listener, null, RECENT_MAX);
	}

	public void getAlbum(String name, OnLocalReccentListener listener) {
		deliver(listener, name, Integer.MAX_VALUE);
	}

	/** The recent album (checked) first, then one album per bucket with its count and newest photo. */
	public void updateAlbum(final OnLocalAlbumListener listener) {
		new Thread() {
			@Override
			public void run() {
				Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
				Map<String, String> newest = new LinkedHashMap<String, String>();
				int total = 0;
				String first = null;
				Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
						null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
				if (c != null) {
					while (c.moveToNext()) {
						String path = c.getString(0), bucket = c.getString(1);
						if (first == null)
							first = path;
						total++;
						if (bucket == null)
							continue;
						if (!counts.containsKey(bucket)) {
							counts.put(bucket, new int[1]);
							newest.put(bucket, path);
						}
						counts.get(bucket)[0]++;
					}
					c.close();
				}
				final List<AlbumModel> albums = new ArrayList<AlbumModel>();
				AlbumModel recent = new AlbumModel(context.getString(R.string.recent_photos), Math.min(total, RECENT_MAX), first);
				recent.setCheck(true);
				albums.add(recent);
				for (Map.Entry<String, int[]> e : counts.entrySet())
					albums.add(new AlbumModel(e.getKey(), e.getValue()[0], newest.get(e.getKey())));
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onAlbumLoaded(albums);
					}
				});
			}
		}.start();
	}
}
