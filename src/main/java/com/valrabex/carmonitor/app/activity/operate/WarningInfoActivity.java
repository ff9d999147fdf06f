/*
 * Lists the warnings flagged in a character array passed in the "warn" intent extra, joining the
 * matching Constant.warn texts into one TextView. The title bar's left button closes the page.
 */
package com.valrabex.carmonitor.app.activity.operate;

import android.os.Bundle;
import android.widget.TextView;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.widget.TitleBar;
import com.valrabex.carmonitor.util.Constant;

/**
 * 报警标识页面
 */
public class WarningInfoActivity extends TemplateActivity {

	private TextView tv_warn;
	private char[] c_warn;
	private String w_str ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_warning_info);
		MyApplication.getContext().addActivity(this); // 添加该Activity到管理容器
		MyApplication.getContext().addContext(WarningInfoActivity.this);
		
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		
		tv_warn = (TextView)findViewById(R.id.tv_warn);
		// The caller must supply the "warn" extra, and Constant.warn needs an entry for every
		// index of that array.
		c_warn = getIntent().getCharArrayExtra("warn");
		for (int i = 0; i < c_warn.length; i++) {
			// Only '1' counts, and position i selects Constant.warn[i] followed by a semicolon, so
			// {'0','1','1'} gives warn[1];warn[2]; while an array without any '1' leaves w_str
			// unchanged.
			if(c_warn[i] == '1'){
				
				w_str += Constant.warn[i] + ";";
				
			}
		}
		tv_warn.setText(w_str);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		
		titleBar.setLeftVisible(true);
		titleBar.setTitle(R.string.warning_mark);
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
				WarningInfoActivity.this.finish();
				super.onLeftClick();
			}
		}, true, false, false);
	}
}
