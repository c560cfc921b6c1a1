package com.evvimex.lr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.entity.Area;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.AreaFace;
import com.evvimex.lib.face.HouseFace;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The faces against the backend replacement, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class BackendFacesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	@Test
	public void areasComeFromTheServerAndAreCached() throws Exception {
		TestSupport.backend();
		HttpRsq rsq = TestSupport.call(new TestSupport.FaceCall() {
			public void run(OnHttpbackLinstener l) {
				new AreaFace(RuntimeEnvironment.getApplication()).getList(l);
			}
		});
		assertEquals(1, rsq.error);
		@SuppressWarnings("unchecked")
		List<Area> areas = (List<Area>) rsq.data;
		assertEquals(2, areas.size());
		assertEquals(2, new AreaFace(RuntimeEnvironment.getApplication()).getLocalList().size());
		assertTrue(new AreaFace(RuntimeEnvironment.getApplication()).getCurrentImgRoot("0755").startsWith("http://127.0.0.1:"));
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		HttpRsq wrong = TestSupport.login("0755", "13800000001", "wrong");
		assertEquals(10002, wrong.error);
		assertEquals("密码错误", wrong.errmsg);

		HttpRsq right = TestSupport.loginManager();
		assertEquals(1, right.error);
		assertEquals("1001", BaseApplication.currentUser.getUserid());
		assertEquals(3, BaseApplication.currentUser.getRoleStatus());
		assertFalse(BaseApplication.getHeadMap().get("token").isEmpty());
	}

	@Test
	public void housesAreTheLoggedInUsers() throws Exception {
		TestSupport.loginSupervisor();
		HttpRsq rsq = TestSupport.call(new TestSupport.FaceCall() {
			public void run(OnHttpbackLinstener l) {
				new HouseFace(RuntimeEnvironment.getApplication()).getList(l);
			}
		});
		assertEquals(1, rsq.error);
		Set<String> ids = new HashSet<String>();
		for (House h : new HouseFace(RuntimeEnvironment.getApplication()).getLocalList()) {
			ids.add(h.getId() + "");
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList("3001", "3002", "3004")), ids);
	}
}
