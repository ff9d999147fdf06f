/*
 * Map marker layer for vehicles: tapping a marker fills one shared pop-up view with that vehicle's
 * plate and speed and shows it, and tapping the pop-up or its button opens the vehicle operation
 * screen. The context field must be set and initAddView called before any tap, because onTap looks
 * up views inside the pop-up. The marker's snippet is the key into Constant.carStatusVo, and the
 * chosen record goes into Constant.currentCar, which the click handler reads later.
 */
package com.valrabex.carmonitor.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.ItemizedOverlay;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.nplatform.comapi.map.OverlayItem;
import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.activity.operate.CarOperateActivity;

/**
 *  图片覆盖物.车辆信息显示框
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {

	MapOverlay mapOverlay;
	private MapGLSurfaceView glSurfaceView;
	private MapView mapView;
	public Context context;
	private LayoutInflater mInflater = null;
	/**
	 * Static, so every MapOverlay instance shares one pop-up view, inflated once by the first
	 * initAddView call.
	 */
	private static View addView;
	Projection projection;
	private String plate;
	
	public MapOverlay(Drawable defaultMarker, MapGLSurfaceView glSurfaceView,
			MapView map) {

		super(defaultMarker, glSurfaceView);

	}

	
	public String getPlate() {
		return plate;
	}


	public void setPlate(String plate) {
		this.plate = plate;
	}


	// 初始化车辆信息显示框
	public void initAddView() {
		mInflater = LayoutInflater.from(context);
		if (addView == null) {
			addView = mInflater.inflate(R.layout.car_message_pop, null);
		}
		addView.setVisibility(View.GONE);
	}

	public void removeAddView() {

	}
	
	public void boundCenterItem(OverlayItem item){
	     boundCenter(item);
	 }
	
	@Override
	public boolean onTap(GeoPoint geoPoint, MapGLSurfaceView glSurfaceView) {

		return super.onTap(geoPoint, glSurfaceView);
	}

	@Override
	public boolean onTap(int index) {

		OverlayItem item = this.getItem(index);
		
		GeoPoint point = item.getPoint();
		
		
		Drawable marker = item.getMarker();
		// 显示车辆车牌、速度信息
		TextView pop_plate = (TextView) addView
				.findViewById(R.id.pop_plate);
		TextView pop_kmh = (TextView) addView
				.findViewById(R.id.pop_kmh);

		ImageButton go_pop_msg = (ImageButton) addView
				.findViewById(R.id.go_pop_msg);
		
		
		// The snippet holds the plate; a status record for it must already be in the map, which
		// happens when a 206 message is parsed, or carVo is null.
		CarStatusVo carVo = Constant.carStatusVo.get(item.getSnippet());
		
		Constant.currentCar = carVo;
		System.out.println("车牌===>"+carVo.getPlate());
		System.out.println("车牌===>"+carVo.getPlate());
		System.out.println("车牌===>"+carVo.getPlate());
		System.out.println("车牌===>"+carVo.getPlate());
		System.out.println("车牌===>"+carVo.getPlate());
		
		pop_plate.setText(item.getSnippet());
		pop_kmh.setText(carVo.getSpeed_gnss() + " km/h");
		
		go_pop_msg.setOnClickListener(new PopOnClick());

		// 显示车辆信息框
		addView.setVisibility(View.VISIBLE);
		addView.setOnClickListener(new PopOnClick());
		return super.onTap(index);
	}

	/**
	 * Reads Constant.currentCar at click time, not tap time, so a 206 message arriving in between
	 * changes which plate is opened.
	 */
	class PopOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// 点击车辆信息气泡,跳转至具体的车辆操作页面
			Intent intent = new Intent(context, CarOperateActivity.class);
			Constant.pearsonCar = Constant.currentCar.getPlate();
			
			context.startActivity(intent);
		}
	}

}
