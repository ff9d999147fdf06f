/*
 * Login screen with two forms: vehicle owner (plate colour, plate number and password, type 1) and
 * company (name and password, type 2). A login records the credentials, shows a progress dialog,
 * starts a timeout watcher, sends the request through LoginDo and starts the SystemInfoUdp receive
 * thread. Results arrive as messages on the static mHandler. LOGIN_APPROVE starts a fresh watcher
 * and sends the credentials again with the received data. LOGIN_SUCCESS saves the form to the
 * "user_info" preferences and opens ControlCarActivity. Clearing the static run flag ends a
 * pending watcher without an error.
 */
package com.valrabex.carmonitor.app.activity.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.map.ControlCarActivity;
import com.valrabex.carmonitor.app.activity.set.OperationActivity;
import com.valrabex.carmonitor.util.AnalyzeLoginData;
import com.valrabex.carmonitor.util.Constant;
import com.valrabex.carmonitor.util.LoginDo;
import com.valrabex.carmonitor.util.SystemInfoUdp;

/**
 * 登录界面: 车主登录(车牌号,车牌颜色,密码)和企业登录(企业名称,密码)
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * These what codes must match the codes posted by whatever code sends messages to mHandler.
	 */
	public static final int LOGIN_ERROR = 1001;
	public static final int CLOSE_PROGRESS = 1002;
	public static final int LOGIN_APPROVE = 1003;
	public static final int LOGIN_SUCCESS = 1004;
	/** 等待服务器回复的时间(毫秒) */
	private static final long WAIT_TIME = 10000;

	/**
	 * The handler is static so other classes can post to it, and it is replaced on every onCreate
	 * through initHandler.
	 */
	public static Handler mHandler;
	/** 等待服务器回复, UDPProtocol 收到回复时清除 */
	public static boolean run = false;

	private EditText et_car_num, et_plate_color, et_login_pwd, et_company_name, et_login_pwd1;
	private View rel_user_login, rel_company_login;
	private SharedPreferences sp;
	private ProgressDialog progress;
	private LoginDo loginDo = new LoginDo();
	private String login_user, login_pwd;
	private byte login_type;
	/** 当前等待的编号, 新的等待使旧的失效 */
	private volatile int waitId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MyApplication.getContext().addActivity(this);
		MyApplication.getContext().addContext(this);
		sp = getSharedPreferences("user_info", MODE_PRIVATE);
		initHandler();
		init();
	}

	private void init() {
		rel_user_login = findViewById(R.id.rel_user_login);
		rel_company_login = findViewById(R.id.rel_company_login);
		et_car_num = (EditText) findViewById(R.id.et_car_num);
		et_plate_color = (EditText) findViewById(R.id.et_plate_color);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		et_company_name = (EditText) findViewById(R.id.et_company_name);
		et_login_pwd1 = (EditText) findViewById(R.id.et_login_pwd1);
		// Every one of these views routes its clicks to onClick below.
		int[] clickable = { R.id.btn_login, R.id.btn_login1, R.id.iv_pwd_check, R.id.iv_pwd_checked,
				R.id.iv_pwd_check1, R.id.iv_pwd_checked1, R.id.iv_login_switch_02,
				R.id.iv_login_switch_03, R.id.tv_opera };
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
		// 记住的密码
		et_car_num.setText(sp.getString("car_num", ""));
		et_plate_color.setText(sp.getString("plate_color", Constant.PLATE_COLOR));
		et_company_name.setText(sp.getString("company_name", ""));
		// Each form has a check/checked icon pair, and showSavePwd makes exactly one of them
		// visible; which one is visible is the stored choice.
		showSavePwd(sp.getBoolean("save_pwd", false), false);
		showSavePwd(sp.getBoolean("save_pwd1", false), true);
		// A password is filled in only when its save flag is true, even though one may be stored.
		if (sp.getBoolean("save_pwd", false)) {
			et_login_pwd.setText(sp.getString("login_pwd", ""));
		}
		if (sp.getBoolean("save_pwd1", false)) {
			et_login_pwd1.setText(sp.getString("login_pwd1", ""));
		}
	}

	private void initHandler() {
		// Without an explicit looper, the handler binds to the calling thread, which is the UI
		// thread in onCreate.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOGIN_ERROR:
					toastShow(String.valueOf(msg.obj));
					break;
				case CLOSE_PROGRESS:
					hideProgress();
					break;
				case LOGIN_APPROVE:// 收到认证码, 发送认证
					// The new watcher starts before the second send, so this step gets its own
					// ten-second window and the earlier watcher is superseded.
					waitReply();
					loginDo.userLogin((AnalyzeLoginData) msg.obj, login_user, login_pwd, login_type);
					break;
				case LOGIN_SUCCESS:
					loginSuccess();
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			pearsonLogin();
			break;
		case R.id.btn_login1:
			companyLogin();
			break;
		case R.id.iv_pwd_check:
		case R.id.iv_pwd_checked:
			// Tapping the unchecked icon turns saving on, and tapping the checked icon turns it
			// off.
			showSavePwd(v.getId() == R.id.iv_pwd_check, false);
			break;
		case R.id.iv_pwd_check1:
		case R.id.iv_pwd_checked1:
			showSavePwd(v.getId() == R.id.iv_pwd_check1, true);
			break;
		case R.id.iv_login_switch_02:// 切换到企业登录
			rel_user_login.setVisibility(View.GONE);
			rel_company_login.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_login_switch_03:// 切换到车主登录
			rel_company_login.setVisibility(View.GONE);
			rel_user_login.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_opera:
			startActivity(new Intent(this, OperationActivity.class));
			break;
		}
	}

	private void showSavePwd(boolean save, boolean company) {
		findViewById(company ? R.id.iv_pwd_check1 : R.id.iv_pwd_check).setVisibility(save ? View.GONE : View.VISIBLE);
		findViewById(company ? R.id.iv_pwd_checked1 : R.id.iv_pwd_checked).setVisibility(save ? View.VISIBLE : View.GONE);
	}

	private boolean isSavePwd(boolean company) {
		// No separate field keeps the choice; it is read back from whichever icon is visible.
		return findViewById(company ? R.id.iv_pwd_checked1 : R.id.iv_pwd_checked).getVisibility() == View.VISIBLE;
	}

	/**
	 * 车主登录, 用户名为 "车牌颜色 车牌号"
	 */
	private void pearsonLogin() {
		String car_num = et_car_num.getText().toString().trim();
		String plate_color = et_plate_color.getText().toString().trim();
		String pwd = et_login_pwd.getText().toString().trim();
		if ("".equals(car_num)) {
			toastShow(getString(R.string.pearson_car_null));
		} else if ("".equals(plate_color)) {
			toastShow(getString(R.string.pearson_plate_color_null));
		} else if ("".equals(pwd)) {
			toastShow(getString(R.string.password_null));
		} else {
			Constant.pearsonLogin = true;
			// The user name joins colour and number with one space; for example, colour "Y" and
			// number "A123" give "Y A123".
			Constant.pearsonCar = plate_color + " " + car_num;
			login(Constant.pearsonCar, pwd, (byte) 1);
		}
	}

	/**
	 * 企业登录
	 */
	private void companyLogin() {
		String company = et_company_name.getText().toString().trim();
		String pwd = et_login_pwd1.getText().toString().trim();
		if ("".equals(company)) {
			toastShow(getString(R.string.company_null));
		} else if ("".equals(pwd)) {
			toastShow(getString(R.string.password_null));
		} else {
			// loginSuccess reads this flag to decide which set of preference keys to write.
			Constant.pearsonLogin = false;
			login(company, pwd, (byte) 2);
		}
	}

	private void login(String user, String pwd, byte type) {
		login_user = user;
		login_pwd = pwd;
		login_type = type;
		Constant.userName = user;
		// The dialog is closed by hideProgress, either on CLOSE_PROGRESS or on success.
		progress = ProgressDialog.show(this, "", "正在登录,请稍后...");
		// The watcher is started before sending, so a reply that clears run immediately is not
		// later overwritten by run = true.
		waitReply();
		loginDo.sendLogin(user, pwd, type);
		// 发送后套接字已建立, 启动接收线程
		new SystemInfoUdp().startThread();
	}

	/**
	 * 等待服务器回复, 超时提示
	 */
	private void waitReply() {
		run = true;
		// The id is captured per call, so the thread compares it with the live waitId.
		final int id = ++waitId;
		new Thread() {
			@Override
			public void run() {
				long end = System.currentTimeMillis() + WAIT_TIME;
				// The watcher polls every 100 ms for up to ten seconds and exits early once run is
				// cleared or a newer wait replaces it.
				while (MainActivity.run && id == waitId && System.currentTimeMillis() < end) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// On interrupt, the watcher exits silently with no timeout message.
						return;
					}
				}
				// This re-check matters because the loop also ends on deadline, and a reply or a
				// newer wait may have arrived in the last interval.
				if (MainActivity.run && id == waitId) {
					MainActivity.run = false;
					Message message = new Message();
					message.what = LOGIN_ERROR;
					message.obj = "登录超时,请检查网络";
					// The error toast and the dialog close go to the handler in that order and run
					// on its thread.
					mHandler.sendMessage(message);
					mHandler.sendEmptyMessage(CLOSE_PROGRESS);
				}
			}
		}.start();
	}

	private void loginSuccess() {
		hideProgress();
		boolean company = !Constant.pearsonLogin;
		SharedPreferences.Editor editor = sp.edit();
		// The password is always written on success, and the save flag decides whether init fills
		// it back in next time.
		editor.putString(company ? "login_pwd1" : "login_pwd", login_pwd);
		editor.putBoolean(company ? "save_pwd1" : "save_pwd", isSavePwd(company));
		if (company) {
			editor.putString("company_name", login_user);
		} else {
			// The owner's fields are re-read from the form because login_user holds the joined
			// "colour number" string.
			editor.putString("car_num", et_car_num.getText().toString().trim());
			editor.putString("plate_color", et_plate_color.getText().toString().trim());
		}
		// commit writes synchronously, so the values are stored before this activity finishes.
		editor.commit();
		startActivity(new Intent(this, ControlCarActivity.class));
		// Finishing removes the login screen, so Back from the next screen does not return here.
		finish();
	}

	private void hideProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		progress = null;
	}

	private void toastShow(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
