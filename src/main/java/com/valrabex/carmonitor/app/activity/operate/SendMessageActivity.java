/*
 * Sends a typed text message for the currently selected car after a password check. Tapping the
 * send button snapshots the trimmed text and, if it is not empty, shows a masked password dialog.
 * On confirm, the password is compared with two values stored in the "user_info" preferences. If
 * either matches, a progress dialog is shown and AnalyzeMyTerminal.sendMessage is called with the
 * text and the car's plate. A queued handler message then dismisses the progress dialog, so the
 * dialog must be created before that message is sent.
 */
package com.valrabex.carmonitor.app.activity.operate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.widget.TitleBar;
import com.valrabex.carmonitor.util.AnalyzeMyTerminal;
import com.valrabex.carmonitor.util.Constant;

public class SendMessageActivity extends TemplateActivity {

	private Button btn_send;
	private EditText et_context;
	private ProgressDialog progress;
	private TextView car_name;
	private EditText inputPwd = null;
	private InputMethodManager inputMethodManager;
	AnalyzeMyTerminal analyzeMyTerminal = new AnalyzeMyTerminal();
	/**
	 * Snapshot taken when the send button is tapped, so edits made while the password dialog is
	 * open are not sent.
	 */
	String sendContent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message);
		MyApplication.getContext().addActivity(this);
		MyApplication.getContext().addContext(this);
		init();
	}

	private void init() {
		car_name = (TextView) findViewById(R.id.car_name);
		// Requires Constant.currentCar to be set before this screen opens, since its plate is read
		// here and again when sending.
		car_name.setText(Constant.currentCar.getPlate());

		btn_send = (Button) findViewById(R.id.btn_send_message);
		et_context = (EditText) findViewById(R.id.et_send_context);
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
	}

	private void sendMessage() {
		// A new password field is built on every tap, so each dialog starts empty.
		inputPwd = new EditText(this);
		inputPwd.setFocusable(true);
		inputPwd.setPadding(10, 0, 8, 0);
		inputPwd.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// This call replaces the multi-line flag above, so the input is masked.
		inputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		inputMethodManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Trimming makes whitespace-only input count as empty. For example, "  hi " is sent as
		// "hi", while "   " shows the toast below.
		sendContent = et_context.getText().toString().trim();
		if (!sendContent.equals("")) {
			builder.setTitle(getString(R.string.input_text)).setView(inputPwd)
					.setNegativeButton(getString(R.string.cancel), null);
			builder.setPositiveButton(getString(R.string.determine),
					new DialogInterface.OnClickListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String pwd = inputPwd.getText().toString().trim();
							SharedPreferences pref = getSharedPreferences(
									"user_info", MODE_PRIVATE);
							// 匹配密码是否输入一致
							if (pwd.equals(pref.getString("login_pwd", ""))
									|| pwd.equals(pref.getString("login_pwd1",
											""))) {
								progress = ProgressDialog.show(
										SendMessageActivity.this, "提示",
										"正在发送,请稍后...");
								// No result from this call is checked, and the "sent" toast below
								// is shown once it returns.
								analyzeMyTerminal.sendMessage(sendContent,
										Constant.currentCar.getPlate());
								// The message is handled after this click callback returns, so the
								// progress dialog closes on the next main-loop pass.
								handler.sendEmptyMessage(1);
								Toast.makeText(getApplicationContext(),
										"消息已发送", 2000).show();
								et_context.setText("");
							} else {
								Toast.makeText(getApplicationContext(),
										"密码输入有误", 2000).show();
							}
						}
					});
			builder.show();

		} else {
			Toast.makeText(getApplicationContext(), "消息内容不能为空，请写点什么吧！",
					2500).show();
		}
	}

	/**
	 * Message 1 dismisses progress. Its only sender posts it right after progress is assigned, so
	 * progress is set by the time it is handled.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progress.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		titleBar.setLeftVisible(true);
		titleBar.setTitle(R.string.send_message);
		titleBar.setLeftBg(R.drawable.back_btn_bg);

		titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onRightClick() {
			}

			@Override
			public void onLeftClick() {
				finish();
				super.onLeftClick();
			}

			@Override
			public void onSrightClick() {
			}
		}, true, false, false);
	}

}
