/*
 * Robolectric tests of the main screen, started the way the launcher does, through
 * SplashActivity's started intent. They check the header, the hourly and daily lists, imperial
 * units, the saved-location query and the settings button. Preferences are set before launch
 * because GetData reads them when it runs.
 */
package com.weather.facebook.nd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weather.facebook.nd.app.UserLocationListener;
import com.weather.facebook.nd.app.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {

	MainActivity launch() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Waits for lv_next's adapter, which onPostExecute sets after everything else.
		waitFor(() -> ((ListView) main.findViewById(R.id.lv_next)).getAdapter() != null);
		return main;
	}

	static String row(ListView list, int position, int id) {
		// A null convertView makes the adapter inflate a new row for that position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsCurrentWeatherHourlyAndNextDays() throws Exception {
		MainActivity main = launch();
		assertEquals("London,GB", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
		// With nothing chosen, Utils gives London in metric; the text is Math.round of the
		// temperature plus the °C label.
		assertEquals("15 °C", ((TextView) main.findViewById(R.id.tv_tmp)).getText().toString());
		ListView hourly = (ListView) main.findViewById(android.R.id.list);
		// The counts of 8 hourly and 7 daily rows come from the server's lists, one row per list
		// entry.
		assertEquals(8, hourly.getAdapter().getCount());
		// An hourly row's day reads weekday/hour with AM or PM, for example "Mon/03 PM", and its
		// temperature reads min/max with the unit.
		assertTrue(row(hourly, 0, R.id.row_day).matches("(Sun|Mon|Tue|Wed|Thu|Fri|Sat)/\\d\\d (AM|PM)"));
		assertTrue(row(hourly, 0, R.id.row_temp).matches("-?\\d+/-?\\d+ °C"));
		ListView next = (ListView) main.findViewById(R.id.lv_next);
		assertEquals(7, next.getAdapter().getCount());
		assertTrue(row(next, 1, R.id.row_day).matches("Sun|Mon|Tue|Wed|Thu|Fri|Sat"));
	}

	@Test
	public void imperialUnitsReadFahrenheit() throws Exception {
		// Set before launch, since getQuery and the labels read units when the task runs.
		Utils.setUnitsName(RuntimeEnvironment.getApplication(), "imperial");
		MainActivity main = launch();
		assertEquals("59 °F", ((TextView) main.findViewById(R.id.tv_tmp)).getText().toString());
		assertTrue(row((ListView) main.findViewById(android.R.id.list), 0, R.id.row_temp).endsWith(" °F"));
		assertTrue(row((ListView) main.findViewById(R.id.lv_next), 0, R.id.row_temp).endsWith(" °F"));
	}

	@Test
	public void followsSavedLocationWhenOn() throws Exception {
		Location fix = new Location("passive");
		fix.setLatitude(35.6);
		fix.setLongitude(139.8);
		// The fix is saved and use_location turned on before launch, because getQuery uses the fix
		// only when both are present.
		new UserLocationListener(RuntimeEnvironment.getApplication()).onLocationChanged(fix);
		Utils.setUseLocation(RuntimeEnvironment.getApplication(), true);
		assertEquals("Tokyo,JP", ((TextView) launch().findViewById(R.id.tv_city)).getText().toString());
	}

	@Test
	public void settingsControlOpensSettings() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.bt_settings).performClick();
		// The click also finishes MainActivity; only the started intent is checked.
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
