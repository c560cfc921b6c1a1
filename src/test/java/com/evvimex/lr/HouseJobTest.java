/*
 * Tests the house screen opened from the main list, and the grids shown to a manager and to a
 * supervisor. `cell` returns the intent a grid cell starts, or null when it starts none, and `is`
 * checks which activity that intent targets. Quick sign-in is sent when the placed position is
 * within range, and otherwise opens the map. Other tests cover the map and info screens, which are
 * built from the intents the house screen starts, and the supervisor's client password reset and
 * its error toasts.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.cell;
import static com.evvimex.lr.TestSupport.confirm;
import static com.evvimex.lr.TestSupport.houseRow;
import static com.evvimex.lr.TestSupport.main;
import static com.evvimex.lr.TestSupport.openHouse;
import static com.evvimex.lr.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.CheckActivity;
import com.evvimex.lib.activity.CheckPunishListActivity;
import com.evvimex.lib.activity.HouseActivity;
import com.evvimex.lib.activity.HouseInfoActivity;
import com.evvimex.lib.activity.MapDoingActivity;
import com.evvimex.lib.activity.MapHouseActivity;
import com.evvimex.lib.activity.SignActivity;
import com.evvimex.lib.entity.House;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** A house from the main list, its grid, quick sign-in, its map, its info, the client password reset. */
@RunWith(RobolectricTestRunner.class)
public class HouseJobTest {
	/** About 12 m and 1.4 km from house 3002, whose range is 1000 m. */
	static final double[] NEAR = {22.5406, 113.954}, FAR = {22.552, 113.96};

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	/**
	 * Asserts the intent targets `cls` and returns it, so further extras can be checked in the
	 * same expression.
	 */
	static Intent is(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void houseShowsItsFactsCallsAndOpensItsScreens() throws Exception {
		TestSupport.loginManager();
		// Opens house SZ2024002 from main list category 0.
		HouseActivity house = openHouse("SZ2024002", 0);
		String screen = TestSupport.screen(house);
		assertTrue(screen, screen.contains("南山区科技园南区8栋1202") && screen.contains("刘女士") && screen.contains("最近打卡记录："));
		// A manager's house grid has 14 cells.
		assertEquals(14, ((GridView) house.findViewById(R.id.at_house_detail_grid)).getAdapter().getCount());

		// Calling asks for confirmation before `ACTION_CALL` is started with the client's number.
		house.findViewById(R.id.btn_tel).performClick();
		confirm();
		Intent call = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000001", call.getDataString());

		assertEquals("3002", ((House) cell(house, 2).getSerializableExtra("House")).getId());
		assertEquals("g3002", cell(house, 3).getStringExtra("groupId"));
		assertEquals("3002", is(SignActivity.class, cell(house, 4)).getStringExtra("House"));
		Intent workers = cell(house, 9);
		assertEquals("SZ2024002", workers.getStringExtra("House"));
		assertEquals("1001", workers.getStringExtra("ManagerId"));
		assertEquals("SZ2024002", cell(house, 12).getStringExtra("CommunicateLog"));
		is(CheckPunishListActivity.class, cell(house, 13));
		// Cell 5 starts no activity.
		assertNull(cell(house, 5));
	}

	@Test
	public void supervisorsGridHasInspectionPunishmentsAndPassword() throws Exception {
		TestSupport.loginSupervisor();
		HouseActivity house = openHouse("SZ2024004", 0);
		// A supervisor's grid has 16 cells, with inspections at 13 and punishments at 15.
		assertEquals(16, ((GridView) house.findViewById(R.id.at_house_detail_grid)).getAdapter().getCount());
		is(CheckActivity.class, cell(house, 13));
		is(CheckPunishListActivity.class, cell(house, 15));
	}

	/** Sent within range; without a position, beyond the range or without the house's coordinates the map opens instead. */
	@Test
	public void quickSignInWithinRangeIsSentElseTheMapOpens() throws Exception {
		TestSupport.loginManager();
		HouseActivity house = openHouse("SZ2024002", 0);
		// No position has been placed yet, so the sign-in button opens `MapDoingActivity` with the
		// house.
		house.findViewById(R.id.az_title_include_right).performClick();
		assertEquals("3002", ((House) started(MapDoingActivity.class).getSerializableExtra("House")).getId());

		TestSupport.place(NEAR);
		// With the NEAR position, about 12 m from the house, the main list's sign button sends the
		// sign-in directly, toasts success and starts no screen.
		houseRow(main(0), "SZ2024002").findViewById(R.id.it_sign_ll).performClick();
		TestSupport.toast("恭喜，打卡成功！");
		assertNull(TestSupport.nextStarted());
		// A `House` without coordinates cannot be signed in here, so `signinSubmit` returns false.
		assertFalse(house.signinSubmit(new House()));

		TestSupport.place(FAR);
		house = openHouse("SZ2024002", 0);
		// Placed 1.4 km away, beyond the 1000 m range, the reopened house shows the 到场 text.
		assertTrue(TestSupport.screen(house).contains(" 到场"));
		int dialogs = ShadowDialog.getShownDialogs().size();
		house.findViewById(R.id.az_title_include_right).performClick();
		started(MapDoingActivity.class);
		// Out of range, the map opens without any new dialog being shown.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void mapButtonShowsTheHouseAndItsRange() throws Exception {
		TestSupport.loginManager();
		openHouse("SZ2024002", 0).findViewById(R.id.btn_map).performClick();
		// Builds the map screen from the intent the map button started.
		String screen = TestSupport.screen(TestSupport.start(MapHouseActivity.class, started(MapHouseActivity.class)));
		assertTrue(screen, screen.contains("项目位置") && screen.contains("1000米"));
	}

	@Test
	public void houseInfoShowsTheRecordRefreshesAndCalls() throws Exception {
		TestSupport.loginManager();
		HouseInfoActivity info = TestSupport.start(HouseInfoActivity.class, cell(openHouse("SZ2024002", 0), 11));
		TestSupport.idleUntil(() -> TestSupport.screen(info).contains("三房两厅"));
		String screen = TestSupport.screen(info);
		assertTrue(screen, screen.contains("吴测量") && screen.contains("13600000002") && screen.contains("监理"));

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) info.findViewById(R.id.swipe_layout);
		// Reads the private `mListener` field of `SwipeRefreshLayout` to call the refresh the same
		// way a swipe would; the test depends on that field name.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
		// The refresh indicator turns on at once and turns off when the reload ends.
		assertTrue(swipe.isRefreshing());
		TestSupport.idleUntil(() -> !swipe.isRefreshing());
		assertTrue(TestSupport.screen(info).contains("三房两厅"));

		info.findViewById(R.id.btn_kf_tel).performClick();
		confirm();
		assertEquals("tel:13600000002", TestSupport.nextStarted().getDataString());
	}

	@Test
	public void supervisorResetsTheClientPassword() throws Exception {
		TestSupport.login("020", "13900000002", "654321");
		HouseActivity house = openHouse("GZ2024001", 0);
		// For this supervisor, cell 14 starts no screen but asks in a dialog whether to reset the
		// password of the client with number 13700000003.
		assertNull(cell(house, 14));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(ask.getWindow().getDecorView()).contains("13700000003"));
		confirm();
		// The result is shown in a new dialog, not in a toast.
		TestSupport.idleUntil(() -> TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("业主密码已重置为123456"));
	}

	/** The reset's error answers are toasted: a house without a client account, and no network. */
	@Test
	public void resetPasswordErrorsAreToasted() throws Exception {
		TestSupport.loginSupervisor();
		HouseActivity house = openHouse("SZ2024004", 0);
		// SZ2024004 has no client account, so the confirmed reset ends in a toast.
		cell(house, 14);
		confirm();
		TestSupport.toast("该房屋没有业主账号");
		TestSupport.offline();
		// Offline, the same reset shows the no-network toast.
		cell(house, 14);
		confirm();
		TestSupport.toast("当前网络未连接，请检查网络");
	}
}
