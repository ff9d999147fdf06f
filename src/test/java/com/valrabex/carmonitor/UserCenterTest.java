/*
 * Exercises the user centre in two roles. The owner test waits for two pushed notifications, opens
 * the centre through the last one's intent, checks both tabs, opens one message, deletes it and
 * sees the count drop after a resume. The company test opens the centre from the map screen's
 * title bar, checks the car count and list, opens one car's menu and sends a command that fails.
 */
package com.valrabex.carmonitor;

import static com.valrabex.carmonitor.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valrabex.carmonitor.app.activity.operate.CarOperateActivity;
import com.valrabex.carmonitor.app.activity.user.MessageDetailsActivity;
import com.valrabex.carmonitor.app.activity.user.UserCenterActivity;
import com.valrabex.carmonitor.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The user centre and the pushed system messages (20e). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
	}

	/**
	 * Simulates a tap on a row: the row view comes from the adapter and the position doubles as
	 * the row id, so the position must exist in the adapter.
	 */
	private static void clickRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Pushed messages are stored and notified; the notification opens the messages tab; one is deleted. */
	@Test
	public void pushedMessageIsNotifiedShownAndDeleted() throws Exception {
		AppTestSupport.login(AppTestSupport.startMain(), true);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		AppTestSupport.idleUntil("two notifications", 10000, () -> shadowOf(nm).getAllNotifications().size() == 2);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// getSavedIntent returns the intent wrapped by the notification's PendingIntent, so the
		// centre starts exactly as a tap on it would start it.
		Intent open = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
		assertEquals("Notification", open.getStringExtra("come_from"));

		// The controller is kept so that this same screen can be paused and resumed at the end,
		// after the deletion.
		ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class, open).setup();
		UserCenterActivity c = center.get();
		assertEquals(View.VISIBLE, c.findViewById(R.id.sys_message).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.my_car_message).getVisibility());
		assertEquals("系统消息(2)", text(c, R.id.sysoinfo_tv));
		// the owner's car: plate, colour and its service messages (203/204)
		assertEquals(AppTestSupport.OWNER_PLATE, text(c, R.id.login_user_message));
		assertEquals(AppTestSupport.OWNER_COLOR, text(c, R.id.user_car_message));
		ListView cars = (ListView) c.findViewById(R.id.mycar_list);
		// The adapter can still be null until the car messages arrive, hence the null test before
		// the count of 3.
		AppTestSupport.idleUntil("car messages", 10000, () -> cars.getAdapter() != null && cars.getAdapter().getCount() == 3);
		c.findViewById(R.id.mycar_tv).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.my_car_message).getVisibility());
		AppTestSupport.picture(c, "user_center_owner");
		c.findViewById(R.id.sysoinfo_tv).performClick();
		ListView msgs = (ListView) c.findViewById(R.id.sysinfo_list);
		assertEquals(2, msgs.getAdapter().getCount());
		AppTestSupport.picture(c, "user_center_messages");

		// Robolectric records started activities without launching them, so the details screen is
		// built from the recorded intent.
		clickRow(c, R.id.sysinfo_list, 1);
		Intent details = AppTestSupport.nextStarted();
		assertEquals(MessageDetailsActivity.class.getName(), details.getComponent().getClassName());
		MessageDetailsActivity d = Robolectric.buildActivity(MessageDetailsActivity.class, details).setup().get();
		assertEquals("服务通知", text(d, R.id.de_message_type));
		assertEquals("2024-05-20 08:30:00", text(d, R.id.de_message_time));
		assertEquals("系统将于今晚23:00至24:00进行维护。", text(d, R.id.de_message_content));
		AppTestSupport.picture(d, "message_details");
		d.findViewById(R.id.right_lay).performClick();
		assertTrue(d.isFinishing());

		// The title count and list go from 2 to 1 only after this pause and resume.
		center.pause().resume();
		assertEquals("系统消息(1)", text(c, R.id.sysoinfo_tv));
		assertEquals(1, ((ListView) c.findViewById(R.id.sysinfo_list)).getAdapter().getCount());
	}

	/** A company's user centre, opened from the map's title bar, lists its cars; a row opens that car's menu. */
	@Test
	public void companyCarListOpensCarMenu() throws Exception {
		Intent map = AppTestSupport.login(AppTestSupport.startMain(), false);
		Activity control = Robolectric.buildActivity(Class.forName(map.getComponent().getClassName())
				.asSubclass(Activity.class), map).setup().get();
		AppTestSupport.idleUntil("car list", 10000, () -> Constant.car_list.size() == 3);
		control.findViewById(R.id.right_lay).performClick();
		Intent open = AppTestSupport.nextStarted();
		assertEquals(UserCenterActivity.class.getName(), open.getComponent().getClassName());
		UserCenterActivity c = Robolectric.buildActivity(UserCenterActivity.class, open).setup().get();
		AppTestSupport.idleUntil("list", 5000, () -> ((ListView) c.findViewById(R.id.mycar_list)).getAdapter() != null);
		assertEquals(AppTestSupport.COMPANY, text(c, R.id.login_user_message));
		assertEquals("车辆数 3辆", text(c, R.id.user_car_message));
		assertEquals(View.VISIBLE, c.findViewById(R.id.my_car_message).getVisibility());
		assertEquals(3, ((ListView) c.findViewById(R.id.mycar_list)).getAdapter().getCount());
		AppTestSupport.picture(c, "user_center_company");
		// Row 2 is the third car, whose plate the menu screen must store in Constant.pearsonCar.
		clickRow(c, R.id.mycar_list, 2);
		Activity menu = AppTestSupport.open(CarOperateActivity.class, AppTestSupport.nextStarted());
		assertEquals("京B45678", Constant.pearsonCar);
		// the command goes to this car, whose terminal refuses it
		menu.findViewById(R.id.btn_defence_open).performClick();
		AppTestSupport.confirm(AppTestSupport.COMPANY_PWD, "设防操作失败,终端不在线");
	}
}
