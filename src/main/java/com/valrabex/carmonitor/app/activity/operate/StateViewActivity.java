/*
 * Shows a car's state as sixteen on/off labels. onCreate registers the page with the application.
 * It then runs init, which binds the sixteen TextViews, and initData, which turns the current
 * car's state bytes into a character string and writes one of two labels per position. The title
 * bar's left button closes the page.
 */
package com.valrabex.carmonitor.app.activity.operate;

import android.os.Bundle;
import android.widget.TextView;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.widget.TitleBar;
import com.valrabex.carmonitor.util.Constant;
import com.valrabex.carmonitor.util.Util;

/**
 * 车况浏览页面
 */
public class StateViewActivity extends TemplateActivity{

	/**
	 * One label per status flag: initData fills each from the character at the same position, from
	 * acc_val at index 0 through parking_val at index 15.
	 */
	private TextView acc_val,pos_val,latitude_val,longitude_val,
					 operation_val,plug_val,brake_val,left_turn_val,
					 right_turn_val,headlights_val,oil_way_val,circuitry_val,
					 door_lock_val,defences_val,online_status_val,parking_val;
	private byte[] b_status;
	/**
	 * Holds the joined bit text and is only ever appended to, so initData must run once per
	 * instance or older text would stay in front and shift every flag.
	 */
	private StringBuffer status = new StringBuffer();
	Util util = new Util();
	private char[] c_status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_state);
		MyApplication.getContext().addActivity(this); // 添加该Activity到管理容器
		MyApplication.getContext().addContext(StateViewActivity.this);
		
		// init must run first because initData writes into the views that init looks up.
		init();
		initData();
	}

	/**
	 * 初始化
	 */
	private void init() {
		
		acc_val = (TextView)findViewById(R.id.acc_val);
		pos_val = (TextView)findViewById(R.id.pos_val);
		latitude_val = (TextView)findViewById(R.id.latitude_val);
		longitude_val = (TextView)findViewById(R.id.longitude_val);
		operation_val = (TextView)findViewById(R.id.operation_val);
		plug_val = (TextView)findViewById(R.id.plug_val);
		brake_val = (TextView)findViewById(R.id.brake_val);
		left_turn_val = (TextView)findViewById(R.id.left_turn_val);
		right_turn_val = (TextView)findViewById(R.id.right_turn_val);
		headlights_val = (TextView)findViewById(R.id.headlights_val);
		oil_way_val = (TextView)findViewById(R.id.oil_way_val);
		circuitry_val = (TextView)findViewById(R.id.circuitry_val);
		door_lock_val = (TextView)findViewById(R.id.door_lock_val);
		defences_val = (TextView)findViewById(R.id.defences_val);
		online_status_val = (TextView)findViewById(R.id.online_status_val);
		parking_val = (TextView)findViewById(R.id.parking_val);
	}

	/**
	 * 显示数据
	 */
	private void initData() {
		
		// Bytes are read from last to first, so the last state byte's bits start the string and
		// set the first flags; with bytes {A, B} the string is bits(B) followed by bits(A).
		b_status = Constant.currentCar.getState();
		for (int i = b_status.length - 1; i >= 0; i--) {
			status.append(Util.byteToBit(b_status[i]));
		}
		c_status = status.toString().toCharArray();	// 将拼接好的车况数组转化为char数组，对其进行判断
		
		// Each flag is tested as a one-character string: "0" picks the first label and any other
		// character picks the second. Positions 0 to 15 are read, so the joined string must hold
		// at least sixteen characters.
		acc_val.setText(("0".equals(c_status[0]+"") ? "关":"开"));
		pos_val.setText(("0".equals(c_status[1]+"") ? "未":"锁定"));
		latitude_val.setText(("0".equals(c_status[2]+"") ? "北纬":"南纬"));
		longitude_val.setText(("0".equals(c_status[3]+"") ? "东经":"西经"));
		operation_val.setText(("0".equals(c_status[4]+"") ? "重载":"空载"));
		plug_val.setText(("0".equals(c_status[5]+"") ? "未加密":"加密"));
		brake_val.setText(("0".equals(c_status[6]+"") ? "正常":"制动"));
		left_turn_val.setText(("0".equals(c_status[7]+"") ? "OFF":"ON"));
		right_turn_val.setText(("0".equals(c_status[8]+"") ? "OFF":"ON"));
		headlights_val.setText(("0".equals(c_status[9]+"") ? "OFF":"ON"));
		oil_way_val.setText(("0".equals(c_status[10]+"") ? "正常":"断开"));
		circuitry_val.setText(("0".equals(c_status[11]+"") ? "正常":"断开"));
		door_lock_val.setText(("0".equals(c_status[12]+"") ? "解锁":"加锁"));
		defences_val.setText(("0".equals(c_status[13]+"") ? "未设防":"已设防"));
		online_status_val.setText(("0".equals(c_status[14]+"") ? "掉线":"在线"));
		parking_val.setText(("0".equals(c_status[15]+"") ? "行驶":"驻停"));
	}

	/**
	 * 返回
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/*
	 * titleBar页面
	 */
	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		
		titleBar.setLeftVisible(true);
		titleBar.setTitle(R.string.car_state);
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
				// Finishing here closes the page the same way the back key does.
				StateViewActivity.this.finish();
				super.onLeftClick();
			}
		}, true, false, false);
	}
}
