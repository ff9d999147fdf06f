/*
 * Tests the track history flow: openHistory logs in as the owner and reaches HistoryActivity
 * through the car menu's history row, pick drives its date and time picker dialogs, and query
 * presses the query button and builds CarLocusMapActivity from the intent it starts. The track
 * screen is checked through Constant.locus_list, its progress bar and text fields, and the Baidu
 * map's markers and projection; baidu converts a stored point to map coordinates so positions can
 * be compared. Playback runs on its own thread, so the tests run the main looper in real time
 * through AppTestSupport and wait on conditions rather than fixed steps.
 */
package com.valrabex.carmonitor;

import static com.valrabex.carmonitor.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TimePicker;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.valrabex.carmonitor.app.activity.map.CarLocusMapActivity;
import com.valrabex.carmonitor.app.activity.operate.CarOperateActivity;
import com.valrabex.carmonitor.app.activity.operate.HistoryActivity;
import com.valrabex.carmonitor.util.CarLocusVo;
import com.valrabex.carmonitor.util.Constant;
import com.valrabex.carmonitor.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

/**
 * Track history: the car menu's history row, the range pickers and checks of HistoryActivity,
 * and CarLocusMapActivity drawing and playing the stand-in's track (207 / 208).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
	}

	/** Logs in as the owner, opens the car menu as the map's marker does and taps its history row. */
	private static HistoryActivity openHistory() throws Exception {
		AppTestSupport.login(AppTestSupport.startMain(), true);
		// The menu is built with no intent extras, so the test first checks that the owner's car,
		// colour and plate joined by a space, is set in Constant.
		assertEquals("蓝 京A12345", Constant.pearsonCar);
		CarOperateActivity menu = Robolectric.buildActivity(CarOperateActivity.class).setup().get();
		menu.findViewById(R.id.rel_car_history).performClick();
		Intent intent = AppTestSupport.nextStarted();
		assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
	}

	/** Taps a time field and confirms its picker with the given date and, unless hour < 0, time. */
	private static void pick(Activity a, int field, int year, int month, int day, int hour, int minute) {
		a.findViewById(field).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
		// A negative hour leaves the time picker as shown, so a date change alone can be tested.
		if (hour >= 0) {
			TimePicker time = (TimePicker) dialog.findViewById(R.id.timePicker);
			time.setHour(hour);
			time.setMinute(minute);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs what the positive button posted, including the range check and any refusal
		// toast, before the caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static CarLocusMapActivity query(HistoryActivity h) {
		h.findViewById(R.id.btn_determine).performClick();
		Intent intent = AppTestSupport.nextStarted();
		assertEquals(CarLocusMapActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CarLocusMapActivity.class, intent).setup().get();
	}

	private static boolean dialogSays(String message) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null message into "null", so a dialog without a message never
		// matches.
		return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
	}

	private static LatLng baidu(CarLocusVo p) {
		// Stored coordinates are integers in millionths of a degree; dividing by 1E6 gives
		// degrees, for example 39912000 becomes 39.912, before the conversion to the map's
		// coordinates.
		return Util.convertToBaidu09Coord(new LatLng(p.getLatitude() / 1E6, p.getLongitude() / 1E6), 0);
	}

	@Test
	public void trackInTwoPacketsIsDrawnPlayedPausedAndEnds() throws Exception {
		HistoryActivity h = openHistory();
		pick(h, R.id.et_start_time, 2024, 5, 20, 8, 0);
		pick(h, R.id.et_end_time, 2024, 5, 20, 8, 36);
		CarLocusMapActivity m = query(h);
		// 31 points: the stand-in sends 30 a packet
		AppTestSupport.idleUntil("track drawn", 10000, () -> ((ProgressBar) m.findViewById(R.id.progressBar)).getMax() == 30);
		// Both ends of the range are included: the first point is at 08:00 and the last at 08:36.
		assertEquals(31, Constant.locus_list.size());
		assertEquals("2024-05-20 08:00:00", Constant.locus_list.get(0).getLocate_time());
		assertEquals("2024-05-20 08:36:00", Constant.locus_list.get(30).getLocate_time());
		LatLng start = baidu(Constant.locus_list.get(0));
		byte[] png = Files.readAllBytes(AppTestSupport.picture(m, "locus-map").toPath());
		Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
		int[] at = new int[2];
		m.mapView.getLocationInWindow(at);
		int cx = m.mapView.getWidth() / 2, cy = m.mapView.getHeight() / 2;
		// The point at the middle of the map, read back through the projection, must be the first
		// track point within 1e-6 degrees.
		LatLng centre = m.mapView.getMap().getProjection().fromScreenLocation(new Point(cx, cy));
		assertEquals(start.latitude, centre.latitude, 1e-6);
		assertEquals(start.longitude, centre.longitude, 1e-6);
		// getLocationInWindow gives the map's offset in the window, so adding it turns the map's
		// centre into a pixel of the screenshot, which must be strongly red.
		int px = shot.getPixel(at[0] + cx, at[1] + cy);
		assertTrue("the line starts at the centre", Color.red(px) > 200 && Color.green(px) < 120);

		ProgressBar bar = (ProgressBar) m.findViewById(R.id.progressBar);
		// play_locus toggles: the first tap plays, the second pauses, the third resumes.
		m.findViewById(R.id.play_locus).performClick();
		AppTestSupport.idleUntil("playing", 10000, () -> bar.getProgress() >= 3);
		m.findViewById(R.id.play_locus).performClick();
		int paused = bar.getProgress();
		// After 2.5 s paused the progress must not have moved.
		AppTestSupport.idleFor(2500);
		assertEquals(paused, bar.getProgress());
		m.findViewById(R.id.play_locus).performClick();
		// Playing to the end waits for the finish dialog with a 45 s limit; a short idle then lets
		// the last updates land before the bar and fields are read.
		AppTestSupport.idleUntil("played to the end", 45000, () -> dialogSays("轨迹播放完成"));
		AppTestSupport.idleFor(100);
		assertEquals(30, bar.getProgress());
		assertEquals("2024-05-20 08:36:00", text(m, R.id.loc_time));
		assertEquals(Constant.locus_list.get(30).getSpeed_gnss() + " km/h", text(m, R.id.gnss_value));
		assertTrue(text(m, R.id.loc_lat).endsWith("附近"));
		LatLng end = baidu(Constant.locus_list.get(30));
		boolean endMarker = false;
		for (Marker k : m.mapView.getMap().getMarkers()) {
			// Coordinates are compared exactly, so a marker must sit at precisely the converted
			// last point.
			endMarker |= k.getPosition().latitude == end.latitude && k.getPosition().longitude == end.longitude;
		}
		assertTrue(endMarker);
		AppTestSupport.picture(m, "locus-end");
		// a tap on play / pause once the track has ended
		m.findViewById(R.id.play_locus).performClick();
		// The test only requires that nothing fails in the 1.2 s that follow.
		AppTestSupport.idleFor(1200);
	}

	@Test
	public void rangeEndingBeforeStartOrOverNineHoursIsRefused() throws Exception {
		HistoryActivity h = openHistory();
		pick(h, R.id.et_start_time, 2024, 5, 20, 8, 0);
		// The end field's text is kept to check that refused picks leave it unchanged.
		String end = text(h, R.id.et_end_time);
		// 07:30 is before the 08:00 start; the next pick, 18:00, is ten hours after it, over the
		// nine-hour limit.
		pick(h, R.id.et_end_time, 2024, 5, 20, 7, 30);
		assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast());
		assertEquals(end, text(h, R.id.et_end_time));
		pick(h, R.id.et_end_time, 2024, 5, 20, 18, 0);
		assertEquals("查询历史范围不能超过9个小时！", ShadowToast.getTextOfLatestToast());
		assertEquals(end, text(h, R.id.et_end_time));
		// after a refusal, a new date alone keeps the time the picker shows
		pick(h, R.id.et_end_time, 2024, 5, 20, -1, 0);
		// The field shows the date, two spaces, then HH:mm, so substring(12) is the time:
		// "2024-05-20  09:15" gives "09:15".
		assertEquals("2024-05-20  " + end.substring(12), text(h, R.id.et_end_time));
		// a date picked and cancelled is not taken when the picker is opened again and only its time changes
		h.findViewById(R.id.et_end_time).performClick();
		AlertDialog cancelled = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) cancelled.findViewById(R.id.datePicker)).updateDate(2024, 4, 19);
		cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// This pick sets the date to 20 May again, so 19 May must not return from the cancelled
		// dialog.
		pick(h, R.id.et_end_time, 2024, 5, 20, 8, 30);
		assertEquals("2024-05-20  08:30", text(h, R.id.et_end_time));

		// the query button checks the range again: the start picker checks only against now
		pick(h, R.id.et_end_time, 2024, 5, 20, 9, 0);
		// A start of 10:00 after the 09:00 end is accepted by the start picker and shown; only the
		// query button refuses it.
		pick(h, R.id.et_start_time, 2024, 5, 20, 10, 0);
		assertEquals("2024-05-20  10:00", text(h, R.id.et_start_time));
		h.findViewById(R.id.btn_determine).performClick();
		assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast());
		assertNull(AppTestSupport.nextStarted());
		// 19 May 23:59 to 20 May 09:00 is 9 h 1 min, one minute over the limit, so nothing is
		// started.
		pick(h, R.id.et_start_time, 2024, 5, 19, 23, 59);
		h.findViewById(R.id.btn_determine).performClick();
		assertEquals("查询历史范围不能超过9个小时！", ShadowToast.getTextOfLatestToast());
		assertNull(AppTestSupport.nextStarted());
		// 00:00 to 09:00 is exactly nine hours and is accepted, so the limit is inclusive; the
		// extras carry the fields' text as shown.
		pick(h, R.id.et_start_time, 2024, 5, 20, 0, 0);
		h.findViewById(R.id.btn_determine).performClick();
		Intent intent = AppTestSupport.nextStarted();
		assertEquals("2024-05-20  00:00", intent.getStringExtra("star_dateTime"));
		assertEquals("2024-05-20  09:00", intent.getStringExtra("end_dateTime"));
	}

	/** Leaving the track screen while the track plays ends the playback thread. */
	@Test
	public void closingTheTrackScreenStopsPlayback() throws Exception {
		HistoryActivity h = openHistory();
		pick(h, R.id.et_start_time, 2024, 5, 20, 8, 0);
		pick(h, R.id.et_end_time, 2024, 5, 20, 8, 36);
		// PlayLocus threads running before the query are kept apart, so only the thread this
		// screen starts is watched.
		Set<Thread> before = AppTestSupport.threadsIn("CarLocusMapActivity$PlayLocus");
		h.findViewById(R.id.btn_determine).performClick();
		ActivityController<CarLocusMapActivity> c = AppTestSupport.start(CarLocusMapActivity.class, AppTestSupport.nextStarted());
		ProgressBar bar = (ProgressBar) c.get().findViewById(R.id.progressBar);
		AppTestSupport.idleUntil("track drawn", 10000, () -> bar.getMax() == 30);
		c.get().findViewById(R.id.play_locus).performClick();
		AppTestSupport.idleUntil("playing", 10000, () -> bar.getProgress() >= 2);
		Set<Thread> play = AppTestSupport.threadsIn("CarLocusMapActivity$PlayLocus");
		play.removeAll(before);
		assertEquals(1, play.size());
		// Back press plus pause, stop and destroy must end the playback thread within 5 s.
		c.get().onBackPressed();
		c.pause().stop().destroy();
		AppTestSupport.idleUntil("playback ends", 5000, () -> !play.iterator().next().isAlive());
	}

	@Test
	public void lastHourIsFilledInAndHasNoTrack() throws Exception {
		HistoryActivity h = openHistory();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		Date end = f.parse(text(h, R.id.et_end_time));
		// The end defaults to the current time, within two minutes, and the start to one hour
		// before it, in the same format.
		assertTrue(Math.abs(System.currentTimeMillis() - end.getTime()) < 120000);
		assertEquals(f.format(new Date(end.getTime() - 3600000)), text(h, R.id.et_start_time));
		AppTestSupport.picture(h, "history");
		CarLocusMapActivity m = query(h);
		// With no points in that hour the screen reports that there is no track, leaves locus_list
		// empty and adds no markers.
		AppTestSupport.idleUntil("no track", 10000, () -> dialogSays("没有轨迹"));
		assertEquals(0, Constant.locus_list.size());
		assertTrue(m.mapView.getMap().getMarkers().isEmpty());
	}
}
