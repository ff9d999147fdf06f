/*
 * Shows the status of the currently selected vehicle (position time, speed, oil, coordinates,
 * height, mileage and active alarms) from Constant.currentCar, and keeps asking for fresh status
 * in the background. onCreate binds the views, creates the shared Handler, renders the status
 * once, spins the refresh icon and, after a delay, starts the RunGetCar polling thread. That
 * thread calls car.getCarStatus for Constant.pearsonCar once per period until the running flag is
 * cleared. mHandler moves work back to the main thread: OPEN_PROGRESS shows the loading dialog,
 * CLOSE_PROGRESS spins the icon again and INIT_DATA redraws the status.
 */
package com.valrabex.carmonitor.app.activity.operate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.widget.TitleBar;
import com.valrabex.carmonitor.util.AnalyzeCarList;
import com.valrabex.carmonitor.util.Constant;
import com.valrabex.carmonitor.util.Util;

public class CarStateActivity extends TemplateActivity implements
		View.OnClickListener {

	/**
	 * Message codes for mHandler; any other value is ignored.
	 */
	public static final int OPEN_PROGRESS = 1001;
	public static final int CLOSE_PROGRESS = 1002;
	public static final int INIT_DATA = 1003;
	AnalyzeCarList car = new AnalyzeCarList();
	private TextView tv_pos_time;//	时间
	private TextView tv_car_speed;//	速度
	private TextView tv_oil_mass;//	油量
	private TextView tv_longitude;//	经度
	private TextView tv_latitude;//  纬度
	private TextView tv_height;//	高程
	private TextView tv_mileage;//	里程
	private TextView tv_warning_mark;//	报警记录
	private View refresh_map_view;//刷新按钮图标

	private ProgressDialog progress;
	Util util = new Util();
	// 接受状态字段的转bit数组
	private StringBuffer alarm;
	private byte[] b_alarm;
	private char[] c_alarm;

	/**
	 * Public and static, so code outside this instance can post these codes; each onCreate
	 * replaces it with a new Handler bound to the main thread.
	 */
	public static Handler mHandler;
	private boolean running = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_state);
		MyApplication.getContext().addActivity(this);
		MyApplication.getContext().addContext(this);
		init();
		initHandler();
		initStatus();
		// rotateImg relies on refresh_map_view, which setupTitleBar fills in.
		rotateImg();
		// postDelayed reads Constant.CAR_REFRESH_TIME as milliseconds, while the polling loop
		// multiplies it by 1000 before sleeping.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				new RunGetCar().startThread();
			}
		}, Constant.CAR_REFRESH_TIME);

	}

	/**
	 * Plays one linear 1-second turn of the refresh icon around its own center; with repeat count
	 * 0 it runs only once per call.
	 */
	public void rotateImg() {
		AnimationSet aset = new AnimationSet(true);
		// 宽高中心的旋转。
		RotateAnimation rAnimation = new RotateAnimation(0f, 359f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rAnimation.setDuration(1000);
		rAnimation.setRepeatCount(0);
		aset.setInterpolator(new LinearInterpolator());
		aset.addAnimation(rAnimation);
		refresh_map_view.startAnimation(aset);


	}

	/**
	 * Skips the fetch on the thread's first pass, since onCreate has already drawn the status; the
	 * first fetch comes one full period after the thread starts.
	 */
	private boolean isfirst=true;
	class RunGetCar implements Runnable {
		private Thread rthread = null;

		@Override
		public void run() {
			// The loop ends when running is cleared, by the title bar's left button or when the
			// screen is destroyed.
			while (running) {
				// 定时刷新当前选中车的状态
				if(!isfirst)
				{
					System.out.println("定时刷新状态....");
					// With a period of 1 second or less, the loop still runs but never fetches.
					if (Constant.CAR_REFRESH_TIME > 1) {
						initCar(Constant.pearsonCar);
					}	
				}
				try {				
					// The period is in seconds; an interrupt only prints the trace and the loop
					// goes on.
					Thread.sleep(Constant.CAR_REFRESH_TIME*1000);
					isfirst=false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Starts at most one thread per RunGetCar object; a second call does nothing.
		 */
		public void startThread() {
			if (rthread == null) {
				rthread = new Thread(this);
				rthread.start();
			}
		}
	}
	
	/*刷新车辆状态，初次进入需要*/
	private void initCar(String plate){
		// A null or empty plate sends no request.
		if(plate!=null && !"".equals(plate)){
			car.getCarStatus(plate);
		}
	}

	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case OPEN_PROGRESS:
					showLoading("", "加载状态");
					break;
				case CLOSE_PROGRESS:
					rotateImg();
					break;
				case INIT_DATA:
					initStatus();
					break;
				default:
				}
			}
		};
	}

	private void init() {
		findViewById(R.id.rel_car_state).setOnClickListener(this);
		findViewById(R.id.rel_warning_mark).setOnClickListener(this);
		tv_pos_time = (TextView) findViewById(R.id.tv_pos_time);
		tv_car_speed = (TextView) findViewById(R.id.tv_car_speed);
		tv_oil_mass = (TextView) findViewById(R.id.tv_oil_mass);
		tv_longitude = (TextView) findViewById(R.id.tv_longitude);
		tv_latitude = (TextView) findViewById(R.id.tv_latitude);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_mileage = (TextView) findViewById(R.id.tv_mileage);
		tv_warning_mark = (TextView) findViewById(R.id.tv_warning_mark);
	}

	private void initStatus(){
		if(Constant.currentCar!=null){
			
			// The car counts as offline unless both latitude and longitude are positive, so a zero
			// coordinate also marks it offline.
			if(Constant.currentCar.getLatitude()>0 && Constant.currentCar.getLongitude()>0){
				Constant.isOffLine=false;
			}else{
				Constant.isOffLine=true;
			}
			// A new buffer on every redraw keeps alarm bits from a previous status from adding up.
			alarm = new StringBuffer();
			tv_pos_time.setText(Constant.currentCar.getDateTime());
			tv_car_speed.setText(Constant.currentCar.getSpeed()+" km/h");
			tv_oil_mass.setText(Constant.currentCar.getOil()+" L");
			// Coordinates are stored as whole millionths of a degree, so 116397128 prints as
			// "116.397128°".
			tv_longitude.setText(String.format("%.6f",((double)Constant.currentCar.getLongitude())/1000000)+"°");
			tv_latitude.setText(String.format("%.6f",((double)Constant.currentCar.getLatitude())/1000000)+"°");
			tv_height.setText(Constant.currentCar.getHeight()+"米");
			tv_mileage.setText(Constant.currentCar.getMileage()+"公里");
			
			b_alarm = Constant.currentCar.getAlarm();
			if (b_alarm != null) {
				// Bytes are added from the last to the first, so the last byte's bits lead the
				// string.
				for (int i = b_alarm.length - 1; i >= 0; i--) {
					alarm.append(Util.byteToBit(b_alarm[i]));
				}
			}
			// 预警字段分解后的bit数组
			c_alarm = alarm.toString().toCharArray();
			String w_str = "";
			// Bit position i stands for Constant.warn[i]; each set bit adds that name and a ";".
			for (int i = 0; i < c_alarm.length; i++) {
				if (c_alarm[i] == '1') {
					w_str += Constant.warn[i] + ";";
				}
			}
			
			//如果没报警，报警记录不可点击
			if("".equals(w_str)){
				w_str="无警报";
				tv_warning_mark.setTextColor(Color.BLACK);
				findViewById(R.id.rel_warning_mark).setClickable(false);
				findViewById(R.id.warning_go).setVisibility(View.GONE);
			}else{
				tv_warning_mark.setTextColor(Color.RED);
				findViewById(R.id.rel_warning_mark).setClickable(true);
				findViewById(R.id.warning_go).setVisibility(View.VISIBLE);
			}
			tv_warning_mark.setText(w_str);
		}else{
			// With no current car, this requests the status of pearsonCar and leaves the text
			// views as they are.
			initCar(Constant.pearsonCar);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Clearing running ends the polling loop at its next check, up to one period later.
		running=false;
		super.onDestroy();
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		titleBar.setLeftVisible(true);
		titleBar.setRightVisible(true);
		titleBar.setTitle(R.string.new_state);
		titleBar.setLeftBg(R.drawable.back_btn_bg);
		titleBar.setRightImage(R.drawable.near_car_05);
		refresh_map_view = titleBar.getRightImgView();
		titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onSrightClick() {
			}

			@Override
			public void onRightClick() {
				// Unlike initCar, this passes pearsonCar to getCarStatus without checking for null
				// or empty.
				refreshStatus();
			}

			@Override
			public void onLeftClick() {
				// Stops the polling loop before the screen closes.
				running=false;
				finish();
				super.onLeftClick();
			}
		}, true, true, false);
	}

	/**
	 * 刷新当前车辆状态，标题按钮事件
	 */
	private void refreshStatus() {
		car.getCarStatus(Constant.pearsonCar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_car_state: // 查看车状态详情
			// Both rows show the "车辆已掉线" toast instead of opening a screen while isOffLine is set.
			if (!Constant.isOffLine) {
				startActivity(new Intent(getApplicationContext(),
						StateViewActivity.class));
			} else {
				Toast.makeText(CarStateActivity.this, "车辆已掉线", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.rel_warning_mark: // 显示报警信息
			if(!Constant.isOffLine){
				Intent intent = new Intent(getApplicationContext(), WarningInfoActivity.class);
				// Sends the alarm bit characters from the last redraw, so the next screen can read
				// the same bit-to-warning positions.
				intent.putExtra("warn", c_alarm);
				startActivity(intent);
			}else{
				Toast.makeText(CarStateActivity.this, "车辆已掉线", Toast.LENGTH_LONG).show();
			}
			break;		}
	}

	@Override
	public void showLoading(final String title, final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs on the UI thread so it can be called from any thread; the dialog is built
				// once and then reused with a new title and message.
				if (progress == null) {
					progress = ProgressDialog.show(CarStateActivity.this,
							title, message);
					progress.setCancelable(true);
				} else {
					progress.setTitle(title);
					progress.setMessage(message);
				}
			}
		});
	}

	@Override
	public void hideLoading() {
		// Checked again inside the Runnable because another queued call may already have dismissed
		// it; setting it to null makes the next showLoading build a new dialog.
		if (progress != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (progress != null) {
						progress.dismiss();
						progress = null;
					}
				}
			});
		}
	}
	
	/**
	 * A second polling loop: each pass posts OPEN_PROGRESS, then refreshes through refreshStatus,
	 * and it doesn't check running.
	 */
	class loadData implements Runnable{
		private Thread rthread = null;
		@Override
		public void run() {
			while(true){
				mHandler.sendEmptyMessage(OPEN_PROGRESS);
				if (Constant.CAR_REFRESH_TIME > 1) {
					CarStateActivity.this.refreshStatus();
				}
				
				try {				
					Thread.sleep(Constant.CAR_REFRESH_TIME*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		public void startThread() {
			if (rthread == null) {
				rthread = new Thread(this);
				rthread.start();
			}
		}
	}
}
