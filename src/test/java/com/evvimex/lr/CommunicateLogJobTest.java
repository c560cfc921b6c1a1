/*
 * Checks the manager's communication log screens, reached from house grid cell 12. The test puts
 * 21 logs and pages through them 20 at a time until the list reports it is complete. It then adds
 * a log through the add screen and expects it at the top of the list.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.app;
import static com.evvimex.lr.TestSupport.follow;
import static com.evvimex.lr.TestSupport.house;
import static com.evvimex.lr.TestSupport.openCell;
import static com.evvimex.lr.TestSupport.resume;
import static com.evvimex.lr.TestSupport.toast;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.AddCommunicateLogActivity;
import com.evvimex.lib.activity.CommunicateLogActivity;
import com.evvimex.lib.entity.CommunicateLog;
import com.evvimex.lib.face.CommunicateLogFace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Communication logs: the list with its pages, a new log that then shows in it. */
@RunWith(RobolectricTestRunner.class)
public class CommunicateLogJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	@Test
	public void listPagesAndANewLogShows() throws Exception {
		TestSupport.loginManager();
		// 21 logs give one full page of 20 plus one row on the second page.
		for (int i = 0; i < 21; i++) {
			final int n = i;
			Thread.sleep(3);
			TestSupport.call(l -> new CommunicateLogFace(app()).putCommunicateLog("SZ2024003", "日志" + n, l));
		}
		CommunicateLogActivity list = (CommunicateLogActivity) openCell(house("SZ2024003"), 12);
		final ListView lv = (ListView) list.findViewById(R.id.at_list);
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 20);
		list.findViewById(R.id.next_page).performClick();
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() >= 21);
		// Row 20 holds 日志0, the first log put, so the list runs from newest to oldest.
		assertEquals("日志0", ((CommunicateLog) lv.getAdapter().getItem(20)).getRemark());
		list.findViewById(R.id.next_page).performClick();
		TestSupport.idleUntil(() -> "交流日志已全部加载完成".equals(toast()));

		list.findViewById(R.id.az_title_include_search_img).performClick();
		AddCommunicateLogActivity add = (AddCommunicateLogActivity) follow();
		// Submitting with empty content is refused with a toast before anything is sent.
		add.findViewById(R.id.btn_Add).performClick();
		assertEquals("请输入你的交流日志内容", toast());
		((EditText) add.findViewById(R.id.et_content)).setText("约定周五验收");
		add.findViewById(R.id.btn_Add).performClick();
		TestSupport.idleUntil(() -> add.isFinishing());
		// Resuming the list reloads it; the new log must then be row 0.
		resume(list);
		TestSupport.idleUntil(() -> "约定周五验收".equals(((CommunicateLog) lv.getAdapter().getItem(0)).getRemark()));
	}
}
