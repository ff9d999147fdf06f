/*
 * Collects a start and end date-time for a car history query, checks them, and opens the track map
 * with both values. When the screen is set up, the two text fields get picker listeners whose
 * constructors fill the end field with the current time and the start field with one hour earlier.
 * Tapping a field opens a dialog with a date picker and a time picker seeded from that field's
 * text. The pickers write date and time pieces into shared activity fields. On confirm, those
 * pieces are merged with the last accepted value and checked. The confirm button checks that the
 * end is not before the start and that the span is at most nine hours, then starts
 * CarLocusMapActivity with "star_dateTime" and "end_dateTime".
 */
package com.valrabex.carmonitor.app.activity.operate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.activity.map.CarLocusMapActivity;
import com.valrabex.carmonitor.app.widget.TitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HistoryActivity extends TemplateActivity implements View.OnClickListener{
	
	private EditText et_start_time;
	private EditText et_end_time;
	/**
	 * dateStr/timeStr hold the start's "yyyy-MM-dd" and "HH:mm" parts being edited, and
	 * dateStr1/timeStr1 hold the end's. Joined with two spaces, they form a field's text.
	 */
	private String dateStr = "";
	private String dateStr1 = "";
	private String timeStr = "";// 时间
	private String timeStr1 = "";// 时间
	/**
	 * Last accepted text of each field. On confirm it is split to fill unchanged parts, and a
	 * rejected choice restores the field from it.
	 */
	private String sign_start_time;
	private String sign_end_time;
	/**
	 * 1 while the start dialog is open, 2 for the end. The picker listeners and the confirm
	 * handler read it to pick which strings to update.
	 */
	private int t_switch = 0;
	/**
	 * When true, that part is taken from the saved sign_* value instead of the picker strings.
	 */
	private boolean bo_date;
	private boolean bo_time = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_history);
		MyApplication.getContext().addActivity(this);
		MyApplication.getContext().addContext(this);
		init();
	}
	
	/**
	 * Message 1 re-runs init, which builds new picker listeners whose constructors reset both
	 * fields to the current time and one hour earlier.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				init();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void init() {		
		et_start_time = (EditText) findViewById(R.id.et_start_time);
		et_end_time = (EditText) findViewById(R.id.et_end_time);
		
		// The picker listeners set below replace these for the two fields, so the activity's
		// onClick only receives the confirm button.
		et_start_time.setOnClickListener(this);
		et_end_time.setOnClickListener(this);
		findViewById(R.id.btn_determine).setOnClickListener(this);
        // Each construction captures the time and rewrites both fields, so the second instance's
        // values are the ones left showing.
        et_start_time.setOnClickListener(new pickeDateAlertDialog());
		et_end_time.setOnClickListener(new pickeDateAlertDialog());
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		titleBar.setLeftVisible(true);
		titleBar.setTitle(R.string.history);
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

	@Override
	public void onClick(View v) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Intent intent ;
		switch (v.getId()) {
		case R.id.btn_determine:
			String star_dateTime = et_start_time.getText().toString();
			String end_dateTime = et_end_time.getText().toString();
			Date d1 = null;
			Date d2 = null;
			try {
				d1 = sdf.parse(star_dateTime);
				d2 = sdf.parse(end_dateTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A negative difference means the end is before the start, and nothing is opened.
			if (d2.getTime() - d1.getTime() < 0) {
				Toast.makeText(getApplicationContext(), "结束时间不能小于开始时间！",2000).show();
			}else if(Math.abs(d2.getTime() - d1.getTime())/(1000*60)>60*9){
				Toast.makeText(getApplicationContext(), "查询历史范围不能超过9个小时！",2000).show();
			}else {
				intent = new Intent(getApplicationContext(),
						CarLocusMapActivity.class);
				intent.putExtra("star_dateTime", star_dateTime);
				intent.putExtra("end_dateTime", end_dateTime);
				startActivity(intent);
			}
			break;
	
		}
	}
	
	class pickeDateAlertDialog implements View.OnClickListener {
		    /**
		     * The time is captured once per instance at construction, not when a dialog opens, and
		     * it only feeds the defaults written by the constructor.
		     */
		    final Calendar c = Calendar.getInstance();
		    int year = c.get(Calendar.YEAR); // 获取当前年份
		    /**
		     * Calendar months are zero-based, hence the +1 when formatting.
		     */
		    int month = c.get(Calendar.MONTH);// 获取当前月份
		    int day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期
		    int hour=c.get(Calendar.HOUR_OF_DAY);//获取当前的小时
		    int minute=c.get(Calendar.MINUTE);//获取当前的分钟
		public pickeDateAlertDialog() {
			setCurrentDateTime();
			setStartDateTime();//设置初始时间为当前时间的前一个小时
		}

		@Override
		public void onClick(View v) {
			// Every tap inflates a fresh picker layout and builds a new dialog.
			View addDatePicker = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.picker_datetime, null);
			final DatePicker date_picker = (DatePicker) addDatePicker.findViewById(R.id.datePicker);
			final TimePicker time_picker = (TimePicker) addDatePicker.findViewById(R.id.timePicker);
			time_picker.setIs24HourView(true);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String s_date = et_start_time.getText().toString();
			String e_date=et_end_time.getText().toString();
			Date date = null;
			if(v.getId() ==R.id.et_start_time) {
				 t_switch=1;
				try {
					date = formatter.parse(s_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else if(v.getId() ==R.id.et_end_time){
				t_switch=2;
				try {
					date = formatter.parse(e_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		    // Both parts start as "unchanged", so confirming without touching a picker keeps the
		    // saved date and time.
		    bo_date = bo_time = true;
		    time_picker.setCurrentHour(date.getHours());
		    time_picker.setCurrentMinute(date.getMinutes());
		    @SuppressWarnings("unused")
				Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						date_picker.setEnabled(false);
						break;
					}
					super.handleMessage(msg);
				}
			};
			// getYear is years since 1900 and getMonth is zero-based, matching what
			// DatePicker.init expects.
			date_picker.init(date.getYear() + 1900, date.getMonth(),	date.getDate(), new DatePicker.OnDateChangedListener() {
				public void onDateChanged(	DatePicker view,int year, int monthOfYear,int dayOfMonth) {
					// The flag takes the picker's isVerticalScrollBarEnabled value, which decides
					// on confirm whether the saved date overrides dateStr/dateStr1.
					bo_date=view.isVerticalScrollBarEnabled();
					if(t_switch ==1) {
						// Month and day are zero-padded. For example, monthOfYear 2 and dayOfMonth
						// 7 give "-03-07".
						dateStr = year + "";
						dateStr += "-"	+ (monthOfYear + 1 >= 10 ? (monthOfYear + 1) : "0" + (monthOfYear + 1));
						dateStr += "-" + (dayOfMonth >= 10 ? dayOfMonth : "0" + dayOfMonth);

					}else if(t_switch ==2) {
						dateStr1 = year + "";
						dateStr1 += "-"
								+ (monthOfYear + 1 >= 10 ? (monthOfYear + 1)
										: "0" + (monthOfYear + 1));
						dateStr1 += "-"	+ (dayOfMonth >= 10 ? dayOfMonth: "0" + dayOfMonth);
					}
				}
			});

			//设置时间的picker,通过点击时间的picker来获取改变之后的时间
			time_picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					bo_time=view.isVerticalScrollBarEnabled();
					if(t_switch==1){
						// For example, hour 9 and minute 5 give "09:05".
						timeStr = (hourOfDay >= 10 ? hourOfDay : "0" + hourOfDay)+":"+ (minute >= 10 ? minute : "0" + minute);
					}else if(t_switch==2){
						timeStr1 = (hourOfDay >= 10 ? hourOfDay : "0" + hourOfDay)+":"+ (minute >= 10 ? minute : "0" + minute);
					}
				}
			});
			new AlertDialog.Builder(HistoryActivity.this).setTitle("日期时间选择").setView(addDatePicker)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				      Date d1 = null;
				      Date d2 = null;
				      Date d3 = null;
					if (t_switch == 2) {
						String[] ss = sign_end_time.split("  ");// 因两次截取的日期和时间之间所加的间隔应该是一致的数量，所以在判断的地方使用了两个空格间隔
						// When bo_date or bo_time is true, that part is taken from the last
						// accepted value instead of the picker strings. Both are set when the
						// dialog opens and cleared by the listeners when that part is changed.
						if (bo_date == true) {
							dateStr1 = ss[0];
						}
						if (bo_time == true) {
							timeStr1 = ss[1];
						}
						try {
	                        d1 = sdf.parse(et_start_time.getText().toString());
	                        d2 = sdf.parse(dateStr1+"  "+timeStr1);
	                        // Formatting then parsing the current time drops seconds, so a moment
	                        // at 10:15:42 compares as 10:15.
	                        d3 = sdf.parse(sdf.format(new Date()));
	                        if(d2.getTime() - d3.getTime() > 0){
	        					Toast.makeText(getApplicationContext(), "结束时间不能大于当前时间！", 2000).show();
	        					et_end_time.setText(sign_end_time);
	        					bo_date=true;
	        					return;
	        				}
	                        if (d2.getTime() - d1.getTime() < 0) {
	        					Toast.makeText(getApplicationContext(), "结束时间不能小于开始时间！", 2000).show();
	        					et_end_time.setText(sign_end_time);
	        					bo_date=true;
	        					return;
	        				}else if(Math.abs(d2.getTime() - d1.getTime())/(1000*60)>60*9){
	        					Toast.makeText(getApplicationContext(), "查询历史范围不能超过9个小时！", 2000).show();
	        					et_end_time.setText(sign_end_time);
	        					bo_date=true;
	        					return;
	        				}else {
	        					// Only a choice that passes all checks becomes the new saved end
	        					// value.
	        					sign_end_time=dateStr1+"  "+timeStr1;
	        				}
						} catch (Exception e) {
	                        e.printStackTrace();
						}
						et_end_time.setText(dateStr1+"  "+timeStr1);
						bo_date=true;
						
					} else if (t_switch == 1) {
						String[] ss = sign_start_time.split("  ");// 因两次截取的日期和时间之间所加的间隔应该是一致的数量，所以在判断的地方使用了两个空格间隔
						if (bo_date == true) {
							dateStr = ss[0];
						}
						if (bo_time == true) {
							timeStr = ss[1];
						}						
						try {
	                        d1 = sdf.parse(dateStr+"  "+timeStr);
	                        d2 = sdf.parse(et_end_time.getText().toString());
	                        d3 = sdf.parse(sdf.format(new Date()));
	                        if(d1.getTime() - d3.getTime() > 0){
	        					Toast.makeText(getApplicationContext(), "开始时间不能大于当前时间！", 2000).show();
	        					et_start_time.setText(sign_start_time);
	        					bo_date=true;
	        					return;
	        				}else {
	        					sign_start_time=dateStr+"  "+timeStr;
	        				}
						} catch (ParseException e) {
							e.printStackTrace();
						}

						et_start_time.setText(dateStr+"  "+timeStr);
						bo_date=true;
						
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).show();			
		}
		
	    /**
	     * Builds the end text from the captured fields and saves it as the accepted end value.
	     */
	    private void setCurrentDateTime() {
			dateStr1 = year + "";
			dateStr1 += "-"	+ (month + 1 >= 10 ? (month + 1) : "0" + (month + 1));
			dateStr1 += "-"	+ (day >= 10 ? day : "0" + day);
			timeStr1 = "" + (hour >= 10 ? hour : "0" + hour);
			timeStr1+=":"+(minute >= 10 ? minute : "0" + minute);
			et_end_time.setText(dateStr1+"  "+timeStr1);
			sign_end_time = et_end_time.getText().toString();
		}
	    
	    /**
	     * Works on a clone so c stays as captured for the end value. For example, a captured 00:20
	     * gives a start of 23:20 on the previous day.
	     */
	    private void setStartDateTime() {
			// 前一个小时跨过零点时日期也要回退
			Calendar start = (Calendar) c.clone();
			start.add(Calendar.HOUR_OF_DAY, -1);
			int startMonth = start.get(Calendar.MONTH);
			int startDay = start.get(Calendar.DAY_OF_MONTH);
			int startHour = start.get(Calendar.HOUR_OF_DAY);
			dateStr = start.get(Calendar.YEAR) + "";
			dateStr += "-"	+ (startMonth + 1 >= 10 ? (startMonth + 1) : "0" + (startMonth + 1));
			dateStr += "-"	+ (startDay >= 10 ? startDay : "0" + startDay);
			timeStr = "" + (startHour >= 10 ? startHour : "0" + startHour);
			// The captured minute is reused, since subtracting a whole hour never changes it.
			timeStr+=":"+(minute >= 10 ? minute : "0" + minute);
			et_start_time.setText(dateStr+"  "+timeStr);
			sign_start_time = et_start_time.getText().toString();
		}

	}



	
}
