/*
 * Drives the sign-in screens through their UI against the backend replacement and checks the
 * results on screen and by asking the server. mapSignIn opens house 3002's map sign-in as the
 * manager, taps once while the device has no position, then gives it one; the map tests tap again
 * and read the newest record back through signs(). The record tests open SignActivity from a house
 * cell or from a user's info screen. The month tests drive the title's popup through picker, pick
 * and scroll, which all work on the popup that popup() returns.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.confirm;
import static com.evvimex.lr.TestSupport.started;
import static com.evvimex.lr.TestSupport.title;
import static com.evvimex.lr.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.MapDoingActivity;
import com.evvimex.lib.activity.MapSignActivity;
import com.evvimex.lib.activity.SignActivity;
import com.evvimex.lib.activity.UserInfoActivity;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.Sign;
import com.evvimex.lib.face.SignFace;
import com.evvimex.lib.view.TabNumberDataView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Signing in on the map, the sign-in records by month, a record on the map. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

	@Before
	public void setUp() throws Exception {
		// Drops the static database connection and resets the backend's seed data, so sign-ins
		// stored by an earlier test are gone.
		TestSupport.freshInstall();
	}

	/** House 3002's map sign-in, opened by the house's 打卡 while the device has no position; then it gets p. */
	static MapDoingActivity mapSignIn(double[] p) throws Exception {
		TestSupport.loginManager();
		// Menu 0 is the list of houses under construction; the house screen's right title button
		// starts the map sign-in.
		TestSupport.openHouse("SZ2024002", 0).findViewById(R.id.az_title_include_right).performClick();
		MapDoingActivity map = TestSupport.start(MapDoingActivity.class, started(MapDoingActivity.class));
		// Waits until the screen shows its position label, so the tap below meets a ready screen
		// that still has no position.
		TestSupport.idleUntil(() -> TestSupport.screen(map).contains("我的位置"));
		sign(map);
		// With no location set yet, the first tap must be refused with the no-position toast.
		toast("未能获取当前位置，请重新定位");
		// Grants fine location and makes p (latitude, longitude) the GPS provider's last known
		// location.
		TestSupport.place(p);
		// Advances the main looper's clock by two seconds, so work the screen posted with a delay
		// runs before the caller's next tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return map;
	}

	static void sign(MapDoingActivity map) {
		map.findViewById(R.id.az_title_include_right).performClick();
	}

	/** The server's sign-ins of user 1001 at house 3002 this month, newest first. */
	@SuppressWarnings("unchecked")
	static List<Sign> signs() throws Exception {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so the month sent is one more: in March get returns 2 and
		// the call asks for 3.
		return (List<Sign>) TestSupport.call(l -> new SignFace(RuntimeEnvironment.getApplication())
				.getList("3002", "1001", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, l)).data;
	}

	@Test
	public void mapSignInOutOfRangeAsksThenSignsAbnormalAndLocks() throws Exception {
		MapDoingActivity map = mapSignIn(HouseJobTest.FAR);
		// FAR lies out of range, so the screen shows the project position and the tap below asks a
		// question first.
		assertTrue(TestSupport.screen(map).contains("项目位置"));
		sign(map);
		// Taps OK in that question; the success toast comes only after it.
		confirm();
		toast("恭喜，打卡成功！");
		Sign last = signs().get(0);
		// The stored record is marked abnormal (1) with a distance above 1000.
		assertTrue(last.getAbnormal() == 1 && last.getDistance() > 1000);

		// A second tap right after is asked about again, then refused by the interval lock.
		sign(map);
		confirm();
		toast("打卡时间间隔过短，请稍后再试");
	}

	/** In range there is no question; after the 5-minute lock the next sign-in is a leave (type 2). */
	@Test
	public void mapSignInWithinRangeSignsArrivalThenLeave() throws Exception {
		MapDoingActivity map = mapSignIn(HouseJobTest.NEAR);
		assertTrue(TestSupport.screen(map).contains("定位成功，可以提交打卡！"));
		// Counts the dialogs shown so far, so the check below sees only those this sign-in opens.
		int dialogs = ShadowDialog.getShownDialogs().size();
		sign(map);
		toast("恭喜，打卡成功！");
		// Exactly one dialog appeared, and no confirm() was needed before the success toast.
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		// The first sign-in here is an arrival, type 1.
		assertEquals(1, signs().get(0).getType());

		// Rewrites the stored last sign-in for this user, path and house to 301 seconds ago, one
		// second past the 300-second lock, so the next tap is allowed at once.
		new Dao(RuntimeEnvironment.getApplication(), "sign").edit("13800000001", "/user/signin", "3002", "1", "", System.currentTimeMillis() / 1000 - 301);
		// The next success toast has the same text as the last one, so the toasts are cleared to
		// keep toast() from matching the old one at once.
		ShadowToast.reset();
		sign(map);
		toast("恭喜，打卡成功！");
		assertEquals(2, signs().get(0).getType());
	}

	@Test
	public void recordsOfAHouseByMonthAndOneOnTheMap() throws Exception {
		TestSupport.loginManager();
		// Cell 4 of the house grid starts the house's sign-in records.
		SignActivity signs = TestSupport.start(SignActivity.class, TestSupport.cell(TestSupport.openHouse("SZ2024002", 0), 4));
		ListView list = (ListView) signs.findViewById(R.id.at_list);
		// More than one row means the month's records have arrived.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(TestSupport.texts(row).contains("张建国"));
		// Tapping a record starts its map, which must show both the sign-in position and the
		// project position.
		row.performClick();
		MapSignActivity map = TestSupport.start(MapSignActivity.class, started(MapSignActivity.class));
		String screen = TestSupport.screen(map);
		assertTrue(screen, screen.contains("打卡位置") && screen.contains("项目位置"));

		Calendar last = Calendar.getInstance();
		// From January this gives December, and Calendar lowers the year with it.
		last.add(Calendar.MONTH, -1);
		pick(signs, last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1);
		// The previous month has no records: a toast says so, yet the title still moves to that
		// month and the list is emptied.
		toast("本月暂无数据，请选择其它月份");
		assertEquals(last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1) + "月", title(signs));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void recordsOfAUserShowTheirHouses() throws Exception {
		TestSupport.loginSupervisor();
		UserInfoActivity me = TestSupport.start(UserInfoActivity.class, new Intent().putExtra("uid", "1002"));
		View records = me.findViewById(R.id.sign_layout);
		// Waits until the records entry has a click listener; a tap before that would do nothing.
		TestSupport.idleUntil(records::hasOnClickListeners);
		records.performClick();
		ListView list = (ListView) TestSupport.start(SignActivity.class, started(SignActivity.class)).findViewById(R.id.at_list);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1);
		// The first two rows must show two different houses, so a user's records name the house of
		// each one.
		String rows = TestSupport.texts(list.getAdapter().getView(0, null, list)) + TestSupport.texts(list.getAdapter().getView(1, null, list));
		assertTrue(rows, rows.contains("罗湖区东门北路9号1106") && rows.contains("南山区科技园南区8栋1202"));
	}

	/** On the 29th to 31st (or February 29th), picking a shorter month (or another year) keeps that month. */
	@Test
	public void monthPickerKeepsAShorterMonthOnTheLastDays() throws Exception {
		TestSupport.loginManager();
		SignActivity signs = TestSupport.start(SignActivity.class, new Intent().putExtra("House", "3002"));
		TabNumberDataView view = picker(signs);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		Calendar day = Calendar.getInstance();
		// January 31 is set first, so picking February checks that the missing 31st does not push
		// the month on to March.
		day.set(year, Calendar.JANUARY, 31);
		view.setCalendar(day);
		pick(signs, year, 2);
		assertEquals(year + "年2月", title(signs));
		// February 29 exists only in leap years, so changing the year alone must still keep
		// February rather than rolling over to March.
		day.set(2024, Calendar.FEBRUARY, 29);
		view.setCalendar(day);
		scroll(view, 0, year);
		assertEquals(year + "年2月", view.getDataInString());
	}

	static PopupWindow popup() {
		// Robolectric records each popup the app shows; the latest one is the month popup that
		// picker opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the title's month popup and returns its picker. */
	static TabNumberDataView picker(SignActivity signs) {
		signs.findViewById(R.id.az_title_include_layout).performClick();
		assertTrue(popup().isShowing());
		return (TabNumberDataView) popup().getContentView().findViewById(R.id.tab_data_clirck_numview);
	}

	/** Scrolls the popup's year and month, then taps OK. */
	static void pick(SignActivity signs, int year, int month) throws Exception {
		TabNumberDataView view = picker(signs);
		// Scrolls the year, then the month, each reported to the view's listener as a user's
		// scroll would be.
		scroll(view, 0, year);
		scroll(view, 1, month);
		// Taps the popup's OK, which must close it.
		popup().getContentView().findViewById(R.id.tab_login_area_ok_txt).performClick();
		assertFalse(popup().isShowing());
	}

	/** Sets picker i (0 year, 1 month) as a scroll does, reporting the change to its listener. */
	static void scroll(TabNumberDataView view, int i, int value) throws Exception {
		NumberPicker p = (NumberPicker) view.getChildAt(i);
		// NumberPicker.setValue does not call the OnValueChangeListener; the hidden
		// setValueInternal with notify true does, so the view reacts as it would to a real scroll.
		Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		m.setAccessible(true);
		m.invoke(p, value, true);
	}
}
