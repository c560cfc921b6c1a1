/*
 * Tests the main house list, the settings screen reached from the IM main screen, and back-key
 * handling, each from a user logged in through TestSupport. menu opens the title dropdown and
 * picks a state row, checking that the dropdown opens and closes. tap clicks a settings row by its
 * text and resolves the started intent through the package manager, so the manifest entry is
 * checked and not just the class named in the intent. The house list text comes from
 * LoginJobTest.houses.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.activity.FeedbackActivity;
import com.evvimex.lib.activity.HouseActivity;
import com.evvimex.lib.activity.IMGroupListActivity;
import com.evvimex.lib.activity.UserInfoActivity;
import com.evvimex.lib.activity.WebViewActivity;
import com.evvimex.lib.db.TabDBHelper;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.HouseFace;
import com.evvimex.worklib.R;
import com.evvimex.worklib.activity.LoginActivity;
import com.evvimex.worklib.activity.MainActivity;
import com.evvimex.worklib.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen, settings, and leaving the app with back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		TestSupport.bindDownService();
	}

	/** Picks a build state in the title's dropdown. */
	static void menu(Activity main, int position) {
		// A click on the title include opens the dropdown; picking a row closes it again, and both
		// assertions pin that down.
		main.findViewById(R.id.az_title_include_layout).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.items_layout).getVisibility());
		ListView items = (ListView) main.findViewById(R.id.lv_items);
		// performItemClick needs a row view, so getView with a null convertView builds one for
		// that position, and the position also serves as the id.
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
		assertEquals(View.GONE, main.findViewById(R.id.items_layout).getVisibility());
	}

	/** Taps the entry with that text and returns the screen it started, checked against the manifest. */
	static Intent tap(Activity a, String text, Class<?> expected) {
		TestSupport.click(a, text);
		Intent next = TestSupport.nextStarted();
		// The row text is the failure message, so a wrong target names the row that failed.
		assertEquals(text, expected.getName(), a.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		return next;
	}

	@Test
	public void mainShowsHousesByStateRefreshesAndRecallsOpenedHouses() throws Exception {
		TestSupport.loginSupervisor();
		// Sets the device location to HouseJobTest.NEAR; the main screen is expected to copy it
		// into currentLocation, as asserted below.
		TestSupport.place(HouseJobTest.NEAR);

		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		assertEquals("在建工程", title(main));
		String doing = LoginJobTest.houses(main);
		// In the in-progress list the two houses come in this order, and the third district's
		// house is absent because it belongs to the state picked next.
		assertTrue(doing, doing.indexOf("罗湖区东门北路9号1106") < doing.indexOf("南山区科技园南区8栋1202") && !doing.contains("福田区"));
		assertEquals(22.5406, BaseApplication.currentLocation.latitude, 1e-9);
		assertEquals(113.954, BaseApplication.currentLocation.longitude, 1e-9);

		menu(main, 1);
		assertEquals("未开工", title(main));
		String standing = LoginJobTest.houses(main);
		assertTrue(standing, standing.contains("福田区香蜜湖路1号3栋801") && !standing.contains("南山区"));
		menu(main, 2);
		assertEquals("已完工", title(main));
		// An empty state shows a toast and an empty adapter instead of stale rows.
		TestSupport.toast("此分类下暂无数据");
		assertEquals(0, ((ListView) main.findViewById(R.id.at_list2)).getAdapter().getCount());

		// Pull to refresh asks the server again, which fills the emptied cache.
		TabDBHelper.getInstance(main).getWritableDatabase().delete(TabDBHelper.TABLE_NAME_HOUSE, null, null);
		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_layout1);
		// SwipeRefreshLayout keeps its listener private; reading mListener by reflection calls the
		// same handler a pull gesture would, and setRefreshing(true) first gives the spinner the
		// state a real pull leaves.
		java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
		TestSupport.idleUntil(new TestSupport.Condition() {
			public boolean holds() {
				// The screen ends the refresh once the server has answered, so this wait outlasts
				// the reply.
				return !swipe.isRefreshing();
			}
		});
		// Three houses back in a table that was just emptied show that the refresh went to the
		// server.
		assertEquals(3, new HouseFace(main).getLocalList().size());

		// Opening a house records it; the recent houses show on return.
		assertEquals(View.GONE, main.findViewById(R.id.ll_latest).getVisibility());
		// Back in the first state, rows 0 and 1 are the two in-progress houses, and row 1 is the
		// second of them.
		menu(main, 0);
		ListView list = (ListView) main.findViewById(R.id.at_list2);
		// The click goes to the row's root view, it_root2, so it reaches the listener the adapter
		// set on that view.
		list.getAdapter().getView(1, null, list).findViewById(R.id.it_root2).performClick();
		Intent next = TestSupport.nextStarted();
		assertEquals(HouseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("SZ2024002", ((House) next.getSerializableExtra("House")).getBillno());
		// Pause then resume runs the screen's resume step, which is where the recent-houses list
		// shows up.
		c.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_latest).getVisibility());
		ListView latest = (ListView) main.findViewById(R.id.at_list1);
		assertEquals(1, latest.getAdapter().getCount());
		// The latest opened comes first, once.
		list.getAdapter().getView(0, null, list).findViewById(R.id.it_root2).performClick();
		c.pause().resume();
		// Trace: SZ2024002 was opened, then SZ2024004 made the list [004, 002]; opening row 1
		// (002) again moves it to the front without a duplicate, giving [002, 004].
		latest.getAdapter().getView(1, null, latest).findViewById(R.id.it_root2).performClick();
		c.pause().resume();
		assertEquals(2, latest.getAdapter().getCount());
		assertEquals("SZ2024002", ((House) latest.getAdapter().getItem(0)).getBillno());
		assertEquals("SZ2024004", ((House) latest.getAdapter().getItem(1)).getBillno());
	}

	@Test
	public void settingsReachEachEntryAndLogoutReturnsToLogin() throws Exception {
		TestSupport.loginManager();
		// IM credentials are stored here so that logout has a password to clear, as checked at the
		// end.
		BaseApplication.instance.setUserName("lrvuserv1001");
		BaseApplication.instance.setPassword("im1001");
		Activity main = TestSupport.start(com.evvimex.worklib.activity.MainIMActivity.class, null);
		// On this screen the title's search icon opens settings.
		main.findViewById(R.id.az_title_include_search_img).performClick();
		SettingActivity s = TestSupport.start(SettingActivity.class, TestSupport.nextStarted());
		assertEquals("设置", title(s));

		// The profile row passes the logged-in user's id.
		assertEquals("1001", tap(s, "个人信息", UserInfoActivity.class).getStringExtra("uid"));
		tap(s, "群组消息", IMGroupListActivity.class);
		tap(s, "意见反馈", FeedbackActivity.class);
		assertEquals("about", tap(s, "关于我们", WebViewActivity.class).getStringExtra("type"));
		assertEquals("connect", tap(s, "联系我们", WebViewActivity.class).getStringExtra("type"));
		assertEquals("help", tap(s, "常见问题", WebViewActivity.class).getStringExtra("type"));

		// Logout clears the user, the token header, the saved password and the IM password, and it
		// finishes both the settings screen and the main screen.
		tap(s, "退出登录", LoginActivity.class);
		assertNull(BaseApplication.currentUser);
		assertEquals("", BaseApplication.getHeadMap().get("token"));
		assertEquals("", BaseApplication.getSPObject("spPwd", null));
		assertNull(BaseApplication.instance.getPassword());
		assertTrue(s.isFinishing() && main.isFinishing());
	}

	@Test
	public void backTwiceOnTheMainScreenExitsOnceElsewhere() throws Exception {
		TestSupport.loginManager();
		MainActivity main = TestSupport.start(MainActivity.class, null);
		SettingActivity s = TestSupport.start(SettingActivity.class, null);
		// The same ACTION_DOWN event is reused for every press.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		s.dispatchKeyEvent(back);
		assertTrue(s.isFinishing());
		// On the main screen the first back press only shows a toast and the second one finishes,
		// while settings finishes on the first.
		main.dispatchKeyEvent(back);
		TestSupport.toast("再点一次将退出当前应用");
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
