/*
 * Tests the customer's service grade screen, opened from the customer grid's cell 8. For a
 * finished house, the grade bars become editable once the house data loads. The submitted grade is
 * then shown read-only on the next visit, and is also kept locally. For an unfinished house, the
 * bars stay locked at 0 and submitting is refused.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.click;
import static com.evvimex.lr.TestSupport.confirm;
import static com.evvimex.lr.TestSupport.customerHouse;
import static com.evvimex.lr.TestSupport.idleUntil;
import static com.evvimex.lr.TestSupport.nextStarted;
import static com.evvimex.lr.TestSupport.openCell;
import static com.evvimex.lr.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.activity.GradeCustomerActivity;
import com.evvimex.lib.face.UserFace;
import com.evvimex.lib.view.RatBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The customer's service grade, as the customer grid's cell 8 starts it. */
@RunWith(RobolectricTestRunner.class)
public class GradeCustomerJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	/**
	 * Returns the rating bar with the given id from the grade screen.
	 */
	private static RatBarView bar(GradeCustomerActivity a, int id) {
		return (RatBarView) a.findViewById(id);
	}

	/** House 3005 of customer 13700000002 is finished and not graded yet. */
	@Test
	public void finishedHouseIsGradedThenShownReadOnly() throws Exception {
		final GradeCustomerActivity a = (GradeCustomerActivity) openCell(customerHouse("13700000002", "SZ2024005"), 8);
		// `grade1` stops being an indicator only once the screen has found the house finished.
		idleUntil(() -> !bar(a, R.id.grade1).isIndicator());
		assertEquals(View.GONE, a.findViewById(R.id.info).getVisibility());
		// The bars start at 5 stars, so any bar not touched below is submitted as 5.
		assertEquals(5, bar(a, R.id.grade4).getCurrentBar());
		bar(a, R.id.grade2).setRating(3);
		// With bars 2 and 4 set to 3 and 4, and bars 1 and 3 left at 5, the stored grade reads [5,
		// 3, 5, 4] below.
		bar(a, R.id.grade4).setRating(4);
		click(a, "提交评价");
		// Submitting asks for a confirmation first.
		confirm();
		idleUntil(a::isFinishing);
		assertEquals("提交成功，感谢您给予的重要评价！", toast());
		// rating leaves the customer logged in
		assertNotNull(BaseApplication.currentUser);
		// No other screen is started after the grade is submitted.
		assertNull(nextStarted());

		final GradeCustomerActivity next = (GradeCustomerActivity) openCell(customerHouse("13700000002", "SZ2024005"), 8);
		idleUntil(() -> next.findViewById(R.id.read_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, next.findViewById(R.id.pub_layout).getVisibility());
		// No text was typed, so the stored content is the default 默认好评.
		assertEquals("默认好评", ((TextView) next.findViewById(R.id.content2)).getText().toString());
		assertEquals("默认好评", new UserFace(RuntimeEnvironment.getApplication()).getLocalGrade("SZ2024005").getContent());
		int[] stars = { bar(next, R.id.grade1).getCurrentBar(), bar(next, R.id.grade2).getCurrentBar(),
				bar(next, R.id.grade3).getCurrentBar(), bar(next, R.id.grade4).getCurrentBar() };
		assertEquals("[5, 3, 5, 4]", java.util.Arrays.toString(stars));
		assertTrue(bar(next, R.id.grade1).isIndicator());
	}

	@Test
	public void unfinishedHouseIsLocked() throws Exception {
		GradeCustomerActivity a = (GradeCustomerActivity) openCell(customerHouse("13700000001", "SZ2024002"), 8);
		// The info notice is visible because house SZ2024002 is not finished.
		assertEquals(View.VISIBLE, a.findViewById(R.id.info).getVisibility());
		assertTrue(bar(a, R.id.grade1).isIndicator());
		assertEquals(0, bar(a, R.id.grade1).getCurrentBar());
		click(a, "提交评价");
		// Submitting is refused with a toast and the screen stays open.
		assertEquals("当前项目尚未竣工，请稍后再评价", toast());
		assertFalse(a.isFinishing());
	}
}
