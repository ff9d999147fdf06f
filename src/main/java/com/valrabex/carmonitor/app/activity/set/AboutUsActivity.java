/*
 * Shows a static about-us screen. onCreate inflates the layout and registers the activity with the
 * application object. setupTitleBar, a hook of the template base class, sets up a title bar whose
 * only active button is the left back button, which finishes the activity.
 */
package com.valrabex.carmonitor.app.activity.set;

import android.os.Bundle;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.widget.TitleBar;

public class AboutUsActivity extends TemplateActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		MyApplication.getContext().addActivity(this);
		MyApplication.getContext().addContext(this);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		titleBar.setLeftVisible(true);	
		titleBar.setTitle(R.string.about_us);
		titleBar.setLeftBg(R.drawable.back_btn_bg);
		titleBar
		.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onSrightClick() {

			}

			@Override
			public void onRightClick() {

			}

			@Override
			public void onLeftClick() {
				// Closes the screen first, then passes the click on to the listener's own handler.
				AboutUsActivity.this.finish();
				super.onLeftClick();
			}
		}, true, true, false);
	}
}
