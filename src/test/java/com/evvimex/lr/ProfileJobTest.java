/*
 * Robolectric tests of UserInfoActivity, reached from settings for the logged-in manager and from
 * the group member list for another user. The own-profile test follows a new head image from the
 * camera intent, through a JPEG written to the camera's output URI and the ImageClipActivity crop,
 * to the uploaded file and the scaled picture the view shows. Another test covers cancelled camera
 * and album results, an album pick that reaches the crop screen, and a crop screen given an image
 * that does not exist. The last test covers another user's profile: calling, chat history and
 * starting a chat.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.click;
import static com.evvimex.lr.TestSupport.follow;
import static com.evvimex.lr.TestSupport.settings;
import static com.evvimex.lr.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.evvimex.lib.R;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.activity.IMMsgActivity;
import com.evvimex.lib.activity.ImageClipActivity;
import com.evvimex.lib.activity.UserInfoActivity;
import com.tallebex.utils.PictureUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Job: the profile, one's own from settings (a new head image, cropped and uploaded) and another's from the group members. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	static UserInfoActivity profile() throws Exception {
		final UserInfoActivity info = (UserInfoActivity) follow();
		// The profile loads after the activity starts, so the test waits until the username view
		// has text.
		TestSupport.idleUntil(() -> ((TextView) info.findViewById(R.id.username)).length() > 0);
		return info;
	}

	static void writeImage(File f) throws Exception {
		// A 400x300 bitmap is written as a quality-90 JPEG; closing the stream completes the file
		// before the activity reads it.
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		FileOutputStream o = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		o.close();
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void ownProfileNewHeadImageFromCamera() throws Exception {
		TestSupport.loginManager();
		click(settings(), "个人信息");
		final UserInfoActivity info = profile();
		String shown = TestSupport.screen(info);
		assertTrue(shown, shown.contains("张建国\n项目经理") && shown.contains("从事家装施工管理十年。") && shown.contains("修改密码"));
		click(info, "聊天记录");
		// On one's own profile the chat history is refused with a toast.
		assertEquals("当前聊天对象为自己，无聊天记录", toast());
		info.findViewById(R.id.sign_layout).performClick();
		// The signature row opens a screen with "User" set to 1001, the logged-in manager's id.
		assertEquals("1001", TestSupport.nextStarted().getStringExtra("User"));

		info.findViewById(R.id.btn_msg).performClick();
		// The head image button opens a popup whose camera entry starts ACTION_IMAGE_CAPTURE.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera).performClick();
		Intent camera = TestSupport.nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writeImage(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The result carries no data, so the image can only come from the file written at
		// EXTRA_OUTPUT.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = TestSupport.nextStarted();
		final ImageClipActivity clip = TestSupport.start(ImageClipActivity.class, crop);
		click(clip, "完成");
		// The crop screen finishes itself after "完成"; its result is read only once it is
		// finishing.
		TestSupport.idleUntil(() -> clip.isFinishing());
		assertEquals(ImageClipActivity.RESULT_CODE, shadowOf(clip).getResultCode());
		// The crop screen's result code and intent are handed back to the profile, which then
		// uploads and shows "修改成功..".
		shadowOf(info).receiveResult(crop, ImageClipActivity.RESULT_CODE, shadowOf(clip).getResultIntent());
		TestSupport.idleUntil(() -> "修改成功..".equals(toast()));

		String url = BaseApplication.currentImgRootPath + BaseApplication.currentUser.getHeadImg();
		// The head image path is joined to the image root and must end in upload/<digits>.jpg.
		assertTrue(url, url.matches("http://.*/upload/\\d+\\.jpg"));
		InputStream in = new URL(url).openStream();
		// The served file starts with bytes 0xFF 0xD8, the JPEG start-of-image marker.
		assertEquals(0xff, in.read());
		assertEquals(0xd8, in.read());
		in.close();
		final ImageView head = (ImageView) info.findViewById(R.id.head_img);
		// The view's tag is "fav" followed by the image URL.
		assertEquals("fav" + url, head.getTag());
		// PictureUtils caches the downloaded picture right after setting it on the tagged view
		TestSupport.idleUntil(() -> com.tallebex.utils.ImageLoader.getInstance().getBitmapFromMemoryCache(url) != null);
		// on this 960x1410 screen the 760 px head image is shown as a small picture, at half its size
		TestSupport.idleUntil(() -> com.tallebex.utils.ImageLoader.getInstance().getBitmapFromMemoryCache(PictureUtils.getPicCacheName(url)) != null);
		// 760 px halved gives the 380 px width.
		assertEquals(380, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void cameraOrAlbumCancelAndMissingImage() throws Exception {
		TestSupport.loginManager();
		click(settings(), "个人信息");
		UserInfoActivity info = profile();
		info.findViewById(R.id.btn_msg).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera).performClick();
		shadowOf(info).receiveResult(TestSupport.nextStarted(), Activity.RESULT_CANCELED, null);
		// A cancelled camera result starts nothing further.
		assertNull(TestSupport.nextStarted());
		info.findViewById(R.id.btn_msg).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
		Intent album = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		shadowOf(info).receiveResult(album, Activity.RESULT_CANCELED, null);
		// A cancelled album result starts nothing further either.
		assertNull(TestSupport.nextStarted());

		File picked = File.createTempFile("album", ".jpg");
		writeImage(picked);
		// An album result whose data is a file URI opens the crop screen with its clip layout
		// shown.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ImageClipActivity clip = (ImageClipActivity) follow();
		assertTrue(clip.findViewById(R.id.id_clipImageLayout).isShown());

		// A content URI that nothing serves makes the crop screen finish at once with the toast
		// "图片不存在".
		clip = TestSupport.start(ImageClipActivity.class, new Intent().setData(Uri.parse("content://nowhere/images/1")));
		assertTrue(clip.isFinishing());
		assertEquals("图片不存在", toast());
	}

	@Test
	public void othersProfileFromGroupMembers() throws Exception {
		TestSupport.loginManager();
		ListView members = GroupChatJobTest.members();
		// Row 1 of the member list is another user, whose profile opens.
		members.getAdapter().getView(1, null, members).performClick();
		UserInfoActivity info = profile();
		String shown = TestSupport.screen(info);
		// Another user's profile has no "修改密码" entry.
		assertTrue(shown, shown.contains("李明\n监理") && !shown.contains("修改密码"));

		info.findViewById(R.id.btn_tel).performClick();
		// Calling asks for confirmation first; "确定" starts ACTION_CALL with the member's number.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		Intent call = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());

		click(info, "聊天记录");
		final IMMsgActivity history = (IMMsgActivity) follow();
		// The default of true means an absent "isGroup" extra would fail, so false must be set
		// explicitly.
		assertEquals(false, history.getIntent().getBooleanExtra("isGroup", true));
		final ListView list = (ListView) history.findViewById(R.id.at_list);
		// The chat history loads after start; the test waits for its two messages.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertTrue(TestSupport.texts(list.getAdapter().getView(0, null, list)).contains("下午去现场看。"));

		info.findViewById(R.id.btn_msg).performClick();
		Intent chat = TestSupport.nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("lrvuserv1002", chat.getStringExtra("userId"));
		// Starting the chat passes the member's chat id and finishes the profile screen.
		assertTrue(info.isFinishing());
	}
}
