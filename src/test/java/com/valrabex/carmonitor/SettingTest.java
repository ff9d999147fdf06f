/*
 * Robolectric tests for SettingActivity and the screens its rows start: the car and road refresh
 * wheels shown in popups, the offline map download, and the use declaration screen with its two
 * SMS forms. setUp puts Constant's refresh fields back to their startup values before each test.
 * click() opens whatever activity a row started, drag() and nudge() scroll a WheelView with
 * synthetic touch events, and popup(), dialog() and assertSms() read the latest popup, alert
 * message and started SMS intent. steps() walks a form's checks one refusal at a time.
 */
package com.valrabex.carmonitor;

import static com.valrabex.carmonitor.AppTestSupport.open;
import static com.valrabex.carmonitor.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.valrabex.carmonitor.app.activity.set.AboutUsActivity;
import com.valrabex.carmonitor.app.activity.set.ModifyCarActivity;
import com.valrabex.carmonitor.app.activity.set.ModifyGroupActivity;
import com.valrabex.carmonitor.app.activity.set.OfflineMapActivity;
import com.valrabex.carmonitor.app.activity.set.OperationActivity;
import com.valrabex.carmonitor.app.activity.set.SettingActivity;
import com.valrabex.carmonitor.app.activity.set.UseDeclareActivity;
import com.valrabex.carmonitor.app.widget.WheelView;
import com.valrabex.carmonitor.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Settings: refresh wheels, offline map, use declaration and its SMS forms, static screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
		// as in a new process
		Constant.CAR_REFRESH_INTERVAL = "手动";
		// Constant's fields are static and outlive a single test, so without this a test that
		// saved intervals would change the starting values of the next one.
		Constant.CAR_REFRESH_TIME = 1;
		Constant.ROAD_REFRESH_INTERVAL = 5;
	}

	/** Clicks a view and opens the screen it starts. */
	private static <T extends Activity> T click(Activity a, int id, Class<T> type) {
		// The activity the click started is taken from AppTestSupport.nextStarted and opened as
		// the requested type.
		a.findViewById(id).performClick();
		return open(type, AppTestSupport.nextStarted());
	}

	private static SettingActivity settings() {
		return open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
	}

	private static View popup() {
		// Asserting isShowing makes a row click that failed to show its popup fail here rather
		// than later.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		return w.getContentView();
	}

	/** Drags the wheel by the given number of rows (positive: to later items). */
	private static void drag(WheelView wheel, int rows) {
		// Uses the first row's laid-out height, or 40 dp when layout has not run yet (40 px at
		// density 1).
		float row = wheel.getChildAt(0).getHeight() > 0 ? wheel.getChildAt(0).getHeight()
				: 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		float y = 500;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 0; i < Math.abs(rows); i++) {
			// Each move shifts the finger by a row plus 1 px, so every step passes a full row;
			// moving up (y falling) scrolls to later items. With 2 rows of 40 px, y goes 500, 459,
			// 418.
			y -= Math.signum(rows) * (row + 1);
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** Starts a drag that ends before a row is passed, so the wheel stays where it was. */
	private static void nudge(WheelView wheel) {
		// A 5 px move is less than a row, so the wheel settles back on its first row.
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 495, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 495, 0));
	}

	/**
	 * Joins the child texts with a trailing comma each, so contains("手动,15") checks that the two
	 * rows are adjacent.
	 */
	private static String rows(WheelView wheel) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < wheel.getChildCount(); i++) {
			b.append(((TextView) wheel.getChildAt(i)).getText()).append(',');
		}
		return b.toString();
	}

	private static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void assertSms(String body) {
		// The next started intent must be a SENDTO to the form's fixed number, with the body in
		// the "sms_body" extra.
		Intent sms = AppTestSupport.nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:100000000000", sms.getDataString());
		assertEquals(body, sms.getStringExtra("sms_body"));
	}

	/** The chosen car and road intervals are saved in "settingRefresh" and shown again after a restart. */
	@Test
	public void intervalsAreKeptAcrossRestart() throws Exception {
		// Starting values: the car wheel shows "手动" and the road interval shows 5 minutes.
		SettingActivity s = settings();
		assertEquals("手动", text(s, R.id.tv_set_time));
		assertEquals("5 分", text(s, R.id.tv_set_road));
		s.findViewById(R.id.relative_car).performClick();
		View car = popup();
		// Two rows forward from "手动" lands on "30 秒".
		drag((WheelView) car.findViewById(R.id.wv_car), 2);
		car.findViewById(R.id.btn_accomplish1).performClick();
		assertEquals("30 秒", text(s, R.id.tv_set_time));
		s.findViewById(R.id.relative_road_interval).performClick();
		View road = popup();
		drag((WheelView) road.findViewById(R.id.wv_road), 2);
		road.findViewById(R.id.btn_accomplish).performClick();
		assertEquals("1 分", text(s, R.id.tv_set_road));

		Constant.CAR_REFRESH_INTERVAL = "手动"; // as a new process has it: the label must come from the preferences
		SettingActivity again = settings();
		assertEquals("30 秒", text(again, R.id.tv_set_time));
		assertEquals("1 分", text(again, R.id.tv_set_road));
		// Opening the screen again also loads the saved values into Constant: 30 seconds for the
		// car and 1 minute for the road.
		assertEquals(30, Constant.CAR_REFRESH_TIME);
		assertEquals(1, Constant.ROAD_REFRESH_INTERVAL);
		AppTestSupport.picture(again, "setting");
	}

	/** The wheels' other branches: "手动" (saved index 0, the wheel then reopens) and confirming without a scroll. */
	@Test
	public void manualAndUnscrolledChoices() throws Exception {
		SettingActivity s = settings();
		s.findViewById(R.id.relative_car).performClick();
		View car = popup();
		WheelView wheel = (WheelView) car.findViewById(R.id.wv_car);
		drag(wheel, 2);
		// Dragging two rows back returns to "手动", which keeps CAR_REFRESH_TIME at 1.
		drag(wheel, -2);
		car.findViewById(R.id.btn_accomplish1).performClick();
		assertEquals("手动", text(s, R.id.tv_set_time));
		assertEquals(1, Constant.CAR_REFRESH_TIME);

		SettingActivity again = settings();
		again.findViewById(R.id.relative_car).performClick();
		View car2 = popup();
		WheelView wheel2 = (WheelView) car2.findViewById(R.id.wv_car);
		// the saved index 0 must not shrink the wheel to the one row "手动"
		assertTrue(rows(wheel2), rows(wheel2).contains("手动,15"));
		// One row past "手动" is "15 秒".
		drag(wheel2, 1);
		car2.findViewById(R.id.btn_accomplish1).performClick();
		assertEquals("15 秒", text(again, R.id.tv_set_time));

		SettingActivity third = settings();
		third.findViewById(R.id.relative_car).performClick();
		// Confirming without any scroll gives "自动" for the car interval and keeps 5 minutes for
		// the road.
		popup().findViewById(R.id.btn_accomplish1).performClick();
		assertEquals("自动", text(third, R.id.tv_set_time));
		third.findViewById(R.id.relative_road_interval).performClick();
		popup().findViewById(R.id.btn_accomplish).performClick();
		assertEquals("5 分", text(third, R.id.tv_set_road));

		// a drag that settles back on the first row takes the first row
		SettingActivity fourth = settings();
		// A nudge counts as a scroll that settles on the first row, so the car choice is "手动"
		// here, unlike the "自动" of an unscrolled confirm.
		fourth.findViewById(R.id.relative_car).performClick();
		View car4 = popup();
		nudge((WheelView) car4.findViewById(R.id.wv_car));
		car4.findViewById(R.id.btn_accomplish1).performClick();
		assertEquals("手动", text(fourth, R.id.tv_set_time));
		fourth.findViewById(R.id.relative_road_interval).performClick();
		View road4 = popup();
		nudge((WheelView) road4.findViewById(R.id.wv_road));
		road4.findViewById(R.id.btn_accomplish).performClick();
		assertEquals("5 分", text(fourth, R.id.tv_set_road));
	}

	/** About and instructions open from their rows, show and close (the other rows: the tests below). */
	@Test
	public void rowsOpenScreensAndStaticScreensClose() throws Exception {
		SettingActivity s = settings();
		// left_lay is the back button on both static screens and finishes the activity.
		AboutUsActivity about = click(s, R.id.relative_about_us, AboutUsActivity.class);
		AppTestSupport.picture(about, "about_us");
		about.findViewById(R.id.left_lay).performClick();
		assertTrue(about.isFinishing());
		OperationActivity op = click(s, R.id.relative_operation_info, OperationActivity.class);
		AppTestSupport.picture(op, "operation");
		op.findViewById(R.id.left_lay).performClick();
		assertTrue(op.isFinishing());
	}

	private static void advance(long ms) {
		// Advances the main looper's clock, running every delayed task that comes due within ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The offline map: size, download with progress to 100%, delete; pause keeps the progress. */
	@Test
	public void offlineMapDownloadsPausesAndDeletes() throws Exception {
		// The offline map screen shows the package size before any download.
		OfflineMapActivity m = click(settings(), R.id.relative_offline_maps, OfflineMapActivity.class);
		assertEquals("22.4M", text(m, R.id.map_size));
		m.findViewById(R.id.btn_down_map).performClick();
		advance(600);
		assertEquals("下载进度 : 30%", text(m, R.id.down_text));
		AppTestSupport.picture(m, "offline_map");
		m.findViewById(R.id.btn_stop_map).performClick();
		// During the 1000 ms pause the progress must not move on, and the download button
		// reappears.
		advance(1000);
		assertEquals("暂停下载", text(m, R.id.down_text));
		assertEquals(View.VISIBLE, m.findViewById(R.id.btn_down_map).getVisibility());
		m.findViewById(R.id.btn_down_map).performClick();
		advance(1400);
		// After resuming, the remaining time runs the progress to 100% and the delete button
		// appears.
		assertEquals("下载进度 : 100%", text(m, R.id.down_text));
		assertEquals(View.VISIBLE, m.findViewById(R.id.btn_delete_map).getVisibility());

		OfflineMapActivity again = click(settings(), R.id.relative_offline_maps, OfflineMapActivity.class);
		// A new screen sees the finished download: the download button is hidden and delete is
		// offered.
		assertEquals(View.GONE, again.findViewById(R.id.btn_down_map).getVisibility());
		again.findViewById(R.id.btn_delete_map).performClick();
		assertEquals(View.GONE, again.findViewById(R.id.btn_delete_map).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_down_map).getVisibility());
		// After deletion, the offline map has no update info left for the city id the screen
		// downloaded.
		assertNull("the downloaded city is removed", new MKOfflineMap().getUpdateInfo(119));
	}

	/** Register and cancel open the SMS app; the two forms send their "SR,..." and "GR,..." bodies. */
	@Test
	public void declarationFormsSendTheirBodies() throws Exception {
		UseDeclareActivity u = click(settings(), R.id.relative_use_declare, UseDeclareActivity.class);
		AppTestSupport.picture(u, "use_declare");
		u.findViewById(R.id.reg_message_mobile).performClick();
		// Register and cancel send fixed bodies with no form to fill.
		assertSms("1111");
		u.findViewById(R.id.cancel_message_mobile).performClick();
		assertSms("0000");

		ModifyCarActivity car = click(u, R.id.modify_car_mobile, ModifyCarActivity.class);
		// car_plate has the layout's focus; Robolectric's getCurrentFocus() only returns what is set here
		shadowOf(car).setCurrentFocus(car.findViewById(R.id.car_plate));
		AppTestSupport.type(car, R.id.car_plate, "京A12345");
		car.findViewById(R.id.car_color).performClick();
		View colors = popup();
		// Two rows from the first colour give "黑".
		drag((WheelView) colors.findViewById(R.id.wv_color), 2);
		colors.findViewById(R.id.btn_accomp).performClick();
		assertEquals("黑", text(car, R.id.car_color));
		// opened again, the picker starts from the first colour, as the field does
		car.findViewById(R.id.car_color).performClick();
		View again = popup();
		// One row from the first colour gives "黄", which then appears in the body. The SMS fields
		// follow the order plate, colour, frame, password, confirmation.
		drag((WheelView) again.findViewById(R.id.wv_color), 1);
		again.findViewById(R.id.btn_accomp).performClick();
		AppTestSupport.type(car, R.id.car_frame, "LFV0001");
		AppTestSupport.type(car, R.id.car_new_pwd, "654321");
		AppTestSupport.type(car, R.id.car_new_pwd1, "654321");
		AppTestSupport.picture(car, "modify_car");
		car.findViewById(R.id.modify_car_password).performClick();
		assertSms("SR,京A12345,黄,LFV0001,654321,654321");
		assertTrue(car.isFinishing());

		ModifyGroupActivity group = click(u, R.id.modify_group_mobile, ModifyGroupActivity.class);
		AppTestSupport.type(group, R.id.group_name, "顺达物流");
		AppTestSupport.type(group, R.id.group_new_pwd, "654321");
		AppTestSupport.type(group, R.id.group_new_pwd1, "654321");
		AppTestSupport.picture(group, "modify_group");
		group.findViewById(R.id.modify_group_password).performClick();
		assertSms("GR,顺达物流,654321,654321");
		assertTrue(group.isFinishing());
	}

	/** The forms' checks, in their order: each empty field, a mismatch, a forbidden password. */
	@Test
	public void formChecksRefuseInOrder() throws Exception {
		UseDeclareActivity u = click(settings(), R.id.relative_use_declare, UseDeclareActivity.class);
		ModifyCarActivity car = click(u, R.id.modify_car_mobile, ModifyCarActivity.class);
		// Each step gives the field to fill (0: none), its text and the refusal expected next. The
		// checks run in order: plate, colour, frame, new password, confirmation, mismatch, then
		// the two forbidden passwords.
		steps(car, R.id.modify_car_password, new Object[][] { { 0, null, "请输入车牌号" },
				{ R.id.car_plate, "京A12345", "请选择车牌颜色" }, { R.id.car_color, "蓝", "请输入车架号" },
				{ R.id.car_frame, "LFV0001", "请输入新密码" }, { R.id.car_new_pwd, "123456", "请确认新密码" },
				{ R.id.car_new_pwd1, "1234567", "两次输入的密码不一致" },
				{ R.id.car_new_pwd1, "123456", "不能使用“123456”或“888888”作为密码" } });
		AppTestSupport.type(car, R.id.car_new_pwd, "654321");
		AppTestSupport.type(car, R.id.car_new_pwd1, "654321");
		car.findViewById(R.id.modify_car_password).performClick();
		assertSms("SR,京A12345,蓝,LFV0001,654321,654321"); // the refused tries left nothing in the body
		ModifyGroupActivity group = click(u, R.id.modify_group_mobile, ModifyGroupActivity.class);
		steps(group, R.id.modify_group_password, new Object[][] { { 0, null, "请输入公司名称" },
				{ R.id.group_name, "顺达物流", "请输入新密码" }, { R.id.group_new_pwd, "888888", "请确认新密码" },
				{ R.id.group_new_pwd1, "8888888", "两次输入的密码不一致" },
				{ R.id.group_new_pwd1, "888888", "不能使用“123456”或“888888”作为密码" } });
		AppTestSupport.type(group, R.id.group_new_pwd, "654321");
		AppTestSupport.type(group, R.id.group_new_pwd1, "654321");
		group.findViewById(R.id.modify_group_password).performClick();
		assertSms("GR,顺达物流,654321,654321");
	}

	/** Fills one more field per step (id 0: none) and submits: the step's refusal shows, no SMS. */
	private static void steps(Activity form, int button, Object[][] steps) {
		// Fields typed in earlier steps keep their text, so each submit is refused by the first
		// check still failing.
		for (Object[] step : steps) {
			if ((Integer) step[0] != 0) {
				AppTestSupport.type(form, (Integer) step[0], (String) step[1]);
			}
			form.findViewById(button).performClick();
			assertEquals(step[2], dialog());
			// A refused submit starts no intent, so no SMS is sent, and the form stays open.
			assertEquals(null, AppTestSupport.nextStarted());
			assertTrue(!form.isFinishing());
		}
	}
}
