/*
 * Shows vehicles on a map and keeps their position, heading, time and street address up to date.
 * Constant.pearsonLogin chooses the mode: when false, the car list is fetched and statuses for
 * every car inside the visible area are drawn as plate markers; when true, only the car in
 * Constant.pearsonCar is tracked and recentred. Worker threads (GetCarList, RunGetCar,
 * RestartRunGetCar, RunGetLocus) start requests through AnalyzeCarList. The static uiHandler turns
 * incoming messages into markers, text and the list on the main thread. The static flags run and
 * runing, plus Constant fields, are shared between these threads, the map listeners and other
 * screens.
 */
package com.valrabex.carmonitor.app.activity.map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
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
import com.baidu.nplatform.comapi.map.InnerOverlay;
import com.baidu.nplatform.comapi.map.MapController;
import com.valrabex.carmonitor.MyMapApplication;
import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.MainMapActivity;
import com.valrabex.carmonitor.app.activity.operate.CarOperateActivity;
import com.valrabex.carmonitor.app.activity.user.UserCenterActivity;
import com.valrabex.carmonitor.app.adapter.CarListAdapter;
import com.valrabex.carmonitor.app.widget.TitleBar;
import com.valrabex.carmonitor.util.AnalyzeCarList;
import com.valrabex.carmonitor.util.CarMessageVo;
import com.valrabex.carmonitor.util.CarStatusVo;
import com.valrabex.carmonitor.util.Constant;
import com.valrabex.carmonitor.util.EscapeUtil;
import com.valrabex.carmonitor.util.HoldConnectThread;
import com.valrabex.carmonitor.util.MapOverlay;
import com.valrabex.carmonitor.util.PushDistance;
import com.valrabex.carmonitor.util.TrafficVo;
import com.valrabex.carmonitor.util.UDPClient;
import com.valrabex.carmonitor.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ControlCarActivity extends MainMapActivity {
	
	/**
	 * Message codes read by uiHandler.handleMessage; a code with no case of its own falls to
	 * default and is dropped.
	 */
	public static final int CAR_STATUS=1000;
	public static final int SET_ADDRESS=1001;
	public static final int MSG_ROTATE_IMG=1002;
	public static final int GET_CAR_POINT=1003;
	public static final int SET_POINT_LOCUS=1004;
	public static final int REMOVE_ADD_VIEW=1005;
	public static final int INIT_ADD_VIEW=1006;
	public static final int INIT_CAR_LIST=1007;
	public static final int ADD_CAR_LIST=1008;
	public static final int CAR_STATUS_LIST=1009;
	Util util=new Util();
	private TextView car_address;
	/**
	 * Static so code outside this instance can post to it; it is replaced each time onCreate runs
	 * initHandler.
	 */
	public static Handler uiHandler;
	private TextView dateTime;
	private TextView angleText;//方向
	private ListView com_car_list;
	
	private String car_plate;
	private BaiduMap mBaiduMap;
	private RelativeLayout menu_show,menu_show1;
	private Button show_map_satellite,hide_map_satellite,map_refresh;
	private static View addView;
	private static ImageView refresh_map_view;
	private Button switch_layer_btn;		//图层按钮
	private RelativeLayout refresh_map_btn,//刷新按钮
	                       refresh_view;
	/**
	 * Last drawn car position in BD-09 coordinates, also used by the car_loctaion_tap reverse
	 * geocode.
	 */
	public  static LatLng currentGeo;			//当前经纬度
	public  static LatLng centerGeo;			//缩放地图中心点
	/**
	 * Set once, to the first car position drawn, and only while it is still null.
	 */
	public  static LatLng trafficGeo;			//路况中心点地址
	private CarListAdapter carListAdapter;
	private EditText et_search_car;
	private MapController mMapCtrl;
	private MyMapApplication app;
	public LatLng locatGeo;
	public MapView  mapView;
	private GeoCoder mSearch1,mSearch2;
	/**
	 * Pauses the timed refresh in RunGetCar without ending it. onStop and the user-center button
	 * clear it; onResume, onRestart and a finished map move set it.
	 */
	public static boolean run=true;
	public static boolean isTraffic=false;
	AnalyzeCarList car;
	LocationClient mLocClient;
	public MyLocationListenner myListener=new MyLocationListenner();
	private Point p=new Point(0, 0);
	private boolean notFind=false;
	private boolean menu_open=false;
	private boolean menu_open1=false;
	private boolean showPoi=false;
	/**
	 * Loop condition for RunGetCar and RunGetLocus; only onDestroy clears it, so both threads end
	 * within one sleep after that.
	 */
	public boolean runing=true;
	/**
	 * While true, RunGetCar skips a refresh pass. RunGetLocus clears it on every one-second tick,
	 * so any skip lasts about a second at most.
	 */
	private boolean isfirst=true;
	private boolean loadUser=false;
	/**
	 * Single-car mode recentres on each status only while this is true. A finished map move sets
	 * it false, and car_loctaion_tap sets it back to true.
	 */
	private boolean movefinish=true;
	private boolean movefinishCOM=true;
	private boolean loginCOM=false;
	/**
	 * OnItemClick sets this false so that the next initMapCar draws one marker for the chosen car
	 * even in list mode. initMapCar resets it to true on that pass.
	 */
	private boolean singlecar_inquiry=true;
	/**
	 * initPhoneData runs only when this is 0. Map moves and the refresh actions reset it, so the
	 * visible-area query runs once per reset rather than on every status.
	 */
	private int firstLoading=0;
	/**
	 * Start of the current traffic-refresh interval, measured in RunGetLocus.
	 */
	private long oldTime=System.currentTimeMillis();
	/**
	 * Visible-area bounds in microdegrees (degrees × 1E6), the same scale as the CarStatusVo
	 * coordinates.
	 */
	private double maxLatitude=0.0;
	private double maxLongitude=0.0;
	private double minLatitude=0.0;
	private double minLongitude=0.0;
	private PushDistance disVo=null;
	ArrayList<MapOverlay> mOverlays=new ArrayList<MapOverlay>();
	List<Marker> markerList=new ArrayList<Marker>();
	List<OverlayOptions> OverlayOptionsList=new ArrayList<OverlayOptions>();
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_control_car);
		initHandler();
		MyApplication.getContext().addActivity(this);
        MyApplication.getContext().addContext(this);
        app = (MyMapApplication) getApplication();
        mapView = (MapView) findViewById(R.id.emp_map_View);
        mBaiduMap = mapView.getMap(); 
        
        // p is (0,0), so the scale control sits at the top-left screen corner.
        mapView.setScaleControlPosition(p);
        
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.setMapStatus(msu);
		
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a location fix every 1000 ms; each one reaches
		// MyLocationListenner.onReceiveLocation.
		option.setScanSpan(1000);
		
		mLocClient.setLocOption(option);
		mLocClient.start();
		// NORMAL mode with direction off and a null icon, so the map shows its default location
		// marker.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, null));
		
		
    	initView();
    	initMapMK();
		// List mode sets loginCOM so that the first car status recentres the map, then loads the
		// list off the main thread. Single-car mode requests the one plate at once.
		if(!Constant.pearsonLogin){//没有点击车辆进来
			loginCOM=true;
			new GetCarList().startThread();
			System.out.println("556gdv  ");
		}else{
			car_plate = Constant.pearsonCar;
			initCar(car_plate);
		}
		// Posted messages run only after onCreate returns, so initList sees this field set even
		// though the fetch was started above.
		com_car_list = (ListView) findViewById(R.id.com_car_list);
		
		if(Constant.car_list.size()>0){
			Message message = new Message();
			message.what = INIT_CAR_LIST;
			message.obj = Constant.car_list;
		}
		
		
		 // The periodic refresh thread starts only after one CAR_REFRESH_TIME period. For example,
		 // a value of 30 starts it after 30 000 ms.
		 new Handler().postDelayed(new Runnable(){    
		        public void run() {    
		           new RunGetCar().startThread();
		        }    
		        },Constant.CAR_REFRESH_TIME*1000);
		 
		 // Started at once; it checks every second whether the traffic layer is due for a refresh.
		 new RunGetLocus().startThread();

		 mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				 // Every marker is removed as soon as the user starts to move the map. The finish
				 // callback below asks for data again so that the markers are redrawn for the new
				 // view.
				 mBaiduMap.clear();
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				
				// List mode sets firstLoading to 0 so the visible area is recomputed for the new
				// view. Single-car mode sets movefinish false so the redraw does not snap back to
				// the car.
				if(!Constant.pearsonLogin){
					movefinishCOM=false;
					firstLoading = 0;
					run=true;
					 new RestartRunGetCar().startThread();
				}else{
					movefinish=false;
					firstLoading = 0;
					initCar(car_plate);
				}
				
			}
			
			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});
		 
		 
		 mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			
			@Override
			public void onMapLoaded() {
				
			}
		});
		 
		 
		 mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker arg0) {
				// The marker title holds the plate, and that plate is handed over to
				// CarOperateActivity through Constant.pearsonCar, its status through currentCar.
				Intent intent = new Intent(ControlCarActivity.this,CarOperateActivity.class);
				Constant.pearsonCar = arg0.getTitle();
				Constant.currentCar = Constant.carStatusVo.get(arg0.getTitle());
				startActivity(intent);
				return false;
			}
		});
	}
	
	/**
	 * Turns the screen corners into a latitude/longitude box through the map projection, pads it
	 * when small, and requests the status of every car inside it.
	 */
	private void initPhoneData(){//获取手机可视范围
	
		 Display mDisplay=getWindowManager().getDefaultDisplay();  
		  Point size = new Point();  
		  mDisplay.getSize(size);  
		  
		  System.out.println(" size.toString()=="+size.toString());
		  
		  int W = size.x;
		  System.out.println(" size.toString()=www="+W);
		  int H = size.y;
		  System.out.println(" size.toString()=HHH="+H); 
			
			if(mapView!=null){
				Projection projection = mBaiduMap.getProjection(); 
			    Point topRightPoint = new Point(W, 0); //右上角的屏幕坐标
			    
			    System.out.println(" point2="+topRightPoint.toString());
			    Point bottomLeftPoint = new Point(0,H); 
			    System.out.println(" point3="+bottomLeftPoint.toString());
			    // The top-right pixel (W,0) gives the largest latitude and longitude on screen,
			    // and the bottom-left pixel (0,H) gives the smallest.
			    LatLng topRight=projection.fromScreenLocation(topRightPoint); //topRight对应右上角点的经纬度对象 
			    LatLng bottomLeft=projection.fromScreenLocation(bottomLeftPoint); 
			    
			    maxLatitude=topRight.latitude*1E6;
			    System.out.println("maxLatitude="+maxLatitude);
			    
			    maxLongitude=topRight.longitude*1E6;
			    System.out.println("maxLongitude="+maxLongitude);
			    
			    minLatitude=bottomLeft.latitude*1E6;
			    System.out.println("minLatitude="+minLatitude);
			    
			    minLongitude=bottomLeft.longitude*1E6;
			    System.out.println("minLongitude="+minLongitude);
			    
			   // A span under 3000 microdegrees is widened by 1000 on each side. For example, a
			   // span of 2500 becomes 4500, so a tightly zoomed view still gets a usable search
			   // box.
			   if(maxLongitude-minLongitude<3000){
				   maxLongitude=maxLongitude+1000;
				   minLongitude=minLongitude-1000;
			   }
			    if(maxLatitude-minLatitude<3000){
			    	maxLatitude=maxLatitude+1000;
					   minLatitude=minLatitude-1000;
			     }
			    
			    disVo=new PushDistance();
			    disVo.setMaxLatitude(maxLatitude);
			    disVo.setMaxLongitude(maxLongitude);
			    disVo.setMinLatitude(minLatitude);
				disVo.setMinLongitude(minLongitude);
				
			    initCarListStatus(disVo);
			}  
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that creates it, here the main
	 * thread from onCreate, so every case below can touch views.
	 */
	private void initHandler() {
		uiHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SET_ADDRESS:
					// A null or empty address shows the loading text instead.
					if(msg.obj!=null&&!"".equals(msg.obj)){
						car_address.setText((String) msg.obj);
					}else{
						car_address.setText("正在加载");
					}
					break; 
				// Draws the marker first, then treats a latitude and longitude both above zero as
				// online. Anything else marks the car offline in the shared Constant.isOffLine,
				// clears the address and hides the time.
				case CAR_STATUS:
					CarStatusVo carStatus = (CarStatusVo)msg.obj;
					//地图标注
					initMapCar(carStatus);
					int mLatitude=carStatus.getLatitude();
					int mLongitude=carStatus.getLongitude();
					if(mLatitude>0 && mLongitude>0){
						dateTime.setVisibility(View.VISIBLE);
						String angle = util.getAngle(carStatus.getAngle());
						angleText.setText("方向: "+angle);
						dateTime.setText("定位时间: "+carStatus.getDateTime());
						Constant.isOffLine=false;
					}else{
						angleText.setText("车辆掉线");
						car_address.setText("");
						dateTime.setVisibility(View.GONE);
						Constant.isOffLine=true;
					}
					
					break;
				case MSG_ROTATE_IMG:
					rotateImg();
					break;
				case GET_CAR_POINT:
					
					break;
				case SET_POINT_LOCUS:
					List<TrafficVo> trafficVo = (List<TrafficVo>)msg.obj;
					initMapTraffic(trafficVo);
					break;
				// Shows or hides the popup view of every MapOverlay held in mOverlays.
				case REMOVE_ADD_VIEW:
					
					for(int i=0;i<mOverlays.size();i++){
						MapOverlay overlay = mOverlays.get(i);
						overlay.removeAddView();
					}
					
					break;
				case INIT_ADD_VIEW:
					for(int i=0;i<mOverlays.size();i++){
						MapOverlay overlay = mOverlays.get(i);
						overlay.initAddView();
					}
					break;
				// The payload is cast to the list type without a check; the sender must post
				// List<CarMessageVo> for INIT_CAR_LIST and ArrayList<CarStatusVo> for
				// CAR_STATUS_LIST.
				case INIT_CAR_LIST:
					initList((List<CarMessageVo>)msg.obj);
					break;
				case CAR_STATUS_LIST:
					System.out.println("4444444444444");
					  ArrayList<CarStatusVo> statusList = (ArrayList<CarStatusVo>)msg.obj;
					  initCarStatusList(statusList);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Ignores a null or empty plate. Otherwise it makes a fresh AnalyzeCarList, kept in car, and
	 * asks it for that plate's status.
	 */
	private void initCar(String plate){//初始化车辆信息
		if(plate!=null&&!"".equals(plate)){
			car = new AnalyzeCarList();
			System.out.println("9999999999999999999999999999999999999999999");
			System.out.println("9999999999999999999999999999999999999999999");
			car.getCarStatus(plate);
		}
	}
	
	
	/**
	 * Asks a fresh AnalyzeCarList for the status of the cars inside the given box; nothing happens
	 * when the box is null.
	 */
	private void initCarListStatus(PushDistance disVo){//初始化车辆信息
		if (disVo!=null){
		  car = new AnalyzeCarList();
		  car.getCarListStatus(disVo);
		 }
		
	}
	
	
	 /**
	  * Measures the view without attaching it, so its natural width is known before any layout
	  * pass.
	  */
	 private int getW(View view){
		 view.measure(-2,-2);
		 return view.getMeasuredWidth();
	  }
	  
	  private int getH(View view){
		  view.measure(-2,-2);
		  return view.getMeasuredHeight();
	  }
	
	/**
	 * Adds one plate marker per status and registers each status in Constant.carStatusVo under its
	 * plate, which is where the marker click reads it from. Coordinates arrive in microdegrees and
	 * are converted to BD-09 before use.
	 */
	private void initCarStatusList(ArrayList<CarStatusVo> statusList){//初始化车辆覆盖物
		 System.out.println("initCarStatusList加载车辆覆盖物"+statusList.size());
	  float xf=42;

	  LayoutInflater mInflater = LayoutInflater.from(this);
	  // One view is inflated and reused. The icon is built from it right after the plate text is
	  // set, so each marker still gets its own label.
	  View markerView=mInflater.inflate(R.layout.car_marker,null);
	  
		for(int i=0;i<statusList.size();i++){
			CarStatusVo carStatus =statusList.get(i);
			double mLatitude1 = carStatus.getLatitude();
			double mLongitude1 = carStatus.getLongitude();
			
			mLatitude1 = mLatitude1/1e6;
			mLongitude1 = mLongitude1/1e6;
			
			LatLng carGeo = new LatLng(mLatitude1, mLongitude1);
			carGeo = Util.convertToBaidu09Coord(carGeo,0);
			Constant.carStatusVo.put(carStatus.getPlate(), carStatus);
			
				TextView plate = (TextView)markerView.findViewById(R.id.text_plate);
				plate.setText(carStatus.getPlate());
				BitmapDescriptor drawable = BitmapDescriptorFactory.fromView(markerView);
				float markerWidth=getW(markerView);
				Log.e("xxf偏移量是多少",xf+"");
				Log.e("yf偏移量是多少",markerWidth+"");
				// Puts the point 42 px from the icon's left edge, at its bottom edge, on the car.
				// For example, a 168 px wide view gives an anchor of 42/168 = 0.25.
				float anchorX= xf / markerWidth;
				Log.e("sum偏移量是多少",anchorX+"");
				
				// zIndex(i) draws later cars above earlier ones where markers overlap.
				OverlayOptions options = new MarkerOptions().position(carGeo)
						.icon(drawable)
						.zIndex(i)
						.title(carStatus.getPlate())
						.anchor(anchorX, 1.0f);
				OverlayOptionsList.add(options);
				Marker marker = (Marker) mBaiduMap.addOverlay(options);
				marker.setFlat(true);
				markerList.add(marker);
		
		}
		System.out.println("initCarStatusList加载车辆覆盖物--------------");
	}
	/**
	 * addView is static, so it is inflated once and reused by later instances; each call only
	 * hides it.
	 */
	public void initAddView(){//初始化车辆信息弹出视图
		LayoutInflater mInflater = LayoutInflater.from(this);
		if(addView==null){
			 addView = mInflater.inflate(R.layout.car_message_pop, null);
		}
		addView.setVisibility(View.GONE);
	}
	
	/**
	 * Places the map for one car status and fills car_address by reverse geocoding. In list mode
	 * it only centres the map and schedules the visible-area query; otherwise it draws this car's
	 * marker.
	 */
	private void initMapCar(CarStatusVo carStatus){
		//创建GeoCoder实例对象
		GeoCoder g1 = GeoCoder.newInstance();
		LatLng carGeo;
		
		// Queued to the handler, so the popups are hidden after this method returns, not before.
		uiHandler.sendEmptyMessage(REMOVE_ADD_VIEW);
		int i =0;
		 carGeo = null;
			double mLatitude = carStatus.getLatitude();
			double mLongitude = carStatus.getLongitude();
			
			mLatitude = mLatitude/1e6;
			mLongitude = mLongitude/1e6;
			
			// A coordinate of zero or below counts as no fix. With i at 0, the else branch always
			// supplies the fixed point so the code below still has a position, and notFind records
			// the missing fix.
			if(mLatitude>0 && mLongitude>0){
				notFind=false;
				 carGeo = new LatLng(mLatitude, mLongitude);
			}else{
				if(i==0){
					carGeo = new LatLng(23.017654, 113.752269);
				}
				notFind=true;
			}
	
		carGeo = Util.convertToBaidu09Coord(carGeo,0);
		
		// This is the list-mode branch, unless a list tap has just cleared singlecar_inquiry. Here
		// the map is centred only on the first status after entry or after car_loctaion_tap, when
		// loginCOM is true.
		if(!Constant.pearsonLogin && singlecar_inquiry){
			currentGeo = carGeo;
			
			if(loginCOM){//第一次进入
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(currentGeo);
				mBaiduMap.setMapStatus(u);
				loginCOM=false;
			}
			// Reading the projection 1500 ms later lets the recentring above take effect first.
			// Because of firstLoading, only the first callback after a reset queries the area;
			// later ones only count.
			uiHandler.postDelayed(new Runnable() {	
				@Override
				public void run() {
					if(firstLoading==0){
						initPhoneData();
					}
					System.out.println("++++++");
					System.out.println("++++++");
					System.out.println("++++++"+firstLoading);
					firstLoading++;
				}
			},1500);
			
			if(trafficGeo==null){
				trafficGeo=currentGeo;
			}
			// Each call creates its own GeoCoder. The result callback writes the address and
			// destroys that coder.
			g1.reverseGeoCode(new ReverseGeoCodeOption().location(currentGeo));  
			
			  //设置查询结果监听者   
			g1.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {  
			  
			  //获取地理编码结果  
			    @Override  
			    public void onGetGeoCodeResult(GeoCodeResult result) {  
			    }  
			  
			  //获取反向地理编码结果  
			    @Override  
			    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) { 
			    	car_address.setText(result.getAddress());
			    	g1.destroy();
			    }  
			});

		}else{
			// Marker branch: clears singlecar_inquiry's override for the next call, wipes the map
			// and draws just this car.
			singlecar_inquiry = true;
			
			mBaiduMap.clear();
			currentGeo = carGeo;
			
			LayoutInflater mInflater1 = LayoutInflater.from(this);
			View markerView=mInflater1.inflate(R.layout.car_marker,null);
			TextView plate = (TextView)markerView.findViewById(R.id.text_plate);
			plate.setText(carStatus.getPlate());
			BitmapDescriptor drawable = BitmapDescriptorFactory.fromView(markerView);
			float anchorX= 42.0f / getW(markerView);
			OverlayOptions options = new MarkerOptions().anchor(anchorX, 1.0f).position(currentGeo).icon(drawable).title(carStatus.getPlate());
			mBaiduMap.addOverlay(options);
			
			// Recentres at zoom 16 only while movefinish is true, so a user's pan is kept until
			// car_loctaion_tap.
			if(movefinish){
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLngZoom(currentGeo,16.0f);
				mBaiduMap.setMapStatus(u);
			}
			if(trafficGeo==null){
				trafficGeo=currentGeo;
			}
			g1.reverseGeoCode(new ReverseGeoCodeOption().location(currentGeo));  
			
			  //设置查询结果监听者   
			g1.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {  
			  
			  //获取地理编码结果  
			    @Override  
			    public void onGetGeoCodeResult(GeoCodeResult result) {  
			    }  
			  
			  //获取反向地理编码结果  
			    @Override  
			    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) { 
			    	car_address.setText(result.getAddress());
			    	g1.destroy();
			    }  
			});
		}
	}
	
	private void initView(){
		
		car_address = (TextView) findViewById(R.id.car_address);
		angleText=(TextView) findViewById(R.id.angle);
		dateTime = (TextView) findViewById(R.id.dateTimeToCar);
		menu_show=(RelativeLayout) findViewById(R.id.menu_show);
		menu_show1=(RelativeLayout) findViewById(R.id.menu_show1);
		show_map_satellite=(Button) findViewById(R.id.show_map_satellite);
		hide_map_satellite=(Button) findViewById(R.id.hide_map_satellite);
		refresh_map_btn=(RelativeLayout) findViewById(R.id.refresh_map_btn);
		refresh_map_view=(ImageView) findViewById(R.id.refresh_map_view);
		switch_layer_btn=(Button) findViewById(R.id.switch_layer_btn);
		
		map_refresh = (Button) findViewById(R.id.map_refresh);
		et_search_car=(EditText)findViewById(R.id.et_search_car);
		
		// The watcher filters the car list by plate as the user types.
		et_search_car.addTextChangedListener(textWatcher);
		refresh_view=(RelativeLayout) findViewById(R.id.refresh_view);
		
	}
	private void initMapMK(){
		
	}
	/**
	 * Runs on the GetCarList worker thread and starts the car list request there.
	 */
	private void initData(){//车辆基本信息
		car = new AnalyzeCarList();
		car.getCarList();
	}
	
	/**
	 * On the first call, picks the first car of Constant.car_list as current, publishes it in
	 * Constant.pearsonCar, requests its status and creates the adapter. Later calls append to the
	 * adapter. get(0) throws if Constant.car_list is empty.
	 */
	private void initList(List<CarMessageVo> carList){//车辆列表数据
		if(carListAdapter== null){
			car_plate=Constant.car_list.get(0).getMessageContent();
			Constant.pearsonCar=car_plate;
			System.out.println("965 ");
			initCar(car_plate);
			System.out.println("965");
			carListAdapter=new CarListAdapter(ControlCarActivity.this);
			carListAdapter.initData(carList);
			com_car_list.setAdapter(carListAdapter);
			com_car_list.setOnItemClickListener(new OnItemClick());
		}else{
			carListAdapter.addData(carList);
			carListAdapter.notifyDataSetChanged();
		}
		System.out.println("202---更新车辆与CAR适配");
	}
	/**
	 * After one second, turns the traffic layer on again, but only if traffic is still selected.
	 */
	private void getTraffic(){
		new Handler().postDelayed(new Runnable(){    
	        public void run() {    

	        	if(isTraffic){
	        		pushRequestTraffic();
	        	}
	        } 
	    }, 1000);  

	}
	/**
	 * Turning the traffic layer on while it is already on serves as the traffic refresh for the
	 * menu button and RunGetLocus.
	 */
	private void pushRequestTraffic(){
		mBaiduMap.setTrafficEnabled(true);
	}
	
	private void initMapTraffic(List<TrafficVo> trafficList){
		
	}
	
	
	@Override
	protected void onStop() {
		// run=false pauses RunGetCar's refresh but leaves the thread alive, so onRestart or
		// onResume can resume it.
		mBaiduMap.clear();
		run = false;
		super.onStop();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		// Dismissing the head dialog fires its dismiss listener, which drops it and shows the next
		// queued dialog, if any.
		hideDialog();
		super.onPause();
			
	}
	
	@Override
	protected void onResume() {
		mapView.onResume();
		run=true;
		super.onResume();
	}
	
	
	@Override
	protected void onDestroy() {
		runing=false;
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		run=true;
		// Starts a one-shot refetch, because the markers were cleared in onStop.
		new RestartRunGetCar().startThread();
		super.onRestart();
		
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	
	
	/**
	 * Shared click handler for the map menu buttons. The two popup menus, menu_show and
	 * menu_show1, each track their open state in menu_open or menu_open1 along with the button
	 * background.
	 */
	public void btnOnclick(View v){
		int id=v.getId();
		switch(id){
		case R.id.refresh_view:
			
			if(!menu_open1){
				menu_show1.setVisibility(View.VISIBLE);
				refresh_view.setBackgroundResource(R.drawable.map_07_tap);
				menu_open1=true;
			}else{
				menu_show1.setVisibility(View.GONE);
				menu_open1=false;
				refresh_view.setBackgroundResource(R.drawable.emp_naer_car_03);
			}
			break;
			
		case R.id.map_refresh:
			menu_open1=false;
			menu_show1.setVisibility(View.GONE);
			refresh_view.setBackgroundResource(R.drawable.emp_naer_car_03);
			if(isTraffic){
				pushRequestTraffic();		
			}
			break;	
			
		// Recentres on the car: movefinish and loginCOM make the next status move the map, and
		// firstLoading set to 0 repeats the area query. The geocode below uses currentGeo as it
		// stands when the click runs, the last drawn position.
		case R.id.car_loctaion_tap:
			movefinish=true;
			loginCOM=true;
			mSearch2 = GeoCoder.newInstance();
			menu_show1.setVisibility(View.GONE);
			refresh_view.setBackgroundResource(R.drawable.emp_naer_car_03);
			menu_open1=false;
			mBaiduMap.clear(); 
			firstLoading=0;
			initCar(car_plate);
			mSearch2.reverseGeoCode(new ReverseGeoCodeOption().location(currentGeo));  
			  //设置查询结果监听者   
			mSearch2.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {  
			  //获取地理编码结果  
			    @Override  
			    public void onGetGeoCodeResult(GeoCodeResult result) {  
			    }  
			  //获取反向地理编码结果  
			    @Override  
			    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) { 
			    	car_address.setText(result.getAddress());
			    }  
			});
			break;
		case R.id.user_location_tap:
			// The next location fix sees loadUser, shows the user's address and animates the map
			// there once.
			loadUser = true;
			mLocClient.requestLocation();
			menu_show1.setVisibility(View.GONE);
			refresh_view.setBackgroundResource(R.drawable.emp_naer_car_03);
			menu_open1=false;
			break;	
		case R.id.switch_layer_btn:
			if(!menu_open){
				menu_show.setVisibility(View.VISIBLE);
				switch_layer_btn.setBackgroundResource(R.drawable.emp_layer_selected);
				menu_open=true;
			}else{
				menu_show.setVisibility(View.GONE);
				menu_open=false;
				switch_layer_btn.setBackgroundResource(R.drawable.emp_layer_normal);
			}
			break;	
		// One toggle keeps showPoi, isTraffic, the traffic layer and both button images in step.
		case R.id.show_car:
			if(!showPoi){
				showPoi=true;
				isTraffic = true;
				mBaiduMap.setTrafficEnabled(true);
				map_refresh.setBackgroundResource(R.drawable.map_refresh_tap);
				v.setBackgroundResource(R.drawable.map_42);
			}else{
				showPoi=false;
				isTraffic=false;
				mBaiduMap.setTrafficEnabled(false);
				v.setBackgroundResource(R.drawable.map_51);
				map_refresh.setBackgroundResource(R.drawable.map_refresh);
			}
			
			menu_show.setVisibility(View.GONE);
			menu_open=false;
			switch_layer_btn.setBackgroundResource(R.drawable.emp_layer_normal);
			break;	
		case R.id.hide_map_satellite:
			menu_show.setVisibility(View.GONE);
			menu_open=false;
			switch_layer_btn.setBackgroundResource(R.drawable.emp_layer_normal);
			show_map_satellite.setBackgroundResource(R.drawable.emp_18);
			hide_map_satellite.setBackgroundResource(R.drawable.emp_24);
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			break;	
		case R.id.show_map_satellite:
			menu_show.setVisibility(View.GONE);
			menu_open=false;
			switch_layer_btn.setBackgroundResource(R.drawable.emp_layer_normal);
			show_map_satellite.setBackgroundResource(R.drawable.emp_20);
			hide_map_satellite.setBackgroundResource(R.drawable.emp_22);
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			break;	
		case R.id.refresh_map_btn:
			// Makes RunGetCar skip a pass until RunGetLocus clears the flag again, then requests
			// the current plate at once.
			isfirst=true;
			System.out.println("1205 ");
			firstLoading = 0;
			initCar(car_plate);
			System.out.println(" 1205");
			break;
		default:
			break;
		}
	}
	/**
	 * 设置标题栏
	 * @param titleBar
	 */
	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		// The left menu button is hidden in single-car mode. The right button opens the user
		// center and pauses the timed refresh until onResume or onRestart sets run again.
		titleBar.setLeftVisible(true);
		titleBar.setRightVisible(true);
		titleBar.setSrightVisible(true);
		titleBar.setTitle(R.string.title_name_cc);
		Constant.carInfo=false;
			titleBar.setLeftBg(R.drawable.left_menu_selector);
		titleBar.setRightBg(R.drawable.user_center_btn);
		if(Constant.pearsonLogin){
			titleBar.setLeftVisible(false);
		}
		titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener(){
			@Override
			public void onRightClick() {
					Intent intent=new Intent(getApplicationContext(),UserCenterActivity.class);
					startActivity(intent);
					run=false;
			}

			@Override
			public void onLeftClick() {
				changeMenuOpen();
			}

			@Override
			public void onSrightClick() {
				
			}
		}, true, true,true);
	};

	
	@Override
	public void changeMenuOpen() {
		super.changeMenuOpen();
	}
	@Override
	public void onBackPressed() {
		// Shown through the dialog queue. On confirm, it sends the logout datagram, clears the
		// shared list and overlay state, stops HoldConnectThread's loop, resets pearsonLogin and
		// closes every registered activity.
		showDialog(true, getString(R.string.shortcut_notify), getString(R.string.exit_review),null, getString(R.string.cancel), null,getString(R.string.determine),  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doLoginOut();
				mOverlays.clear();
				Constant.car_list.clear();
				HoldConnectThread.runwhile=false;
				Constant.pearsonLogin=false;
				MyApplication.getContext().exit();
				finish();
			}
		});
	}

	/**
	 * 退出登录
	 */
	private void doLoginOut() {
		// Builds a 4-byte frame: the protocol code, parsed from a hex string, is written from
		// index 2, and its end index is then written into the leading bytes as the length. If
		// intToBytes2 yields two bytes, totalLength ends at 4. The frame is escaped before
		// sending.
		UDPClient udp_client = new UDPClient();
		EscapeUtil eUtil = new EscapeUtil();
		int pro_type = eUtil.convertHexStringToInt("108");
		byte[] protocol = eUtil.intToBytes2(pro_type);
		byte[] msg = new byte[4];
		int totalLength = 2;
		for (int i = 0; i < protocol.length; i++) {
			msg[totalLength++] = protocol[i];
		}
		byte[] sd_length = eUtil.intToBytes2(totalLength);
		for (int i = 0; i < sd_length.length; i++) {
			msg[i] = sd_length[i];
		}
		byte[] sendMsg = eUtil.sendDataEscape(msg);
		udp_client.out_time = 1000;
		udp_client.send(sendMsg);	
	}
	/**
	 * Builds an AlertDialog from the parts given; a null title, message, button or view leaves
	 * that part out. A non-centred dialog is placed at the top left, offset by 20,50. The dialog
	 * is queued, not shown directly.
	 */
	public Dialog showDialog(boolean isCenter, String title, String msg,
			View contentView, String cancelbtnName,
			DialogInterface.OnClickListener cancelbtnListener,
			String okbtnName, DialogInterface.OnClickListener okbtnListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (title != null) {
			builder.setTitle(title);
		}
		if (msg != null) {
			builder.setMessage(msg);
		}

		if (cancelbtnName != null) {
			builder.setNegativeButton(cancelbtnName, cancelbtnListener);
		}

		if (okbtnName != null) {
			builder.setPositiveButton(okbtnName, okbtnListener);
		}

		if (contentView != null) {
			builder.setView(contentView);
		}
		Dialog dialog = builder.create();
		if (isCenter == false) {
			Window mwindow = dialog.getWindow();
			mwindow.setGravity(Gravity.TOP | Gravity.LEFT);
			WindowManager.LayoutParams lp = mwindow
					.getAttributes();
			lp.x = 20; // 新位置X坐标
			lp.y = 50; // 新位置Y坐标
			mwindow.setAttributes(lp);
		}
		addQueueDialog(dialog);
		return dialog;
	}

	/**
	 * The head of this queue is the dialog on screen. Others wait behind it in order.
	 */
	private Queue<Dialog> dialogs = new LinkedBlockingQueue<Dialog>();

	/**
	 * The dismiss listener removes the head and shows the next one, so only one of these dialogs
	 * is visible at a time.
	 */
	private void addQueueDialog(Dialog dialog) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialogs.poll();
				showQueueDialog();
			}
		});
		dialogs.offer(dialog);
		showQueueDialog();
	}

	private void showQueueDialog() {
		// Shows the head only if it is not already showing, so queueing a second dialog while one
		// is open just makes it wait.
		if (!dialogs.isEmpty() && !dialogs.peek().isShowing()) {
			dialogs.peek().show();
		}
	}

	private void hideDialog() {
		if (dialogs != null && dialogs.size() > 0 && !dialogs.isEmpty()) {
			Dialog dialog = dialogs.peek();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Address callback that posts SET_ADDRESS with the place's address when one is found; the
	 * other search results are ignored.
	 */
	class mkSearchListener extends SearchResult{

		

		public void onGetAddrResult(PoiInfo addInfo, int arg1) {
			if(addInfo!=null){
				Message msg = new Message();
				msg.what=SET_ADDRESS;
				msg.obj=addInfo.address;
				uiHandler.sendMessage(msg);
			}
		}

		public void onGetBusDetailResult(BusLineResult arg0, int arg1) {
			
		}

		public void onGetDrivingRouteResult(DrivingRouteResult arg0, int arg1) {
			
		}

		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			
		}

		public void onGetPoiResult(PoiResult arg0, int arg1, int arg2) {
			
		}

		public void onGetSuggestionResult(SuggestionResult arg0, int arg1) {
			
		}

		public void onGetTransitRouteResult(TransitRouteResult arg0, int arg1) {
			
		}

		public void onGetWalkingRouteResult(WalkingRouteResult arg0, int arg1) {
			
		}

		public void onGetShareUrlResult(ShareUrlResult arg0, int arg1, int arg2) {
			
		}

		
	}
	
	
/**
 * Spins the refresh icon one full turn around its centre in 1000 ms, with no pause and no repeat.
 * refresh_map_view must already be bound by initView.
 */
public static void rotateImg() {

		
	

		AnimationSet aset = new AnimationSet(true);
		RotateAnimation rAnimation = new RotateAnimation(  // 旋转动画效果
				0.0f, 359.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f
				);  
		rAnimation.setDuration(1000);//此处可修改旋转时间，1000为1秒
		rAnimation.setRepeatCount(0);  // 设置重复次数 （0不重复）
		aset.setInterpolator(new LinearInterpolator());  //不停顿
		aset.addAnimation(rAnimation);
		
		refresh_map_view.startAnimation(aset);
		
	}
	/**
	 * One-shot worker for the car list request. Looper.prepare lets Handlers be created on this
	 * thread. startThread starts at most one thread per instance.
	 */
	class GetCarList implements Runnable{
		private Thread rthread = null;
		public void run(){
			Looper.prepare();
			initData();
		}
		public void startThread(){
			if (rthread == null){
				rthread = new Thread(this);
				rthread.start(); 
			}
		}
	}
	/**
	 * Every CAR_REFRESH_TIME seconds, re-requests the current plate while run is set and isfirst
	 * is clear. With a value of 1 or less, the request is skipped but the loop still sleeps.
	 */
	class RunGetCar implements Runnable{
		private Thread rthread = null;
		public void run(){
			Looper.prepare();
			while(runing){
				if(!isfirst && run){
						System.out.println("定时刷新车辆状态....");
						if(Constant.CAR_REFRESH_TIME>1){
							initCar(car_plate);
						}
				}
				try {
					Thread.sleep(Constant.CAR_REFRESH_TIME*1000);
					isfirst=false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}
		public void startThread(){
			if (rthread == null){
				rthread = new Thread(this);
				rthread.start(); 
			}
		}
	}
	/**
	 * One-shot refetch used after a map move or a restart; it resets firstLoading so the visible
	 * area is queried again.
	 */
	class RestartRunGetCar implements Runnable{
		private Thread rthread = null;
		public void run(){
			Looper.prepare();
			System.out.println(" 1650");
			firstLoading = 0;
			initCar(car_plate);
			System.out.println(" 1650");
				
		}
		public void startThread(){
			if (rthread == null){
				rthread = new Thread(this);
				rthread.start(); 
			}
		}
	}
	/**
	 * 定时刷新路况
	 */
	
	class RunGetLocus implements Runnable{
		private Thread rthread = null;
		public void run(){
			// ROAD_REFRESH_INTERVAL is in minutes. For example, 5 gives 300 000 ms between traffic
			// refreshes, checked on one-second ticks.
			long betweenTime = Constant.ROAD_REFRESH_INTERVAL * 60 * 1000;
			Looper.prepare();
			while(runing){
				long currentTime=System.currentTimeMillis();
				if(currentTime-oldTime>=betweenTime){
					oldTime=currentTime;
					if(isTraffic){
						pushRequestTraffic();
					}
            }isfirst=false;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		}
		public void startThread(){
			if (rthread == null){
				rthread = new Thread(this);
				rthread.start(); 
			}
			
		}
	}
	
	/**
	 * Hides any map_pop child of the map, closes the side menu and switches car_plate. It clears
	 * singlecar_inquiry so the chosen car gets its own marker on the next status.
	 */
	class OnItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			
			mBaiduMap.clear(); 
			for(int i = 0; i < mapView.getChildCount(); i++){    
			    View v = mapView.getChildAt(i);    
			      
			    if (v.getId() == R.id.map_pop){
			        v.setVisibility(View.GONE);     
			    }    
			}
			
			changeMenuOpen();
			car_plate = ((CarMessageVo)carListAdapter.getItem(position)).getMessageContent();
			 singlecar_inquiry = false;
			initCar(car_plate);
		}
		
	}

	 /**
	  * Each fix moves the user's location dot. A fix that arrives while loadUser is set also shows
	  * the user's address and animates the map there once.
	  */
	 class MyLocationListenner implements BDLocationListener {
		 
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null){
					MyLocationData locData = new MyLocationData.Builder().latitude(location.getLatitude()).longitude(location.getLongitude()).build();
	                mBaiduMap.setMyLocationData(locData);
	                if(loadUser){
	                	loadUser=false;
	                	LatLng ll = new LatLng(location.getLatitude(),
								location.getLongitude());
	                	mSearch1 = GeoCoder.newInstance();
						mSearch1.reverseGeoCode(new ReverseGeoCodeOption()
								.location(ll));

						mSearch1.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

							// 获取地理编码结果
							@Override
							public void onGetGeoCodeResult(GeoCodeResult result) {
							}

							// 获取反向地理编码结果
							@Override
							public void onGetReverseGeoCodeResult(
									ReverseGeoCodeResult result) {
								car_address.setText("您的位置："+result.getAddress());		        
							}
						});
										    
				        MapStatusUpdate u = MapStatusUpdateFactory
				    				.newLatLng(ll);
				    	mBaiduMap.animateMapStatus(u);
	                }
				}
			}
		 public void onReceivePoi(BDLocation poiLocation) {}
	 }
	 /**
	  * Overlay with empty members whose dispatchTap always returns true.
	  */
	 public class locationOverlay extends InnerOverlay{

			public locationOverlay(MapView arg0) {
			}
			
			public void setMarker(){
				
			}
			public void enableCompass(){
			}
			protected boolean dispatchTap() {
				return true;
			}
		}
	/**
	 * 
	 *  描述：添加车辆覆盖物
	 */
	 
	 class RunAddCarPoi implements Runnable{
			private Thread thread = null;
			private ArrayList<CarStatusVo> carList = null;
			public RunAddCarPoi(ArrayList<CarStatusVo> carList){
				this.carList = carList;
			}
			@Override
			public void run() {
				initCarStatusList(carList);
			}
			
			public void startRun(){
				if (thread == null) {
					thread = new Thread(this);
					thread.start();
				}
			}
			
	}
	 
	 private TextWatcher textWatcher=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps cars whose plate contains the typed text anywhere. An empty string matches
				// every car, since indexOf("") is 0, so clearing the box restores the full list.
				String str=et_search_car.getText().toString();
				List<CarMessageVo> car_list=new ArrayList<CarMessageVo>();
				for(int i=0;i<Constant.car_list.size();i++){
						CarMessageVo car = Constant.car_list.get(i);
						if(car.getMessageContent().indexOf(str)>=0){
							car_list.add(car);
						}
				}
				// Nothing is filtered before initList has created the adapter.
				if(carListAdapter!=null){
					carListAdapter.initData(car_list);
					carListAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
}
