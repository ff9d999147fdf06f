/*
 * Shows one stored message whose type, time and content arrive as intent string extras, and lets
 * the user delete it. onCreate registers the screen with MyApplication and opens the message
 * database helper, then initView copies the extras into three TextViews. The title bar's right
 * button deletes the row named by the "id" extra and closes the screen, and the left button just
 * closes it.
 */
package com.valrabex.carmonitor.app.activity.user;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.widget.TitleBar;
import com.valrabex.carmonitor.db.MessagesSQLiteOpenHelper;

public class MessageDetailsActivity extends TemplateActivity{
	private MessagesSQLiteOpenHelper sysInfoSQL;
	private TextView de_message_type;
	private TextView de_message_time;
	private TextView de_message_content;
	private String type;
	private String time;
	private String content;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details);
		MyApplication.getContext().addActivity(this);
		MyApplication.getContext().addContext(this);
		// Created before initView and kept in a field because the title bar's delete handler needs
		// it later.
		sysInfoSQL = new MessagesSQLiteOpenHelper(this, 1);
		initView();		
	}


	private void initView() {
		type = getIntent().getStringExtra("type");
		time = getIntent().getStringExtra("time");
		content = getIntent().getStringExtra("content");
		// The id travels as a string, because UserCenterActivity writes it as msg.getId()+"", so
		// it is passed to deleteMessage unchanged.
		id = getIntent().getStringExtra("id");
		de_message_type = (TextView) findViewById(R.id.de_message_type);
		de_message_time = (TextView) findViewById(R.id.de_message_time);
		de_message_content = (TextView) findViewById(R.id.de_message_content);
		de_message_type.setText(type);
		de_message_time.setText(time);
		de_message_content.setText(content);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		titleBar.setLeftVisible(true);
        titleBar.setRightVisible(true);
        titleBar.setRightBg(R.drawable.close_button_selector);
        titleBar.setTitle(R.string.message_details);
        titleBar.setLeftBg(R.drawable.back_btn_bg);
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onSrightClick() {
			}
			
			@Override
			public void onRightClick() {
				// Deletes the row, shows a short "message deleted" toast and finishes;
				// UserCenterActivity rebuilds its message list in onResume, so the deleted row
				// disappears there.
				sysInfoSQL.deleteMessage(id);
				Toast.makeText(MessageDetailsActivity.this, "消息已删除", Toast.LENGTH_SHORT).show();;
				MessageDetailsActivity.this.finish();
			}
			
			@Override
			public void onLeftClick() {
				MessageDetailsActivity.this.finish();
				super.onLeftClick();
			}
		}, true, true, false);
	}


}
