package com.valrabex.carmonitor;

import android.app.Activity;
import android.content.Intent;

import com.valrabex.carmonitor.app.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the fleet-server stand-in, the
 * application and its launcher under Robolectric, logs in as the sample car owner and saves
 * pictures of the screens in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.setUp();
		MainActivity main = AppTestSupport.startMain();
		System.out.println("login screen: " + AppTestSupport.picture(main, "login"));
		Intent map = AppTestSupport.login(main, true);
		Activity control = Robolectric.buildActivity(Class.forName(map.getComponent().getClassName())
				.asSubclass(Activity.class), map).setup().get();
		AppTestSupport.idleFor(3000);
		System.out.println("map screen: " + AppTestSupport.picture(control, "map"));
	}
}
