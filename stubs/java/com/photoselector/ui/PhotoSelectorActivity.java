package com.photoselector.ui;

import com.photoselector.model.AlbumModel;
import com.photoselector.model.PhotoModel;

import java.util.List;

/** Part of the small replacement of the photo picker library, which is not available here: only the listener types (no screen). */
public final class PhotoSelectorActivity {
	private PhotoSelectorActivity() {
	}

	public interface OnLocalAlbumListener {
		void onAlbumLoaded(List<AlbumModel> albums);
	}

	public interface OnLocalReccentListener {
		void onPhotoLoaded(List<PhotoModel> photos);
	}
}
