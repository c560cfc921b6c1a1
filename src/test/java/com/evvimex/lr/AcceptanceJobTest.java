/*
 * Robolectric tests that walk the acceptance screens through TestSupport helpers, each starting
 * from the fresh install made in setUp. A test logs in as manager or supervisor, opens the
 * acceptance list from cell 2 of a house, opens one item by name, and drives its buttons and
 * confirm dialogs. Each finished screen's result is handed back by hand with returnResult, and the
 * test then waits with idleUntil for the list to show new statuses.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.confirm;
import static com.evvimex.lr.TestSupport.follow;
import static com.evvimex.lr.TestSupport.house;
import static com.evvimex.lr.TestSupport.openCell;
import static com.evvimex.lr.TestSupport.resume;
import static com.evvimex.lr.TestSupport.toast;
import static com.evvimex.lr.TestSupport.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.AcceptanceActivity;
import com.evvimex.lib.activity.AcceptanceChildrenActivity;
import com.evvimex.lib.activity.AcceptanceDetailActivity;
import com.evvimex.lib.activity.AcceptanceOptActivity;
import com.evvimex.lib.entity.Acceptance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Acceptance: the list, a step's flow and photos, its sub-items, the manager's apply and the supervisor's accept. */
@RunWith(RobolectricTestRunner.class)
public class AcceptanceJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	@Test
	public void detailShowsFlowPhotosAndSubItems() throws Exception {
		TestSupport.loginManager();
		AcceptanceActivity list = (AcceptanceActivity) openCell(house("SZ2024002"), 2);
		AcceptanceDetailActivity detail = (AcceptanceDetailActivity) open(list, "水电验收");
		final ListView flow = (ListView) detail.findViewById(R.id.at_listview);
		// Waits for the flow list to hold three entries and for row 1 to report two photos, since
		// the data arrives asynchronously.
		TestSupport.idleUntil(() -> flow.getAdapter().getCount() == 3
				&& "已上传2张验收照片".equals(text(flow, 1, R.id.img_count)));
		assertTrue(text(flow, 1, R.id.it_content).contains("验收合格"));
		// Calls the click handler directly with a null view.
		detail.showItems(null);
		AcceptanceChildrenActivity items = (AcceptanceChildrenActivity) follow();
		ListView children = (ListView) items.findViewById(R.id.at_list_workflow);
		// Two sub-items are expected, with "给水管道" at row 1.
		assertEquals(2, children.getAdapter().getCount());
		assertEquals("给水管道", text(children, 1, R.id.it_name));
	}

	@Test
	public void managerApplies() throws Exception {
		TestSupport.loginManager();
		AcceptanceActivity list = (AcceptanceActivity) openCell(house("SZ2024002"), 2);
		AcceptanceDetailActivity detail = (AcceptanceDetailActivity) open(list, "泥瓦验收");
		Button submit = detail.findViewById(R.id.submit_btn);
		// The button text shows that the manager is offered the apply action on this step.
		assertEquals("申请验收", submit.getText().toString());
		submit.performClick();
		confirm();
		// The detail screen finishing marks the apply as done, and only then is its toast checked.
		TestSupport.idleUntil(() -> detail.isFinishing());
		assertEquals("恭喜，验收申请成功！", toast());
		// After the result is handed back, the list is expected to reload with the new statuses.
		returnResult(list, detail);
		TestSupport.idleUntil(() -> "待验收".equals(status(list, "泥瓦验收", R.id.it_acceptance_txt)));
		assertEquals("已申请", status(list, "泥瓦验收", R.id.it_manager_txt));
	}

	@Test
	public void supervisorAcceptsWithAPhoto() throws Exception {
		TestSupport.loginSupervisor();
		AcceptanceActivity list = (AcceptanceActivity) openCell(house("SZ2024002"), 2);
		AcceptanceDetailActivity detail = (AcceptanceDetailActivity) open(list, "防水验收");
		final ListView flow = (ListView) detail.findViewById(R.id.at_listview);
		TestSupport.idleUntil(() -> flow.getAdapter().getCount() == 2);
		// The first submit has no photo: after the confirm, a second dialog warns that none has
		// been uploaded.
		detail.findViewById(R.id.submit_btn).performClick();
		confirm();
		assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("尚未上传验收照片"));
		// Confirming that warning starts the photo screen, whose intent carries the ids checked
		// below.
		confirm();
		Intent photo = TestSupport.nextStarted();
		assertEquals("9105,1802", photo.getStringExtra("id"));
		// Uploads a photo under the name and first id taken from that intent; resume then makes
		// the detail reload, so row 1 shows one photo.
		upload(photo.getStringExtra("name"), "9105");
		resume(detail);
		TestSupport.idleUntil(() -> "已上传1张验收照片".equals(text(flow, 1, R.id.img_count)));
		// With a photo present, submit opens the result screen instead.
		detail.findViewById(R.id.submit_btn).performClick();
		confirm();
		AcceptanceOptActivity opt = (AcceptanceOptActivity) follow();
		TestSupport.idleUntil(() -> TestSupport.screen(opt).contains("已上传的验收照片(1)"));

		// Submitting with no result chosen, and then with "no" but no reason, must each be refused
		// with a toast; "yes" with a reason goes through.
		opt.submit(null);
		confirm();
		assertEquals("请选择验收结果！", toast());
		opt.chkNo(null);
		opt.submit(null);
		confirm();
		assertEquals("请填写验收不通过原因！", toast());
		opt.chkYes(null);
		((EditText) opt.findViewById(R.id.content)).setText("闭水合格");
		opt.submit(null);
		confirm();
		TestSupport.idleUntil(() -> opt.isFinishing());
		// Handing back the result screen's result also finishes the detail screen.
		returnResult(detail, opt);
		assertTrue(detail.isFinishing());
		returnResult(list, detail);
		TestSupport.idleUntil(() -> "已通过".equals(status(list, "防水验收", R.id.it_acceptance_txt)));
		// Once the supervisor passes the step, the client column moves to 待验收.
		assertEquals("待验收", status(list, "防水验收", R.id.it_client_txt));
	}

	@Test
	public void butlerAcceptsWithoutAnApplication() throws Exception {
		TestSupport.loginSupervisor();
		AcceptanceActivity list = (AcceptanceActivity) openCell(house("SZ2024004"), 2);
		// This house's list is expected to hold a single row.
		AcceptanceDetailActivity detail = (AcceptanceDetailActivity) open(list, "拆除验收", 1);
		// Waits a fixed second, because nothing on screen is checked before the button is pressed.
		TestSupport.idleFor(1000);
		detail.findViewById(R.id.submit_btn).performClick();
		confirm();
		confirm();
		Intent photo = TestSupport.nextStarted();
		// The first id part is not fixed for this house, so it is read from the intent and only
		// the second part is checked.
		String task = photo.getStringExtra("id").split(",")[0];
		assertEquals(task + ",1811", photo.getStringExtra("id"));
		upload(photo.getStringExtra("name"), task);
		resume(detail);
		TestSupport.idleFor(1000);
		detail.findViewById(R.id.submit_btn).performClick();
		confirm();
		AcceptanceOptActivity opt = (AcceptanceOptActivity) follow();
		TestSupport.idleUntil(() -> TestSupport.screen(opt).contains("已上传的验收照片(1)"));
		// Unlike the supervisor test, submitting here without choosing a result is expected to go
		// through.
		opt.submit(null);
		confirm();
		TestSupport.idleUntil(() -> opt.isFinishing());
		returnResult(detail, opt);
		returnResult(list, detail);
		TestSupport.idleUntil(() -> "已通过".equals(status(list, "拆除验收", R.id.it_acceptance_txt)));
	}

	/**
	 * Three rows is the default list length expected.
	 */
	private static Activity open(AcceptanceActivity list, String name) throws Exception {
		return open(list, name, 3);
	}

	/**
	 * Waits until the list holds exactly rows items, clicks every row whose defined name matches,
	 * and returns whatever follow yields for the started screen.
	 */
	private static Activity open(AcceptanceActivity list, String name, final int rows) throws Exception {
		final ListView lv = (ListView) list.findViewById(R.id.at_list_workflow);
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() == rows);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(((Acceptance) lv.getAdapter().getItem(i)).getDefine().getName())) {
				lv.performItemClick(null, i, 0);
			}
		}
		return follow();
	}

	private static String status(AcceptanceActivity list, String name, int id) {
		ListView lv = (ListView) list.findViewById(R.id.at_list_workflow);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(((Acceptance) lv.getAdapter().getItem(i)).getDefine().getName())) {
				return text(lv, i, id);
			}
		}
		// Returns null when no row has that name.
		return null;
	}

	private static String text(ListView lv, int row, int id) {
		// Builds a fresh row with no convertView, so the text is what the adapter binds now, not a
		// view already on screen.
		View v = lv.getAdapter().getView(row, null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Hands a finished screen's result to the screen that started it for a result. */
	private static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
