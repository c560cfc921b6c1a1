package com.evvimex.lr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvimex.lib.R;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.activity.HouseActivity;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.AreaFace;
import com.evvimex.lib.face.HouseFace;
import com.evvimex.lib.face.UserFace;
import com.evvimex.worklib.activity.MainActivity;
import com.evvimex.worklib.activity.SettingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.HttpTask;
import com.tallebex.net.HttpTaskManager;
import com.tallebex.net.OnHttpbackLinstener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import stubs.backend.BackendServer;

/** Shared steps of the tests: the backend replacement, waiting for answers, logging in, reading screens. */
public final class TestSupport {

	public interface Condition {
		boolean holds() throws Exception;
	}

	private TestSupport() {
	}

	/**
	 * Gives the test the fresh database of a new install: TabDBHelper keeps its connection in a static,
	 * which outlives the app object that Robolectric makes anew for each test; the backend replacement goes back
	 * to its seed data. Call it in @Before.
	 */
	public static void freshInstall() throws Exception {
		// Answers and pictures still on their way to the last test's screens would reach them in this one.
		HttpTaskManager.getInstence().cancelAllTask();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().stop();
		}
		BackendServer.reset();
		java.lang.reflect.Field f = com.evvimex.lib.db.TabDBHelper.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		com.evvimex.lib.db.TabDBHelper.getInstance(RuntimeEnvironment.getApplication());
		BaseApplication.currentUser = null;
		BaseApplication.currentImgRootPath = null;
		BaseApplication.currentLocation = null;
		BaseApplication.appType = 1;
		screens.clear();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the backend replacement on the port that lr.rootPath (set by the pom) names. */
	public static void backend() {
		BackendServer.start(URI.create(System.getProperty("lr.rootPath")).getPort());
	}

	/** Runs the main looper until the condition holds: HTTP answers arrive on other threads and are posted to it. */
	public static void idleUntil(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits for the toast with that text. */
	public static void toast(final String text) throws Exception {
		idleUntil(new Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The text of the last toast shown, after the posted ones have run. */
	public static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper for a while, for answers that should not come. */
	public static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls a face and waits for its answer. */
	public static HttpRsq call(FaceCall call) throws Exception {
		final HttpRsq[] out = new HttpRsq[1];
		call.run(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				out[0] = rsq;
			}
		});
		idleUntil(new Condition() {
			public boolean holds() {
				return out[0] != null;
			}
		});
		return out[0];
	}

	public interface FaceCall {
		void run(OnHttpbackLinstener linstener) throws Exception;
	}

	/** Logs in as the app does after the area list was loaded (the image root comes from the cached areas). */
	public static HttpRsq login(final String area, final String name, final String password) throws Exception {
		backend();
		call(new FaceCall() {
			public void run(OnHttpbackLinstener l) {
				new AreaFace(RuntimeEnvironment.getApplication()).getList(l);
			}
		});
		return call(new FaceCall() {
			public void run(OnHttpbackLinstener l) {
				new UserFace(RuntimeEnvironment.getApplication()).login(area, name, password, l);
			}
		});
	}

	/** The project manager (roleStatus 3) of area 0755, with houses 3001 to 3003. */
	public static HttpRsq loginManager() throws Exception {
		return login("0755", "13800000001", "123456");
	}

	/** The supervisor (roleStatus 2) of area 0755, with houses 3001, 3002 and 3004. */
	public static HttpRsq loginSupervisor() throws Exception {
		return login("0755", "13800000002", "123456");
	}

	/** Logs in as a customer (appType 2) of area 0755 and returns the customer's house. */
	public static House customerHouse(String phone, String billno) throws Exception {
		BaseApplication.appType = 2;
		assertEquals(1, login("0755", phone, "888888").error);
		return house(billno);
	}

	/** The logged-in user's house, as the house list loads it. */
	public static House house(String billno) throws Exception {
		call(l -> new HouseFace(app()).getList(l));
		for (House h : new HouseFace(app()).getLocalList()) {
			if (billno.equals(h.getBillno())) {
				return h;
			}
		}
		throw new AssertionError("no house " + billno);
	}

	/** Uploads a photo as UploadBroadcast does (clazz null for patrol photos); answers {id, filepath}. */
	public static String[] upload(String clazz, String idvalue) throws Exception {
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
		HttpRsq r = call(l -> {
			t.setOnHttpBackLinstener(l);
			t.start();
		});
		JSONObject o = JSON.parseObject(r.data.toString()).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		return new String[] {o.getString("id"), o.getString("filepath")};
	}

	/** Gives the device a position, which the location stand-in reports. */
	public static void place(double[] p) {
		Application app = app();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(p[0]);
		l.setLongitude(p[1]);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	public static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Robolectric hands a null binder to bindService unless told which one to give (Main's update check binds DownService). */
	public static void bindDownService() {
		Application app = app();
		shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.evvimex.lib.service.DownService.class),
				Robolectric.setupService(com.evvimex.lib.service.DownService.class).onBind(null));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		} else {
			intent.setClass(RuntimeEnvironment.getApplication(), cls);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen started last by the app, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The intent the app started last, which must be for cls. */
	public static Intent started(Class<?> cls) {
		Intent i = nextStarted();
		assertNotNull(cls.getName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static final Map<Activity, ActivityController<Activity>> screens = new HashMap<Activity, ActivityController<Activity>>();

	/** Starts the screen the app started last. */
	public static Activity follow() throws Exception {
		return follow(nextStarted());
	}

	@SuppressWarnings("unchecked")
	private static Activity follow(Intent i) throws Exception {
		assertNotNull("nothing started", i);
		ActivityController<Activity> c = Robolectric
				.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
		screens.put(c.get(), c);
		return c.get();
	}

	/** A screen that follow() started comes back to the front (as from a screen it started). */
	public static void resume(Activity a) {
		screens.get(a).pause().resume();
	}

	/** The main screen once its house list arrived; menu picks the list by build state (0 在建, 1 未开工, 2 已完工). */
	public static MainActivity main(int menu) throws Exception {
		bindDownService();
		MainActivity main = start(MainActivity.class, null);
		if (menu > 0)
			((ListView) main.findViewById(com.evvimex.worklib.R.id.lv_items)).performItemClick(null, menu, 0);
		ListView list = (ListView) main.findViewById(com.evvimex.worklib.R.id.at_list2);
		idleUntil(() -> list.getAdapter().getCount() > 0);
		return main;
	}

	/** Settings, opened from the main screen's title icon. */
	public static SettingActivity settings() throws Exception {
		bindDownService();
		start(MainActivity.class, null).findViewById(R.id.az_title_include_search_img).performClick();
		return (SettingActivity) follow();
	}

	/** The main screen's row of the house. */
	public static View houseRow(MainActivity main, String billno) {
		ListView list = (ListView) main.findViewById(com.evvimex.worklib.R.id.at_list2);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((House) list.getAdapter().getItem(i)).getBillno().equals(billno)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + billno);
	}

	/** Opens the house as a user taps its row in the main screen. */
	public static HouseActivity openHouse(String billno, int menu) throws Exception {
		houseRow(main(menu), billno).findViewById(R.id.it_root2).performClick();
		return start(HouseActivity.class, started(HouseActivity.class));
	}

	/** Taps the icon of the house grid's cell i and returns the intent it started. */
	public static Intent cell(Activity house, int i) {
		GridView grid = (GridView) house.findViewById(R.id.at_house_detail_grid);
		assertTrue(grid.getAdapter().getCount() > i);
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.ai_tab_grid_item_img).performClick();
		return nextStarted();
	}

	/** Opens the house's screen, taps the icon of a cell of its grid and starts the screen the app asked for. */
	public static Activity openCell(House h, int position) throws Exception {
		HouseActivity a = start(HouseActivity.class, new Intent().putExtra("House", h));
		shadowOf(a).clearNextStartedActivities();
		return follow(cell(a, position));
	}

	/** Taps OK in the latest confirm dialog. */
	public static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.at_confirm_dialog_ok_txt).performClick();
	}

	/** The view under root that shows exactly that text, or null. */
	public static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Clicks the view that shows the text, as a button's android:onClick does. */
	public static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		v.performClick();
	}

	public static void click(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	public static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.az_title_include_txt)).getText().toString();
	}

	/** The texts of all rows of a list, as its adapter builds them. */
	public static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/** The row of a list that shows the text, built by the list's adapter. */
	public static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (texts(v).contains(text)) {
				return v;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	/** All texts shown under a view, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	public static String screen(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** Pulls the layout down as a user does: its spinner shows and its listener runs. */
	public static void pull(android.support.v4.widget.SwipeRefreshLayout layout) throws Exception {
		java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		layout.setRefreshing(true);
		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
	}

	/** The HTTP requests made and not yet answered on the main thread. */
	public static int pending() throws Exception {
		java.lang.reflect.Field f = com.tallebex.net.HttpTaskManager.class.getDeclaredField("taskMap");
		f.setAccessible(true);
		return ((Map<?, ?>) f.get(com.tallebex.net.HttpTaskManager.getInstence())).size();
	}
}
