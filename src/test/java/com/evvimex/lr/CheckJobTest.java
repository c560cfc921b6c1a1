package com.evvimex.lr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvimex.lib.R;
import com.evvimex.lib.activity.AddCheckActivity;
import com.evvimex.lib.activity.AddPhotoActivity;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.activity.CheckActivity;
import com.evvimex.lib.activity.CheckDetailActivity;
import com.evvimex.lib.activity.HouseActivity;
import com.evvimex.lib.entity.Check;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.CheckFace;
import com.evvimex.lib.face.HouseFace;
import com.evvimex.lib.face.LocalImgFace2;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.HttpTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Patrol checks: the list with its pages, a check's detail, a new check with its photos. */
@RunWith(RobolectricTestRunner.class)
public class CheckJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	@Test
	public void listPagesAndOpensDetail() throws Exception {
		TestSupport.loginSupervisor();
		for (int i = 0; i < 21; i++) {
			final int n = i;
			Thread.sleep(3);
			TestSupport.call(l -> new CheckFace(app()).putCheck("SZ2024004", "翻页" + n, "8001", l));
		}
		CheckActivity a = (CheckActivity) openCell(house("3004"), 13);
		final ListView list = (ListView) a.findViewById(R.id.at_list);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 20);
		a.findViewById(R.id.next_page).performClick();
		TestSupport.idleUntil(() -> list.getAdapter().getCount() >= 22);
		a.findViewById(R.id.next_page).performClick();
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("已全部加载完成"));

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
		CheckActivity list = (CheckActivity) openCell(house("3002"), 13);
		list.findViewById(R.id.az_title_include_search_img).performClick();
		AddCheckActivity add = (AddCheckActivity) follow();
		add.goUpload(null);
		Intent photo = TestSupport.nextStarted();
		assertEquals(AddPhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("SZ2024002", photo.getStringExtra("id"));
		for (int i = 0; i < 5; i++) {
			if (i == 4) {
				add.findViewById(R.id.btn_Add).performClick();
				assertEquals("请至少上传5张图片", toast());
			}
			String[] up = upload(null, "");
			new LocalImgFace2(add).add("SZ2024002", photo.getStringExtra("name"), up[1], up[0]);
			resume(add);
		}
		assertTrue(TestSupport.screen(add).contains("已上传巡检照片(5)"));
		((EditText) add.findViewById(R.id.et_content)).setText("新巡检记录");
		add.findViewById(R.id.btn_Add).performClick();
		TestSupport.idleUntil(() -> add.isFinishing());
		assertEquals(0, new LocalImgFace2(add).getList("SZ2024002", "projectPatrol").size());

		resume(list);
		final ListView lv = (ListView) list.findViewById(R.id.at_list);
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() > 0 && "新巡检记录".equals(((Check) lv.getAdapter().getItem(0)).getContent()));
		assertEquals(5, ((Check) lv.getAdapter().getItem(0)).getImages().size());
	}

	@Test
	public void pullOnTheEmptyListStops() throws Exception {
		TestSupport.loginSupervisor();
		CheckActivity a = (CheckActivity) openCell(house("3001"), 13);
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		SwipeRefreshLayout empty = (SwipeRefreshLayout) a.findViewById(R.id.swipe_layout_nodata);
		java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		ShadowToast.reset();
		empty.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(empty)).onRefresh();
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(empty.isRefreshing());
	}

	/** The text of the last toast shown, after the posted ones have run. */
	static String toast() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The logged-in user's house of that id, as the house list loads it. */
	static House house(String id) throws Exception {
		TestSupport.call(l -> new HouseFace(app()).getList(l));
		for (House h : new HouseFace(app()).getLocalList()) {
			if (String.valueOf(h.getId()).equals(id)) {
				return h;
			}
		}
		throw new AssertionError("no house " + id);
	}

	/** Clicks the icon of a cell of the house's grid and starts the screen the app asked for. */
	static Activity openCell(House h, int position) throws Exception {
		HouseActivity a = TestSupport.start(HouseActivity.class, new Intent().putExtra("House", h));
		shadowOf(a).clearNextStartedActivities();
		GridView grid = (GridView) a.findViewById(R.id.at_house_detail_grid);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.ai_tab_grid_item_img).performClick();
		return follow();
	}

	private static final Map<Activity, ActivityController<Activity>> screens = new HashMap<Activity, ActivityController<Activity>>();

	/** Starts the screen the app started last. */
	@SuppressWarnings("unchecked")
	static Activity follow() throws Exception {
		Intent i = TestSupport.nextStarted();
		assertNotNull("nothing started", i);
		ActivityController<Activity> c = Robolectric
				.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
		screens.put(c.get(), c);
		return c.get();
	}

	/** The screen comes back to the front (as from a screen it started). */
	static void resume(Activity a) {
		screens.get(a).pause().resume();
	}

	/** Uploads a photo as UploadBroadcast does (clazz null for patrol photos); answers {id, filepath}. */
	static String[] upload(String clazz, String idvalue) throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		out.close();
		HashMap<String, Object> p = new HashMap<String, Object>();
		if (clazz != null) {
			p.put("clazz", clazz);
		}
		p.put("idvalue", idvalue);
		final HttpTask t = new HttpTask(BaseApplication.rootPath + "/comman/uploadpics", p);
		t.setHeadData(BaseApplication.getHeadMap());
		t.setUploadPara("file", f.getPath(), false);
		HttpRsq r = TestSupport.call(l -> {
			t.setOnHttpBackLinstener(l);
			t.start();
		});
		JSONObject o = JSON.parseObject(r.data.toString()).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		return new String[] {o.getString("id"), o.getString("filepath")};
	}
}
