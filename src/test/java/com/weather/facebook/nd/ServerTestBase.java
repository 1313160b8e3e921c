package com.weather.facebook.nd;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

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
		server = new WeatherServer(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAppAtServer() {
		prefs().edit().putString("api_url", server.baseUrl()).commit();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Lets background work run and the main looper handle its results until done holds (10 s at most). */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
