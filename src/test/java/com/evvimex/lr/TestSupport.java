package com.evvimex.lr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvimex.lib.face.AreaFace;
import com.evvimex.lib.face.UserFace;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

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
		BackendServer.reset();
		java.lang.reflect.Field f = com.evvimex.lib.db.TabDBHelper.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		com.evvimex.lib.db.TabDBHelper.getInstance(RuntimeEnvironment.getApplication());
		com.evvimex.lib.activity.BaseApplication.currentUser = null;
		com.evvimex.lib.activity.BaseApplication.currentImgRootPath = null;
		com.evvimex.lib.activity.BaseApplication.currentLocation = null;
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
				return text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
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

	/** Robolectric hands a null binder to bindService unless told which one to give (Main's update check binds DownService). */
	public static void bindDownService() {
		android.app.Application app = RuntimeEnvironment.getApplication();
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
}
