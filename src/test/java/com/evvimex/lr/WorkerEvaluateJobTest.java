/*
 * Drives worker evaluations as a customer: the list of a house's workers, a worker's detail with
 * up to two evaluation blocks and their replies, and the screen that adds one. workers opens the
 * list, and detail opens a worker once the first block has loaded. rate submits from the detail
 * and waits until the add screen finishes. Because follow() keeps each screen's controller, resume
 * brings the detail or list back to the front as after the add screen closes, and the tests then
 * wait for the new counts and blocks. block returns a block's texts with its star count appended.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.click;
import static com.evvimex.lr.TestSupport.confirm;
import static com.evvimex.lr.TestSupport.customerHouse;
import static com.evvimex.lr.TestSupport.follow;
import static com.evvimex.lr.TestSupport.idleUntil;
import static com.evvimex.lr.TestSupport.openCell;
import static com.evvimex.lr.TestSupport.resume;
import static com.evvimex.lr.TestSupport.row;
import static com.evvimex.lr.TestSupport.texts;
import static com.evvimex.lr.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.AddWorkerEvaluateActivity;
import com.evvimex.lib.activity.WorkerEvaluateActivity;
import com.evvimex.lib.activity.WorkerEvaluateDetailActivity;
import com.evvimex.lib.view.RatBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Worker evaluations, as the customer grid's cell 11 starts them: customer 13700000002, house 3005
 * (project category 1, so the grid has the cell), workers 1521 (one evaluation, with a reply) and 1522.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkerEvaluateJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	private WorkerEvaluateActivity workers() throws Exception {
		// Cell 11 of the customer's house grid starts the worker list.
		WorkerEvaluateActivity c = (WorkerEvaluateActivity) openCell(customerHouse("13700000002", "SZ2024005"), 11);
		final ListView list = list(c, R.id.at_list_worker_evaluate);
		// More than one row means both workers have arrived.
		idleUntil(() -> list.getAdapter().getCount() > 1);
		return c;
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static WorkerEvaluateDetailActivity detail(WorkerEvaluateActivity c, String worker) throws Exception {
		row(list(c, R.id.at_list_worker_evaluate), worker).performClick();
		WorkerEvaluateDetailActivity d = (WorkerEvaluateDetailActivity) follow();
		final View one = d.findViewById(R.id.ic_one);
		// A non-empty name in the first block means the worker's evaluations have loaded.
		idleUntil(() -> ((TextView) one.findViewById(R.id.tv_name)).length() > 0);
		return d;
	}

	/** Rates with the stars and text on AddWorkerEvaluateActivity, started by the detail's title icon. */
	private static void rate(WorkerEvaluateDetailActivity d, int stars, String text) throws Exception {
		d.findViewById(R.id.az_title_include_search_img).performClick();
		final AddWorkerEvaluateActivity add = (AddWorkerEvaluateActivity) follow();
		((RatBarView) add.findViewById(R.id.grade1)).setRating(stars);
		((EditText) add.findViewById(R.id.content)).setText(text);
		// Submitting asks first; the wait below lasts until the add screen is finishing.
		click(add, "提交评价");
		confirm();
		idleUntil(add::isFinishing);
		// toast() runs the posted work first, so a toast shown as the screen finishes is seen.
		assertEquals("提交成功，感谢您给予的重要评价！", toast());
	}

	private static String block(Activity a, int id) {
		View v = a.findViewById(id);
		// The star count comes last, so a block rated 3 ends with "3".
		return texts(v) + ((RatBarView) v.findViewById(R.id.grade1)).getCurrentBar();
	}

	@Test
	public void workerIsRatedAndTheRatingShowsInTheDetail() throws Exception {
		WorkerEvaluateActivity c = workers();
		final ListView list = list(c, R.id.at_list_worker_evaluate);
		// Before any evaluation, the worker's row says there is none.
		assertTrue(texts(row(list, "陈师傅")).contains("未评价"));
		row(list, "陈师傅").performClick();
		final WorkerEvaluateDetailActivity a = (WorkerEvaluateDetailActivity) follow();
		rate(a, 3, "布线整齐");
		// Brings the detail back as after the add screen closes; the new evaluation must then show
		// in its first block.
		resume(a);
		idleUntil(() -> block(a, R.id.ic_one).contains("布线整齐"));
		assertTrue(block(a, R.id.ic_one).startsWith("黄先生"));
		assertTrue(block(a, R.id.ic_one).endsWith("3"));
		resume(c);
		// The list row must now count one evaluation.
		idleUntil(() -> texts(row(list, "陈师傅")).contains("已评价1次"));
	}

	@Test
	public void evaluationShowsItsReplyAndAFollowUpFillsTheSecondBlock() throws Exception {
		WorkerEvaluateActivity c = workers();
		final WorkerEvaluateDetailActivity a = detail(c, "钱师傅");
		idleUntil(() -> list(a, R.id.list_reply1).getAdapter().getCount() > 0);
		// The regex drops any line made only of digits, dots, colons and spaces, such as a time
		// like 10:30, so the comparison does not depend on when the seed data was made.
		assertEquals("黄先生\n柜子做工细致。\n4", block(a, R.id.ic_one).replaceAll("\n[0-9.: ]+\n", "\n"));
		assertTrue(texts(row(list(a, R.id.list_reply1), "感谢您的评价！")).contains("项目经理"));
		// With only one evaluation, the second block is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.ll_two).getVisibility());

		// A rating with empty text, which the second block then shows as default praise.
		rate(a, 5, "");
		resume(c);
		final ListView list = list(c, R.id.at_list_worker_evaluate);
		idleUntil(() -> texts(row(list, "钱师傅")).contains("已评价2次"));
		WorkerEvaluateDetailActivity again = detail(c, "钱师傅");
		idleUntil(() -> block(again, R.id.ic_two).contains("默认好评"));
		assertTrue(block(again, R.id.ic_two).endsWith("5"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_two).getVisibility());
		// With both blocks filled, the title icon that adds an evaluation is hidden.
		assertEquals(View.GONE, again.findViewById(R.id.az_title_include_search_img).getVisibility());
	}
}
