/*
 * Lets the user pick one remote command for the current car, confirm it with a stored password and
 * send it, with a timeout. The operation buttons highlight the chosen button and set sendContent.
 * The confirm button opens a password dialog, and a matching password leads to pushTerminal, which
 * shows a progress dialog, sends the command through AnalyzeMyTerminal and starts a RunTime
 * thread. RunTime and the dialog code reach the page through the static handler, which shows or
 * closes the progress dialog and shows toasts. The static runtime flag decides how long RunTime
 * keeps waiting.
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
import android.widget.Toast;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.widget.TitleBar;
import com.valrabex.carmonitor.util.AnalyzeMyTerminal;
import com.valrabex.carmonitor.util.Constant;

/**
 * 远程操作终端页面
 */
public class TerminalOperateActivity extends TemplateActivity implements View.OnClickListener {

	private InputMethodManager inputMethodManager;
	private EditText inputPwd ;
	
	private ProgressDialog progress;
	private Button btn_lockcar,btn_unlock,btn_open_door,btn_lock_door,btn_open_horn,btn_lock_horn;
	/**
	 * Command code set by the last operation button: 3 lock car, 4 unlock, 5 open door, 6 lock
	 * door, 7 open horn button, 9 lock horn button. Before any choice it holds the byte default 0,
	 * and that value is what gets sent.
	 */
	private byte sendContent;	
	
	AnalyzeMyTerminal at = new AnalyzeMyTerminal();
	String str = null;
/**
 * Keeps the RunTime loop alive; pushTerminal sets it true before each request and the timeout
 * branch clears it.
 */
public static boolean runtime = true;
	
	
	/**
	 * onCreate方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terminal_operate);
		MyApplication.getContext().addActivity(this); // 添加该Activity到管理容器
		MyApplication.getContext().addContext(TerminalOperateActivity.this);
		
		// Replaced straight away by initHandler, which binds the handler to this page.
		handler = new Handler();
		
		init();
		
		initHandler();
		
	}
	//消息
	public static final int OPEN_PROGRESS = 1000;
	public static final int CLOSE_PROGRESS = 1001;
	public static final int OPEN_TOAST = 1002;
	/**
	 * Static, so it is reachable without an instance, and each newly created page overwrites it
	 * with its own handler.
	 */
	public static Handler handler = null;
	byte[] bt;
	private void initHandler() {
		// Created on the thread running onCreate, so messages sent from RunTime are handled on
		// that thread, where dialogs and toasts can be shown.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case OPEN_PROGRESS:
					// Each OPEN_PROGRESS creates a new dialog and keeps only the newest in
					// progress, so CLOSE_PROGRESS dismisses only that one.
					progress = ProgressDialog.show(TerminalOperateActivity.this, "提示", "正在发送,请稍后...");
					break;
					
				case CLOSE_PROGRESS:
					if (progress != null){
						//关闭对话框
						progress.dismiss();
						//取消对话框
						progress.cancel();
					}
					break;
				case OPEN_TOAST:
					// Concatenating with an empty string turns the message object into text; a
					// null obj shows as "null".
					toastShow(""+msg.obj);
					break;
				}
			};
		};
	}

	SharedPreferences sp;

	/**
	 * 初始化
	 */
	private void init() {
		
		sp = getSharedPreferences("sp_termin", MODE_PRIVATE);
		
		btn_lockcar = (Button)findViewById(R.id.btn_lockcar);
		btn_lockcar.setOnClickListener(this);
		btn_unlock = (Button)findViewById(R.id.btn_unlock);
		btn_unlock.setOnClickListener(this);
		btn_lock_door = (Button)findViewById(R.id.btn_lock_door);
		btn_lock_door.setOnClickListener(this);
		btn_open_door = (Button)findViewById(R.id.btn_open_door);
		btn_open_door.setOnClickListener(this);
		btn_open_horn = (Button)findViewById(R.id.btn_open_horn);
		btn_open_horn.setOnClickListener(this);
		btn_lock_horn = (Button)findViewById(R.id.btn_lock_horn);
		btn_lock_horn.setOnClickListener(this);
		findViewById(R.id.btn_determine).setOnClickListener(this);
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
		titleBar.setTitle(R.string.terminal);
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
				TerminalOperateActivity.this.finish();
				super.onLeftClick();
			}
		}, true, true, false);
	}

	/**
	 * 页面点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each of the six operation cases gives its own button the selected background and the
		// other five the normal one, so only one choice is highlighted at a time; only
		// btn_determine sends.
		switch(v.getId()){
		case R.id.btn_determine:
			//发送
			pushMsg();
			break;
		case R.id.btn_lockcar:
			//锁车
			btn_lockcar.setBackgroundResource(R.drawable.operate_selected);
			btn_unlock.setBackgroundResource(R.drawable.operate_normal);
			btn_open_horn.setBackgroundResource(R.drawable.operate_normal);
			btn_open_door.setBackgroundResource(R.drawable.operate_normal);
			btn_lock_horn.setBackgroundResource(R.drawable.operate_normal);
			btn_lock_door.setBackgroundResource(R.drawable.operate_normal);
			sendContent=3;
			break;
		case R.id.btn_unlock:
			//解锁
			btn_lockcar.setBackgroundResource(R.drawable.operate_normal);
			btn_unlock.setBackgroundResource(R.drawable.operate_selected);
			btn_open_horn.setBackgroundResource(R.drawable.operate_normal);
			btn_open_door.setBackgroundResource(R.drawable.operate_normal);
			btn_lock_horn.setBackgroundResource(R.drawable.operate_normal);
			btn_lock_door.setBackgroundResource(R.drawable.operate_normal);
			sendContent=4;
			break;
		case R.id.btn_lock_door:
			//锁门
			btn_lockcar.setBackgroundResource(R.drawable.operate_normal);
			btn_unlock.setBackgroundResource(R.drawable.operate_normal);
			btn_open_horn.setBackgroundResource(R.drawable.operate_normal);
			btn_open_door.setBackgroundResource(R.drawable.operate_normal);
			btn_lock_horn.setBackgroundResource(R.drawable.operate_normal);
			btn_lock_door.setBackgroundResource(R.drawable.operate_selected);
			sendContent=6;
			break;
		case R.id.btn_open_door:
			//开门
			btn_lockcar.setBackgroundResource(R.drawable.operate_normal);
			btn_unlock.setBackgroundResource(R.drawable.operate_normal);
			btn_open_horn.setBackgroundResource(R.drawable.operate_normal);
			btn_open_door.setBackgroundResource(R.drawable.operate_selected);
			btn_lock_horn.setBackgroundResource(R.drawable.operate_normal);
			btn_lock_door.setBackgroundResource(R.drawable.operate_normal);
			sendContent=5;
			break;
		case R.id.btn_open_horn:
			//解防
			btn_lockcar.setBackgroundResource(R.drawable.operate_normal);
			btn_unlock.setBackgroundResource(R.drawable.operate_normal);
			btn_open_horn.setBackgroundResource(R.drawable.operate_selected);
			btn_open_door.setBackgroundResource(R.drawable.operate_normal);
			btn_lock_horn.setBackgroundResource(R.drawable.operate_normal);
			btn_lock_door.setBackgroundResource(R.drawable.operate_normal);
			sendContent=7;
			break;
		case R.id.btn_lock_horn:
			//设防
			btn_lockcar.setBackgroundResource(R.drawable.operate_normal);
			btn_unlock.setBackgroundResource(R.drawable.operate_normal);
			btn_open_horn.setBackgroundResource(R.drawable.operate_normal);
			btn_open_door.setBackgroundResource(R.drawable.operate_normal);
			btn_lock_horn.setBackgroundResource(R.drawable.operate_selected);
			btn_lock_door.setBackgroundResource(R.drawable.operate_normal);
			sendContent=9;
			break;
		}
	}

	/**
	 * 发送信息，密码验证
	 */
	private void pushMsg() {
		
		// A new EditText is built on every confirm press, so each dialog starts empty and inputPwd
		// points at the field of the dialog just opened.
		inputPwd = new EditText(this);
		inputPwd.setFocusable(true);
		inputPwd.setPadding(10, 0, 8, 0);
		inputPwd.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// This call replaces the input type set on the line above, leaving a masked password text
		// field.
		inputPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.input_text)).setView(inputPwd)
					   .setNegativeButton(getString(R.string.cancel), null);
				builder.setPositiveButton(getString(R.string.determine),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							inputMethodManager.hideSoftInputFromWindow(inputPwd.getWindowToken(), 0);
							// Surrounding spaces are trimmed, and the text must then equal one of
							// the two values stored under login_pwd or login_pwd1 in user_info.
							String pwd = inputPwd.getText().toString().trim();
							SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
							if(pwd.equals(sp.getString("login_pwd", "")) || pwd.equals(sp.getString("login_pwd1", ""))){
								
								pushTerminal();
								inputMethodManager.hideSoftInputFromWindow(inputPwd.getWindowToken(), 0);
							}else {
								
								Message message =new Message();
								message.what=OPEN_TOAST;
								message.obj="密码输入有误";
								// handleMessage is called directly rather than posted, so the
								// toast shows at once on the thread handling this click.
								handler.handleMessage(message);
							}
						}
					});
					
					builder.show();
	}
	
	/**
	 * 提示
	 */
	private void toastShow(String msg) {
		
		Toast.makeText(this.getApplicationContext(), "" + msg, 2000).show();
	}
	
	/**
	 * 封装请求帧并发送
	 */
	private void pushTerminal() {
		// Order: show the progress dialog, reset runtime, send the request with sendContent and the
		// current car's plate, then start the timeout.
		handler.sendEmptyMessage(OPEN_PROGRESS);
		// Reset before the request goes; the answer clears it and may come before the next line.
		runtime = true;
		// sendContent is read at this moment, so pressing another button afterwards does not
		// change a request already sent.
		at.getCarTerminal(sendContent, Constant.currentCar.getPlate());
		// A new RunTime thread starts on every send; any thread still running from an earlier send
		// watches the same runtime flag.
		new RunTime().start();
	}
	
	/**
	 * 超时处理
	 */
	class RunTime extends Thread{
		
		/**
		 * Counts one-second waits: x reaches 21 on the 21st pass, after 20 sleeps, so the timeout
		 * fires about 20 seconds after the start if runtime is still true.
		 */
		int x=0;
		@Override
		public void run() {
			// The loop ends only when runtime is false at the top of a pass; after clearing it,
			// the timeout branch still sleeps once before the thread exits.
			while(runtime){
				x++;
				if(x>20){
					//20秒内没有响应数据，则结束通信，并提示请求超时
					runtime = false;
					// The progress dialog is closed before the timeout toast is queued, and both
					// go through handler so they run on its thread.
					handler.sendEmptyMessage(CLOSE_PROGRESS);
					Message msg = new Message();
					msg.what=OPEN_TOAST;
					msg.obj="请求超时";
					handler.sendMessage(msg);
				}
				try {
					sleep(1*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
