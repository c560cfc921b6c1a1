/*
 * Covers changing the password, sending feedback and opening the web pages, each reached from the
 * settings screen. editPassword goes from settings to the profile and on to its password row, and
 * returns the screen that follow() yields; submit fills the three fields and clicks the confirm
 * text. The password test changes the account's password on the backend, so its finally block logs
 * in with the new password and sets the old one back, leaving later tests able to log in.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.click;
import static com.evvimex.lr.TestSupport.follow;
import static com.evvimex.lr.TestSupport.settings;
import static com.evvimex.lr.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.activity.EditPasswordActivity;
import com.evvimex.lib.activity.FeedbackActivity;
import com.evvimex.lib.activity.WebViewActivity;
import com.evvimex.lib.face.UserFace;
import com.evvimex.worklib.activity.LoginActivity;
import com.evvimex.worklib.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs: change the password (from one's profile), send feedback, the web pages; all from settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordFeedbackWebJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	static EditPasswordActivity editPassword() throws Exception {
		click(settings(), "个人信息");
		ProfileJobTest.profile().findViewById(R.id.pass_layout).performClick();
		return (EditPasswordActivity) follow();
	}

	static void submit(EditPasswordActivity a, String old, String pwd, String pwd2) throws Exception {
		((EditText) a.findViewById(R.id.old_pwd)).setText(old);
		((EditText) a.findViewById(R.id.new_pwd)).setText(pwd);
		((EditText) a.findViewById(R.id.new_pwd2)).setText(pwd2);
		click(a, "确认修改");
	}

	@Test
	public void passwordChangedThenLoggedOut() throws Exception {
		// Logs in to area 020 with the account's current password.
		TestSupport.login("020", "13900000002", "654321");
		final EditPasswordActivity a = editPassword();
		try {
			submit(a, "654321", "abc123", "abc123");
			TestSupport.idleUntil(() -> a.isFinishing());
			assertEquals("恭喜，密码修改成功！请使用新密码重新登录", toast());
			Intent login = TestSupport.nextStarted();
			assertEquals(LoginActivity.class.getName(),
					RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(login, 0).activityInfo.name);
			assertNull(BaseApplication.currentUser);
			assertEquals("", BaseApplication.getSPObject("spPwd", "x"));
			// After the change the old password gets error 10002 and the new one gets 1, the
			// success value.
			assertEquals(10002, TestSupport.login("020", "13900000002", "654321").error);
			assertEquals(1, TestSupport.login("020", "13900000002", "abc123").error);
		} finally {
			// Runs even when an assertion fails, so the account's old password is always put back.
			TestSupport.login("020", "13900000002", "abc123");
			TestSupport.call(l -> new UserFace(RuntimeEnvironment.getApplication()).editPassword("abc123", "654321", l));
		}
	}

	@Test
	public void passwordChecksAndWrongOldPassword() throws Exception {
		TestSupport.login("020", "13900000002", "654321");
		EditPasswordActivity a = editPassword();
		// New passwords made only of spaces count as missing, the same as an empty old password
		// below.
		submit(a, "654321", "  ", "  ");
		assertEquals("请输入原密码和新密码", toast());
		submit(a, "", "abc123", "abc123");
		assertEquals("请输入原密码和新密码", toast());
		submit(a, "654321", "abc123", "abc124");
		assertEquals("两次新密码输入不一致", toast());
		submit(a, "111111", "abc123", "abc123");
		// The old password is checked by the server, so the toast arrives later; the screen stays
		// open and the user stays logged in.
		TestSupport.idleUntil(() -> "原密码错误".equals(toast()));
		assertFalse(a.isFinishing());
		assertEquals("13900000002", BaseApplication.currentUser.getMobtel());
	}

	@Test
	public void feedbackNeedsContentAndContactThenIsSent() throws Exception {
		TestSupport.loginManager();
		click(settings(), "意见反馈");
		final FeedbackActivity a = (FeedbackActivity) follow();
		EditText mobile = (EditText) a.findViewById(R.id.mobile);
		// The contact field starts filled with the logged-in manager's phone.
		assertEquals("13800000001", mobile.getText().toString());
		click(a, "提交");
		assertEquals("请输入你的意见或建议", toast());
		((EditText) a.findViewById(R.id.content)).setText("希望增加夜间模式");
		// A single space counts as no contact at all.
		mobile.setText(" ");
		click(a, "提交");
		assertEquals("请输入你的联系方式", toast());
		mobile.setText("13800000001");
		click(a, "提交");
		TestSupport.idleUntil(() -> a.isFinishing());
		assertEquals("提交成功，感谢你的反馈！", toast());
	}

	static String page(SettingActivity s, String row) throws Exception {
		click(s, row);
		WebViewActivity w = (WebViewActivity) follow();
		// The page's screen text starts with the name of the row that was tapped.
		assertTrue(TestSupport.screen(w).startsWith(row));
		final WebView web = (WebView) w.findViewById(R.id.webView);
		// The page loads later, so its HTML is read once Robolectric has recorded a loadData call
		// on the WebView.
		TestSupport.idleUntil(() -> shadowOf(web).getLastLoadData() != null);
		return shadowOf(web).getLastLoadData().data;
	}

	@Test
	public void webPagesOfTheArea() throws Exception {
		TestSupport.loginManager();
		SettingActivity s = settings();
		assertTrue(page(s, "关于我们").contains("本公司专注家装工程施工管理"));
		assertTrue(page(s, "联系我们").contains("深圳市南山区科技园南区"));
		assertTrue(page(s, "常见问题").contains("使用帮助"));
		// After a login in another area the contact page shows that area's content, so the pages
		// depend on the area.
		TestSupport.login("020", "13900000001", "654321");
		assertTrue(page(settings(), "联系我们").contains("广州分公司"));
	}
}
