/*
 * Robolectric tests of the punishment cell, 13, of a house. CheckPunishListActivity shows groups
 * of items in an ExpandableListView, and an item opens CheckPunishDetailActivity, whose ListView
 * shows the item's flow records and photos. Rectification photos are added locally through
 * LocalImgFace2 and show as a waiting row; leaving the list with such photos asks for confirmation
 * and posts them. The private helpers wait for a group count, click a child row and read a text
 * view by id.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.app;
import static com.evvimex.lr.TestSupport.follow;
import static com.evvimex.lr.TestSupport.house;
import static com.evvimex.lr.TestSupport.openCell;
import static com.evvimex.lr.TestSupport.resume;
import static com.evvimex.lr.TestSupport.toast;
import static com.evvimex.lr.TestSupport.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.CheckPunishDetailActivity;
import com.evvimex.lib.activity.CheckPunishListActivity;
import com.evvimex.lib.adapter.CheckPunishFlowAdapter;
import com.evvimex.lib.entity.CheckPunishChild;
import com.evvimex.lib.entity.CheckPunishFlowInfo;
import com.evvimex.lib.entity.CheckPunishGroup;
import com.evvimex.lib.face.CheckPunishFace;
import com.evvimex.lib.face.LocalImgFace2;
import com.evvimex.lib.utils.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Punishments: groups and items, an item's flow and photos, rectification photos and their JSON post. */
@RunWith(RobolectricTestRunner.class)
public class PunishJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		TestSupport.loginManager();
	}

	@Test
	public void itemDetailShowsItsFlowAndPhotos() throws Exception {
		CheckPunishListActivity list = (CheckPunishListActivity) openCell(house("SZ2024002"), 13);
		ExpandableListView plist = loaded(list, 2);
		// Child 0 of group 1 comes from the server with the status "已整改".
		assertEquals("已整改", text(plist.getExpandableListAdapter().getChildView(1, 0, false, null, plist), R.id.tv_status));
		CheckPunishDetailActivity detail = (CheckPunishDetailActivity) clickChild(plist, 1, 0);
		final ListView flow = (ListView) detail.findViewById(R.id.at_listview);
		// The item's flow has two records; the test waits for both.
		TestSupport.idleUntil(() -> flow.getAdapter().getCount() == 2);
		assertTrue(TestSupport.screen(detail).contains("临时电线架空敷设"));
		// Tapping a record's first image opens ImgBrowserActivity.
		flow.getAdapter().getView(0, null, flow).findViewById(R.id.iv_img1).performClick();
		Intent browse = TestSupport.nextStarted();
		assertEquals("com.evvimex.lib.activity.ImgBrowserActivity", browse.getComponent().getClassName());

		CheckPunishFlowInfo waiting = new CheckPunishFlowInfo();
		waiting.description = "已整改，请验收";
		CheckPunishFlowAdapter adapter = new CheckPunishFlowAdapter(detail, 0);
		adapter.setList(new ArrayList<CheckPunishFlowInfo>(Arrays.asList(waiting)));
		// An adapter given a record with only a description shows it in tv_des.
		assertEquals("已整改，请验收", text(adapter.getView(0, null, flow), R.id.tv_des));
	}

	@Test
	public void rectificationPhotosAreSubmittedOnLeaving() throws Exception {
		CheckPunishListActivity list = (CheckPunishListActivity) openCell(house("SZ2024002"), 13);
		ExpandableListView plist = loaded(list, 2);
		CheckPunishDetailActivity detail = (CheckPunishDetailActivity) clickChild(plist, 0, 0);
		// goUpload starts the photo screen keyed by an id that holds the house number.
		detail.goUpload(null);
		Intent photo = TestSupport.nextStarted();
		assertEquals("SZ2024002-2111", photo.getStringExtra("id"));
		for (int i = 0; i < 2; i++) {
			String[] up = upload(null, "");
			// Two photos are stored under the photo screen's id and name, as that screen would
			// store them.
			new LocalImgFace2(detail).add(photo.getStringExtra("id"), photo.getStringExtra("name"), up[1], up[0]);
		}
		resume(detail);
		ListView flow = (ListView) detail.findViewById(R.id.at_listview);
		// On resume the waiting photos appear as the last flow row.
		assertEquals("待提交的整改照片", ((CheckPunishFlowInfo) flow.getAdapter().getItem(flow.getAdapter().getCount() - 1)).username);
		detail.finish();

		resume(list);
		assertEquals(View.VISIBLE, list.findViewById(R.id.az_title_include_right).getVisibility());
		// Back on the list, the title's right button is shown and the item's status is "未提交".
		assertEquals("未提交", text(plist.getExpandableListAdapter().getChildView(0, 0, false, null, plist), R.id.tv_status));
		// Pressing back with photos not yet submitted opens a confirm dialog instead of leaving.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(ask.getWindow().getDecorView()).contains("有未提交的处罚图片"));
		ask.findViewById(R.id.at_confirm_dialog_ok_txt).performClick();
		// Confirming posts the photos; the toast shows success, the local list under
		// "projectPatrolInfo" is emptied and the item becomes "待验收".
		TestSupport.idleUntil(() -> "数据上传成功".equals(toast()));
		assertEquals(0, new LocalImgFace2(list).getList("SZ2024002-2111", "projectPatrolInfo").size());
		TestSupport.idleUntil(() -> "待验收".equals(
				text(plist.getExpandableListAdapter().getChildView(0, 0, false, null, plist), R.id.tv_status)));

		CheckPunishDetailActivity again = (CheckPunishDetailActivity) clickChild(plist, 0, 0);
		final ListView flow2 = (ListView) again.findViewById(R.id.at_listview);
		// Reopened, the item shows two records, the second holding the two posted photos.
		TestSupport.idleUntil(() -> flow2.getAdapter().getCount() == 2
				&& ((CheckPunishFlowInfo) flow2.getAdapter().getItem(1)).imgs.size() == 2);
		// With nothing left to submit, back finishes the list.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(list.isFinishing());
	}

	/** A record without photos shows its note, also in a row that showed photos before. */
	@Test
	public void aRecordWithoutPhotosShowsItsNote() throws Exception {
		// A different account's login gives access to the GZ house used below.
		TestSupport.login("020", "13900000001", "654321");
		CheckPunishListActivity list = (CheckPunishListActivity) openCell(house("GZ2024001"), 13);
		CheckPunishDetailActivity detail = (CheckPunishDetailActivity) clickChild(loaded(list, 1), 0, 0);
		String[] up = upload(null, "");
		// One local photo is stored under the item's id and the flow class's name, making a
		// waiting row.
		new LocalImgFace2(detail).add("GZ2024001-2141", CheckPunishFlowInfo.clazzName, up[1], up[0]);
		resume(detail);
		final ListView flow = (ListView) detail.findViewById(R.id.at_listview);
		TestSupport.idleUntil(() -> flow.getAdapter().getCount() == 2);
		// Row 0 is built by reusing row 1's view, so the reused view must hide the photo area and
		// show the note.
		View row = flow.getAdapter().getView(0, flow.getAdapter().getView(1, null, flow), flow);
		assertTrue(TestSupport.texts(row).contains("门框未覆盖保护。"));
		assertEquals(View.GONE, row.findViewById(R.id.ll_img).getVisibility());
	}

	@Test
	public void anEmptyAnswerClearsTheCachedList() throws Exception {
		CheckPunishChild item = new CheckPunishChild();
		item.name = "旧检查项";
		CheckPunishGroup group = new CheckPunishGroup();
		group.name = "旧分组";
		group.items = new ArrayList<CheckPunishChild>(Arrays.asList(item));
		CheckPunishFace face = new CheckPunishFace(app());
		face.getLocalList("SZ2024001");
		face.saveLocal(new ArrayList<CheckPunishGroup>(Arrays.asList(group)), "old");

		// The cache holds the one group saved under the old name.
		assertEquals(1, face.getLocalList("SZ2024001").size());

		CheckPunishListActivity list = (CheckPunishListActivity) openCell(house("SZ2024001"), 13);
		// The server's empty answer gives zero groups, and the cached group does not return after
		// resume either.
		loaded(list, 0);
		resume(list);
		loaded(list, 0);
	}

	private static ExpandableListView loaded(CheckPunishListActivity list, final int groups) throws Exception {
		final ExpandableListView plist = (ExpandableListView) list.findViewById(R.id.all_listview_layout_list);
		// Waits until the adapter reports the expected group count, 0 included.
		TestSupport.idleUntil(() -> plist.getExpandableListAdapter().getGroupCount() == groups);
		return plist;
	}

	private static Object clickChild(ExpandableListView plist, int group, int child) throws Exception {
		// A child has a flat position only while its group is expanded.
		plist.expandGroup(group);
		// performItemClick takes flat list positions, so the packed group and child position is
		// converted first.
		int flat = plist.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		ExpandableListAdapter a = plist.getExpandableListAdapter();
		plist.performItemClick(a.getChildView(group, child, false, null, plist), flat, 0);
		// Returns the activity that the click started.
		return follow();
	}

	private static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
