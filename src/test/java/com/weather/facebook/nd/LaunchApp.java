/*
 * Builds SplashActivity, takes the intent it started and builds MainActivity from it. After
 * loading, it prints the city line, the hourly rows and the next-day rows to standard output and
 * asserts nothing.
 */
package com.weather.facebook.nd;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. Starts the app from its launcher against the
 * weather-server replacement and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp extends ServerTestBase {
	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Uses the very intent SplashActivity started, so the main screen gets what the launcher
		// would give it.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// onPostExecute sets this adapter last, so its presence marks the end of loading.
		waitFor(() -> ((ListView) main.findViewById(R.id.lv_next)).getAdapter() != null);
		StringBuilder screen = new StringBuilder("\n===== main screen =====\n");
		screen.append(((TextView) main.findViewById(R.id.tv_city)).getText()).append("  ")
				.append(((TextView) main.findViewById(R.id.tv_tmp)).getText()).append("  ")
				.append(((TextView) main.findViewById(R.id.tv_mainWeather)).getText()).append("\n-- hourly --\n");
		// The hourly list is found by android.R.id.list inside the WeatherHourlyFragment that
		// onPostExecute adds.
		rows(screen, (ListView) main.findViewById(android.R.id.list));
		screen.append("-- next days --\n");
		rows(screen, (ListView) main.findViewById(R.id.lv_next));
		System.out.println(screen);
	}

	static void rows(StringBuilder screen, ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView inflates a fresh row, so every row is read without scrolling the
			// list.
			View row = list.getAdapter().getView(i, null, list);
			screen.append(((TextView) row.findViewById(R.id.row_day)).getText()).append("  ")
					.append(((TextView) row.findViewById(R.id.row_temp)).getText()).append("\n");
		}
	}
}
