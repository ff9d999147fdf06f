/*
 * Downloads, pauses and deletes an offline map for one city through the Baidu offline map SDK.
 * init looks the city up by name to get its size and id, then wires three buttons that start,
 * pause or remove that city's map and swap which buttons are visible. Progress arrives through
 * onGetOfflineMapState, which updates the text and progress bar. At 100 percent it records a
 * finished download under "isDownload" in the "MAP" preferences, and onCreate reads that flag to
 * choose between showing download or delete. The lifecycle methods pass pause, resume and destroy
 * on to the SDK objects.
 */
package com.valrabex.carmonitor.app.activity.set;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.widget.TitleBar;

import java.util.ArrayList;

public class OfflineMapActivity extends TemplateActivity implements MKOfflineMapListener {
	private MapView mMapView = null;// 地图控件
	/**
	 * Default city id, replaced by the id from the city search in init whenever that search
	 * returns a result.
	 */
	private String cityId = "131";
	private MKOfflineMap mOffline = null;
	/**
	 * Copy of the stored flag, read once in onCreate. Later changes are written only to the
	 * preferences, while the download handler checks this copy.
	 */
	private boolean isDownload = false;
	private ArrayList<MKOLUpdateElement> localMapList = null;
	private Button btn_down_map;
	private Button btn_stop_map;
	private Button btn_delete_map;
	private TextView mText;
	private TextView tv_map_size;
	private ProgressBar pro;
	ArrayList<MKOLSearchRecord> records;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("MAP", MODE_WORLD_READABLE);
		setContentView(R.layout.activity_offline_map);
		MyApplication.getContext().addActivity(this);
		MyApplication.getContext().addContext(this);
		// Must be read before init, which uses it to show delete instead of download.
		isDownload = sp.getBoolean("isDownload", false);
		init();

	}

	private void init() {
		btn_down_map = (Button) findViewById(R.id.btn_down_map);
		btn_stop_map = (Button) findViewById(R.id.btn_stop_map);
		btn_delete_map = (Button) findViewById(R.id.btn_delete_map);
		mText = (TextView) findViewById(R.id.down_text);
		tv_map_size = (TextView) findViewById(R.id.map_size);
		pro = (ProgressBar) findViewById(R.id.progressBar1);
		if (isDownload) {
			btn_down_map.setVisibility(View.GONE);
			btn_delete_map.setVisibility(View.VISIBLE);
		}

		System.out.println("11111111");
		// Created in code and not added to any layout; the lifecycle methods below pass their
		// calls on to it.
		mMapView = new MapView(this);// 新建地图对象
		System.out.println("22222222");
		mOffline = new MKOfflineMap();// 新建离线地图对象并对其初始化
		// Registers this activity as the listener that receives onGetOfflineMapState.
		mOffline.init(this);
		System.out.println("333333333");

		localMapList = mOffline.getAllUpdateInfo();// 获得地图更新的所有的资源信息
		System.out.println("4444444444444");
		// Any stored offline map info hides the stop button at start.
		if (localMapList != null) {
			btn_stop_map.setVisibility(View.GONE);
		}
		System.out.println("555555555");
		// Lookup by city name. cityId is taken from this result, so stop and delete act on this
		// city also after a restart.
		records = mOffline.searchCity("东莞");
		System.out.println("66666666666666");
		if (records != null) {
			tv_map_size.setText("" + formatDataSize(records.get(0).size));
			cityId = String.valueOf(records.get(0).cityID);
		}
		btn_down_map.setOnClickListener(new View.OnClickListener() {// 下载

			@Override
			public void onClick(View v) {
				if (!isDownload) {
					System.out.println("============>" + records);
					// Needs exactly one search result; otherwise no download starts and a retry
					// message appears.
					if (records == null || records.size() != 1) {
						showToast("获取城市信息失败，请重试");
					} else {
						pro.setVisibility(View.VISIBLE);
						mText.setVisibility(View.VISIBLE);
						System.out.println("-----------cityId----------->" + cityId);
						int cityid = -1;
						// If cityId does not parse, cityid stays -1, and that value is still
						// passed to start.
						try {
							cityid = Integer.parseInt(cityId);
						} catch (Exception e) {

						}
						if (mOffline.start(cityid)) {
							System.out.println("OfflineDemo------------------->"
									+ String.format("start cityid:%d", cityid));
						} else {
							System.out.println("OfflineDemo------------------->"
									+ String.format("not start cityid:%d", cityid));
						}
						mText.setVisibility(View.VISIBLE);
						mText.setText("请求中,请稍后...");
						btn_stop_map.setVisibility(View.VISIBLE);
						btn_down_map.setVisibility(View.GONE);
					}
				}
			}
		});

		btn_stop_map.setOnClickListener(new View.OnClickListener() {// 暂停

			@Override
			public void onClick(View v) {
				int cityid = -1;
				try {
					cityid = Integer.parseInt(cityId);
				} catch (Exception e) {

				}
				if (mOffline.pause(cityid)) {
					System.out.println("OfflineDemo------------------->" + String.format("stop cityid:%d", cityid));
				} else {
					System.out.println("OfflineDemo------------------->" + String.format("not stop cityid:%d", cityid));
				}
				mText.setText("暂停下载");
				btn_stop_map.setVisibility(View.GONE);
				btn_down_map.setVisibility(View.VISIBLE);
			}
		});

		btn_delete_map.setOnClickListener(new View.OnClickListener() {// 删除

			@Override
			public void onClick(View v) {
				sp.edit().putBoolean("isDownload", false).commit();
				// Uses the searched city's id.
				int cityid = Integer.parseInt(cityId);
				mOffline.remove(cityid);
				mText.setVisibility(View.GONE);
				btn_delete_map.setVisibility(View.GONE);
				btn_stop_map.setVisibility(View.GONE);
				btn_down_map.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Below 1 MiB it gives whole kilobytes by integer division, otherwise megabytes with one
	 * decimal. For example, 512000 gives "500K", and 1500000 / 1048576 ≈ 1.43 gives "1.4M".
	 */
	public String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		titleBar.setLeftVisible(true);
		titleBar.setRightVisible(true);
		titleBar.setTitle(R.string.offline_map);
		titleBar.setLeftBg(R.drawable.back_btn_bg);
		titleBar.setRightBg(R.drawable.close_button_selector);
		titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onSrightClick() {

			}

			@Override
			public void onRightClick() {
				// Only resets the views to the idle state; it does not call the offline map
				// object, so a running download carries on.
				mText.setVisibility(View.GONE);
				pro.setVisibility(View.GONE);
				btn_down_map.setVisibility(View.VISIBLE);
				btn_stop_map.setVisibility(View.GONE);
			}

			@Override
			public void onLeftClick() {
				OfflineMapActivity.this.finish();
				super.onLeftClick();
			}
		}, true, true, false);
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			pro.setVisibility(View.VISIBLE);
			System.out.println("OfflineDemo------------->" + String.format("cityid:%d update", state));
			// For download updates, state carries the city id, which selects the element whose
			// ratio is the percentage shown.
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			System.out.println("--------------------->update" + update);
			mText.setText(String.format("%s : %d%%", "下载进度", update.ratio));
			pro.setSecondaryProgress(update.ratio);
			// At 100 the flag is stored, so the next launch shows delete instead of download.
			if (update.ratio == 100) {
				sp.edit().putBoolean("isDownload", true).commit();
				pro.setVisibility(View.GONE);
				mText.setVisibility(View.VISIBLE);
				btn_delete_map.setVisibility(View.VISIBLE);
			}
		}

			break;
		case MKOfflineMap.TYPE_NEW_OFFLINE:

			// Here state is only logged, as a count of added maps.
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		}
	}

	@Override
	protected void onPause() {
		// Pauses a download by a fixed id, then pauses the map view, before the base class pauses.
		mOffline.pause(119);
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 在销毁Activity前，释放地图资源
	 */
	@Override
	protected void onDestroy() {
		// Releases the offline map object first, then the map view's drawing cache and the map
		// view itself.
		mOffline.destroy();
		mMapView.destroyDrawingCache();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
