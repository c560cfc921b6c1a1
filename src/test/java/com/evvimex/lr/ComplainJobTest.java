package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.idleUntil;
import static com.evvimex.lr.TestSupport.nextStarted;
import static com.evvimex.lr.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.AddComplainActivity;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.activity.ComplainActivity;
import com.evvimex.lib.activity.ComplainDetailActivity;
import com.evvimex.lib.activity.HouseActivity;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.HouseFace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Complaints, as the customer grid's cell 10 starts them (appType 2, a customer logged in). */
@RunWith(RobolectricTestRunner.class)
public class ComplainJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	@After
	public void tearDown() {
		BaseApplication.appType = 1;
	}

	/** Logs in as a customer of area 0755 through /account/login and returns one of the customer's houses. */
	static House customerHouse(String phone, String id) throws Exception {
		BaseApplication.appType = 2;
		assertEquals(1, TestSupport.login("0755", phone, "888888").error);
		TestSupport.call(l -> new HouseFace(RuntimeEnvironment.getApplication()).getList(l));
		for (House h : new HouseFace(RuntimeEnvironment.getApplication()).getLocalList()) {
			if (id.equals(h.getId() + "")) {
				return h;
			}
		}
		throw new AssertionError("no house " + id);
	}

	/** Opens the house and taps the icon of a grid cell; returns the intent the grid started. */
	static Intent cell(House house, int position) {
		HouseActivity a = TestSupport.start(HouseActivity.class, new Intent().putExtra("House", house));
		GridView grid = (GridView) a.findViewById(R.id.at_house_detail_grid);
		assertTrue(grid.getAdapter().getCount() > position);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.ai_tab_grid_item_img).performClick();
		return nextStarted();
	}

	/** The row of a list that shows the text, built by the list's adapter, or null. */
	static View find(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			if (texts(v).contains(text)) {
				return v;
			}
		}
		return null;
	}

	static View row(ListView list, String text) {
		View v = find(list, text);
		assertNotNull("no row with " + text, v);
		return v;
	}

	/** Clicks the view that shows the text, as a button's android:onClick does. */
	static void click(android.app.Activity a, String text) {
		java.util.ArrayList<View> out = new java.util.ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, out.size());
		out.get(0).performClick();
	}

	/** The latest toast, once the posts that show toasts have run. */
	static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static <T extends android.app.Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	@Test
	public void complaintIsFiledListedAndAnsweredInItsDetail() throws Exception {
		ActivityController<ComplainActivity> c = open(ComplainActivity.class, cell(customerHouse("13700000001", "3002"), 10));
		final ListView list = (ListView) c.get().findViewById(R.id.at_list_complain);
		idleUntil(() -> list.getAdapter().getCount() > 0);
		assertTrue(texts(row(list, "周末施工噪音较大")).contains("未回复"));

		c.get().findViewById(R.id.az_title_include_search_img).performClick();
		final AddComplainActivity add = open(AddComplainActivity.class, nextStarted()).get();
		for (int id : new int[] { R.id.cb_projectjingli, R.id.cb_projectjianli, R.id.cb_shejishi, R.id.cb_kefu,
				R.id.cb_product, R.id.cb_company }) {
			((CheckBox) add.findViewById(id)).setChecked(true);
		}
		((EditText) add.findViewById(R.id.et_content)).setText("水管接口渗水");
		add.findViewById(R.id.btn_Add).performClick();
		idleUntil(add::isFinishing);
		assertEquals("提交成功，感谢你的投诉！", toast());
		c.pause().resume();
		idleUntil(() -> find(list, "水管接口渗水") != null);
		assertTrue(texts(row(list, "水管接口渗水")).contains("未回复"));

		row(list, "楼道有施工垃圾未清理").findViewById(R.id.it_root).performClick();
		final ComplainDetailActivity d = open(ComplainDetailActivity.class, nextStarted()).get();
		final ListView replies = (ListView) d.findViewById(R.id.list_reply);
		idleUntil(() -> replies.getAdapter().getCount() > 0);
		assertTrue(texts(row(replies, "今天下班前清理完毕。")).contains("张建国"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.llReply).getVisibility());
		d.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入回复内容", toast());
		((EditText) d.findViewById(R.id.et_reply)).setText("请周五前处理");
		d.findViewById(R.id.btn_send).performClick();
		idleUntil(() -> "提交成功！".equals(toast()));
		assertTrue(texts(row(replies, "请周五前处理")).contains("我"));

		// the reply is stored: a new visit of the detail lists it from the backend
		final ComplainDetailActivity again = open(ComplainDetailActivity.class, new Intent(d.getIntent())).get();
		final ListView replies2 = (ListView) again.findViewById(R.id.list_reply);
		idleUntil(() -> replies2.getAdapter().getCount() > 1);
		row(replies2, "请周五前处理");
	}

	@Test
	public void newComplaintNeedsATargetAndContent() throws Exception {
		AddComplainActivity add = TestSupport.start(AddComplainActivity.class,
				new Intent().putExtra("billno", "SZ2024002"));
		add.findViewById(R.id.btn_Add).performClick();
		assertEquals("请选择投诉对象", toast());
		((CheckBox) add.findViewById(R.id.cb_kefu)).setChecked(true);
		add.findViewById(R.id.btn_Add).performClick();
		assertEquals("请输入你的投诉内容", toast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void replyBarOnlyForAnsweredComplaints() throws Exception {
		ActivityController<ComplainActivity> c = open(ComplainActivity.class, cell(customerHouse("13700000001", "3002"), 10));
		final ListView list = (ListView) c.get().findViewById(R.id.at_list_complain);
		idleUntil(() -> list.getAdapter().getCount() > 0);
		row(list, "周末施工噪音较大").findViewById(R.id.it_root).performClick();
		ComplainDetailActivity d = open(ComplainDetailActivity.class, nextStarted()).get();
		final ListView replies = (ListView) d.findViewById(R.id.list_reply);
		idleUntil(() -> replies.getAdapter().getCount() > 1);
		assertEquals(View.GONE, d.findViewById(R.id.llReply).getVisibility());
		assertEquals("周末施工噪音较大，请注意。", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
	}
}
