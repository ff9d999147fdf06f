/*
 * Receives system messages posted to the static main-looper handler, stores each one through
 * MessagesSQLiteOpenHelper, and raises a notification that opens UserCenterActivity. The handler
 * and the database helper are both created in onCreate, so nothing may post to mHandler before the
 * application has started. Messages with any other what code are ignored.
 */
package com.valrabex.carmonitor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valrabex.carmonitor.app.activity.user.UserCenterActivity;
import com.valrabex.carmonitor.db.MessagesSQLiteOpenHelper;
import com.valrabex.carmonitor.util.SystemMessageVo;

/**
 * 应用程序: 接收服务器推送的系统消息, 保存并通知用户
 */
public class MyMapApplication extends Application {

	/**
	 * This is the what code a sender must use; handleMessage acts on no other value.
	 */
	public static final int SYSTEM_MESSAGE = 1001;

	/**
	 * UDPProtocol 在接收线程上直接调用 handleMessage
	 */
	public static Handler mHandler;

	/**
	 * Post-incremented for each notification, so ids run 0, 1, 2 and so on, and a new message
	 * never replaces an earlier one in the shade.
	 */
	private int notifyId = 0;

	private MessagesSQLiteOpenHelper sysInfoSQL;

	@Override
	public void onCreate() {
		super.onCreate();
		sysInfoSQL = new MessagesSQLiteOpenHelper(this, 1);
		// Binding the handler to the main looper lets a receiving thread post to it, while the
		// database insert and notification run on the UI thread.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SYSTEM_MESSAGE) {
					saveAndNotify((SystemMessageVo) msg.obj);
				}
			}
		};
	}

	private void saveAndNotify(SystemMessageVo message) {
		sysInfoSQL.insertMessage(message);

		Intent intent = new Intent(this, UserCenterActivity.class);
		intent.putExtra("come_from", "Notification");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0 and FLAG_UPDATE_CURRENT, all notifications share one PendingIntent
		// whose extras are refreshed each time.
		PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.sysinfo))
				.setContentText(message.getMessage_content())
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notifyId++, notification);
	}
}
