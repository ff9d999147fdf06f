/*
 * Checks under Robolectric that the application object is the app's own class, that the main
 * screen opens with the user login form visible and the company form gone, and that clicking the
 * second switch image brings up the company form.
 */
package com.valrabex.carmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valrabex.carmonitor.app.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher opens the login screen with its two forms. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
	}

	@Test
	public void launcherOpensLoginScreenWithBothForms() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyMapApplication);
		MainActivity main = AppTestSupport.startMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rel_user_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rel_company_login).getVisibility());
		for (int id : new int[] { R.id.et_car_num, R.id.et_plate_color, R.id.et_login_pwd, R.id.btn_login }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		main.findViewById(R.id.iv_login_switch_02).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rel_company_login).getVisibility());
		// isShown, unlike getVisibility, also requires every parent to be visible, so these lines
		// prove the company fields really appear on screen.
		assertTrue(main.findViewById(R.id.et_company_name).isShown());
		assertTrue(main.findViewById(R.id.et_login_pwd1).isShown());
		assertTrue(AppTestSupport.picture(main, "start").length() > 0);
	}
}
