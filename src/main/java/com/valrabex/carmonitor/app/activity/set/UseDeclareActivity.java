/*
 * Shows usage instructions with four buttons tied to one fixed number string. Two buttons open the
 * device's SMS composer prefilled with a short code; the other two start ModifyCarActivity or
 * ModifyGroupActivity with that number as the "phone_number" extra. The title bar's back button
 * finishes the screen.
 */
package com.valrabex.carmonitor.app.activity.set;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.widget.TitleBar;

/**
 * 使用说明
 */
public class UseDeclareActivity extends TemplateActivity implements View.OnClickListener {

	private Button reg_message_mobile;
	private Button cancel_message_mobile;
	private Button modify_car_mobile;
	private Button modify_group_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_declare);

		// Registers this screen with the application object, as SettingActivity does.
		MyApplication.getContext().addActivity(this);
		MyApplication.getContext().addContext(this);

		reg_message_mobile = (Button) findViewById(R.id.reg_message_mobile);
		cancel_message_mobile = (Button) findViewById(R.id.cancel_message_mobile);
		modify_car_mobile = (Button) findViewById(R.id.modify_car_mobile);
		modify_group_mobile = (Button) findViewById(R.id.modify_group_mobile);

		reg_message_mobile.setOnClickListener(this);
		cancel_message_mobile.setOnClickListener(this);
		modify_car_mobile.setOnClickListener(this);
		modify_group_mobile.setOnClickListener(this);

	}

	@Override
	protected void setupTitleBar(TitleBar tb) {
		tb.setLeftVisible(true);
		tb.setTitle(R.string.tv_declare);
		tb.setLeftBg(R.drawable.back_btn_bg);
		tb.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onRightClick() {
			}

			@Override
			public void onLeftClick() {
				UseDeclareActivity.this.finish();
				super.onLeftClick();
			}

			@Override
			public void onSrightClick() {
			}
		}, true, false, false);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.reg_message_mobile:
			// The register and cancel buttons send "1111" and "0000" respectively, both to the
			// same number.
			sendMessage("100000000000", "1111");
			break;
		case R.id.cancel_message_mobile:
			sendMessage("100000000000", "0000");
			break;
		case R.id.modify_car_mobile:
			// Passes the same number string as the SMS buttons, under "phone_number".
			Intent intent2 = new Intent(getApplicationContext(), ModifyCarActivity.class);
			intent2.putExtra("phone_number", "100000000000");
			startActivity(intent2);
			break;
		case R.id.modify_group_mobile:
			Intent intent3 = new Intent(getApplicationContext(), ModifyGroupActivity.class);
			intent3.putExtra("phone_number", "100000000000");
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	private void sendMessage(String phone, String content) {
		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to phone, and
		// "sms_body" prefills the text; the user still sends it from there. If no app handles the
		// intent, startActivity throws ActivityNotFoundException.
		Uri smsToUri = Uri.parse("smsto:" + phone);
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", content + "");
		startActivity(mIntent);
	}
}
