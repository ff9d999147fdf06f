/*
 * Drives the car menu (CarOperateActivity) and the screens it opens under Robolectric, against
 * FleetServer serving the sample data. Each test logs in through the real login screen, opens the
 * map, waits for the car's marker and taps it, then opens whatever the menu starts. A click queues
 * an intent, nextStarted takes it, and open or start builds that activity, so each helper needs
 * the click before it to have started one screen. Password dialogs are answered by confirm, which
 * waits for the result toast, and two tests find background threads by class name to check that
 * leaving a screen ends them.
 */
package com.valrabex.carmonitor;

import static com.valrabex.carmonitor.AppTestSupport.confirm;
import static com.valrabex.carmonitor.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.valrabex.carmonitor.app.activity.map.ControlCarActivity;
import com.valrabex.carmonitor.app.activity.operate.CarOperateActivity;
import com.valrabex.carmonitor.app.activity.operate.CarStateActivity;
import com.valrabex.carmonitor.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Set;

import fleetserver.FleetServer;

/** The car menu and the screens it opens: commands, state, information, terminal, text message. */
@RunWith(RobolectricTestRunner.class)
public class CarOperateTest {

	@Before
	public void setUp() throws Exception {
		// Each test gets a freshly started FleetServer and cleared Constant state, so arming done
		// in one test cannot carry into the next through the server.
		AppTestSupport.setUp();
	}

	@Test
	public void armDisarmAndResetGoBehindThePasswordAndTheButtonsFollowTheAnswer() throws Exception {
		// The menu's title is the colour and the plate joined by one space, the same form as the
		// marker's title that ownerMenu looks for.
		Activity menu = ownerMenu();
		assertEquals(AppTestSupport.OWNER_COLOR + " " + AppTestSupport.OWNER_PLATE, text(menu, R.id.title_tv));
		menu.findViewById(R.id.btn_defence_open).performClick();
		// A wrong password gives the error toast and leaves the arm button enabled; confirm resets
		// ShadowToast first, so the toast read is the one this click produced.
		confirm("654321", "密码输入有误，请重新输入");
		assertTrue(menu.findViewById(R.id.btn_defence_open).isEnabled());
		menu.findViewById(R.id.btn_defence_open).performClick();
		// After a successful arm the buttons swap: arm is disabled and disarm is enabled.
		confirm(AppTestSupport.OWNER_PWD, "设防操作成功");
		assertFalse(menu.findViewById(R.id.btn_defence_open).isEnabled());
		assertTrue(menu.findViewById(R.id.btn_defence_close).isEnabled());
		// The state screen is refreshed so it reads the status after the arming, and its own
		// car-state row then opens the bit screen that shows the armed value.
		Activity state = tapAndOpen(menu, R.id.rel_car_state);
		refresh(state);
		assertEquals("已设防", text(tapAndOpen(state, R.id.rel_car_state), R.id.defences_val));
		// Resetting the terminal password also goes through the password dialog and answers with
		// its own success toast.
		menu.findViewById(R.id.rel_reset_terminal).performClick();
		confirm(AppTestSupport.OWNER_PWD, "复位终端密码操作成功");

		// A newly built menu must still show the car armed, so the buttons' state comes from the
		// sp_defence preferences rather than from the earlier activity.
		menu = open(CarOperateActivity.class, new Intent(RuntimeEnvironment.getApplication(), CarOperateActivity.class));
		assertFalse("kept in sp_defence", menu.findViewById(R.id.btn_defence_open).isEnabled());
		menu.findViewById(R.id.btn_defence_close).performClick();
		confirm(AppTestSupport.OWNER_PWD, "撤防操作成功");
		assertTrue(menu.findViewById(R.id.btn_defence_open).isEnabled());
		assertFalse(menu.findViewById(R.id.btn_defence_close).isEnabled());
		// After disarming, sp_defence holds 2 under "defence"; getInt's default of 0 would mean
		// nothing was stored.
		assertEquals(2, menu.getSharedPreferences("sp_defence", Context.MODE_PRIVATE).getInt("defence", 0));
	}

	@Test
	public void stateShowsTheStatusRefreshesAndReadsStatusAndAlarmBitsInOrder() throws Exception {
		// A company login opens the menu of a car other than the first; the values below come from
		// that car's status in the sample data as formatted by the screen, such as two decimals
		// for oil and six for coordinates.
		Activity state = tapAndOpen(companyMenu("京B34567"), R.id.rel_car_state);
		assertEquals("2024-05-20 09:04:48", text(state, R.id.tv_pos_time));
		assertEquals("0 km/h", text(state, R.id.tv_car_speed));
		assertEquals("21.00 L", text(state, R.id.tv_oil_mass));
		assertEquals("116.415000°", text(state, R.id.tv_longitude));
		assertEquals("39.912000°", text(state, R.id.tv_latitude));
		assertEquals("48米", text(state, R.id.tv_height));
		assertEquals("34567.80公里", text(state, R.id.tv_mileage));
		assertEquals("紧急报警;", text(state, R.id.tv_warning_mark));
		// The time field was blanked by refresh, so the same time coming back shows that a new
		// status was read and drawn.
		refresh(state);
		assertEquals("2024-05-20 09:04:48", text(state, R.id.tv_pos_time));

		// state 00001003: bit 0 ACC, bit 1 located, bit 12 doors locked; alarm bit 0 emergency
		Activity bits = tapAndOpen(state, R.id.rel_car_state);
		// The remaining bits of 00001003 are clear, so the circuit and arming rows show their
		// unset values.
		assertEquals("开", text(bits, R.id.acc_val));
		assertEquals("锁定", text(bits, R.id.pos_val));
		assertEquals("北纬", text(bits, R.id.latitude_val));
		assertEquals("东经", text(bits, R.id.longitude_val));
		assertEquals("正常", text(bits, R.id.circuitry_val));
		assertEquals("加锁", text(bits, R.id.door_lock_val));
		assertEquals("未设防", text(bits, R.id.defences_val));
		// The warning row opens a screen that lists the same alarm text as the state screen.
		assertEquals("紧急报警;", text(tapAndOpen(state, R.id.rel_warning_mark), R.id.tv_warn));
	}

	/** A car without alarms that later reports one; leaving with the back key stops the screen's polling. */
	@Test
	public void stateFollowsALaterAlarmAndStopsPollingWhenLeft() throws Exception {
		Activity menu = ownerMenu();
		// Threads already running RunGetCar code before this screen opens are recorded, so the
		// later set minus these holds only this screen's poller.
		Set<Thread> before = AppTestSupport.threadsIn("CarStateActivity$RunGetCar");
		menu.findViewById(R.id.rel_car_state).performClick();
		ActivityController<CarStateActivity> c = AppTestSupport.start(CarStateActivity.class, AppTestSupport.nextStarted());
		Activity state = c.get();
		assertEquals("无警报", text(state, R.id.tv_warning_mark));
		assertFalse(state.findViewById(R.id.rel_warning_mark).isClickable());

		// The new data sets this car's alarm word from 0 to 1 (alarm bit 0); serving it restarts
		// the server, which is why the app logs in again before the refresh.
		Path data = Files.createTempFile("alarm", ".txt");
		Files.writeString(data, Files.readString(AppTestSupport.SAMPLE_DATA).replace("123456 456 00000003 00000000", "123456 456 00000003 00000001"));
		AppTestSupport.serve(data);
		AppTestSupport.login(AppTestSupport.startMain(), true);
		// The state screen opened before the restart is refreshed, so the alarm text, the
		// clickable warning row and the visible arrow all come from the new status.
		refresh(state);
		assertEquals("紧急报警;", text(state, R.id.tv_warning_mark));
		assertTrue(state.findViewById(R.id.rel_warning_mark).isClickable());
		assertEquals(View.VISIBLE, state.findViewById(R.id.warning_go).getVisibility());

		// Exactly one new RunGetCar thread must exist once the looper's clock has moved on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the poll starts
		Set<Thread> poll = AppTestSupport.threadsIn("CarStateActivity$RunGetCar");
		poll.removeAll(before);
		assertEquals(1, poll.size());
		// Both the back press and the full pause, stop and destroy are run, as when a user leaves;
		// the poll thread must then end within 5 s, checked with isAlive on the thread found
		// above.
		state.onBackPressed();
		c.pause().stop().destroy();
		AppTestSupport.idleUntil("poll ends", 5000, () -> !poll.iterator().next().isAlive());
	}

	@Test
	public void carInfoListsTheCarsServiceMessages() throws Exception {
		Activity info = tapAndOpen(ownerMenu(), R.id.rel_car_info);
		ListView list = info.findViewById(R.id.list_carinfo);
		// The adapter is filled only after the server answers, so the test waits until it holds
		// the three messages.
		AppTestSupport.idleUntil("messages", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// A ListView creates its child rows only when laid out, so it is measured and laid out
		// before getChildAt; the raw 480 and 800 act as measure specs whose mode bits are zero,
		// that is UNSPECIFIED.
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		assertEquals("保险到期提醒", text(list.getChildAt(0), R.id.tv_car_title));
		assertEquals("您的车辆需在2024-07-15前完成年检。", text(list.getChildAt(1), R.id.tv_car_message));
		assertEquals("保养提醒", text(list.getChildAt(2), R.id.tv_car_title));
	}

	@Test
	public void terminalCommandGoesBehindThePasswordAndShowsTheAnswer() throws Exception {
		Activity terminal = tapAndOpen(ownerMenu(), R.id.rel_terminal_operate);
		// The horn option is chosen first; the confirm button then asks for the password.
		terminal.findViewById(R.id.btn_open_horn).performClick();
		terminal.findViewById(R.id.btn_determine).performClick();
		// A wrong one-character password gives the short error toast.
		confirm("1", "密码输入有误");
		terminal.findViewById(R.id.btn_determine).performClick();
		confirm(AppTestSupport.OWNER_PWD, "鸣喇叭操作成功");
		// Once the answer is shown, the progress dialog shown while the command ran must be
		// closed.
		assertFalse("progress closed", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedCommandsShowTheTerminalsReason() throws Exception {
		// This car's commands fail, and each toast carries the reason from the server's answer
		// after the name of the operation.
		Activity menu = companyMenu("京B45678");
		menu.findViewById(R.id.btn_defence_close).performClick();
		confirm(AppTestSupport.COMPANY_PWD, "撤防操作失败,终端不在线");
		// Unlike a successful disarm, a failed one leaves both buttons enabled.
		assertTrue(menu.findViewById(R.id.btn_defence_open).isEnabled());
		assertTrue(menu.findViewById(R.id.btn_defence_close).isEnabled());
		Activity terminal = tapAndOpen(menu, R.id.rel_terminal_operate);
		terminal.findViewById(R.id.btn_lock_door).performClick();
		terminal.findViewById(R.id.btn_determine).performClick();
		confirm(AppTestSupport.COMPANY_PWD, "锁车门操作失败,终端不在线");
	}

	@Test
	public void textMessageRefusesEmptyTextAndGoesToTheCar() throws Exception {
		Activity send = tapAndOpen(ownerMenu(), R.id.rel_send_message);
		assertEquals(AppTestSupport.OWNER_COLOR + " " + AppTestSupport.OWNER_PLATE, text(send, R.id.car_name));
		EditText content = send.findViewById(R.id.et_send_context);
		// Text of spaces only counts as empty: the toast appears and no password dialog opens,
		// checked by the unchanged count of shown dialogs.
		content.setText("  ");
		int dialogs = ShadowDialog.getShownDialogs().size();
		send.findViewById(R.id.btn_send_message).performClick();
		assertEquals("消息内容不能为空，请写点什么吧！", ShadowToast.getTextOfLatestToast());
		assertEquals("no password asked", dialogs, ShadowDialog.getShownDialogs().size());
		content.setText("请于明早八点前回场");
		send.findViewById(R.id.btn_send_message).performClick();
		// After a confirmed send the text field is cleared, and the FleetServer log must then gain
		// a line ending with the text addressed to this car, waited for because it arrives after
		// the click.
		confirm(AppTestSupport.OWNER_PWD, "消息已发送");
		assertEquals("", content.getText().toString());
		String sent = "text to " + AppTestSupport.OWNER_COLOR + " " + AppTestSupport.OWNER_PLATE + ": 请于明早八点前回场";
		AppTestSupport.idleUntil("20b at the stand-in", 10000, () -> FleetServer.LOG.stream().anyMatch(l -> l.endsWith(sent)));
	}

	/** Owner: log in, open the map, wait for the car's marker and tap it, as the app does. */
	private static Activity ownerMenu() throws Exception {
		return tapMarker(open(ControlCarActivity.class, AppTestSupport.login(AppTestSupport.startMain(), true)), AppTestSupport.OWNER_COLOR + " " + AppTestSupport.OWNER_PLATE);
	}

	/** Company: log in, zoom the map out so every car gets a marker, then tap the car's marker. */
	private static Activity companyMenu(String plate) throws Exception {
		ControlCarActivity map = open(ControlCarActivity.class, AppTestSupport.login(AppTestSupport.startMain(), false));
		// Constant.currentCar is set once the first status has arrived, and only then is the map
		// zoomed to level 13.
		AppTestSupport.idleUntil("first car's status", 10000, () -> Constant.currentCar != null);
		map.mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(13f));
		return tapMarker(map, plate);
	}

	private static Activity tapMarker(ControlCarActivity map, String plate) throws Exception {
		BaiduMap baidu = map.mapView.getMap();
		Marker[] marker = new Marker[1];
		// The markers are searched again on each pass because the map adds them from delayed
		// tasks; the array cell carries the found marker out of the lambda, and if several markers
		// share the title the last one listed wins.
		AppTestSupport.idleUntil("marker of " + plate, 10000, () -> {
			// the main looper's clock moves on too, for the map's delayed tasks
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (Marker m : baidu.getMarkers()) {
				if (plate.equals(m.getTitle())) {
					marker[0] = m;
				}
			}
			return marker[0] != null;
		});
		// clickMarker runs the map's marker listener, which starts the car menu; its intent must
		// name CarOperateActivity.
		baidu.clickMarker(marker[0]);
		return open(CarOperateActivity.class, AppTestSupport.nextStarted());
	}

	/** Clears the state screen's time, taps refresh and waits until the new status shows it. */
	private static void refresh(Activity state) throws Exception {
		((TextView) state.findViewById(R.id.tv_pos_time)).setText("");
		// right_lay is the state screen's refresh control.
		state.findViewById(R.id.right_lay).performClick();
		// The time field was blanked first, so text coming back means a new status was drawn; a
		// refresh that brings none fails after 10 s.
		AppTestSupport.idleUntil("refreshed status", 10000, () -> !text(state, R.id.tv_pos_time).isEmpty());
	}

	/** Clicks the row and opens the screen it starts. */
	private static Activity tapAndOpen(Activity from, int row) throws Exception {
		from.findViewById(row).performClick();
		Intent next = AppTestSupport.nextStarted();
		// The class is read from the intent itself, so this opens whatever screen the row starts,
		// and open's class check always holds here.
		return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	private static String text(Activity a, int id) {
		// Reads through the decor view so that one overload taking any View also serves list rows.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
