/*
 * Collects a vehicle's plate, plate colour and frame number, plus a new password entered twice. It
 * hands them to the system SMS app as one comma-separated message addressed to the phone number
 * from the launching intent. A click on the colour field hides the keyboard and opens a bottom
 * popup with a wheel of four colours, which writes the chosen colour straight into that field. A
 * click on submit runs checkData, which validates the fields in order and builds the message in
 * the content field. Only when checkData passes does sendMessage open the SMS app and close this
 * screen.
 */
package com.valrabex.carmonitor.app.activity.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.widget.OnWheelChangedListener;
import com.valrabex.carmonitor.app.widget.OnWheelScrollListener;
import com.valrabex.carmonitor.app.widget.TitleBar;
import com.valrabex.carmonitor.app.widget.WheelView;
import com.valrabex.carmonitor.app.widget.adapter.ArrayWheelAdapter;

public class ModifyCarActivity extends TemplateActivity implements View.OnClickListener {
	/**
	 * Popup holding the colour wheel; null until the picker first opens, then kept for reuse.
	 */
	private PopupWindow window = null;
	private EditText car_plate;
	private EditText car_color;
	private EditText car_frame;
	private EditText car_new_pwd;
	private EditText car_new_pwd1;
	private Button modify_car_password;
	WheelView wv_color = null;
	View v_color = null;
	private boolean scrolling = false;
	/**
	 * Wheel entries: blue, yellow, black, white. The wheel's item index maps straight to this
	 * array, and the chosen text is what goes into the message.
	 */
	final String items[] = new String[] { "蓝", "黄", "黑", "白" };
	private String color_str = "";
	/**
	 * Message body, rebuilt from "SR" by every checkData call and sent only if that call returns
	 * true.
	 */
	private String content = "SR";

	/**
	 * Recipient of the SMS, read from the "phone_number" intent extra in onCreate.
	 */
	private String phone_number = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_car);
		MyApplication.getContext().addActivity(this);
		MyApplication.getContext().addContext(this);
		Intent intent = getIntent();
		phone_number = intent.getStringExtra("phone_number");

		initView();
	}

	private void initView() {
		car_plate = (EditText) findViewById(R.id.car_plate);
		car_color = (EditText) findViewById(R.id.car_color);
		car_frame = (EditText) findViewById(R.id.car_frame);
		car_new_pwd = (EditText) findViewById(R.id.car_new_pwd);
		car_new_pwd1 = (EditText) findViewById(R.id.car_new_pwd1);
		modify_car_password = (Button) findViewById(R.id.modify_car_password);
		car_color.setOnClickListener(this);
		modify_car_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_color:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard so it does not cover the popup that opens at the bottom.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			showOutMenu();
			break;
		case R.id.modify_car_password:
			buttonClick();
			break;
		default:
			break;
		}
	}

	private void buttonClick() {
		if (checkData()) {
			sendMessage(phone_number, content);
		}
	}

	/**
	 * Checks the fields in a fixed order (plate, colour, frame, password, confirmation) and stops
	 * at the first empty one, showing its prompt; each field that passes is appended after a
	 * comma. After that the two passwords must match and must not be 123456 or 888888. For
	 * example, plate A1, colour 蓝, frame F9 and password abc twice give "SR,A1,蓝,F9,abc,abc". On
	 * failure content keeps a partial message, but it is not sent.
	 */
	private boolean checkData() {
		boolean flag = true;
		// Reset here so repeated submits do not keep appending to the previous message.
		content = "SR";
		String carPlate = car_plate.getText().toString();
		String carColor = car_color.getText().toString();
		String carFrame = car_frame.getText().toString();
		String password1 = car_new_pwd.getText().toString();
		String password2 = car_new_pwd1.getText().toString();
		if ("".equals(carPlate)) {
			errorAlertDialog("请输入车牌号");
			flag = false;
		} else {
			content = content + "," + carPlate;
			if ("".equals(carColor)) {
				errorAlertDialog("请选择车牌颜色");
				flag = false;
			} else {
				content = content + "," + carColor;
				if ("".equals(carFrame)) {
					errorAlertDialog("请输入车架号");
					flag = false;
				} else {
					content = content + "," + carFrame;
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
							if (!password1.equals(password2)) {
								errorAlertDialog("两次输入的密码不一致");
								flag = false;
							} else if ("123456".equals(password1) || "888888".equals(password1)) {
								errorAlertDialog("不能使用“123456”或“888888”作为密码");
								flag = false;
							}
						}
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Opens the SMS app with the recipient and body filled in; the user still has to send it
	 * there. This screen finishes right after launching it.
	 */
	private void sendMessage(String phone, String content) {// 调用系统发送短信
		Uri smsToUri = Uri.parse("smsto:" + phone);
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", "" + content);
		startActivity(mIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		titleBar.setLeftVisible(true);
		titleBar.setTitle(R.string.modify_car_message);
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
				// The title bar's back button closes the screen without sending anything.
				ModifyCarActivity.this.finish();
				super.onLeftClick();
			}
		}, true, true, false);
	}

	/**
	 * 弹出菜单方法
	 */
	private void showOutMenu() {
		// A new view and wheel are inflated on every opening, so nothing from an earlier opening's
		// wheel is reused.
		v_color = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_color,
				null);
		Button btn_accomp = (Button) v_color.findViewById(R.id.btn_accomp);
		wv_color = (WheelView) v_color.findViewById(R.id.wv_color);
		ArrayWheelAdapter<String> colorAdapter = new ArrayWheelAdapter<String>(this, items);
		colorAdapter.setItemResource(R.layout.view_color_item);
		colorAdapter.setItemTextResource(R.id.color_context);
		// Opening the picker sets the field to the first colour at once, so the field is filled
		// even if the wheel is never moved.
		color_str = items[0];
		car_color.setText(color_str);
		wv_color.setVisibility(2);
		wv_color.setViewAdapter(colorAdapter);
		wv_color.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Updates the field as the wheel moves, so the done button only has to close the
				// popup.
				color_str = items[newValue];
				car_color.setText(color_str);
			}
		});
		wv_color.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		});
		wv_color.setCurrentItem(0);
		btn_accomp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// The popup is created once and reused on later openings, each showing the wheel built
		// above. It is focusable (last argument true). The background drawable lets a tap outside
		// close it.
		if (window == null) {
			window = new PopupWindow(v_color, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			// 设置动画
			window.setAnimationStyle(R.style.popuStyle);
			// 设置背景
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setContentView(v_color);
		}
		window.showAtLocation((View) findViewById(R.id.modify_car_activity), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Shows msg in a dialog with one confirm button; its listener is empty because the dialog
	 * closes on that button by itself.
	 */
	private void errorAlertDialog(String msg) {
		new AlertDialog.Builder(this).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}
}
