/*
 * Checks the login screen against FleetServer: owner and company logins reaching the map, the
 * passwords stored in the user_info preferences, refusals by the server and by the screen's own
 * empty-field checks, the keep-alive, and logging out from the settings or with the back key on
 * the map. Effects on the server side are read from FleetServer.LOG, which setUp clears after the
 * server restarts so each test sees only its own lines.
 */
package com.valrabex.carmonitor;

import static com.valrabex.carmonitor.AppTestSupport.idleUntil;
import static com.valrabex.carmonitor.AppTestSupport.login;
import static com.valrabex.carmonitor.AppTestSupport.nextStarted;
import static com.valrabex.carmonitor.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.valrabex.carmonitor.app.activity.main.MainActivity;
import com.valrabex.carmonitor.app.activity.map.ControlCarActivity;
import com.valrabex.carmonitor.app.activity.set.SettingActivity;
import com.valrabex.carmonitor.app.activity.user.UserCenterActivity;
import com.valrabex.carmonitor.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fleetserver.FleetServer;

/** Logging in as a car owner and as a company, the login's refusals, keep-alive and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
		// Clearing after AppTestSupport.setUp drops lines left by earlier tests, so checks such as
		// LOG.isEmpty concern this test alone.
		FleetServer.LOG.clear();
	}

	private static SharedPreferences userInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	private static boolean logged(String text) {
		// The scan holds LOG's lock so lines added while it runs cannot break the iteration.
		synchronized (FleetServer.LOG) {
			for (String line : FleetServer.LOG) {
				if (line.contains(text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void ownerLogsInToTheMapAndTheSavedPasswordIsOfferedNextTime() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		// With the remember-password box ticked, the owner's password is expected under login_pwd
		// and typed in again by the next login screen.
		main.findViewById(R.id.iv_pwd_check).performClick();
		Intent map = login(main, true);
		assertEquals(ControlCarActivity.class.getName(), map.getComponent().getClassName());
		assertTrue(Constant.isLogin && Constant.pearsonLogin);
		assertEquals("蓝 京A12345", Constant.userName);
		assertEquals("蓝 京A12345", Constant.pearsonCar);
		assertEquals(AppTestSupport.OWNER_PWD, userInfo().getString("login_pwd", ""));
		// A keep-alive line for the owner's car must reach the server within 5 s of the login.
		idleUntil("keep-alive", 5000, () -> logged("(蓝 京A12345) keep-alive"));

		MainActivity again = AppTestSupport.startMain();
		assertEquals(AppTestSupport.OWNER_PWD, ((EditText) again.findViewById(R.id.et_login_pwd)).getText().toString());
		// the second login gets no system message again: the two pushed at the first are kept once
		login(again, true);
		// The half second gives anything the second login pushes time to arrive before the count
		// is read.
		AppTestSupport.idleFor(500);
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals("系统消息(2)", AppTestSupport.text(center, R.id.sysoinfo_tv));
	}

	@Test
	public void companyLogsInToTheMap() throws Exception {
		Intent map = login(AppTestSupport.startMain(), false);
		assertEquals(ControlCarActivity.class.getName(), map.getComponent().getClassName());
		assertFalse(Constant.pearsonLogin);
		assertEquals(AppTestSupport.COMPANY, Constant.userName);
		// The company form stores its password under login_pwd1, separate from the owner's key.
		assertEquals(AppTestSupport.COMPANY_PWD, userInfo().getString("login_pwd1", ""));
	}

	@Test
	public void wrongPasswordShowsTheServersError() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		type(main, R.id.et_car_num, AppTestSupport.OWNER_PLATE);
		type(main, R.id.et_plate_color, AppTestSupport.OWNER_COLOR);
		type(main, R.id.et_login_pwd, "654321");
		main.findViewById(R.id.btn_login).performClick();
		// The server's refusal comes back as a toast; no screen is started and isLogin stays
		// false.
		idleUntil("error", 10000, () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted());
		assertFalse(Constant.isLogin);
	}

	@Test
	public void anEmptyFieldIsRefusedBeforeSending() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		// Each click leaves one field empty or blank in turn (plate, colour as a single space,
		// password, then company name on the company form), and each gets its own string resource
		// as the toast.
		type(main, R.id.et_plate_color, AppTestSupport.OWNER_COLOR);
		type(main, R.id.et_login_pwd, AppTestSupport.OWNER_PWD);
		main.findViewById(R.id.btn_login).performClick();
		assertEquals(main.getString(R.string.pearson_car_null), ShadowToast.getTextOfLatestToast());
		type(main, R.id.et_car_num, AppTestSupport.OWNER_PLATE);
		type(main, R.id.et_plate_color, " ");
		main.findViewById(R.id.btn_login).performClick();
		assertEquals(main.getString(R.string.pearson_plate_color_null), ShadowToast.getTextOfLatestToast());
		type(main, R.id.et_plate_color, AppTestSupport.OWNER_COLOR);
		type(main, R.id.et_login_pwd, "");
		main.findViewById(R.id.btn_login).performClick();
		assertEquals(main.getString(R.string.password_null), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.iv_login_switch_02).performClick();
		type(main, R.id.et_login_pwd1, AppTestSupport.COMPANY_PWD);
		main.findViewById(R.id.btn_login1).performClick();
		assertEquals(main.getString(R.string.company_null), ShadowToast.getTextOfLatestToast());
		// After 300 ms the server log must still be empty, so no refused attempt reached the
		// server.
		AppTestSupport.idleFor(300);
		assertTrue(FleetServer.LOG.isEmpty());
	}

	@Test
	public void logOutFromTheSettings() throws Exception {
		Intent mapIntent = login(AppTestSupport.startMain(), true);
		// Each screen is built from the intent the previous one started: map, then user centre
		// through its right button, then settings.
		ControlCarActivity map = Robolectric.buildActivity(ControlCarActivity.class, mapIntent).setup().get();
		map.findViewById(R.id.right_lay).performClick();
		Activity center = Robolectric.buildActivity(UserCenterActivity.class, nextStarted()).setup().get();
		center.findViewById(R.id.right_lay).performClick();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, nextStarted()).setup().get();
		setting.findViewById(R.id.relative_exit_login).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Confirming the exit starts the login screen and finishes every screen opened on the way;
		// the server then logs the owner's logout.
		assertTrue(map.isFinishing() && center.isFinishing() && setting.isFinishing());
		idleUntil("logout", 5000, () -> logged("(蓝 京A12345) logout"));
	}

	@Test
	public void backOnTheMapAsksThenLogsOut() throws Exception {
		ControlCarActivity map = Robolectric.buildActivity(ControlCarActivity.class,
				login(AppTestSupport.startMain(), false)).setup().get();
		// The back press only opens a dialog: the map stays unfinished until the dialog is
		// confirmed, after which the company's logout reaches the server.
		map.onBackPressed();
		AppTestSupport.idleFor(100);
		assertFalse(map.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(map.isFinishing());
		idleUntil("logout", 5000, () -> logged("(顺达物流) logout"));
	}
}
