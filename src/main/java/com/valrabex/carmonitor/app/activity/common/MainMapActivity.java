/*
 * Base activity that wraps any subclass layout inside activity_template_map, inflating it into
 * container_map. It then passes the template's title bar to the setupTitleBar hook, and
 * changeMenuOpen switches the side menu between VISIBLE and GONE.
 */
package com.valrabex.carmonitor.app.activity.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.widget.TitleBar;

/**
 * 地图页面模板: 标题栏, 地图内容 container_map 和左侧车辆菜单
 */
public class MainMapActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_template_map);
		ViewGroup container = (ViewGroup) findViewById(R.id.container_map);
		// attachToRoot is true, so the inflated layout becomes a child of container_map right
		// away.
		LayoutInflater.from(this).inflate(layoutResID, container, true);
		setupTitleBar((TitleBar) findViewById(R.id.titleBar_map));
	}

	/**
	 * 设置标题栏
	 */
	protected void setupTitleBar(TitleBar titleBar) {
	}

	/**
	 * 打开或关闭左侧菜单
	 */
	public void changeMenuOpen() {
		View menu = findViewById(R.id.menu);
		// Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
