/*
 * Exercises the patrol check screens under Robolectric through a supervisor's house grid, cell 13.
 * Each test starts from the state `setUp` restores, logs in, opens `CheckActivity`, and then
 * drives it with clicks. After each click the test polls the list adapter or the latest toast,
 * because the screens load their data asynchronously. The tests cover a list that pages, a new
 * check that cannot be saved until five photos are stored locally, and a pull on an empty list.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.AddCheckActivity;
import com.evvimex.lib.activity.AddPhotoActivity;
import com.evvimex.lib.activity.CheckActivity;
import com.evvimex.lib.activity.CheckDetailActivity;
import com.evvimex.lib.entity.Check;
import com.evvimex.lib.face.CheckFace;
import com.evvimex.lib.face.LocalImgFace2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Patrol checks: the list with its pages, a check's detail, a new check with its photos. */
@RunWith(RobolectricTestRunner.class)
public class CheckJobTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so no checks, photos or toasts carry over from one test to the
		// next.
		TestSupport.freshInstall();
	}

	@Test
	public void listPagesAndOpensDetail() throws Exception {
		TestSupport.loginSupervisor();
		// Puts 21 checks on one house so the list needs more than one page of 20.
		for (int i = 0; i < 21; i++) {
			final int n = i;
			// Spaces the puts apart so each check is later than the one before it; the detail step
			// below expects the last one, 翻页20, at the top of the list.
			Thread.sleep(3);
			TestSupport.call(l -> new CheckFace(app()).putCheck("SZ2024004", "翻页" + n, "8001", l));
		}
		// For a supervisor, grid cell 13 opens `CheckActivity`.
		CheckActivity a = (CheckActivity) openCell(house("SZ2024004"), 13);
		final ListView list = (ListView) a.findViewById(R.id.at_list);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 20);
		a.findViewById(R.id.next_page).performClick();
		// After the second page the test expects at least 22 rows, so the house already holds at
		// least one check besides the 21 put above.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() >= 22);
		// A third page finds nothing more and shows the "all loaded" toast instead of adding rows.
		a.findViewById(R.id.next_page).performClick();
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("已全部加载完成"));

		// Position 0 is the newest check, 翻页20.
		list.performItemClick(null, 0, 0);
		Activity detail = follow();
		assertTrue(detail instanceof CheckDetailActivity);
		assertTrue(TestSupport.screen(detail).contains("翻页20"));
		assertTrue(TestSupport.screen(detail).contains("已上传巡检照片(1)"));
		assertEquals(1, ((GridView) detail.findViewById(R.id.at_progress_detail_picture_grid)).getAdapter().getCount());
	}

	@Test
	public void addCheckNeedsFiveUploadedPhotos() throws Exception {
		TestSupport.loginSupervisor();
		CheckActivity list = (CheckActivity) openCell(house("SZ2024002"), 13);
		list.findViewById(R.id.az_title_include_search_img).performClick();
		AddCheckActivity add = (AddCheckActivity) follow();
		// `goUpload` starts `AddPhotoActivity` and passes the house billno as the "id" extra.
		add.goUpload(null);
		Intent photo = TestSupport.nextStarted();
		assertEquals(AddPhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("SZ2024002", photo.getStringExtra("id"));
		for (int i = 0; i < 5; i++) {
			// In the fifth round, before the fifth photo is stored, only four photos exist, so the
			// add is refused with a toast.
			if (i == 4) {
				add.findViewById(R.id.btn_Add).performClick();
				assertEquals("请至少上传5张图片", toast());
			}
			String[] up = upload(null, "");
			// Stores an uploaded picture locally under the house and the "name" the photo screen
			// was given, the same way that screen would.
			new LocalImgFace2(add).add("SZ2024002", photo.getStringExtra("name"), up[1], up[0]);
			// Resuming makes the screen read the local photos again; without it the count shown
			// would not change.
			resume(add);
		}
		assertTrue(TestSupport.screen(add).contains("已上传巡检照片(5)"));
		((EditText) add.findViewById(R.id.et_content)).setText("新巡检记录");
		add.findViewById(R.id.btn_Add).performClick();
		TestSupport.idleUntil(() -> add.isFinishing());
		// A saved check leaves no local patrol photos behind for this house.
		assertEquals(0, new LocalImgFace2(add).getList("SZ2024002", "projectPatrol").size());

		// Resuming reloads the list, which must then show the new check first, with all 5 images.
		resume(list);
		final ListView lv = (ListView) list.findViewById(R.id.at_list);
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() > 0 && "新巡检记录".equals(((Check) lv.getAdapter().getItem(0)).getContent()));
		assertEquals(5, ((Check) lv.getAdapter().getItem(0)).getImages().size());
	}

	@Test
	public void pullOnTheEmptyListStops() throws Exception {
		TestSupport.loginSupervisor();
		CheckActivity a = (CheckActivity) openCell(house("SZ2024001"), 13);
		// House SZ2024001 has no checks, so the first load ends with a toast.
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		SwipeRefreshLayout empty = (SwipeRefreshLayout) a.findViewById(R.id.swipe_layout_nodata);
		// Clears the first toast so the next wait only passes on the toast caused by the pull.
		ShadowToast.reset();
		TestSupport.pull(empty);
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The pull on the empty view must end with its refresh indicator stopped.
		assertFalse(empty.isRefreshing());
	}
}
