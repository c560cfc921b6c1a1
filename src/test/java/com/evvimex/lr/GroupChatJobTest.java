/*
 * Drives the IM screens that are reached from settings and from a house row's message button. The
 * helpers render one adapter row through `getView` and click the view it returns, so a test can
 * act on a row that is not laid out on screen. The tests cover the group list filtered by build
 * state, IM login, chat history, and a house's chat members with their profile and chat links.
 * They also cover paged history that ignores a pull while a page is loading, and registering a
 * group for a house that has none.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.click;
import static com.evvimex.lr.TestSupport.follow;
import static com.evvimex.lr.TestSupport.settings;
import static com.evvimex.lr.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.evvimex.lib.R;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.activity.IMGroupListActivity;
import com.evvimex.lib.activity.IMHistoryListActivity;
import com.evvimex.lib.activity.IMLoginActivity;
import com.evvimex.lib.activity.IMMsgActivity;
import com.evvimex.lib.activity.IMRegGroupActivity;
import com.evvimex.lib.activity.UserInfoActivity;
import com.evvimex.lib.entity.House;
import com.evvimex.worklib.activity.MainIMActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs: the group list and IM login from settings; a house's chat, its members, registering its group; the server's chat history. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	/** The chat of the main screen's first house of the chosen build state category (0 在建, 1 未开工, 2 已完工). */
	static ChatActivity houseChat(int category) throws Exception {
		// Renders row 0 of the main list for that category and clicks its message area, which
		// opens the house's chat.
		ListView houses = (ListView) TestSupport.main(category).findViewById(R.id.at_list2);
		houses.getAdapter().getView(0, null, houses).findViewById(R.id.it_msg_ll).performClick();
		return (ChatActivity) follow();
	}

	/** The members of the manager's house 3002, from its chat. */
	static ListView members() throws Exception {
		// Goes through the chat's 群成员 entry; house 3002 has exactly 3 members.
		click(houseChat(0), "群成员");
		final ListView list = (ListView) follow().findViewById(R.id.at_list);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);
		return list;
	}

	static String house(ListView list, int position) {
		// Returns the billno of the house shown at that row.
		return ((House) list.getAdapter().getItem(position)).getBillno();
	}

	@Test
	public void groupListByStateAndImLogin() throws Exception {
		TestSupport.loginManager();
		click(settings(), "群组消息");
		IMGroupListActivity groups = (IMGroupListActivity) follow();
		ListView list = (ListView) groups.findViewById(R.id.at_list);
		ListView items = (ListView) groups.findViewById(R.id.lv_items);
		assertEquals("SZ2024002", house(list, 0));
		// Clicking the title opens the build state chooser; item 2 shows finished houses and item
		// 1 shows houses not yet started.
		groups.findViewById(R.id.az_title_include_layout).performClick();
		items.performItemClick(null, 2, 2);
		assertEquals("SZ2024003", house(list, 0));
		items.performItemClick(null, 1, 1);
		// Only one house, SZ2024001, is not yet started.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("SZ2024001", house(list, 0));
		assertTrue(TestSupport.screen(groups).contains("群组-未开工"));
		list.getAdapter().getView(0, null, list).performClick();
		Intent chat = TestSupport.nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// `chatType` 2 opens a group chat, here group g3001 of house SZ2024001.
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals("g3001", chat.getStringExtra("groupId"));

		// The first tap on 消息 goes through `IMLoginActivity`, which logs in as the manager's IM
		// user and then finishes.
		click(groups, "消息");
		final IMLoginActivity login = (IMLoginActivity) follow();
		TestSupport.idleUntil(() -> login.isFinishing());
		assertEquals("lrvuserv1001", BaseApplication.instance.getUserName());
		Intent next = TestSupport.nextStarted();
		// The started intent is resolved through the package manager to check it leads to
		// `MainIMActivity`.
		assertEquals(MainIMActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
		// Once logged in, 消息 opens the history list directly and closes the group list.
		click(groups, "消息");
		assertTrue(groups.isFinishing());
		IMHistoryListActivity history = (IMHistoryListActivity) follow();
		assertEquals(3, ((ListView) history.findViewById(R.id.at_list)).getAdapter().getCount());
	}

	@Test
	public void houseChatMembersAndClearing() throws Exception {
		TestSupport.loginManager();
		ListView list = members();
		// Concatenates the texts of rows 0 and 2, the manager and the owner, each as name and role
		// lines.
		String shown = TestSupport.texts(list.getAdapter().getView(0, null, list)) + TestSupport.texts(list.getAdapter().getView(2, null, list));
		assertEquals("张建国\n项目经理\n刘女士\n业主\n", shown);
		// Row 1 opens that member's profile, `UserInfoActivity`, with uid 1002; row 2 opens a chat
		// with the owner's IM user id.
		list.getAdapter().getView(1, null, list).performClick();
		Intent profile = TestSupport.nextStarted();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("1002", profile.getStringExtra("uid"));
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals("lrvclientv5001", TestSupport.nextStarted().getStringExtra("userId"));

		click((android.app.Activity) list.getContext(), "清空聊天记录");
		// Clearing the chat history asks for confirmation in a dialog.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
	}

	@Test
	public void groupChatHistoryPagedByLastMessageTime() throws Exception {
		TestSupport.loginManager();
		ListView members = members();
		click((android.app.Activity) members.getContext(), "聊天记录");
		IMMsgActivity msgs = (IMMsgActivity) follow();
		final ListView list = (ListView) msgs.findViewById(R.id.at_list);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);
		// Each row shows the sender, the time as yyyy/MM/dd HH:mm, and the text, one per line.
		assertTrue(TestSupport.texts(list.getAdapter().getView(0, null, list)).matches("李明\n\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d\n收到。\n"));
		msgs.findViewById(R.id.next_page).performClick();
		// a pull while the page loads starts no second request
		int pending = TestSupport.pending();
		TestSupport.pull((android.support.v4.widget.SwipeRefreshLayout) msgs.findViewById(R.id.swipe_layout));
		assertEquals(pending, TestSupport.pending());
		TestSupport.idleUntil(() -> "聊天记录已全部加载完成".equals(toast()));
		// The next page added nothing, so the 3 rows remain.
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void houseWithoutGroupRegistersIt() throws Exception {
		// Logs in a Guangzhou (020) supervisor, whose first finished house, GZ2024002, has no
		// group yet.
		TestSupport.login("020", "13900000001", "654321");
		ChatActivity chat = houseChat(2);
		assertTrue(TestSupport.screen(chat).contains("郭先生"));
		click(chat, "注册群组");
		final IMRegGroupActivity reg = (IMRegGroupActivity) follow();
		// Registering the group ends the register screen and opens the new group chat g4002 for
		// that house.
		TestSupport.idleUntil(() -> reg.isFinishing());
		Intent group = TestSupport.nextStarted();
		assertEquals(ChatActivity.class.getName(), group.getComponent().getClassName());
		assertEquals("g4002", group.getStringExtra("groupId"));
		assertEquals("GZ2024002", ((House) group.getSerializableExtra("House")).getBillno());
	}
}
