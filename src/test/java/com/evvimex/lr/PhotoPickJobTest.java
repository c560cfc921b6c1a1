/*
 * Tests photo picking, waiting uploads and photo browsing for a progress item, with Media
 * answering the album screen's media-store queries from a fixed list. setUp reuses
 * PhotoUploadJobTest's setup, then fills Media.rows with three photo files, newest first, and
 * registers the provider. addPhoto opens a workflow detail screen, taps its upload button and
 * opens AddPhotoActivity. The album's result is fed back by hand through receiveResult, and the
 * stored waiting photos are checked through LocalImgFace under item 6002 and type proPlan.
 */
package com.evvimex.lr;

import static com.evvimex.lr.PhotoUploadJobTest.open;
import static com.evvimex.lr.PhotoUploadJobTest.photo;
import static com.evvimex.lr.TestSupport.app;
import static com.evvimex.lr.TestSupport.started;
import static com.evvimex.lr.TestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.AddPhotoActivity;
import com.evvimex.lib.activity.AlbumActivity;
import com.evvimex.lib.activity.ImgBrowserActivity;
import com.evvimex.lib.activity.WorkflowDetailActivity;
import com.evvimex.lib.face.LocalImgFace;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs: pick photos from the device's albums, preview and delete waiting ones, browse a screen's photos. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickJobTest {

	/** The device's media store: {path, album}, newest first. */
	public static class Media extends ContentProvider {
		/**
		 * Rows are {path, album name}; the list is static so that setUp can fill it and the
		 * provider instance Robolectric creates can read it, and it is cleared before each test.
		 */
		static final List<String[]> rows = new ArrayList<String[]>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * A uri ending in 1, the one insert hands out, yields a single column holding the newest
		 * path; any other uri lists every row, or only the rows of the album named by the first
		 * selection argument, so args {"WeiXin"} returns just the w1.jpg row.
		 */
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			// the row made for the camera's photo, which the camera writes over the newest one
			if ("1".equals(uri.getLastPathSegment()))
				c.addRow(new Object[] { rows.get(0)[0] });
			else for (String[] r : rows)
				if (args == null || args[0].equals(r[1]))
					c.addRow(new Object[] { r[0], r[1] });
			return c;
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Every insert gets the same uri ending in 1, which query answers with the newest row.
			return Uri.withAppendedPath(uri, "1");
		}

		/**
		 * Updates and deletes change nothing and report zero rows.
		 */
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public String getType(Uri uri) {
			return null;
		}
	}

	@Before
	public void setUp() throws Exception {
		new PhotoUploadJobTest().setUp();
		Media.rows.clear();
		for (String name : new String[] { "Camera/c2.jpg", "WeiXin/w1.jpg", "Camera/c1.jpg" })
			Media.rows.add(new String[] { photo(name).getPath(), name.substring(0, name.indexOf('/')) });
		// Registers Media under MediaStore.AUTHORITY so the album screen's queries reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	static ActivityController<WorkflowDetailActivity> progressItem(long id) throws Exception {
		// Opens the detail screen for a workflow id on house SZ2024002; 6002 is used for adding
		// photos and 6001 for browsing existing ones.
		return open(WorkflowDetailActivity.class, new Intent().putExtra("Workflow", PhotoUploadJobTest.workflow("SZ2024002", id))
				.putExtra("House", TestSupport.house("SZ2024002")));
	}

	static GridView grid(Activity a, int id) {
		return (GridView) a.findViewById(id);
	}

	/**
	 * The grid items are PhotoItem views, and a click on a freshly built one reaches the listener
	 * the adapter gave it.
	 */
	static void tap(GridView grid, int position) {
		((PhotoItem) grid.getAdapter().getView(position, null, grid)).performClick();
	}

	/** From the progress item's upload button to AddPhotoActivity, then its "添加照片" to the album. */
	static AddPhotoActivity addPhoto() throws Exception {
		progressItem(6002).get().findViewById(R.id.az_title_include_right).performClick();
		return open(AddPhotoActivity.class, started(AddPhotoActivity.class)).get();
	}

	@Test
	public void pickPhotosFromTheAlbumsAndTheyWait() throws Exception {
		AddPhotoActivity a = addPhoto();
		a.findViewById(R.id.az_title_include_right).performClick();
		Intent toAlbum = started(AlbumActivity.class);
		final AlbumActivity album = open(AlbumActivity.class, toAlbum).get();
		final GridView photos = grid(album, R.id.gv_photos_ar);
		// Four cells for three photos: cell 0 is the camera entry, as the recreation test shows
		// when a click on it starts the capture intent.
		TestSupport.idleUntil(() -> photos.getAdapter().getCount() == 4);
		ListView albums = (ListView) album.findViewById(R.id.lv_ablum_ar);

		// With the camera cell first, cell 3 is the last of the three rows.
		tap(photos, 3);
		album.findViewById(R.id.tv_album_ar).performClick();
		assertEquals(View.VISIBLE, album.findViewById(R.id.layout_album_ar).getVisibility());
		// Album row 2 is WeiXin, as the label check confirms; its grid holds the camera cell and
		// the single w1.jpg.
		albums.performItemClick(null, 2, 2);
		assertEquals(View.GONE, album.findViewById(R.id.layout_album_ar).getVisibility());
		assertEquals("WeiXin", ((TextView) album.findViewById(R.id.tv_album_ar)).getText().toString());
		TestSupport.idleUntil(() -> photos.getAdapter().getCount() == 2);
		tap(photos, 1);
		// Row 0 brings back all photos, and the earlier pick in cell 3 is still checked, so the
		// button counts two.
		albums.performItemClick(null, 0, 0);
		TestSupport.idleUntil(() -> photos.getAdapter().getCount() == 4);
		assertTrue(((PhotoModel) photos.getAdapter().getItem(3)).isChecked());
		TextView ok = (TextView) album.findViewById(R.id.az_title_include_right);
		assertEquals("确定(2)", ok.getText().toString());
		ok.performClick();
		assertTrue(album.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

		// Feeds the album's result back to AddPhotoActivity as if that screen had returned it.
		shadowOf(a).receiveResult(toAlbum, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		assertEquals(2, grid(a, R.id.grid).getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.nophoto).getVisibility());
		assertEquals(2, new LocalImgFace(app()).getList("6002", "proPlan").size());
		// The picked photos are stored under item 6002 and type proPlan, with hash "0" before any
		// upload.
		assertEquals("0", new LocalImgFace(app()).getList("6002", "proPlan").get(0).get("hash"));
		// the same photo picked again is not listed twice; the screen shows them when opened again
		shadowOf(a).receiveResult(toAlbum, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		// addPhoto opens a new AddPhotoActivity, which loads the stored list, and the list still
		// holds two.
		assertEquals(2, grid(addPhoto(), R.id.grid).getAdapter().getCount());
	}

	@Test
	public void theAlbumReturnsNothingWhenNothingIsChosen() throws Exception {
		AddPhotoActivity a = addPhoto();
		a.findViewById(R.id.az_title_include_right).performClick();
		AlbumActivity album = open(AlbumActivity.class, started(AlbumActivity.class)).get();
		album.findViewById(R.id.az_title_include_right).performClick();
		TestSupport.toast("未选择任何照片");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(album).getResultCode());
		assertTrue(album.isFinishing());
	}

	@Test
	public void theAlbumKeepsToTheMaximumItIsGiven() throws Exception {
		// KEY_MAX set to 1 caps the choice, so the second tap is refused with a toast and the
		// count stays at 1.
		AlbumActivity album = open(AlbumActivity.class, new Intent().putExtra(AlbumActivity.KEY_MAX, 1)).get();
		GridView photos = grid(album, R.id.gv_photos_ar);
		TestSupport.idleUntil(() -> photos.getAdapter().getCount() == 4);
		tap(photos, 1);
		tap(photos, 2);
		assertEquals("最多选择1张照片", TestSupport.toast());
		assertEquals("确定(1)", ((TextView) album.findViewById(R.id.az_title_include_right)).getText().toString());
	}

	/** The album screen is made anew while the camera is open: the photo taken is still found and scanned. */
	@Test
	public void aPhotoTakenAcrossARecreationIsScanned() throws Exception {
		ActivityController<AlbumActivity> c = open(AlbumActivity.class, new Intent());
		GridView photos = grid(c.get(), R.id.gv_photos_ar);
		TestSupport.idleUntil(() -> photos.getAdapter().getCount() == 4);
		photos.getAdapter().getView(0, null, photos).performClick();
		Intent camera = TestSupport.nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// recreate destroys and rebuilds the screen between the capture request and its result, so
		// the photo's path must survive the rebuild.
		c.recreate();
		shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// The last broadcast carries the file path Media gives for the inserted uri, the newest
		// row's path.
		assertEquals("file://" + Media.rows.get(0)[0], sent.get(sent.size() - 1).getDataString());
	}

	@Test
	public void previewAndDeleteAWaitingPhoto() throws Exception {
		AddPhotoActivity a = addPhoto();
		// Fills the screen with two files directly, without going through the album.
		PhotoUploadJobTest.picked(a, new File(Media.rows.get(0)[0]), new File(Media.rows.get(1)[0]));
		GridView grid = grid(a, R.id.grid);
		// Selects cell 1; the preview then holds only the selected photo, hence 1/1.
		tap(grid, 1);
		a.findViewById(R.id.preview_btn).performClick();
		ImgBrowserActivity browser = open(ImgBrowserActivity.class, started(ImgBrowserActivity.class)).get();
		assertEquals("1/1", title(browser));

		a.findViewById(R.id.delete_btn).performClick();
		// Cancel keeps both photos; ok below removes the selected one from both the grid and the
		// local list.
		ShadowDialog.getLatestDialog().findViewById(R.id.at_confirm_dialog_cancel_txt).performClick();
		assertEquals(2, grid.getAdapter().getCount());
		a.findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.at_confirm_dialog_ok_txt).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(Media.rows.get(0)[0], ((PhotoModel) grid.getAdapter().getItem(0)).getOriginalPath());
		assertEquals(1, new LocalImgFace(app()).getList("6002", "proPlan").size());
		// The upload button counts the selected photos, and none are selected after the delete.
		assertEquals("上传(0)", ((TextView) a.findViewById(R.id.submit_btn)).getText().toString());

		tap(grid, 0);
		a.findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.at_confirm_dialog_ok_txt).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.nophoto).getVisibility());
		// With the last photo gone the local list is null, not empty, and the empty placeholder
		// shows.
		assertNull(new LocalImgFace(app()).getList("6002", "proPlan"));
	}

	@Test
	public void browseAProgressItemsPhotosFromTheTappedOne() throws Exception {
		WorkflowDetailActivity detail = progressItem(6001).get();
		GridView grid = grid(detail, R.id.at_progress_detail_picture_grid);
		int n = grid.getAdapter().getCount();
		assertTrue(n >= 2);
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent toBrowser = started(ImgBrowserActivity.class);
		@SuppressWarnings("unchecked")
		List<PhotoModel> photos = (List<PhotoModel>) toBrowser.getSerializableExtra("photos");
		// An uploaded item's photos point at the local test server over http.
		assertTrue(photos.get(0).getOriginalPath().startsWith("http://127.0.0.1:"));
		ImgBrowserActivity browser = open(ImgBrowserActivity.class, toBrowser).get();
		ViewPager pager = (ViewPager) browser.findViewById(R.id.vp_base_app);
		// The browser opens on the tapped photo, index 1, and the title counts from 1.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/" + n, title(browser));
		pager.setCurrentItem(0);
		assertEquals("1/" + n, title(browser));
	}
}
