/*
 * Robolectric tests that log in through AppTestSupport and then drive ControlCarActivity, the map
 * screen, for an owner account with one car and a company account with three cars. open() builds
 * the activity from the intent the login returns. Markers, addresses and list rows arrive
 * asynchronously, so the tests poll with AppTestSupport.idleUntil, and waitMarker also moves the
 * main looper's clock forward. Expected positions go through bd(), which uses the same
 * Util.convertToBaidu09Coord the map coordinates are compared against. Expected address text comes
 * from address(), and map internals are read through reflection in field().
 */
package com.valrabex.carmonitor;

import static com.valrabex.carmonitor.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.valrabex.carmonitor.app.activity.map.ControlCarActivity;
import com.valrabex.carmonitor.app.activity.operate.CarOperateActivity;
import com.valrabex.carmonitor.app.activity.user.UserCenterActivity;
import com.valrabex.carmonitor.util.Constant;
import com.valrabex.carmonitor.util.EscapeUtil;
import com.valrabex.carmonitor.util.UDPProtocol;
import com.valrabex.carmonitor.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The map screen (ControlCarActivity) after a real login, against the fleet-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * The owner's plate as it appears in the marker title; marker() matches markers by this exact
	 * title.
	 */
	private static final String OWNER_CAR = "蓝 京A12345";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
	}

	@Test
	public void ownerSeesCarMarkerAddressBearingAndFixTime() throws Exception {
		// Passing true logs in as the owner, whose map shows a single car and no car-list button.
		ControlCarActivity a = open(true);
		Marker car = waitMarker(a, OWNER_CAR);
		// The sample coordinate converted to BD-09; the marker must sit on it within 1e-9 degrees.
		LatLng bd = bd(39.908692, 116.397128);
		assertEquals(bd.latitude, car.getPosition().latitude, 1e-9);
		assertEquals(bd.longitude, car.getPosition().longitude, 1e-9);
		// The address is filled in after the marker, so it is polled for up to 5000 ms rather than
		// read once.
		AppTestSupport.idleUntil("owner's address", 5000, () -> address(bd).equals(text(a, R.id.car_address)));
		assertEquals("方向: 正东", text(a, R.id.angle));
		assertEquals("定位时间: 2024-05-20 09:00:00", text(a, R.id.dateTimeToCar));
		// The list button is hidden for an owner, unlike the company login below.
		assertFalse(a.findViewById(R.id.left_lay).isShown());
		AppTestSupport.picture(a, "map_owner");

		// the same car reporting no position
		new UDPProtocol().analyzeData(status206(OWNER_CAR, 0, 0));
		// The frame built by status206 with longitude and latitude 0 is fed straight into
		// UDPProtocol.analyzeData, so the screen reacts as it would to a server report. The
		// offline text replaces the bearing label and the fix time is hidden.
		AppTestSupport.idleUntil("offline", 5000, () -> "车辆掉线".equals(text(a, R.id.angle)));
		assertEquals(View.GONE, a.findViewById(R.id.dateTimeToCar).getVisibility());
	}

	@Test
	public void companySeesCarListFirstCarAndCarsInView() throws Exception {
		ControlCarActivity a = open(false);
		ListView list = a.findViewById(R.id.com_car_list);
		// Waits until the adapter exists and holds all three company cars.
		AppTestSupport.idleUntil("car list", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList(B2, B3, B4), plates(list));
		AppTestSupport.idleUntil("first car's address", 5000, () -> address(bd(B2)).equals(text(a, R.id.car_address)));
		assertEquals("定位时间: 2024-05-20 09:05:12", text(a, R.id.dateTimeToCar));
		// At the starting zoom only the first car is in view, so only B2 has a marker and B3 has
		// none yet.
		waitMarker(a, B2);
		assertNull(marker(a, B3));
		// the user zooms out: the cars in the larger area get markers
		map(a).setMapStatus(MapStatusUpdateFactory.zoomTo(13f));
		// After zooming out to 13, markers for B3 and B4 must appear for the cars now in the
		// visible area.
		waitMarker(a, B3);
		waitMarker(a, B4);
		AppTestSupport.picture(a, "map_company");
		// a row of the list shows that car and closes the menu
		click(a, R.id.left_lay);
		// Position 1 of the full list is B3, which should be centred and have its address shown.
		list.performItemClick(null, 1, 1);
		assertEquals(View.GONE, a.findViewById(R.id.menu).getVisibility());
		AppTestSupport.idleUntil("row's car", 5000, () -> address(bd(B3)).equals(text(a, R.id.car_address)));
		assertCentre(a, bd(B3));
	}

	@Test
	public void searchNarrowsListAndOpensTheCarShown() throws Exception {
		ControlCarActivity a = open(false);
		ListView list = a.findViewById(R.id.com_car_list);
		AppTestSupport.idleUntil("car list", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		waitMarker(a, B2);
		click(a, R.id.left_lay);
		// The filter keeps plates containing the typed text: "567" occurs in B3 (…34567) and B4
		// (…45678) but not B2 (…23456).
		AppTestSupport.type(a, R.id.et_search_car, "567");
		assertEquals(Arrays.asList(B3, B4), plates(list));
		AppTestSupport.picture(a, "map_search");
		// The row index refers to the filtered list, so position 1 is now B4, not B3.
		list.performItemClick(null, 1, 1);
		AppTestSupport.idleUntil("searched car", 5000, () -> address(bd(B4)).equals(text(a, R.id.car_address)));
		assertCentre(a, bd(B4));
		// Clearing the search restores all three rows in their original order.
		AppTestSupport.type(a, R.id.et_search_car, "");
		assertEquals(Arrays.asList(B2, B3, B4), plates(list));
	}

	@Test
	public void mapControlsDoWhatTheirHandlersSay() throws Exception {
		ControlCarActivity a = open(true);
		LatLng car = bd(39.908692, 116.397128);
		waitMarker(a, OWNER_CAR);
		// refresh menu opens and closes
		click(a, R.id.refresh_view);
		// The first click on refresh_view opens menu_show1 and the second closes it.
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_show1).getVisibility());
		click(a, R.id.refresh_view);
		assertEquals(View.GONE, a.findViewById(R.id.menu_show1).getVisibility());
		// refresh asks for the car again
		map(a).clear();
		// The markers were cleared just before, so the marker waited for must come from the
		// refresh request.
		click(a, R.id.refresh_map_btn);
		waitMarker(a, OWNER_CAR);
		// locate the car after the user moved the map
		map(a).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.8, 116.2)));
		// Lets the map move settle before the locate action, so the centre check below proves the
		// map moved back.
		AppTestSupport.idleFor(300);
		click(a, R.id.refresh_view);
		click(a, R.id.car_loctaion_tap);
		AppTestSupport.idleUntil("map on the car", 5000, () -> near(centre(a), car));
		assertEquals(View.GONE, a.findViewById(R.id.menu_show1).getVisibility());
		// locate me: the device's position and its address
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// Setting the shadow LocationManager's last known GPS fix gives the screen a device
		// position to use.
		here.setLatitude(39.95);
		here.setLongitude(116.30);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Every text of car_address is recorded before the click, because the "your position" text
		// may be replaced later; contains() checks that it was shown at some point.
		List<String> shown = record((TextView) a.findViewById(R.id.car_address));
		click(a, R.id.user_location_tap);
		LatLng me = new LatLng(39.95, 116.30);
		AppTestSupport.idleUntil("my address", 5000, () -> shown.contains("您的位置：" + address(me)));
		AppTestSupport.idleUntil("map on me", 5000, () -> near(centre(a), me));
		// layers: satellite, normal, traffic on and off
		click(a, R.id.switch_layer_btn);
		// Each layer choice closes menu_show1's sibling menu_show, so the menu is reopened before
		// each click.
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_show).getVisibility());
		click(a, R.id.show_map_satellite);
		assertEquals(View.GONE, a.findViewById(R.id.menu_show).getVisibility());
		// BaiduMap exposes no getter for the map type, so the private field is read through
		// reflection.
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, field(map(a), "mapType"));
		click(a, R.id.switch_layer_btn);
		click(a, R.id.hide_map_satellite);
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, field(map(a), "mapType"));
		click(a, R.id.switch_layer_btn);
		click(a, R.id.show_car);
		// show_car toggles the traffic layer: the first click turns it on and the second turns it
		// off.
		assertEquals(true, field(map(a), "trafficEnabled"));
		click(a, R.id.switch_layer_btn);
		click(a, R.id.show_car);
		assertEquals(false, field(map(a), "trafficEnabled"));
		// refreshing the road state keeps the traffic layer off
		click(a, R.id.refresh_view);
		// map_refresh closes the menu without turning the traffic layer back on.
		click(a, R.id.map_refresh);
		assertEquals(View.GONE, a.findViewById(R.id.menu_show1).getVisibility());
		assertEquals(false, field(map(a), "trafficEnabled"));
	}

	@Test
	public void markerOpensCarMenuAndTitleButtonsOpenUserCentreAndCarList() throws Exception {
		ControlCarActivity a = open(false);
		waitMarker(a, B2);
		map(a).setMapStatus(MapStatusUpdateFactory.zoomTo(13f));
		// Clicking B4's marker after zooming out must start CarOperateActivity and record B4 as
		// the chosen car in Constant.pearsonCar.
		map(a).clickMarker(waitMarker(a, B4));
		assertEquals(CarOperateActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
		assertEquals(B4, Constant.pearsonCar);
		click(a, R.id.right_lay);
		assertEquals(UserCenterActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
		click(a, R.id.left_lay);
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu).getVisibility());
		click(a, R.id.left_lay);
		assertEquals(View.GONE, a.findViewById(R.id.menu).getVisibility());
	}

	/** The screen's threads spin no CPU and end when the screen is destroyed. */
	@Test
	public void screenLeavesNoThreadSpinning() throws Exception {
		// The threads alive before the screen starts are snapshotted so only threads created since
		// then are measured.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<ControlCarActivity> c = AppTestSupport.start(ControlCarActivity.class, AppTestSupport.login(AppTestSupport.startMain(), true));
		ControlCarActivity a = c.get();
		waitMarker(a, OWNER_CAR);
		ThreadMXBean mx = ManagementFactory.getThreadMXBean();
		Map<Thread, Long> cpu = new HashMap<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The test's own thread is excluded because it is the one sleeping and measuring.
			if (!before.contains(t) && t != Thread.currentThread()) {
				cpu.put(t, mx.getThreadCpuTime(t.getId()));
			}
		}
		// Over 2 s of wall time, each new thread must use less than 200 ms of CPU (200000000 ns),
		// which a busy loop would exceed.
		Thread.sleep(2000);
		for (Map.Entry<Thread, Long> e : cpu.entrySet()) {
			long used = mx.getThreadCpuTime(e.getKey().getId()) - e.getValue();
			assertTrue(e.getKey() + " used " + used / 1000000 + " ms of CPU in 2 s", used < 200000000L);
		}
		// The two poll threads must be among the new threads measured; retainAll drops any older
		// threads, leaving exactly two.
		Set<Thread> polls = AppTestSupport.threadsIn("ControlCarActivity$RunGetCar");
		polls.addAll(AppTestSupport.threadsIn("ControlCarActivity$RunGetLocus"));
		polls.retainAll(cpu.keySet());
		assertEquals(2, polls.size());
		c.pause().stop().destroy();
		// After pause, stop and destroy, both poll threads must finish within 5000 ms.
		AppTestSupport.idleUntil("the screen's threads end", 5000, () -> polls.stream().noneMatch(Thread::isAlive));
	}

	/**
	 * The login must lead to the map screen; setup() then runs the activity through create, start
	 * and resume.
	 */
	private static ControlCarActivity open(boolean owner) throws Exception {
		Intent intent = AppTestSupport.login(AppTestSupport.startMain(), owner);
		assertEquals(ControlCarActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ControlCarActivity.class, intent).setup().get();
	}

	private static final String B2 = "京B23456", B3 = "京B34567", B4 = "京B45678";

	/** A company car's position on the map (BD-09), from the sample data. */
	private static LatLng bd(String plate) {
		// Any plate other than B2 or B3, including B4, falls to the default position.
		switch (plate) {
		case B2: return bd(39.904030, 116.407526);
		case B3: return bd(39.912000, 116.415000);
		default: return bd(39.899000, 116.389000);
		}
	}

	private static LatLng bd(double lat, double lon) {
		// Expected positions go through the same conversion call, so the tests compare like with
		// like in BD-09.
		return Util.convertToBaidu09Coord(new LatLng(lat, lon), 0);
	}

	/**
	 * Each row view is built fresh from the adapter with no recycled view, and its car_number text
	 * is read.
	 */
	private static List<String> plates(ListView list) {
		List<String> plates = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			plates.add(((TextView) row.findViewById(R.id.car_number)).getText().toString());
		}
		return plates;
	}

	private static void click(ControlCarActivity a, int id) {
		// performClick returns true only if a click listener handled the click, so a button with
		// no handler fails here. Idling the main looper then runs the work the handler posted.
		assertTrue(a.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The point at the centre of the map view. */
	private static LatLng centre(ControlCarActivity a) {
		MapView v = a.findViewById(R.id.emp_map_View);
		// Converts the view's middle pixel back to a map coordinate through the map's projection.
		return v.getMap().getProjection().fromScreenLocation(new Point(v.getWidth() / 2, v.getHeight() / 2));
	}

	private static boolean near(LatLng p, LatLng q) {
		// Allows up to 1e-6 degrees on each axis, about 0.1 m, for rounding in the projection.
		return Math.abs(p.latitude - q.latitude) < 1e-6 && Math.abs(p.longitude - q.longitude) < 1e-6;
	}

	private static void assertCentre(ControlCarActivity a, LatLng expected) {
		LatLng c = centre(a);
		assertTrue("map centre " + c + ", expected " + expected, near(c, expected));
	}

	/** Every text the view shows from now on. */
	private static List<String> record(TextView view) {
		// The list keeps growing for as long as the view lives; only afterTextChanged records
		// anything.
		List<String> shown = new ArrayList<>();
		view.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		return shown;
	}

	/** A field the map stand-in keeps (map type, traffic flag); its SDK has no getter for them. */
	private static Object field(BaiduMap map, String name) throws Exception {
		// getDeclaredField finds only fields declared on BaiduMap itself, not on a subclass.
		Field f = BaiduMap.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(map);
	}

	private static BaiduMap map(ControlCarActivity a) {
		return ((MapView) a.findViewById(R.id.emp_map_View)).getMap();
	}

	private static Marker marker(ControlCarActivity a, String plate) {
		// Returns the first marker whose title equals the plate, or null when no marker has it;
		// calling equals on the plate avoids failing on untitled markers.
		for (Marker m : map(a).getMarkers()) {
			if (plate.equals(m.getTitle())) {
				return m;
			}
		}
		return null;
	}

	private static Marker waitMarker(ControlCarActivity a, String plate) throws Exception {
		// the main looper's clock moves on too, for the screen's delayed tasks
		AppTestSupport.idleUntil("marker " + plate, 5000, () -> {
			// Each poll advances the main looper by 100 ms, so the screen's delayed tasks come due
			// while waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return marker(a, plate) != null;
		});
		return marker(a, plate);
	}

	/** The stand-in geocoder's address of a BD-09 point. */
	private static String address(LatLng bd) {
		// Locale.US forces a decimal point, and the format keeps four decimals: 39.95, 116.30
		// gives "北纬39.9500 东经116.3000附近".
		return String.format(Locale.US, "北纬%.4f 东经%.4f附近", bd.latitude, bd.longitude);
	}

	/** A 206 frame as the server sends it: plate, time, longitude, latitude (micro-degrees). */
	private static byte[] status206(String plate, int lon, int lat) throws Exception {
		// The content holds the plate and time, each written with stringToByteLength, then
		// longitude and latitude as 4-byte ints. The body puts a 2-byte length (content plus 4,
		// counting the length and type fields themselves) and the 2-byte type ahead of the
		// content, and the whole body is then escaped. For example, 30 bytes of content give a
		// length field of 34.
		EscapeUtil e = new EscapeUtil();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		content.write(e.stringToByteLength(plate));
		content.write(e.stringToByteLength("2024-05-20 10:00:00"));
		content.write(e.intToBytes4(lon));
		content.write(e.intToBytes4(lat));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(e.intToBytes2(content.size() + 4));
		body.write(e.intToBytes2(0x206));
		body.write(content.toByteArray());
		return e.sendDataEscape(body.toByteArray());
	}
}
