/*
 * Tests complaints from the customer's side, opened from the customer grid's cell 10 or started
 * directly with extras. The tests file a complaint and find it marked unanswered in the list. They
 * open an answered complaint, send a reply, and see the reply both in place and after the detail
 * screen is opened again. They also check the add screen's input rules, and that the reply bar
 * only shows on answered complaints.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.customerHouse;
import static com.evvimex.lr.TestSupport.follow;
import static com.evvimex.lr.TestSupport.idleUntil;
import static com.evvimex.lr.TestSupport.openCell;
import static com.evvimex.lr.TestSupport.resume;
import static com.evvimex.lr.TestSupport.row;
import static com.evvimex.lr.TestSupport.rows;
import static com.evvimex.lr.TestSupport.texts;
import static com.evvimex.lr.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.AddComplainActivity;
import com.evvimex.lib.activity.ComplainActivity;
import com.evvimex.lib.activity.ComplainDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Complaints, as the customer grid's cell 10 starts them (appType 2, a customer logged in). */
@RunWith(RobolectricTestRunner.class)
public class ComplainJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	@Test
	public void complaintIsFiledListedAndAnsweredInItsDetail() throws Exception {
		// Opens cell 10 for customer 13700000001's house SZ2024002.
		ComplainActivity c = (ComplainActivity) openCell(customerHouse("13700000001", "SZ2024002"), 10);
		final ListView list = (ListView) c.findViewById(R.id.at_list_complain);
		idleUntil(() -> list.getAdapter().getCount() > 0);
		// The existing complaint about weekend noise is listed as 未回复.
		assertTrue(texts(row(list, "周末施工噪音较大")).contains("未回复"));

		c.findViewById(R.id.az_title_include_search_img).performClick();
		final AddComplainActivity add = (AddComplainActivity) follow();
		// Ticks all six complaint target boxes before entering the content.
		for (int id : new int[] { R.id.cb_projectjingli, R.id.cb_projectjianli, R.id.cb_shejishi, R.id.cb_kefu,
				R.id.cb_product, R.id.cb_company }) {
			((CheckBox) add.findViewById(id)).setChecked(true);
		}
		((EditText) add.findViewById(R.id.et_content)).setText("水管接口渗水");
		add.findViewById(R.id.btn_Add).performClick();
		// The toast is only checked after the screen finishes, since it comes after a successful
		// submit.
		idleUntil(add::isFinishing);
		assertEquals("提交成功，感谢你的投诉！", toast());
		resume(c);
		idleUntil(() -> rows(list).contains("水管接口渗水"));
		assertTrue(texts(row(list, "水管接口渗水")).contains("未回复"));

		// The tap goes to the row's `it_root` view, which opens the complaint's detail.
		row(list, "楼道有施工垃圾未清理").findViewById(R.id.it_root).performClick();
		final ComplainDetailActivity d = (ComplainDetailActivity) follow();
		final ListView replies = (ListView) d.findViewById(R.id.list_reply);
		idleUntil(() -> replies.getAdapter().getCount() > 0);
		assertTrue(texts(row(replies, "今天下班前清理完毕。")).contains("张建国"));
		// This complaint is answered, so its reply bar is visible.
		assertEquals(View.VISIBLE, d.findViewById(R.id.llReply).getVisibility());
		// An empty reply is refused with a toast and nothing is sent.
		d.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入回复内容", toast());
		((EditText) d.findViewById(R.id.et_reply)).setText("请周五前处理");
		d.findViewById(R.id.btn_send).performClick();
		idleUntil(() -> "提交成功！".equals(toast()));
		// The sent reply shows in the list under 我.
		assertTrue(texts(row(replies, "请周五前处理")).contains("我"));

		// the reply is stored: a new visit of the detail lists it from the backend
		final ComplainDetailActivity again = TestSupport.start(ComplainDetailActivity.class, new Intent(d.getIntent()));
		final ListView replies2 = (ListView) again.findViewById(R.id.list_reply);
		idleUntil(() -> replies2.getAdapter().getCount() > 1);
		row(replies2, "请周五前处理");
	}

	/** An answered complaint without replies yet: the reply sent shows in its list. */
	@Test
	public void firstReplyShows() throws Exception {
		// Called only so the customer is logged in; the house returned is not used.
		customerHouse("13700000001", "SZ2024002");
		com.evvimex.lib.entity.Complain c = new com.evvimex.lib.entity.Complain();
		c.setFID("2412");
		// State 2 marks the complaint as answered, which is what allows a reply here.
		c.setSTATE(2);
		ComplainDetailActivity d = TestSupport.start(ComplainDetailActivity.class, new Intent().putExtra("Complain", c));
		final ListView replies = (ListView) d.findViewById(R.id.list_reply);
		// Waits for the first load to finish, so the empty reply list is already hidden when it is
		// checked.
		idleUntil(() -> !((android.support.v4.widget.SwipeRefreshLayout) d.findViewById(R.id.swipe_layout)).isRefreshing());
		assertEquals(View.GONE, replies.getVisibility());
		((EditText) d.findViewById(R.id.et_reply)).setText("请周五前处理");
		d.findViewById(R.id.btn_send).performClick();
		idleUntil(() -> "提交成功！".equals(toast()));
		// After the first reply, the reply list that was hidden must be shown.
		assertTrue(replies.isShown());
	}

	@Test
	public void newComplaintNeedsATargetAndContent() throws Exception {
		AddComplainActivity add = TestSupport.start(AddComplainActivity.class,
				new Intent().putExtra("billno", "SZ2024002"));
		// The target is checked before the content, so with neither filled in the target message
		// comes first.
		add.findViewById(R.id.btn_Add).performClick();
		assertEquals("请选择投诉对象", toast());
		((CheckBox) add.findViewById(R.id.cb_kefu)).setChecked(true);
		add.findViewById(R.id.btn_Add).performClick();
		assertEquals("请输入你的投诉内容", toast());
		// A refused submit leaves the add screen open.
		assertFalse(add.isFinishing());
	}

	@Test
	public void replyBarOnlyForAnsweredComplaints() throws Exception {
		ComplainActivity c = (ComplainActivity) openCell(customerHouse("13700000001", "SZ2024002"), 10);
		final ListView list = (ListView) c.findViewById(R.id.at_list_complain);
		idleUntil(() -> list.getAdapter().getCount() > 0);
		row(list, "周末施工噪音较大").findViewById(R.id.it_root).performClick();
		ComplainDetailActivity d = (ComplainDetailActivity) follow();
		final ListView replies = (ListView) d.findViewById(R.id.list_reply);
		// More than one reply row means the load is done before the reply bar and the content text
		// are checked.
		idleUntil(() -> replies.getAdapter().getCount() > 1);
		// This complaint's reply bar is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.llReply).getVisibility());
		assertEquals("周末施工噪音较大，请注意。", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
	}
}
