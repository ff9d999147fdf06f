/*
 * Replays a car's recorded track on a Baidu map. onCreate clears the shared Constant.locus_list
 * and asks AnalyzeCarLocus for the points between the start and end times from the intent;
 * messages to the static mHandler then draw the route, close the loading dialog or show alerts.
 * The play button starts a PlayLocus thread that, once a second, moves a marker to the next point
 * of linePoints, advances the progress bar and posts runnableUi to show that point's time, speed
 * and address. The UI thread and that thread share the flags isRun, runwhile and runstop and the
 * indexes number and shown.
 */
package com.valrabex.carmonitor.app.activity.map;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.valrabex.carmonitor.MyMapApplication;
import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.MainMapActivity;
import com.valrabex.carmonitor.app.activity.user.UserCenterActivity;
import com.valrabex.carmonitor.app.widget.TitleBar;
import com.valrabex.carmonitor.util.AnalyzeCarLocus;
import com.valrabex.carmonitor.util.CarLocusVo;
import com.valrabex.carmonitor.util.Constant;
import com.valrabex.carmonitor.util.LocusOverlay;
import com.valrabex.carmonitor.util.Log;
import com.valrabex.carmonitor.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹回放界面
 */
public class CarLocusMapActivity extends MainMapActivity {
	private MyMapApplication app;
	public MapView mapView;
	private Marker mMarker;
	Util util = new Util();
	AnalyzeCarLocus carLocus = new AnalyzeCarLocus();
	private ImageButton play_locus, play_re;
	private ProgressBar progressBar;
	private boolean isPlay = false;
	private boolean runwhile = true;
	/**
	 * Loop condition of the playback thread; volatile so a clear from the UI thread (back button,
	 * onDestroy) is seen by the loop.
	 */
	public volatile boolean isRun = true;
	/**
	 * Index into linePoints of the next point to draw; reset to 0 when the playback thread starts
	 * and only advanced by that thread.
	 */
	private int number = 0;
	/**
	 * Copy of number taken at the start of each loop pass, read on the UI thread by runnableUi.
	 */
	private volatile int shown = 0;
	/**
	 * Replaced in onCreate, so it is bound to the main looper and runnableUi posted through it
	 * runs on the UI thread.
	 */
	private Handler handler = new Handler();
	private TextView loc_time,loc_lat_view,loc_lat,loc_lon_view,loc_lon,gnss_view,gnss_value;
	private LocusOverlay addOverlay, endOverlay, startOverlay, centerOverlay;
	private List<LatLng> linePoints = new ArrayList<LatLng>();
	private MapStatusUpdate u;
	private Marker endMarker;
	private String star_dateTime,end_dateTime;
	private ProgressDialog progress;
	/**
	 * What codes handled by mHandler; OPEN_END_MSG is sent by the playback thread and
	 * SET_LOCUS_TEXT by the play button.
	 */
	public static final int GET_CAR_LOCUS = 1001;
	public static final int SET_LOCUS_TEXT = 1002;
	public static final int OPEN_END_MSG = 1003;
	public static final int CLOSE_LOADING = 1004;
	public static final int NOT_LOCUS = 1005;
	LatLng ppp=null;
	private PlayLocus playLocus, playLocus2;
	/**
	 * Placeholder text shown until the first successful reverse geocode replaces it.
	 */
	private String address="正在加载地址";
	private BitmapDescriptor bd,bdend;
	private Point p=new Point(0,0);
	/**
	 * Set when the user pauses and never cleared, so together with runwhile == false it selects
	 * the paused branch of the playback loop.
	 */
	private boolean runstop = false;
	/**
	 * Static, so it always refers to the handler of the most recently created instance of this
	 * screen.
	 */
	public static Handler mHandler;
	/**
	 * Runs on the UI thread after each playback tick; the geocoder is created lazily here on first
	 * use and reused afterwards.
	 */
	Runnable runnableUi=new  Runnable(){
	    @Override
	    public void run() {
	    	
	    	if (mSearch == null) {
	    		mSearch = GeoCoder.newInstance();  
	    		mSearch.setOnGetGeoCodeResultListener(listener); 
	    	}
	    	// Shows the point the playback thread drew last.
	    	CarLocusVo locus = Constant.locus_list.get(shown);
	    	 System.out.println("改变时间===>"+locus.getLocate_time()+"");
	    	 loc_lon_view.setVisibility(View.VISIBLE);
	   		loc_time.setText(locus.getLocate_time());
	   		loc_time.setVisibility(View.VISIBLE);
	    	mSearch.reverseGeoCode(new ReverseGeoCodeOption()
	    	.location(getll(locus.getLatitude(), locus.getLongitude())));
	    	// address still holds the result of an earlier lookup, because the reverse geocode started
	    	// above answers asynchronously and only then overwrites address.
	    	loc_lat.setText(address);
	    	loc_lat.setVisibility(View.VISIBLE);
	   		
	   		gnss_value.setVisibility(View.VISIBLE);
	   		// Speed is shown as stored, with a km/h suffix and no conversion.
	   		gnss_value.setText(locus.getSpeed_gnss()+" km/h");
	    }
    
    };
	/**
	 * Created by runnableUi and released in onDestroy.
	 */
	private GeoCoder mSearch = null; 
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_car_locus_map);
		setTitle(Constant.pearsonCar + " 轨迹回放");
		MyApplication.getContext().addActivity(this);
		MyApplication.getContext().addContext(this);
		handler=new Handler();
		initHandler();
		app = (MyMapApplication) this.getApplication();
		mapView = (MapView) findViewById(R.id.locus_map_View);
		star_dateTime = getIntent().getStringExtra("star_dateTime");
		end_dateTime = getIntent().getStringExtra("end_dateTime");
		mapView.setScaleControlPosition(p);
		noneofhistory();
		bd = BitmapDescriptorFactory.fromResource(R.drawable.map_65);  
		bdend = BitmapDescriptorFactory.fromResource(R.drawable.map_end);  
		initMapMK(); 
		initView();
		// Cleared before the query so points from an earlier screen are not mixed into the new
		// results.
		Constant.locus_list.clear();
		// ":00" is appended to both bounds before they are passed to the query.
		carLocus.sendLocusSelect(star_dateTime+":00", end_dateTime+":00");
	}

	private void initMapMK() {
		
	}
	
	private void initView() {
		play_locus = (ImageButton) findViewById(R.id.play_locus);
		play_re = (ImageButton) findViewById(R.id.play_re);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		loc_time = (TextView) findViewById(R.id.loc_time);
		loc_lat = (TextView) findViewById(R.id.loc_lat);
		loc_lon_view = (TextView) findViewById(R.id.loc_lon_view);
		gnss_value = (TextView) findViewById(R.id.gnss_value);
	}

	private void initHandler() {
		// Created on the main thread from onCreate, so handleMessage runs there and may touch
		// views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_CAR_LOCUS:
					// With 5 points the progress bar max becomes 4; an empty list draws nothing
					// and leaves the max unchanged.
					if (Constant.locus_list != null && Constant.locus_list.size() > 0) {
						addRouteToMap();
						progressBar.setMax(Constant.locus_list.size()-1);
					}
					Log.e("99__________99",  " 1 .");
					break;
				case NOT_LOCUS:
					errorAlertDialog("没有轨迹");
					Log.e("99__________99",  " 5 .");
					break;
				case OPEN_END_MSG:
					errorAlertDialog("轨迹播放完成");
					Log.e("99__________99",  " 3 .");
					break;
				case CLOSE_LOADING:
					hideLoading();
					Log.e("99__________99",  " 4 .");
					break;
				case SET_LOCUS_TEXT:
					System.out.println("  SET_LOCUS_TEXT ");
					loc_lon_view.setVisibility(View.VISIBLE);
					// Shows the first point's time and the current address before playback
					// advances; assumes the list is not empty, which the play button checks.
					CarLocusVo locusFirst = Constant.locus_list.get(0);
					loc_time.setText(locusFirst.getLocate_time());
					loc_lat.setText(address);
					Log.e("99__________99",  " 2 .");
					break;
				default:
					break;
				}
			}
		};
	}
	
	protected void noneofhistory() {
		// Fixed default view at zoom level 16, shown until the route arrives and recentres the
		// map.
		MapStatusUpdate update=MapStatusUpdateFactory.newLatLngZoom(new LatLng(23.026997,113.758234), 16);
		mapView.getMap().setMapStatus(update);
	}
	
	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {  
        public void onGetGeoCodeResult(GeoCodeResult result) {  
            if (result == null  
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {  
            }  
  
        }  
  
        // On a null result or any error the previous address is kept.
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {  
            if (result == null  
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {  
                return;
            }
            address=result.getAddress();
        }  
    }; 
	
    /**
     * All callbacks are empty, so instances do nothing when called.
     */
    class mkSearchListener extends SearchResult {
         public void onGetAddrResult(PoiInfo addInfo, int errorCode) {
         }

		public void onGetBusDetailResult(BusLineResult result, int iError) {
		}

		public void onGetDrivingRouteResult(DrivingRouteResult result, int iError) {
		}

		public void onGetPoiDetailSearchResult(int type, int iError) {
		}

		public void onGetPoiResult(PoiResult result, int iError, int totalPoiNum) {
		}

		public void onGetSuggestionResult(SuggestionResult result, int key) {
		}

		public void onGetTransitRouteResult(TransitRouteResult result, int iError) {
		}

		public void onGetWalkingRouteResult(WalkingRouteResult result, int iError) {
		}

		public void onGetShareUrlResult(ShareUrlResult result, int type,
				int error) {
			
		}

    }
    /**
     * The single button only closes the dialog; no other action follows.
     */
    protected void errorAlertDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		builder.show();
	}

	/**
	 * progress is checked again inside the runnable because it may have been cleared between
	 * posting and running.
	 */
	protected void hideLoading() {
		if (progress != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progress != null) {
						progress.dismiss();
						progress = null;
					}
				}
			});
		}
	}
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Stops the playback loop at its next check, at most about one second later because of its
		// sleep.
		isRun = false;
		mapView.onDestroy();
		if (mSearch != null) {
			mSearch.destroy();
		}
        super.onDestroy();
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		titleBar.setLeftVisible(true);
		titleBar.setTitle(R.string.carlocus);
		titleBar.setLeftBg(R.drawable.back_btn_bg);
		// Right click opens the user centre; left click stops playback before closing this screen.
		titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onSrightClick() {
				
			}
			@Override
			public void onRightClick() {
				Intent intent1 = new Intent(getApplicationContext(), UserCenterActivity.class);
				startActivity(intent1);
			}

			@Override
			public void onLeftClick() {
				isRun = false;
				CarLocusMapActivity.this.finish();
				super.onLeftClick();
			}
		}, true, true,true);
	}
	/**
	 * Stored coordinates are integers in millionths of a degree: a latitude of 23026997 becomes
	 * 23.026997 before conversion by Util.convertToBaidu09Coord. Points are appended to
	 * linePoints, so calling this twice would duplicate the route.
	 */
	private void addRouteToMap() {
		for (int i = 0; i < Constant.locus_list.size(); i++) {
			CarLocusVo locus = Constant.locus_list.get(i);
			double latitude = locus.getLatitude();
			latitude /= 1E6;
			double longitude = locus.getLongitude();
			longitude /= 1E6;
			LatLng mPoint = Util.convertToBaidu09Coord(new LatLng(latitude,longitude), 0);
			linePoints.add(mPoint);
		}

		// ARGB colour: 0xAA alpha over pure red, drawn 10 wide.
		OverlayOptions lineGeometry = new PolylineOptions().points(linePoints).color(0xAAFF0000).width(10);
		mapView.getMap().addOverlay(lineGeometry); 
		// Centres on the first point; the caller only calls this when the list is non-empty, so
		// get(0) has an element.
		u = MapStatusUpdateFactory.newLatLng(linePoints.get(0));
		mapView.getMap().setMapStatus(u);
		mHandler.sendEmptyMessage(CLOSE_LOADING);
	}
	public void buttonClick(View v) {
		boolean replay=false;
		switch (v.getId()) {
		case R.id.play_locus:
			// Presses are ignored until at least one point has been loaded.
			if (Constant.locus_list.size() > 0) {
				if (isPlay == false) {
					isPlay = true;
					Drawable drawable = getResources().getDrawable(R.drawable.play_stop_button);
					play_locus.setImageDrawable(drawable);
					runwhile=true;
					// The playback thread is started once; later presses only flip runwhile, which
					// resumes the existing loop.
					if (playLocus == null) {
						playLocus = new PlayLocus();
						playLocus.start();
					}
					if(number == 0){
						mHandler.sendEmptyMessage(SET_LOCUS_TEXT);
					}
				} else {
					// Pausing clears runwhile and sets runstop, so the loop stops advancing but
					// keeps redrawing the marker at number.
					runwhile=false;
					runstop=true;
					isPlay = false;
					Drawable drawable = getResources().getDrawable(R.drawable.play_button);
					play_locus.setImageDrawable(drawable);
					runwhile=false;
					System.out.println(" 18  ");
				}
			}
			break;
		case R.id.play_re:
			if (replay) {
				endMarker.remove();
				if (Constant.locus_list.size() > 0) {
					mMarker.remove();
					progressBar.setProgress(0);
					runwhile=true;
					number = 0;
					isPlay = true;
					Drawable drawable = getResources().getDrawable(R.drawable.play_stop_button);
					play_locus.setImageDrawable(drawable);
				}
			}
			break;
		default:
			
			break;
		}
	}
	/**
	 * Background thread that steps through linePoints once per second; its helper dialog methods
	 * post their work to the UI thread.
	 */
	class PlayLocus extends Thread {
		int x = 0;
		@Override
		public void run() {
			// Gives this thread its own Looper; the loop below never calls Looper.loop().
			Looper.prepare();
			number=0;
			// One pass per second until isRun is cleared, by close() at the last point, by the back
			// button or when the screen is destroyed.
			while (isRun) {
				shown = number;
				// Paused state: runwhile is false and runstop is true, so the marker is redrawn at
				// the current point each tick without advancing number.
				if(runwhile==false && runstop==true){
					if (mMarker != null) {
						mMarker.remove();
					}
					LatLng playPoint = linePoints.get(number);
					u = MapStatusUpdateFactory.newLatLng(playPoint);
					mapView.getMap().setMapStatus(u);
					OverlayOptions stop = new MarkerOptions().position(playPoint).icon(bd);
					mMarker = (Marker) mapView.getMap().addOverlay(stop);
					handler.post(runnableUi);
				}
				// Advances only while playing and while points remain; number == size means every
				// point has been shown.
				if (runwhile == true && number < linePoints.size() ) {
					// Progress is one ahead of number: with 5 points, number 3 gives progress 4,
					// which equals the max of size - 1.
					progressBar.setProgress(number + 1);
					LatLng playPoint = linePoints.get(number);
					u = MapStatusUpdateFactory.newLatLng(playPoint);
					mapView.getMap().setMapStatus(u);
					OverlayOptions stop = new MarkerOptions().position(playPoint).icon(bd);
					mMarker = (Marker) mapView.getMap().addOverlay(stop);
					handler.post(runnableUi);
					// At the last point an end marker is added, the loop is told to stop and the
					// UI thread shows the completion dialog.
					if(number==(linePoints.size()-1)){
						u = MapStatusUpdateFactory.newLatLng(linePoints.get(number));
						mapView.getMap().setMapStatus(u);
						OverlayOptions endop = new MarkerOptions().position(linePoints.get(number)).icon(bdend);
						endMarker=(Marker) mapView.getMap().addOverlay(endop);
						close();
						mHandler.sendEmptyMessage(OPEN_END_MSG);
					}
					// number only advances while mapView is non-null.
					if (mapView != null) {
						number++;
					}
				} 
				// The one-second sleep sets the playback pace; the marker drawn this pass is
				// hidden afterwards so only the next one stays visible.
				try {
					sleep(1000);
					mMarker.setVisible(false);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * Ends the loop after the current pass, including its sleep.
		 */
		private void close(){
			isRun=false;
		}
		
		private void errorAlertDialog(String msg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(CarLocusMapActivity.this);
			builder.setMessage(msg);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			builder.show();
		}

		/**
		 * Creates the dialog on first call and only updates its title and message on later calls;
		 * always runs on the UI thread.
		 */
		public void showLoading(final String title, final String message) {
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progress == null) {
						progress = ProgressDialog.show(CarLocusMapActivity.this, title, message);
						progress.setCancelable(true);
					} else {
						progress.setTitle(title);
						progress.setMessage(message);
					}
				}
			});
		}

		/**
		 * Same double check as the outer hideLoading, so a dialog already dismissed is not
		 * dismissed twice.
		 */
		public void hideLoading() {
			System.out.println("____________关闭进度窗体_______________");
			if (progress != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progress != null) {
							progress.dismiss();
							progress = null;
						}
					}
				});
			}
		}
	}
	/**
	 * Converts millionths of a degree to degrees without any coordinate conversion, e.g. 113758234
	 * becomes 113.758234.
	 */
	private LatLng getll(int latitude, int longitude) {
		double mLatitude1=latitude;
		double mLongitude1=longitude;
		mLatitude1 /= 1E6;
		mLongitude1 /= 1E6;
		return new LatLng(mLatitude1,mLongitude1);
	};
}
