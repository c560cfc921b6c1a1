/*
 * Robolectric tests that drive the background photo upload from a detail screen to the result. The
 * screen's upload button opens AddPhotoActivity, photos are picked through a faked AlbumActivity
 * result, then checked and submitted. Because Robolectric only records startService, the recorded
 * UploadService intents are collected and run by hand. The outcome is read from the latest toast,
 * and then from the starting screen once it is restarted and resumed. Each test starts from a
 * fresh install, a cleared UploadBroadcast singleton, a manager login and a Wi-Fi connection. The
 * entity helpers refresh the backend list first and then search the local copy by id.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.app;
import static com.evvimex.lr.TestSupport.click;
import static com.evvimex.lr.TestSupport.confirm;
import static com.evvimex.lr.TestSupport.house;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.AcceptanceOptActivity;
import com.evvimex.lib.activity.AddCheckActivity;
import com.evvimex.lib.activity.AddPhotoActivity;
import com.evvimex.lib.activity.AlbumActivity;
import com.evvimex.lib.activity.CheckPunishDetailActivity;
import com.evvimex.lib.activity.MaterialDetailActivity;
import com.evvimex.lib.activity.WorkflowDetailActivity;
import com.evvimex.lib.entity.Acceptance;
import com.evvimex.lib.entity.CheckPunishChild;
import com.evvimex.lib.entity.CheckPunishFlowInfo;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.ImgInfo;
import com.evvimex.lib.entity.Material;
import com.evvimex.lib.entity.Workflow;
import com.evvimex.lib.face.AcceptanceFace;
import com.evvimex.lib.face.ImgFace;
import com.evvimex.lib.face.LocalImgFace2;
import com.evvimex.lib.face.MaterialFace;
import com.evvimex.lib.face.UploadBroadcast;
import com.evvimex.lib.face.WorkflowFace;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoItem;
import com.sybenex.uploadservice.MultipartUploadRequest;
import com.sybenex.uploadservice.UploadService;
import com.tallebex.net.HttpRsq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer;

/** Job: upload waiting photos in the background, and see them in the screen they belong to. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadJobTest {
	/**
	 * Expected toast for a batch of one photo with no failures; it is compared exactly, trailing
	 * comma included, so nothing may follow the success count.
	 */
	static final String OK = "上传完成，1张上传成功，";

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		// the singleton keeps the app object of the test that made it
		Field f = UploadBroadcast.class.getDeclaredField("instance");
		f.setAccessible(true);
		// The field is static, so set takes a null target; clearing it keeps one test's upload
		// state out of the next.
		f.set(null, null);
		TestSupport.loginManager();
		// Tests run on Wi-Fi by default; the off-Wi-Fi test switches to mobile itself after
		// picking its photos.
		wifi(true);
	}

	static void wifi(boolean wifi) {
		// Replaces the active network with a connected one of type TYPE_WIFI or TYPE_MOBILE,
		// subtype 0 and available, which is what the upload screen's Wi-Fi check sees.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	static File photo(String name) throws Exception {
		// Writes a 64x48 RGB JPEG of zeroed pixels into the app's external files directory,
		// creating the directory first if needed; the returned file lets a test check later that
		// the original still exists.
		File f = new File(app().getExternalFilesDir(null), name);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	static Workflow workflow(final String billno, long id) throws Exception {
		// The list is fetched from the backend through TestSupport.call before getLocalList is
		// searched, so the local copy holds the server's entries.
		TestSupport.call(l -> new WorkflowFace(app()).getList(billno, l));
		for (Workflow w : new WorkflowFace(app()).getLocalList(billno))
			if (w.getId() == id)
				return w;
		// No entry with that id fails the test, with the id as the message.
		throw new AssertionError(id);
	}

	static Material material(final String billno, long id) throws Exception {
		TestSupport.call(l -> new MaterialFace(app()).getList(billno, l));
		for (Material m : new MaterialFace(app()).getLocalList(billno))
			if (m.getId() == id)
				return m;
		throw new AssertionError(id);
	}

	static Acceptance acceptance(final String billno, long id) throws Exception {
		TestSupport.call(l -> new AcceptanceFace(app()).getList(billno, l));
		for (Acceptance x : new AcceptanceFace(app()).getLocalList(billno))
			if (x.getId() == id)
				return x;
		throw new AssertionError(id);
	}

	static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) throws Exception {
		// setClass lets callers pass a bare Intent with only extras; setup runs create, start and
		// resume, and the 300 ms idle lets the screen's loading settle.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup();
		TestSupport.idleFor(300);
		return c;
	}

	/** From the screen's upload button to the batch's toast, one photo; then back to the screen. */
	static AddPhotoActivity uploadFrom(ActivityController<? extends Activity> c, String button, String name, String result) throws Exception {
		// The starting screen is paused and stopped as if AddPhotoActivity covered it, and only
		// restarted and resumed after the toast, so its counts are read through its own lifecycle
		// callbacks.
		click(c.get(), button);
		c.pause().stop();
		AddPhotoActivity a = addPhotos(photo(name));
		checkAll(a);
		a.findViewById(R.id.submit_btn).performClick();
		confirm();
		// Clearing old toasts keeps the wait below from matching a "上传完成" toast left by an earlier
		// batch.
		ShadowToast.reset();
		runUploads(1);
		assertEquals(result, toast("上传完成"));
		c.restart().resume();
		return a;
	}

	/** Follows the starter's intent to AddPhotoActivity and picks the photos through AlbumActivity's answer. */
	static AddPhotoActivity addPhotos(File... files) {
		// The intent the upload button recorded is used to start AddPhotoActivity, so it carries
		// whatever id and name that screen set.
		AddPhotoActivity a = TestSupport.start(AddPhotoActivity.class, TestSupport.started(AddPhotoActivity.class));
		picked(a, files);
		return a;
	}

	static void picked(AddPhotoActivity a, File... files) {
		// The title's right button asks AlbumActivity for photos; its answer is faked with
		// RESULT_OK and a serializable ArrayList of PhotoModel under "photos".
		a.findViewById(R.id.az_title_include_right).performClick();
		Intent album = TestSupport.started(AlbumActivity.class);
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		for (File f : files)
			photos.add(new PhotoModel(f.getPath()));
		Bundle b = new Bundle();
		b.putSerializable("photos", photos);
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putExtras(b));
	}

	static void checkAll(AddPhotoActivity a) {
		GridView grid = (GridView) a.findViewById(R.id.grid);
		// Each position gets a new PhotoItem from getView with no convertView and is clicked once,
		// which checks every picked photo; the submit label then counts them, e.g. "上传(2)" for
		// two.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			((PhotoItem) grid.getAdapter().getView(i, null, grid)).performClick();
	}

	/** The n upload requests the app started (each photo is compressed on its own thread first). */
	static List<Intent> started(final int n) throws Exception {
		// getNextStartedService removes what it returns, so intents are gathered across idle steps
		// until at least n have been recorded; more than n are kept if more were started.
		final List<Intent> started = new ArrayList<Intent>();
		TestSupport.idleUntil(() -> {
			for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;)
				started.add(i);
			return started.size() >= n;
		});
		return started;
	}

	/** Under Robolectric startService only records the intent: the service is run here. */
	static void run(Intent upload) {
		// flags 0 and start id 1; create and startCommand run the service synchronously on the
		// test thread.
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
	}

	static void runUploads(int n) throws Exception {
		for (Intent i : started(n))
			run(i);
	}

	static String toast(final String prefix) throws Exception {
		// String.valueOf turns the null text of "no toast yet" into "null", so startsWith never
		// throws while waiting.
		TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
		return ShadowToast.getTextOfLatestToast();
	}

	static int served(final long workflowId) throws Exception {
		HttpRsq rsq = TestSupport.call(l -> new ImgFace(app()).getWorkflowImgs(workflowId, l));
		// A null data field counts as zero photos, so a workflow with none still gives a usable
		// "before" count.
		return rsq.data == null ? 0 : ((List<?>) rsq.data).size();
	}

	@Test
	public void uploadOnWifiShowsThePhotosInTheProgressItem() throws Exception {
		House house = house("SZ2024002");
		Workflow wf = workflow("SZ2024002", 6002);
		// The server's count before uploading; the test later expects it to grow by two.
		int before = served(6002);
		ActivityController<WorkflowDetailActivity> c = open(WorkflowDetailActivity.class,
				new Intent().putExtra("Workflow", wf).putExtra("House", house));
		c.get().findViewById(R.id.az_title_include_right).performClick();
		c.pause().stop();
		File w1 = photo("w1.jpg"), w2 = photo("w2.jpg");
		AddPhotoActivity a = addPhotos(w1, w2);
		checkAll(a);
		// Two checked photos give the label "上传(2)".
		assertEquals("上传(2)", ((TextView) a.findViewById(R.id.submit_btn)).getText().toString());
		a.findViewById(R.id.submit_btn).performClick();
		confirm();
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		TextView count = (TextView) popup.findViewById(R.id.count);
		// While the first of two photos is in progress the popup shows "1/2"; the bar's maximum is
		// 1000.
		assertEquals("1/2", count.getText().toString());
		assertEquals(1000, ((ProgressBar) popup.findViewById(R.id.progress)).getMax());
		List<Intent> uploads = started(2);
		// A second submit while this batch is pending is refused with a toast.
		a.findViewById(R.id.submit_btn).performClick();
		assertEquals("当前有照片正在上传，请稍后再开始", toast("当前"));
		// A different screen (id 7001, "proMaterial") is refused too, and its toast counts the 2
		// photos still pending elsewhere.
		AddPhotoActivity other = TestSupport.start(AddPhotoActivity.class, new Intent().putExtra("id", "7001").putExtra("name", "proMaterial"));
		picked(other, photo("w3.jpg"));
		checkAll(other);
		other.findViewById(R.id.submit_btn).performClick();
		assertEquals("其它栏目下还有2张照片正在上传，请稍后再开始", toast("其它"));
		run(uploads.get(0));
		// After the first upload runs, the test waits until UploadBroadcast reports a list size of
		// one before running the second, so the two finish in order.
		TestSupport.idleUntil(() -> UploadBroadcast.getInstance().getListSize() == 1);
		run(uploads.get(1));
		assertEquals("上传完成，2张上传成功，", toast("上传完成"));
		assertEquals("2/2", count.getText().toString());
		// compressed copies were sent (and deleted), not the photos themselves
		assertTrue(w1.exists() && w2.exists());
		// Uploaded photos leave the waiting grid, which ends empty.
		assertEquals(0, ((GridView) a.findViewById(R.id.grid)).getAdapter().getCount());
		assertEquals(before + 2, served(6002));

		c.restart().resume();
		// After resuming, the progress item's label shows the new server count, here before + 2.
		assertEquals("施工现场照片(" + (before + 2) + ")", texts(c, R.id.at_progress_detail_img_txt));
	}

	@Test
	public void offWifiTheUploadWaitsForTheUsersWordAndAFailureIsCounted() throws Exception {
		House house = house("SZ2024002");
		ActivityController<MaterialDetailActivity> c = open(MaterialDetailActivity.class,
				new Intent().putExtra("Material", material("SZ2024002", 7001)).putExtra("House", house));
		// The material's locally stored photo count before the upload.
		int before = new ImgFace(app()).getLocalMaterial(7001).size();
		c.get().findViewById(R.id.az_title_include_right).performClick();
		c.pause().stop();
		AddPhotoActivity a = addPhotos(photo("m1.jpg"), photo("m2.jpg"));
		// Wi-Fi goes off after picking but before submitting, so the check happens at submit time.
		wifi(false);
		checkAll(a);
		View nowifi = a.findViewById(R.id.nowifi);
		a.findViewById(R.id.submit_btn).performClick();
		confirm();
		// Off Wi-Fi, submit shows the nowifi panel instead of starting uploads; "取消" hides it and
		// no service intent is recorded.
		assertEquals(View.VISIBLE, nowifi.getVisibility());
		click(a, "取消");
		assertEquals(View.GONE, nowifi.getVisibility());
		TestSupport.idleFor(300);
		assertNull(shadowOf(app()).getNextStartedService());

		a.findViewById(R.id.submit_btn).performClick();
		confirm();
		// "继续上传" accepts the mobile network and the two uploads start.
		click(a, "继续上传");
		assertEquals(View.GONE, nowifi.getVisibility());
		List<Intent> uploads = started(2);
		Field id = MultipartUploadRequest.class.getDeclaredField("uploadId");
		id.setAccessible(true);
		// The request's uploadId field holds a file path here; deleting the second photo's file
		// makes that upload fail while the first still succeeds.
		assertTrue(new File((String) id.get(uploads.get(1).getSerializableExtra("request"))).delete());
		run(uploads.get(0));
		TestSupport.idleUntil(() -> UploadBroadcast.getInstance().getListSize() == 1);
		run(uploads.get(1));
		// One success and one failure are both counted in the toast.
		assertEquals("上传完成，1张上传成功，1张上传失败", toast("上传完成"));
		// the failed photo waits again
		assertEquals(1, ((GridView) a.findViewById(R.id.grid)).getAdapter().getCount());

		c.restart().resume();
		// Only the successful photo is added, so the label shows before + 1.
		assertEquals("施工现场照片(" + (before + 1) + ")", texts(c, R.id.at_progress_detail_img_txt));
	}

	@Test
	public void uploadedPhotosShowInAcceptancePatrolCheckAndPunishmentItem() throws Exception {
		House house = house("SZ2024002");
		ActivityController<AcceptanceOptActivity> acc = open(AcceptanceOptActivity.class,
				new Intent().putExtra("Acceptance", acceptance("SZ2024002", 1801)).putExtra("House", house));
		// Non-digits are stripped from the label, e.g. "已上传的验收照片(3)" gives 3.
		int before = Integer.parseInt(texts(acc, R.id.img_count).replaceAll("\\D", ""));
		uploadFrom(acc, "上传照片", "c1.jpg", OK);
		assertEquals("已上传的验收照片(" + (before + 1) + ")", texts(acc, R.id.img_count));

		ActivityController<AddCheckActivity> check = open(AddCheckActivity.class, new Intent().putExtra("House", house));
		uploadFrom(check, "上传照片", "p1.jpg", OK);
		// After a fresh install the patrol check has no earlier photos, so one upload shows 1.
		assertEquals("已上传巡检照片(1)", texts(check, R.id.tv_upload_pic_num));
		List<ImgInfo> patrol = new LocalImgFace2(app()).getList("SZ2024002", AddCheckActivity.key);
		// The stored record's path now begins with "upload/", the form the server's paths take.
		assertTrue(patrol.get(0).getFilepath().startsWith("upload/"));

		CheckPunishChild child = new CheckPunishChild();
		// The punishment item is built by hand with only an id and a name, enough for the detail
		// screen.
		child.id = 2121;
		child.name = "临时用电";
		ActivityController<CheckPunishDetailActivity> punish = open(CheckPunishDetailActivity.class,
				new Intent().putExtra("CheckPunishChild", child).putExtra("House", house));
		uploadFrom(punish, "上传整改照片", "x1.jpg", OK);
		ListAdapter rows = ((ListView) punish.get().findViewById(R.id.at_listview)).getAdapter();
		// The last row of the flow list is the entry holding photos not yet submitted.
		CheckPunishFlowInfo waiting = (CheckPunishFlowInfo) rows.getItem(rows.getCount() - 1);
		assertEquals("待提交的整改照片", waiting.username);
		assertTrue(waiting.imgs.get(0).getFilepath().startsWith("upload/"));
	}

	/** The upload service was made while another account was logged in: this account's uploaded photo leaves its waiting list. */
	@Test
	public void aSecondAccountsUploadedPhotoLeavesItsWaitingList() throws Exception {
		// The same extras are reused for the second account through a copy made with new
		// Intent(progress).
		Intent progress = new Intent().putExtra("Workflow", workflow("SZ2024002", 6002)).putExtra("House", house("SZ2024002"));
		uploadFrom(open(WorkflowDetailActivity.class, progress), "上传照片", "first.jpg", OK);
		// Switching accounts happens after the upload service was first used by the manager.
		TestSupport.loginSupervisor();
		AddPhotoActivity a = uploadFrom(open(WorkflowDetailActivity.class, new Intent(progress)), "上传照片", "second.jpg", OK);
		assertEquals(0, ((GridView) a.findViewById(R.id.grid)).getAdapter().getCount());
	}

	/** After its batch the screen has another photo chosen; a failure of an upload it did not start leaves it alone. */
	@Test
	public void anUploadErrorOutsideABatchChangesNothing() throws Exception {
		// The batch of one completes with OK before the screen gets a second photo.
		AddPhotoActivity a = uploadFrom(PhotoPickJobTest.progressItem(6002), "上传照片", "b1.jpg", OK);
		picked(a, photo("b2.jpg"));
		checkAll(a);
		// An error broadcast arrives while no batch of this screen is running.
		app().sendBroadcast(new Intent(UploadBroadcast.getActionBroadcast()).putExtra(UploadBroadcast.STATUS, UploadBroadcast.STATUS_ERROR));
		TestSupport.idleFor(100);
		// The toast is still the earlier OK and the button still counts the one checked photo.
		assertEquals(OK, ShadowToast.getTextOfLatestToast());
		assertEquals("上传(1)", ((TextView) a.findViewById(R.id.submit_btn)).getText().toString());
	}

	/** An upload the server refuses (its session ended) counts as failed, and the photo waits again. */
	@Test
	public void anUploadTheServerRefusesWaitsAgain() throws Exception {
		ActivityController<WorkflowDetailActivity> c = PhotoPickJobTest.progressItem(6002);
		// Resetting the backend before uploading makes the server refuse the photo, so the toast
		// counts 0 successes and 1 failure.
		BackendServer.reset();
		AddPhotoActivity a = uploadFrom(c, "上传照片", "refused.jpg", "上传完成，0张上传成功，1张上传失败");
		assertEquals(1, ((GridView) a.findViewById(R.id.grid)).getAdapter().getCount());
	}

	static String texts(ActivityController<?> c, int id) {
		// Collects the texts under the view and trims surrounding whitespace so labels compare
		// exactly.
		return TestSupport.texts(c.get().findViewById(id)).trim();
	}
}
