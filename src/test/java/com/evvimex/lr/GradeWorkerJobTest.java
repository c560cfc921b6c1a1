/*
 * Opens the manager's house grid cell 10 and expects the read-only `GradeWorkerActivity`. It shows
 * the customer's submitted grade for finished house SZ2024003, and a notice for unfinished house
 * SZ2024002.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.house;
import static com.evvimex.lr.TestSupport.openCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.GradeWorkerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The worker's read-only view of the customer's service grade, from the worker grid's cell 10. */
@RunWith(RobolectricTestRunner.class)
public class GradeWorkerJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	@Test
	public void workerCellShowsTheCustomersGrade() throws Exception {
		TestSupport.loginManager();
		final Activity grade = openCell(house("SZ2024003"), 10);
		assertTrue(grade instanceof GradeWorkerActivity);
		// The submit layout is hidden for workers from the start.
		assertEquals(View.GONE, grade.findViewById(R.id.pub_layout).getVisibility());
		TestSupport.idleUntil(() -> TestSupport.screen(grade).contains("客户已提交服务评价"));
		assertTrue(TestSupport.screen(grade).contains("施工质量好，服务周到。"));

		// SZ2024002 is not finished, so its screen shows the notice that no grade can be submitted
		// yet.
		Activity early = openCell(house("SZ2024002"), 10);
		assertTrue(TestSupport.screen(early).contains("项目竣工前，客户不能提交服务评价"));
	}
}
