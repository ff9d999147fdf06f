/*
 * Settings screen where the user picks the vehicle and road-condition refresh intervals from
 * wheels in bottom pop-ups, opens the offline map, declaration, operation and about pages, and
 * logs out. The intervals live in static Constant fields and are mirrored into the private
 * "settingRefresh" preferences. onCreate loads them, and each wheel's confirm button rewrites both
 * and updates the on-screen label. Logout asks for confirmation, sends a UDP logout message,
 * resets the local login state and calls the application's exit(). On creation the screen also
 * writes a car icon to a file once and publishes its path in TEST_IMAGE.
 */
package com.valrabex.carmonitor.app.activity.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.activity.main.MainActivity;
import com.valrabex.carmonitor.app.widget.OnWheelChangedListener;
import com.valrabex.carmonitor.app.widget.OnWheelScrollListener;
import com.valrabex.carmonitor.app.widget.TitleBar;
import com.valrabex.carmonitor.app.widget.WheelView;
import com.valrabex.carmonitor.app.widget.adapter.ArrayWheelAdapter;
import com.valrabex.carmonitor.util.Constant;
import com.valrabex.carmonitor.util.EscapeUtil;
import com.valrabex.carmonitor.util.HoldConnectThread;
import com.valrabex.carmonitor.util.UDPClient;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 设置
 */
public class SettingActivity extends TemplateActivity implements View.OnClickListener {

	/**
	 * Absolute path of the car icon file set by initImagePath, or null if creating that file
	 * threw.
	 */
	public static String TEST_IMAGE;
	private View v_car, v_road;
	private PopupWindow window1 = null;
	private PopupWindow window2 = null;
	/**
	 * Vehicle-interval rows in seconds, after a manual first row; on confirm, a numeric row
	 * becomes CAR_REFRESH_TIME.
	 */
	final String[] items = { "手动", "15", "30", "60", "90" };
	/**
	 * Road-interval rows in minutes, matching the " 分" label. Every row is numeric, so the
	 * parseInt on confirm always succeeds.
	 */
	final String[] items1 = { "5", "3", "1" };
	WheelView wv_car = null;
	WheelView wv_road = null;
	private TextView tv_car_interval, tv_road_interval, tv_exit_login;
	// The wheels open on their first row, so a confirm with no change takes that row.
	private String car_time = items[0], road_time = items1[0];
	/**
	 * Set to true the first time the vehicle wheel scrolls and never cleared in this class, so
	 * every later confirm reads car_time instead of using 自动.
	 */
	private boolean scrolling = false;
	/**
	 * Same flag for the road wheel; while it is false, confirm stores the default 5.
	 */
	private boolean scrolling1 = false;
	/**
	 * Static handle to the "settingRefresh" preferences, reassigned on each onCreate and used by
	 * the wheel listeners and confirm buttons.
	 */
	public static SharedPreferences mPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// Registers this screen and its context with the application object, whose exit() the
		// logout confirm calls.
		MyApplication.getContext().addActivity(this);
		MyApplication.getContext().addContext(this);

		mPreference = getSharedPreferences("settingRefresh", Context.MODE_PRIVATE);
		// The stored vehicle value defaults to 1, the value confirm saves for manual or automatic.
		// Only values above 1 rebuild the label, e.g. a stored 30 gives "30 秒"; otherwise
		// CAR_REFRESH_INTERVAL keeps its current text.
		Constant.CAR_REFRESH_TIME = mPreference.getInt("values_car", 1);
		if (Constant.CAR_REFRESH_TIME > 1) {
			Constant.CAR_REFRESH_INTERVAL = Constant.CAR_REFRESH_TIME + " 秒";
		}
		// The road interval in minutes defaults to 5, the same as the first road wheel row.
		Constant.ROAD_REFRESH_INTERVAL = mPreference.getInt("values_road", 5);

		// init shows the Constant values just loaded, so it must run after them.
		init();

		initImagePath();
	}

	private void init() {
		tv_car_interval = (TextView) findViewById(R.id.tv_set_time);
		tv_road_interval = (TextView) findViewById(R.id.tv_set_road);
		tv_exit_login = (TextView) findViewById(R.id.tv_exit_login);

		// CAR_REFRESH_INTERVAL already carries its unit when onCreate rebuilt it, while the road
		// value is a bare int and gets " 分" here.
		tv_car_interval.setText(Constant.CAR_REFRESH_INTERVAL + "");
		tv_road_interval.setText(Constant.ROAD_REFRESH_INTERVAL + " 分");

		// Every row routes to onClick, which switches on the view id.
		findViewById(R.id.relative_car).setOnClickListener(this);
		findViewById(R.id.relative_road_interval).setOnClickListener(this);
		findViewById(R.id.relative_offline_maps).setOnClickListener(this);
		findViewById(R.id.relative_about_us).setOnClickListener(this);
		findViewById(R.id.relative_exit_login).setOnClickListener(this);
		findViewById(R.id.relative_use_declare).setOnClickListener(this);
		findViewById(R.id.relative_operation_info).setOnClickListener(this);

	}

	private void initImagePath() {
		try {
			// Prefers the external storage root when media is mounted and the directory exists;
			// otherwise it uses the app's internal files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/icon_car.png";
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + "/icon_car.png";
			}
			File file = new File(TEST_IMAGE);
			// The icon is written only when the file is absent, so later launches reuse the
			// existing file.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
				FileOutputStream fos = new FileOutputStream(file);
				// The app icon resource is encoded as JPEG at quality 100 into the file.
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void setupTitleBar(TitleBar tb) {
		tb.setLeftVisible(true);
		tb.setTitle(R.string.setting);
		tb.setLeftBg(R.drawable.back_btn_bg);
		// Only the left callback acts: it finishes the screen, then lets the listener's default
		// handler run.
		tb.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onRightClick() {
			}

			@Override
			public void onLeftClick() {
				SettingActivity.this.finish();
				super.onLeftClick();
			}

			@Override
			public void onSrightClick() {
			}
		}, true, false, false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The first two rows open wheel pop-ups, exit login asks for confirmation first, and the
		// rest start activities through the application context.
		switch (id) {
		case R.id.relative_car:
			showOutMenu1();
			break;
		case R.id.relative_road_interval:
			showOutMenu2();
			break;
		case R.id.relative_offline_maps:
			startActivity(new Intent(getApplicationContext(), OfflineMapActivity.class));
			break;
		case R.id.relative_use_declare:
			startActivity(new Intent(getApplicationContext(), UseDeclareActivity.class));
			break;
		case R.id.relative_operation_info:
			startActivity(new Intent(getApplicationContext(), OperationActivity.class));
			break;
		case R.id.relative_about_us:
			startActivity(new Intent(getApplicationContext(), AboutUsActivity.class));
			break;
		case R.id.relative_exit_login:
			loginOut();
			break;
		default:
			break;
		}
	}

	/**
	 * 车辆刷新间隔
	 */
	private void showOutMenu1() {
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A fresh layout and wheel are inflated on every call.
		v_car = mLayoutInflater.inflate(R.layout.set_car_interval, null);

		Button btn_accomplish1 = (Button) v_car.findViewById(R.id.btn_accomplish1);

		wv_car = (WheelView) v_car.findViewById(R.id.wv_car);
		ArrayWheelAdapter<String> carAdapter = new ArrayWheelAdapter<String>(this, items);
		carAdapter.setItemResource(R.layout.view_car_interval);
		carAdapter.setItemTextResource(R.id.tv_car_interval);

		// Showing as many rows as there are items keeps all five choices visible at once.
		wv_car.setVisibleItems(items.length);
		wv_car.setViewAdapter(carAdapter);
		wv_car.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// car_time follows the selected wheel position.
				car_time = items[newValue];

				// Each change also records the wheel index under "index_car", separate from the
				// value saved on confirm.
				mPreference.edit().putInt("index_car", newValue).commit();
			}
		});

		wv_car.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				// Records that the user touched the wheel; the confirm button uses this to choose
				// between car_time and 自动.
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

			}

		});

		// Puts the wheel on its first row each time the pop-up is built.
		wv_car.setCurrentItem(0);

		btn_accomplish1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window1.dismiss();

				// A non-numeric entry such as "手动" makes parseInt throw. The catch then stores 1
				// while the label keeps the chosen text. Without a scroll the label becomes "自动".
				if (scrolling) {
					try {
						Constant.CAR_REFRESH_INTERVAL = car_time;
						Constant.CAR_REFRESH_TIME = Integer.parseInt(car_time);
					} catch (Exception e) {
						Constant.CAR_REFRESH_TIME = 1;
					}
				} else {
					Constant.CAR_REFRESH_INTERVAL = "自动";
					Constant.CAR_REFRESH_TIME = 1;
				}

				// The saved value is CAR_REFRESH_TIME, not the label. For example, picking "60"
				// after a scroll saves 60 and shows "60 秒", while 自动 or 手动 save 1 and show the
				// bare text.
				mPreference.edit().putInt("values_car", Constant.CAR_REFRESH_TIME).commit();
				if (Constant.CAR_REFRESH_TIME > 1) {
					tv_car_interval.setText(Constant.CAR_REFRESH_INTERVAL + " 秒");
				} else {
					tv_car_interval.setText(Constant.CAR_REFRESH_INTERVAL + "");
				}
			}

		});

		// window1 is built on the first call only and reused afterwards. The non-null background
		// lets this focusable popup close on an outside tap or a back press.
		if (window1 == null) {
			window1 = new PopupWindow(v_car, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			window1.setAnimationStyle(R.style.popuStyle);
			window1.setBackgroundDrawable(new BitmapDrawable());
		}
		// Anchored to the root setting_main view, the popup rises from the bottom using popuStyle.
		window1.showAtLocation((View) findViewById(R.id.setting_main), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 路况刷新间隔
	 */
	private void showOutMenu2() {
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		v_road = mLayoutInflater.inflate(R.layout.set_road_interval, null);

		Button btn_accomplish = (Button) v_road.findViewById(R.id.btn_accomplish);

		wv_road = (WheelView) v_road.findViewById(R.id.wv_road);
		ArrayWheelAdapter<String> roadAdapter = new ArrayWheelAdapter<String>(this, items1);
		roadAdapter.setItemResource(R.layout.view_road_interval);
		roadAdapter.setItemTextResource(R.id.tv_road_interval);

		wv_road.setVisibleItems(items1.length);
		wv_road.setViewAdapter(roadAdapter);
		wv_road.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// road_time tracks the wheel position, and the index is also kept under
				// "index_road".
				road_time = items1[newValue];

				mPreference.edit().putInt("index_road", newValue).commit();
			}

		});

		wv_road.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling1 = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			}

		});
		// Starts the wheel on its first row, "5".
		wv_road.setCurrentItem(0);
		// 确定按钮监听事件
		btn_accomplish.setOnClickListener(new View.OnClickListener() {
			// 设置所选子项的作用逻辑
			@Override
			public void onClick(View v) {
				window2.dismiss();

				// Without a scroll, 5 is stored, which equals the first row. Scrolling to "1"
				// stores 1 and shows "1 分".
				if (scrolling1) {
					Constant.ROAD_REFRESH_INTERVAL = Integer.parseInt(road_time);
				} else {
					Constant.ROAD_REFRESH_INTERVAL = 5;
				}
				mPreference.edit().putInt("values_road", Constant.ROAD_REFRESH_INTERVAL).commit();
				tv_road_interval.setText(Constant.ROAD_REFRESH_INTERVAL + " 分");
			}
		});
		// Built once and then reused, like window1.
		if (window2 == null) {
			window2 = new PopupWindow(v_road, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			window2.setAnimationStyle(R.style.popuStyle);
			window2.setBackgroundDrawable(new BitmapDrawable());

		}
		window2.showAtLocation((View) findViewById(R.id.setting_main), Gravity.BOTTOM, 0, 0);
	}

	private void showGrid() {

	}

	public static String actionToString(int action) {
		return null;
	}

	/**
	 * 退出登录
	 */
	private void loginOut() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出登录吗?");
		// Only the positive button has a listener; 取消 passes null, so the dialog just closes.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Called from the dialog's click callback, so the logout datagram goes out on the
				// main thread before any local state is reset. exit() runs last, after
				// MainActivity has been started.
				doLoginOut();
				HoldConnectThread.runwhile = false;
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				Constant.pearsonLogin = false;
				Constant.car_list.clear();
				MyApplication.getContext().exit();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * 服务器退出登录
	 */
	private void doLoginOut() {
		UDPClient udp_client = new UDPClient();
		EscapeUtil eUtil = new EscapeUtil();

		// The protocol id is parsed from the hex string "108" and converted to bytes by
		// intToBytes2.
		int pro_type = eUtil.convertHexStringToInt("108");
		byte[] protocol = eUtil.intToBytes2(pro_type);
		// msg is a fixed 4-byte frame: the front is kept for the length, and the protocol bytes
		// are copied in from index 2.
		byte[] msg = new byte[4];
		int totalLength = 2;

		for (int i = 0; i < protocol.length; i++) {
			msg[totalLength] = protocol[i];
			totalLength++;
		}
		// totalLength ends as 2 plus the protocol byte count, e.g. 4 if intToBytes2 yields two
		// bytes, and that total is written over the front of msg.
		byte[] sd_length = eUtil.intToBytes2(totalLength);
		for (int i = 0; i < sd_length.length; i++) {
			msg[i] = sd_length[i];
		}
		// The frame is escaped before sending, and the client's out_time is set to 1000 before
		// send.
		byte[] sendMsg = eUtil.sendDataEscape(msg);
		udp_client.out_time = 1000;
		udp_client.send(sendMsg);
	}
}
