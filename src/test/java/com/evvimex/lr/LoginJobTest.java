/*
 * Drives the login screen as the launcher opens it, under Robolectric, and follows the activities
 * it starts. The static helpers build on one another: launch starts LoginActivity from the
 * package's launch intent, picker and submit work its views, and loginOnScreen chains them through
 * area choice and submission until the screen finishes. follow then carries the returned intent
 * through MainActivity to MainIMActivity, and houses waits for the house list to fill;
 * MainScreenJobTest reuses houses. Tests also share state through BaseApplication's static fields
 * and its header map.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.db.TabDBHelper;
import com.evvimex.lib.face.AreaFace;
import com.evvimex.lib.face.HouseFace;
import com.evvimex.worklib.R;
import com.evvimex.worklib.activity.LoginActivity;
import com.evvimex.worklib.activity.MainActivity;
import com.evvimex.worklib.activity.MainIMActivity;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Logging in from the launcher, online and offline. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	/**
	 * Runs before every test in this order, so each test starts from what these three TestSupport
	 * steps set up.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		TestSupport.backend();
		TestSupport.bindDownService();
	}

	/** The launcher's screen, as the launcher starts it. */
	static LoginActivity launch() {
		// Uses the same intent the home screen would send, so the assertion below checks the
		// manifest's launcher entry rather than naming the class directly.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		// setup() drives the activity through create, start, resume and visible, so its views
		// exist and can be clicked.
		return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
	}

	/** Opens the area picker and returns it; null when the screen has no areas. */
	static PopupWindow picker(LoginActivity login) {
		((View) login.findViewById(R.id.at_login_areas_txt).getParent()).performClick();
		// A popup that exists but is not showing is treated the same as no popup, and the method
		// gives null.
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	static void submit(LoginActivity login, String name, String pwd) {
		((EditText) login.findViewById(R.id.at_login_username_edt)).setText(name);
		((EditText) login.findViewById(R.id.at_login_pwd_edt)).setText(pwd);
		login.findViewById(R.id.at_login_btn).performClick();
	}

	static String area(LoginActivity login) {
		return ((TextView) login.findViewById(R.id.at_login_areas_txt)).getText().toString();
	}

	/** Logs in through the launcher's screen in area 0755 (picked in the popup) and returns the screen it started. */
	static Intent loginOnScreen(String name, String pwd) throws Exception {
		final LoginActivity login = launch();
		// Waits until the area list is in the local cache; only then does the picker have entries
		// to show.
		TestSupport.idleUntil(new TestSupport.Condition() {
			public boolean holds() {
				return new AreaFace(app()).getLocalList() != null;
			}
		});
		PopupWindow p = picker(login);
		android.widget.NumberPicker np = (android.widget.NumberPicker) p.getContentView().findViewById(R.id.tab_login_area_numview);
		// Index 0 of the displayed values is the first area, which setValue(0) picks and the label
		// check below confirms.
		assertArrayEquals(new String[] { "深圳分公司", "广州分公司" }, np.getDisplayedValues());
		np.setValue(0);
		p.getContentView().findViewById(R.id.tab_login_area_ok_txt).performClick();
		assertEquals("深圳分公司", area(login));
		submit(login, name, pwd);
		// The login screen finishes itself after a successful login; waiting on that condition
		// instead of a fixed time lets the network reply arrive first.
		TestSupport.idleUntil(new TestSupport.Condition() {
			public boolean holds() {
				return login.isFinishing();
			}
		});
		return TestSupport.nextStarted();
	}

	/** Follows the app from the started main screen to the one that stays (MainIMActivity once the IM login is stored). */
	static Activity follow(Intent next) throws Exception {
		// The IM password must be stored before MainActivity is built, because its create()
		// finishes at once and starts MainIMActivity.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		TestSupport.idleUntil(new TestSupport.Condition() {
			public boolean holds() {
				return BaseApplication.instance.getPassword() != null;
			}
		});
		// create() alone is enough here, since the activity finishes during onCreate and later
		// lifecycle steps are never driven.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).create().get();
		assertTrue(main.isFinishing());
		next = TestSupport.nextStarted();
		assertEquals(MainIMActivity.class.getName(), next.getComponent().getClassName());
		return TestSupport.start(MainIMActivity.class, next);
	}

	static String houses(Activity main) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.at_list2);
		// The rows are read only after at least one has arrived in the adapter.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() > 0);
		return TestSupport.rows(list);
	}

	@Test
	public void launcherLoginReachesMainScreenWithTheUsersHouses() throws Exception {
		// Logging in with a phone number should store the IM user name that the server maps that
		// number to.
		Activity main = follow(loginOnScreen("13800000002", "123456"));
		assertEquals("lrvuserv1002", BaseApplication.instance.getUserName());
		String houses = houses(main);
		assertTrue(houses, houses.contains("罗湖区东门北路9号1106") && houses.contains("南山区科技园南区8栋1202"));

		// The next start: the kept areas, the saved area preselected, the saved phone filled in.
		LoginActivity again = launch();
		assertEquals("深圳分公司", area(again));
		assertEquals("13800000002", ((EditText) again.findViewById(R.id.at_login_username_edt)).getText().toString());
	}

	@Test
	public void loginRefusesMissingInputAndShowsTheServersMessage() throws Exception {
		LoginActivity login = launch();
		submit(login, "13800000001", "123456");
		// On a fresh install no area is chosen yet, so the first submit is refused with the area
		// prompt.
		TestSupport.toast("请选择分公司");
		TestSupport.idleUntil(new TestSupport.Condition() {
			public boolean holds() {
				return new AreaFace(app()).getLocalList() != null;
			}
		});
		PopupWindow p = picker(login);
		// Confirming without moving the picker keeps its default area, which is enough to get past
		// the area check.
		p.getContentView().findViewById(R.id.tab_login_area_ok_txt).performClick();
		// An empty password is refused locally; the next submit sends a wrong password and shows
		// the server's reply.
		submit(login, "13800000001", "");
		TestSupport.toast("请输入手机号码和密码");
		submit(login, "13800000001", "654321");
		TestSupport.toast("密码错误");
		// After all three refusals no screen has been started and no user has been set.
		assertNull(TestSupport.nextStarted());
		assertNull(BaseApplication.currentUser);
	}

	@Test
	public void anExpiredTokenLogsInAgainFromTheSavedUserAndRetries() throws Exception {
		// A bad token is planted after a real login, so the house request first fails on it; the
		// assertions show that the app logged in again, replaced the token, and still delivered
		// the three houses with error 1, the success value.
		TestSupport.loginManager();
		BaseApplication.setHeadMap("token", "expired");
		HttpRsq rsq = TestSupport.call(new TestSupport.FaceCall() {
			public void run(OnHttpbackLinstener l) {
				new HouseFace(app()).getList(l);
			}
		});
		assertEquals(1, rsq.error);
		assertEquals(3, ((List<?>) rsq.data).size());
		assertFalse("expired".equals(BaseApplication.getHeadMap().get("token")));
	}

	/** The first request's countdown runs out while the app logs in again for the expired token: the answer still comes. */
	@Test
	public void theRetryForAnExpiredTokenOutlastsTheFirstCountdown() throws Exception {
		TestSupport.loginManager();
		BaseApplication.setHeadMap("token", "expired");
		final List<HttpRsq> answers = new ArrayList<HttpRsq>();
		new HouseFace(app()).getList(answers::add);
		// The 9 seconds here and the 2 idled below move the clock past the first request's
		// countdown, both before and after the token is replaced.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(9));
		TestSupport.idleUntil(() -> !"expired".equals(BaseApplication.getHeadMap().get("token")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestSupport.idleUntil(() -> !answers.isEmpty());
		// The single answer is a success, not a timeout error.
		assertEquals(1, answers.get(0).error);
	}

	/** After an update of the app from database version 101, the user still gets in offline. */
	@Test
	public void anUpdatedAppKeepsTheOfflineLogin() throws Exception {
		TestSupport.loginManager();
		// Stamps the database file as version 101 and closes it, so the next open finds the file
		// at that version.
		TabDBHelper.getInstance(app()).getWritableDatabase().setVersion(101);
		TabDBHelper.getInstance(app()).close();
		// the updated app opens the same file anew
		TestSupport.freshInstall();
		TestSupport.offline();
		// The offline toast shows that the saved login survived the version change.
		submit(launch(), "13800000001", "123456");
		TestSupport.toast("网络未连接，当前处于离线模式");
	}

	@Test
	public void userWhoLoggedInBeforeGetsInOffline() throws Exception {
		// A full online login comes first, so the user and the houses are stored for the offline
		// run.
		houses(follow(loginOnScreen("13800000001", "123456")));
		// A later start of the app, with no network.
		BaseApplication.currentUser = null;
		BaseApplication.currentImgRootPath = null;
		TestSupport.offline();

		LoginActivity login = launch();
		// With no network, a wrong password gets the no-network message, not the offline one.
		submit(login, "13800000001", "654321");
		TestSupport.toast("当前网络未连接，请检查网络");
		submit(login, "13800000001", "123456");
		TestSupport.toast("网络未连接，当前处于离线模式");
		// The offline login restores the user with id 1001 from local storage, and the houses then
		// come from the cache.
		assertEquals("1001", BaseApplication.currentUser.getUserid());
		String houses = houses(follow(TestSupport.nextStarted()));
		assertTrue(houses, houses.contains("南山区科技园南区8栋1202"));
	}
}
