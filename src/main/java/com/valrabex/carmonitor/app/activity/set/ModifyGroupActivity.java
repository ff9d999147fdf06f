/*
 * Collects a company name and a new password entered twice, checks them, and opens the system SMS
 * app with a "GR" message for the phone number from the launching intent. The submit button calls
 * buttonClick, which sends only when checkData passes. checkData also builds the message in the
 * content field, so the check must run before the send. Sending finishes the screen, as does the
 * title bar's back button.
 */
package com.valrabex.carmonitor.app.activity.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.widget.TitleBar;

public class ModifyGroupActivity extends TemplateActivity {
	private EditText group_name;
	private EditText group_new_pwd;
	private EditText group_new_pwd1;
	private Button modify_group_password;
	/**
	 * Message body, rebuilt from "GR" by checkData on each submit.
	 */
	private String content;
	private String phone_number = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_group);
		MyApplication.getContext().addActivity(this);
		MyApplication.getContext().addContext(this);
		Intent intent = getIntent();
		phone_number = intent.getStringExtra("phone_number");

		initView();
	}

	private void initView() {
		group_name = (EditText) findViewById(R.id.group_name);
		group_new_pwd = (EditText) findViewById(R.id.group_new_pwd);
		group_new_pwd1 = (EditText) findViewById(R.id.group_new_pwd1);
		modify_group_password = (Button) findViewById(R.id.modify_group_password);
		modify_group_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonClick();
			}
		});

	}

	private void buttonClick() {
		if (checkData()) {
			sendMessage(phone_number, content);
		}
	}

	/**
	 * Stops at the first empty field in the order name, password, confirmation and shows its
	 * prompt; then the passwords must match and must not be 123456 or 888888. For example, name
	 * Acme with password abc twice gives "GR,Acme,abc,abc". A partial message left after a failure
	 * is never sent.
	 */
	private boolean checkData() {
		boolean flag = true;
		content = "GR";
		String groupName = group_name.getText().toString();
		String password1 = group_new_pwd.getText().toString();
		String password2 = group_new_pwd1.getText().toString();
		if ("".equals(groupName)) {
			errorAlertDialog("请输入公司名称");
			flag = false;
		} else {
			content = content + "," + groupName;
			if ("".equals(password1)) {
				errorAlertDialog("请输入新密码");
				flag = false;
			} else {
				content = content + "," + password1;
				if ("".equals(password2)) {
					errorAlertDialog("请确认新密码");
					flag = false;
				} else {
					content = content + "," + password2;
					if (!password2.equals(password1)) {
						errorAlertDialog("两次输入的密码不一致");
						flag = false;
					} else if ("123456".equals(password1) || "888888".equals(password1)) {
						errorAlertDialog("不能使用“123456”或“888888”作为密码");
						flag = false;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Prefills the SMS app's message to phone through an smsto: URI, then closes this screen; the
	 * text goes out only if the user sends it there.
	 */
	private void sendMessage(String phone, String content) {// 调用系统发送短信
		Uri smsToUri = Uri.parse("smsto:" + phone);
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", "" + content);
		startActivity(mIntent);
		finish();
	}

	private void errorAlertDialog(String msg) {
		new AlertDialog.Builder(this).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		titleBar.setLeftVisible(true);
		titleBar.setTitle(R.string.modify_group_message);
		titleBar.setLeftBg(R.drawable.back_btn_bg);
		titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onSrightClick() {

			}

			@Override
			public void onRightClick() {

			}

			@Override
			public void onLeftClick() {
				ModifyGroupActivity.this.finish();
				super.onLeftClick();
			}
		}, true, true, false);

	}
}
