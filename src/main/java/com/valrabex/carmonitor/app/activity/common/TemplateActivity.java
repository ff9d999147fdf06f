/*
 * Base activity for titled pages: setContentView puts the subclass layout inside
 * activity_template's container and then calls the setupTitleBar hook. It also offers one progress
 * dialog at a time and short toasts.
 */
package com.valrabex.carmonitor.app.activity.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.widget.TitleBar;

/**
 * 带标题栏的页面模板: 页面布局放入 container, 标题栏由子类设置
 */
public class TemplateActivity extends Activity {

	private ProgressDialog progress;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_template);
		ViewGroup container = (ViewGroup) findViewById(R.id.container);
		LayoutInflater.from(this).inflate(layoutResID, container, true);
		// The hook runs only after inflation, so overrides can rely on the title bar existing.
		setupTitleBar((TitleBar) findViewById(R.id.titleBar));
	}

	/**
	 * 设置标题栏
	 */
	protected void setupTitleBar(TitleBar titleBar) {
	}

	/**
	 * 显示加载框
	 */
	public void showLoading(String title, String message) {
		// Any dialog already showing is closed first, so repeated calls never leave an earlier
		// dialog on screen.
		hideLoading();
		progress = ProgressDialog.show(this, title, message);
	}

	/**
	 * 关闭加载框
	 */
	public void hideLoading() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		// The reference is cleared even when the dialog was not showing, so a second call does
		// nothing.
		progress = null;
	}

	/**
	 * 提示
	 */
	protected void showToast(String msg) {
		// The application context keeps the toast independent of this activity's lifetime.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
