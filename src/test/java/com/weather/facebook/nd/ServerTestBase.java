package com.weather.facebook.nd;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import stub.weather.WeatherServer;

/**
 * Runs the weather-server replacement on a free loopback port and points the app's "api_url"
 * setting at it.
 */
public abstract class ServerTestBase {
	static WeatherServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port. One server is shared by every test in the class
		// and stopped after the last.
		server = new WeatherServer(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAppAtServer() {
		// This runs before each test because Robolectric gives each test fresh preferences.
		// baseUrl() carries the port picked at start.
		prefs().edit().putString("api_url", server.baseUrl()).commit();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Lets background work run and the main looper handle its results until done holds (10 s at most). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		waitFor(done, 10000);
	}

	/** The same, for at most the given milliseconds. */
	public static void waitFor(Callable<Boolean> done, long millis) throws Exception {
		// done is checked before each sleep, so a condition that already holds returns at once.
		// 10000 ms gives 400 rounds of 25 ms. A timeout throws nothing, so the caller's own
		// assertion has to fail.
		for (long i = 0; i < millis / 25 && !done.call(); i++) {
			Thread.sleep(25);
			// Runs the main-thread work that background tasks have posted in the meantime.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Condition, "city,country" and temperature as a notification or widget view shows them. */
	public static String weatherTexts(View view) {
		return ((TextView) view.findViewById(R.id.tv_mainWeather)).getText() + " " + ((TextView) view.findViewById(R.id.tv_city)).getText()
				+ " " + ((TextView) view.findViewById(R.id.tv_tmp)).getText();
	}
}
