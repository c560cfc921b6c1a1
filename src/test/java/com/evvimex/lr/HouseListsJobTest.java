/*
 * Tests the house's list screens and the detail screens they open, mostly for the manager's house
 * SZ2024002. `list` starts the screen that a grid cell's intent names and waits for its rows.
 * `open` clicks a rendered row and builds the screen that click started. Further tests cover the
 * manager confirming payment for a finished house, empty lists for a house without records, and
 * offline behaviour, where only screens loaded earlier can show cached data.
 */
package com.evvimex.lr;

import static com.evvimex.lr.TestSupport.cell;
import static com.evvimex.lr.TestSupport.confirm;
import static com.evvimex.lr.TestSupport.openHouse;
import static com.evvimex.lr.TestSupport.rows;
import static com.evvimex.lr.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.BudgetChildrenActivity;
import com.evvimex.lib.activity.ExpensesActivity;
import com.evvimex.lib.activity.ExpensesChildrenActivity;
import com.evvimex.lib.activity.HouseActivity;
import com.evvimex.lib.activity.HouseInfoActivity;
import com.evvimex.lib.activity.ImgBrowserActivity;
import com.evvimex.lib.activity.MaterialDetailActivity;
import com.evvimex.lib.activity.SignActivity;
import com.evvimex.lib.activity.WorkerDetailActivity;
import com.evvimex.lib.activity.WorkflowDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The house's list screens (progress, materials, budget, income and expenses, payments, workers) and their detail screens. */
@RunWith(RobolectricTestRunner.class)
public class HouseListsJobTest {
	/** Grid cells of the list screens (role 3): progress, materials, budget, income and expenses, payments, workers. */
	static final int[] CELLS = {0, 1, 6, 7, 8, 9};

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	/** Opens grid cell i of the house and waits until its list holds at least n rows. */
	@SuppressWarnings("unchecked")
	static ListView list(HouseActivity house, int i, int n) throws Exception {
		// The intent must name its activity class explicitly, since that name is used to build the
		// screen.
		Intent intent = cell(house, i);
		Activity a = TestSupport.start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		// Every list screen here keeps its rows in `at_list_workflow`.
		ListView list = (ListView) a.findViewById(R.id.at_list_workflow);
		// With n = 0 this wait passes at once, so callers that need the load finished wait on
		// something else, such as a toast.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() >= n);
		return list;
	}

	/** Taps row i and builds the screen it starts. */
	static <T extends Activity> T open(ListView list, int i, Class<T> cls) {
		// Renders row i through the adapter and clicks it; `started` then returns the intent that
		// click started for `cls`.
		list.getAdapter().getView(i, null, list).performClick();
		return TestSupport.start(cls, started(cls));
	}

	@Test
	public void progressItemsAndAnItemsPhotos() throws Exception {
		TestSupport.loginManager();
		ListView list = list(openHouse("SZ2024002", 0), 0, 4);
		String rows = rows(list);
		assertTrue(rows, rows.contains("水电改造") && rows.contains("已完工") && rows.contains("施工中") && rows.contains("待开工"));
		// Row 1 is an item with 2 site photos; tapping photo 1 passes position 1 to the image
		// browser.
		WorkflowDetailActivity detail = open(list, 1, WorkflowDetailActivity.class);
		TestSupport.idleUntil(() -> TestSupport.screen(detail).contains("施工现场照片(2)"));
		GridView grid = (GridView) detail.findViewById(R.id.at_progress_detail_picture_grid);
		grid.getAdapter().getView(1, null, grid).performClick();
		assertEquals(1, started(ImgBrowserActivity.class).getIntExtra("position", 0));
	}

	@Test
	public void materialsAndBothPhotoSets() throws Exception {
		TestSupport.loginManager();
		ListView list = list(openHouse("SZ2024002", 0), 1, 3);
		String rows = rows(list);
		assertTrue(rows, rows.contains("[地面工程]客厅地砖800x800") && rows.contains("已入场") && rows.contains("待入场"));
		// Row 0 is a material with 2 site photos and 2 standard pictures.
		MaterialDetailActivity detail = open(list, 0, MaterialDetailActivity.class);
		GridView site = (GridView) detail.findViewById(R.id.at_progress_detail_picture_grid);
		GridView standard = (GridView) detail.findViewById(R.id.at_progress_detail_picture2_grid);
		TestSupport.idleUntil(() -> site.getAdapter().getCount() == 2 && standard.getAdapter().getCount() == 2);
		assertTrue(TestSupport.screen(detail).contains("材料标准图片(2)"));
	}

	/** A material with site photos and no standard pictures: the site photos are counted on first opening. */
	@Test
	public void materialWithSitePhotosOnlyCountsThem() throws Exception {
		TestSupport.loginManager();
		MaterialDetailActivity detail = open(list(openHouse("SZ2024002", 0), 1, 3), 1, MaterialDetailActivity.class);
		GridView site = (GridView) detail.findViewById(R.id.at_progress_detail_picture_grid);
		TestSupport.idleUntil(() -> site.getAdapter().getCount() == 1);
		assertTrue(TestSupport.screen(detail).contains("施工现场照片(1)"));
		// With no standard pictures, their caption stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.at_progress_detail_picture_txt).getVisibility());
	}

	@Test
	public void budgetAndItsChildren() throws Exception {
		TestSupport.loginManager();
		ListView list = list(openHouse("SZ2024002", 0), 6, 2);
		assertTrue(rows(list).contains("泥瓦工程"));
		// Budget row 0 opens its child items.
		BudgetChildrenActivity children = open(list, 0, BudgetChildrenActivity.class);
		String rows = rows((ListView) children.findViewById(R.id.at_list_workflow));
		assertTrue(rows, rows.contains("强电改造") && rows.contains("给排水改造"));
	}

	@Test
	public void incomeAndExpensesAndTheirChildren() throws Exception {
		TestSupport.loginManager();
		ListView list = list(openHouse("SZ2024002", 0), 7, 2);
		// The acceptance button is invisible for this house, which is under construction.
		assertEquals(View.INVISIBLE, ((Activity) list.getContext()).findViewById(R.id.id_tv_acceptance).getVisibility());
		assertTrue(rows(list).contains("增项款"));
		ExpensesChildrenActivity children = open(list, 0, ExpensesChildrenActivity.class);
		String rows = rows((ListView) children.findViewById(R.id.at_list_workflow));
		assertTrue(rows, rows.contains("首期款") && rows.contains("中期款"));
	}

	@Test
	public void managerConfirmsPaymentOfAFinishedHouse() throws Exception {
		TestSupport.loginManager();
		// SZ2024003 opened from category 2 is finished, so its expenses screen shows the
		// acceptance button.
		HouseActivity house = openHouse("SZ2024003", 2);
		ExpensesActivity expenses = TestSupport.start(ExpensesActivity.class, cell(house, 7));
		View accept = expenses.findViewById(R.id.id_tv_acceptance);
		assertEquals(View.VISIBLE, accept.getVisibility());
		accept.performClick();
		confirm();
		TestSupport.toast("验收成功");
		// Once acceptance is confirmed, the button is hidden again.
		assertEquals(View.INVISIBLE, accept.getVisibility());
	}

	@Test
	public void paymentsShowAmountAndVerification() throws Exception {
		TestSupport.loginManager();
		String rows = rows(list(openHouse("SZ2024002", 0), 8, 2));
		// Payments show amounts with two decimals followed by 元, and whether each payment is
		// verified.
		assertTrue(rows, rows.contains("首期工程款") && rows.contains("30000.00元") && rows.contains("已核实") && rows.contains("未核实"));
	}

	@Test
	public void workersAndAWorkersFileWithCall() throws Exception {
		TestSupport.loginManager();
		ListView list = list(openHouse("SZ2024002", 0), 9, 3);
		assertTrue(rows(list).contains("泥瓦工"));
		WorkerDetailActivity worker = open(list, 0, WorkerDetailActivity.class);
		String screen = TestSupport.screen(worker);
		assertTrue(screen, screen.contains("孙师傅") && screen.contains("高中") && screen.contains("湖南省衡阳市"));
		worker.findViewById(R.id.btn_tel).performClick();
		confirm();
		assertEquals("tel:13500000001", TestSupport.nextStarted().getDataString());
	}

	/** A house without records: each list says so and shows its empty view. */
	@Test
	public void emptyListsSayThereIsNoData() throws Exception {
		TestSupport.loginManager();
		// SZ2024001 is opened from category 1 and has no records.
		HouseActivity house = openHouse("SZ2024001", 1);
		for (int i = 0; i < CELLS.length; i++) {
			// Counts the toasts before opening each screen, because `list` with n = 0 does not
			// wait for the load.
			int toasts = ShadowToast.shownToastCount();
			ListView list = list(house, CELLS[i], 0);
			TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("cell " + CELLS[i], "当前暂无数据，下拉可重新请求", ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, ((Activity) list.getContext()).findViewById(R.id.swipe_layout_nodata).getVisibility());
		}
	}

	/** Without network each screen says so; a screen that has its list cached shows it offline. */
	@Test
	public void withoutNetworkScreensSaySoOrShowTheirCache() throws Exception {
		TestSupport.loginManager();
		HouseActivity house = openHouse("SZ2024002", 0);
		// Loads the progress list and the info screen while online, so both have data cached
		// before going offline.
		list(house, 0, 4);
		Activity loaded = TestSupport.start(HouseInfoActivity.class, cell(house, 11));
		TestSupport.idleUntil(() -> TestSupport.screen(loaded).contains("三房两厅"));
		TestSupport.offline();

		// Offline, the cached progress list still shows its 4 rows, with the offline mode toast.
		assertEquals(4, list(house, 0, 4).getAdapter().getCount());
		assertEquals("网络未连接，当前处于离线模式", ShadowToast.getTextOfLatestToast());
		Activity info = TestSupport.start(HouseInfoActivity.class, cell(house, 11));
		assertEquals("网络未连接，当前处于离线模式", ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.screen(info).contains("三房两厅"));
		// Starts at 1, because cell 0 (progress) is cached; the other list screens have nothing
		// cached and toast that there is no network.
		for (int i = 1; i < CELLS.length; i++) {
			list(house, CELLS[i], 0);
			assertEquals("cell " + CELLS[i], "当前网络未连接，请检查网络", ShadowToast.getTextOfLatestToast());
		}
		// The sign-in screen also reports that there is no network.
		TestSupport.start(SignActivity.class, cell(house, 4));
		assertEquals("当前网络未连接，请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
