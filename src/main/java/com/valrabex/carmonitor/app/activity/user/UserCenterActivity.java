/*
 * Drives the user centre screen, which has two tabs: the user's cars and system messages. Each
 * onResume reloads the system messages for Constant.userName, builds a new static handler and then
 * runs init, which binds the views and fills the header. A single-car login
 * (Constant.pearsonLogin) splits Constant.pearsonCar into colour and plate, while an account login
 * shows Constant.car_list and posts REFRESH_LIST so the handler builds the list adapters and item
 * listeners. Choosing a car stores it in Constant fields and opens CarOperateActivity, and
 * choosing a message opens MessageDetailsActivity. Shared state lives in Constant statics and in
 * the public static mHandler.
 */
package com.valrabex.carmonitor.app.activity.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.activity.operate.CarOperateActivity;
import com.valrabex.carmonitor.app.activity.set.SettingActivity;
import com.valrabex.carmonitor.app.adapter.CarMessageAdapter;
import com.valrabex.carmonitor.app.adapter.SysMessageAdapter;
import com.valrabex.carmonitor.app.widget.TitleBar;
import com.valrabex.carmonitor.db.MessagesSQLiteOpenHelper;
import com.valrabex.carmonitor.util.AnalyzeCarList;
import com.valrabex.carmonitor.util.AnalyzeMyCarMessage;
import com.valrabex.carmonitor.util.CarMessageVo;
import com.valrabex.carmonitor.util.Constant;
import com.valrabex.carmonitor.util.SystemMessageVo;

import java.util.List;

public class UserCenterActivity extends TemplateActivity implements View.OnClickListener {
	/**
	 * Public and static so other classes can post the message codes below; it is replaced on every
	 * resume.
	 */
	public static Handler mHandler;
	public static final int SEND_CAR_MESSAGE = 1001;
	public static final int REFRESH_LIST = 1002;
	public static final int ADD_CAR_LIST = 1003;
	public static final int GET_MESSAGE_ERROR = 1004;
	private TextView tv_mycar;
	private TextView tv_sysinfo;
	private ListView mycar_list;
	private ListView sysinfo_list;
	private LinearLayout my_car_message;
	private LinearLayout sys_message;
	private TextView login_user_message;
	private TextView user_car_message;
	private List<CarMessageVo> msg_list = null;
	MessagesSQLiteOpenHelper sysInfoSQL = null;
	AnalyzeMyCarMessage carMessage = new AnalyzeMyCarMessage();
	CarMessageAdapter carMessageAdapter = null;
	SharedPreferences sp = null;
	private String car_plate;
	private SysMessageAdapter sysMessage;
	List<SystemMessageVo> messages;
	AnalyzeCarList car = new AnalyzeCarList();
	private String come_from = "";
	private TextView sysoinfo_tv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		MyApplication.getContext().addActivity(this);
		MyApplication.getContext().addContext(this);
	}

	@Override
	protected void onResume() {
		 // Rebuilt on every resume so the count and list reflect deletions made in
		 // MessageDetailsActivity.
		 sysInfoSQL = new MessagesSQLiteOpenHelper(this,1);
		 messages = sysInfoSQL.getSystemMessages(Constant.userName);
		 // Must run before init: the account-login branch posts through mHandler, which would
		 // still be null on the first resume.
		 initHandler();
		 init();
		super.onResume();
	}
	private void init() {
		tv_mycar = (TextView) findViewById(R.id.mycar_tv);
		tv_sysinfo = (TextView) findViewById(R.id.sysoinfo_tv);
		if(messages!=null){
			String sysoinfo_str = "";
			// With 6 messages the tab reads the sysinfo string followed by "(6)"; with none it
			// shows the bare label.
			if(messages.size()>0){
				sysoinfo_str = getString(R.string.sysinfo)+"("+messages.size()+")";
			}else{
				sysoinfo_str = getString(R.string.sysinfo);
			}
			tv_sysinfo.setText(sysoinfo_str);//系统消息（6）
		}
		mycar_list = (ListView) findViewById(R.id.mycar_list);
        sysinfo_list = (ListView) findViewById(R.id.sysinfo_list);
        my_car_message = (LinearLayout) findViewById(R.id.my_car_message);
        sys_message = (LinearLayout) findViewById(R.id.sys_message);
		login_user_message = (TextView) findViewById(R.id.login_user_message);
		user_car_message = (TextView) findViewById(R.id.user_car_message);
		findViewById(R.id.blue_line1_iv).setBackgroundResource(R.drawable.bottom_bg);
		
		tv_mycar.setOnClickListener(this);
		tv_sysinfo.setOnClickListener(this);
		//判断原来登陆账号的登陆情况
		if ( Constant.pearsonLogin) {
			// pearsonCar holds colour and plate separated by a space, e.g. "White ABC123" gives
			// colour "White" and plate "ABC123"; a value without a space makes index 1 throw
			// ArrayIndexOutOfBoundsException.
			String car_color = Constant.pearsonCar.split(" ")[0];
			String plate = Constant.pearsonCar.split(" ")[1];
			login_user_message.setText(plate);
			user_car_message.setText(car_color);
			carMessage.messageList(Constant.pearsonCar);			
        } else {
        	// msg_list is the same list object as Constant.car_list, and its size gives the "N
        	// vehicles" header text.
        	msg_list = Constant.car_list;
        	// Posted rather than called directly, so the car list is built on a later pass of the
        	// main loop, after init returns.
        	mHandler.sendEmptyMessage(REFRESH_LIST);
			login_user_message.setText(Constant.userName);
			user_car_message.setText("车辆数 " + msg_list.size() + "辆");
        }
		if(messages!=null){
			sysMessage = new SysMessageAdapter(this , messages);
			sysinfo_list.setAdapter(sysMessage);
		}
		
		come_from = getIntent().getStringExtra("come_from");
		// A launch from a notification opens straight on the system messages tab.
		if(come_from!=null&&come_from.equals("Notification")){
			showSysInfo();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		 titleBar.setLeftVisible(true);
	        titleBar.setRightVisible(true);
	        titleBar.setRightBg(R.drawable.set_btn_selector);
	        titleBar.setTitle(R.string.user_center);
	        titleBar.setLeftBg(R.drawable.back_btn_bg);
	        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

				@Override
				public void onSrightClick() {
				}
				
				@Override
				public void onRightClick() {
					Intent set_intent = new Intent(getApplicationContext(),
	                        SettingActivity.class);
	                startActivity(set_intent);
				}
				
				@Override
				public void onLeftClick() {
					UserCenterActivity.this.finish();
					super.onLeftClick();
				}
			}, true, true, false);
	}

	/**
	 * Switches tabs: shows one panel, hides the other, and moves the blue text colour and the
	 * underline image to the chosen tab.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
				case R.id.mycar_tv:
					 sys_message.setVisibility(View.GONE);
		             my_car_message.setVisibility(View.VISIBLE);
		             tv_sysinfo.setTextColor(Color.GRAY);
		             tv_mycar.setTextColor(Color.BLUE);
					 findViewById(R.id.blue_line1_iv).setBackgroundResource(R.drawable.bottom_bg);
					 findViewById(R.id.blue_line2_iv).setBackgroundDrawable(null);
					 break;
				case R.id.sysoinfo_tv:
					showSysInfo();
		            break;
				default:
					break;
		}
	}
	private void showSysInfo() {
		
		sys_message.setVisibility(View.VISIBLE);
		my_car_message.setVisibility(View.GONE);
		tv_sysinfo.setTextColor(Color.BLUE);
		tv_mycar.setTextColor(Color.GRAY);
		findViewById(R.id.blue_line2_iv).setBackgroundResource(R.drawable.bottom_bg);
		findViewById(R.id.blue_line1_iv).setBackgroundDrawable(null);
	}
	
	/**
	 * Runs only from the REFRESH_LIST handler, so in the single-car branch of init, which posts
	 * nothing, neither list gets its click listener unless another class posts that code.
	 */
	private void initCarMessageList() {
		mycar_list.setDividerHeight(0);
		mycar_list.setDivider(null);
		if (Constant.pearsonLogin) {
			// A single-car login lists Constant.carMessages, while an account login lists its
			// cars.
			carMessageAdapter = new CarMessageAdapter(this, Constant.carMessages);
		} else {
			carMessageAdapter = new CarMessageAdapter(this, Constant.car_list);
		}
		// Clearing the adapter before setting the new one makes the ListView drop views from the
		// old adapter.
		mycar_list.setAdapter(null);
		mycar_list.setAdapter(carMessageAdapter);
		carMessageAdapter.notifyDataSetChanged();
		if (!Constant.pearsonLogin) {
			// Car rows open the operate screen only for an account login while Constant.carInfo is
			// false.
			if (!Constant.carInfo) {
				mycar_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// position indexes Constant.car_list directly, which is the list the
						// adapter shows in this branch.
						car_plate = Constant.car_list.get(position)
								.getMessageContent();
						Constant.pearsonCar = car_plate;
						// the car menu acts on currentCar: this car's status, asked for anew (206)
						Constant.currentCar = Constant.carStatusVo.get(car_plate);
						// Asks for this plate's status before CarOperateActivity opens.
						car.getCarStatus(car_plate);
						Intent send_intent = new Intent(
								getApplicationContext(),
								CarOperateActivity.class);
						startActivity(send_intent);
					}
				});
			}
		}
		sysinfo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// position indexes messages, the same list given to SysMessageAdapter in
						// init.
						SystemMessageVo msg = messages.get(position);
						String msg_type = msg.getMessage_type();
						String msg_time = msg.getMessage_time();
						String content = msg.getMessage_content();
						Intent intent = new Intent(UserCenterActivity.this,MessageDetailsActivity.class);
						intent.putExtra("type", msg_type);
						intent.putExtra("time", msg_time);
						intent.putExtra("content", content);
						// Sent as a string because MessageDetailsActivity reads every extra with
						// getStringExtra.
						intent.putExtra("id", msg.getId()+"");
						startActivity(intent);
					}
				});
	}
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// The no-argument Handler binds to the looper of the calling thread, here the UI thread,
		// so handleMessage can touch views.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH_LIST:
					initCarMessageList();
					break;
				case ADD_CAR_LIST:
					// ADD_CAR_LIST adds no step of its own; it re-posts REFRESH_LIST so the list
					// is rebuilt from the Constant fields.
					mHandler.sendEmptyMessage(REFRESH_LIST);
					break;
				case GET_MESSAGE_ERROR:
					// Shows a long toast saying the vehicle has no basic information.
					Toast.makeText(UserCenterActivity.this,"车辆没有基本信息", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}

	private void errorAlertDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.setMessage(msg).create();
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog.show();
		android.view.WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// The window size is applied after show(), in pixels.
		params.width = 300;
		params.height = 200;
		dialog.getWindow().setAttributes(params);
	}

}
