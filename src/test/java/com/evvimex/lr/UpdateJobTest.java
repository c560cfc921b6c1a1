/*
 * Checks the app's update path: on wifi the main screen offers a newer version, the apk downloads
 * in segments into BaseActivity.path and is then offered for install, and settings can check by
 * hand. setUp clears the app's download and wifi flags, which are statics that outlive each test,
 * and turns on real service binding; tearDown turns it off again so later test classes don't get
 * it. dialog waits for the latest dialog by its text, and served reads the same file straight from
 * the backend replacement so the download can be compared byte for byte.
 */
package com.evvimex.lr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.BaseActivity;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.worklib.activity.MainActivity;
import com.evvimex.worklib.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The update check on the main screen and in settings, and the segmented apk download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		BaseApplication.isDownApk = false;
		BaseApplication.isWifiSetUp = false;
		// bindService creates the service from the manifest and hands its own binder over.
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.bindRealServices");
	}

	/** Waits for a shown dialog that says this and returns it. */
	static Dialog dialog(final String text) throws Exception {
		TestSupport.idleUntil(new TestSupport.Condition() {
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				// The dialog must be showing as well as hold the text, since the latest dialog may
				// be one that is already closed.
				return d != null && d.isShowing() && TestSupport.texts(d.getWindow().getDecorView()).contains(text);
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	static byte[] served(String path) throws Exception {
		// Served files sit on the same host and port: the app's path part is swapped for the
		// file's path.
		InputStream in = new URL(System.getProperty("lr.rootPath").replace("LinkAgePro/", path)).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void newerVersionIsDownloadedInSegmentsAndOfferedForInstall() throws Exception {
		// Makes a connected wifi network the active one, which the download needs.
		shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		TestSupport.loginManager();
		TestSupport.start(MainActivity.class, null);
		// OK in the update offer starts the download.
		dialog("新增巡检整改照片上传").findViewById(R.id.at_confirm_dialog_ok_txt).performClick();

		Dialog install = dialog("新版安装包已下载");
		// The finished apk is stored in BaseActivity.path under this name.
		File apk = new File(BaseActivity.path, "2_lrwork-2.apk" + BaseApplication.apkFileExtension);
		assertArrayEquals(served("files/apk/lrwork-2.apk"), Files.readAllBytes(apk.toPath()));
		// No segment file is left in temp once the segments are joined.
		assertEquals(0, new File(BaseActivity.path, "temp").list().length);
		install.findViewById(R.id.at_confirm_dialog_ok_txt).performClick();
		Intent view = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The install intent views the downloaded file with the package-archive type.
		assertEquals(Uri.fromFile(apk), view.getData());
		assertEquals("application/vnd.android.package-archive", view.getType());

		// The next start finds the whole apk and offers it at once.
		TestSupport.start(MainActivity.class, null);
		dialog("新版安装包已下载");
	}

	/** A file left by an earlier, unfinished download is replaced by the new one, not added to. */
	@Test
	public void anEarlierUnfinishedApkIsReplaced() throws Exception {
		PhotoUploadJobTest.wifi(true);
		TestSupport.loginManager();
		TestSupport.start(MainActivity.class, null);
		Dialog update = dialog("新增巡检整改照片上传");
		File apk = new File(BaseActivity.path, "2_lrwork-2.apk" + BaseApplication.apkFileExtension);
		// Puts a 1000-byte file at the target path; since the result must equal the served apk
		// exactly, none of those bytes may remain.
		Files.write(apk.toPath(), new byte[1000]);
		update.findViewById(R.id.at_confirm_dialog_ok_txt).performClick();
		dialog("新版安装包已下载");
		assertArrayEquals(served("files/apk/lrwork-2.apk"), Files.readAllBytes(apk.toPath()));
	}

	/** Leaving wifi stops a download that is for wifi only, and the user is told. */
	@Test
	public void aDownloadStoppedOffWifiSaysSo() throws Exception {
		PhotoUploadJobTest.wifi(true);
		TestSupport.loginManager();
		TestSupport.start(MainActivity.class, null);
		dialog("新增巡检整改照片上传").findViewById(R.id.at_confirm_dialog_ok_txt).performClick();
		// Leaving wifi in the middle of the download must end it with the failure toast.
		PhotoUploadJobTest.wifi(false);
		TestSupport.toast("下载失败,请重试..");
	}

	@Test
	public void manualCheckSaysWhenTheAppIsLatest() throws Exception {
		// With the installed versionCode set to 2, the manual check must report that the app is
		// already current.
		shadowOf(TestSupport.app().getPackageManager()).getInternalMutablePackageInfo(TestSupport.app().getPackageName()).versionCode = 2;
		TestSupport.loginManager();
		SettingActivity s = TestSupport.start(SettingActivity.class, null);
		TestSupport.click(s, "检查更新");
		TestSupport.toast("当前已是最新版本！");
		// The latest dialog is the check's progress dialog, not an update offer.
		assertTrue(ShadowDialog.getLatestDialog() instanceof com.evvimex.lib.utils.ProgressDialog);
	}
}
