package com.valrabex.carmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrabex.carmonitor.app.activity.main.MainActivity;
import com.valrabex.carmonitor.util.Constant;
import com.valrabex.carmonitor.util.HoldConnectThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import fleetserver.FleetServer;

/**
 * Shared steps of the tests: the fleet-server stand-in on port 10034 of the address the app uses
 * (system property carmonitor.server, a loopback address), with the sample data,
 * running the main looper until a condition holds, logging in through the real login screen.
 */
public final class AppTestSupport {

	public static final String OWNER_PLATE = "京A12345";
	public static final String OWNER_COLOR = "蓝";
	public static final String OWNER_PWD = "123456";
	public static final String COMPANY = "顺达物流";
	public static final String COMPANY_PWD = "888888";

	public static final Path SAMPLE_DATA = Paths.get("stubs/fleetserver/sample-data.txt");

	private static FleetServer server;

	private AppTestSupport() {
	}

	/**
	 * Starts the stand-in anew for each test (its data as in the file: messages not pushed yet,
	 * cars not armed) and clears the app's shared state.
	 */
	public static void setUp() throws Exception {
		serve(SAMPLE_DATA);
		// a login starts the keep-alive anew (its first 107 at once)
		HoldConnectThread.runwhile = false;
		Constant.isLogin = false;
		Constant.userName = null;
		Constant.pearsonCar = null;
		Constant.pearsonLogin = true;
		Constant.currentCar = null;
		Constant.car_list.clear();
		Constant.carStatusVo.clear();
		Constant.carMessages.clear();
		Constant.locus_list.clear();
	}

	/** Starts the stand-in anew with the data file (the app must log in again). */
	public static void serve(Path data) throws Exception {
		if (server != null) {
			server.stop();
		}
		server = FleetServer.start(System.getProperty("carmonitor.server"), 10034, data);
	}

	/** The live threads that are running code of the class (a name such as "CarStateActivity$RunGetCar"). */
	public static Set<Thread> threadsIn(String className) {
		Set<Thread> found = new HashSet<>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : e.getValue()) {
				if (f.getClassName().endsWith("." + className)) {
					found.add(e.getKey());
				}
			}
		}
		return found;
	}

	/** Runs the main looper until the condition holds, failing after timeoutMs. */
	public static void idleUntil(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for ms milliseconds of real time. */
	public static void idleFor(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		idleUntil("time", ms + 1000, () -> System.currentTimeMillis() >= end);
	}

	/** The activity the app started last, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the screen the app started, checking it is the one expected. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return start(type, intent).get();
	}

	/** As open, keeping the controller, for a test that destroys the screen. */
	public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Types the password into the latest dialog, confirms and waits for the toast. */
	public static void confirm(String password, String toast) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		ShadowToast.reset();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idleUntil("toast " + toast, 10000, () -> ShadowToast.shownToastCount() > 0);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in through the login screen and returns the intent it starts (the map). */
	public static Intent login(MainActivity main, boolean owner) throws Exception {
		if (owner) {
			type(main, R.id.et_car_num, OWNER_PLATE);
			type(main, R.id.et_plate_color, OWNER_COLOR);
			type(main, R.id.et_login_pwd, OWNER_PWD);
			main.findViewById(R.id.btn_login).performClick();
		} else {
			main.findViewById(R.id.iv_login_switch_02).performClick();
			type(main, R.id.et_company_name, COMPANY);
			type(main, R.id.et_login_pwd1, COMPANY_PWD);
			main.findViewById(R.id.btn_login1).performClick();
		}
		Intent[] started = new Intent[1];
		idleUntil("login", 10000, () -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	public static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Saves a picture of the activity's window (graphicsMode=NATIVE in robolectric.properties). */
	public static File picture(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
