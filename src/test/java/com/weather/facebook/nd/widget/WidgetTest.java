/*
 * Follows the home-screen widget path. The repeating alarm's receiver relays to
 * Widget.UpdateService, and the service fetches weather from ServerTestBase's local server and
 * draws it into the widget's views. Enabling the widget schedules the alarm at the stored update
 * interval, and disabling it cancels the alarm.
 */
package com.weather.facebook.nd.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.weather.facebook.nd.AlarmManagerBroadcastRepeating;
import com.weather.facebook.nd.R;
import com.weather.facebook.nd.ServerTestBase;
import com.weather.facebook.nd.app.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends ServerTestBase {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void alarmRelaysToUpdateServiceWithFlag() {
		// Cleared so the next started service is the receiver's. An intent without the extra must
		// be relayed with IS_UPDATE_WEATHER true, and an explicit false must pass through
		// unchanged.
		shadowOf(app).clearStartedServices();
		new AlarmManagerBroadcastRepeating().onReceive(app, new Intent());
		Intent relayed = shadowOf(app).getNextStartedService();
		assertEquals(Widget.UpdateService.class.getName(), relayed.getComponent().getClassName());
		assertEquals(true, relayed.getBooleanExtra(Utils.IS_UPDATE_WEATHER, false));
		new AlarmManagerBroadcastRepeating().onReceive(app, new Intent().putExtra(Utils.IS_UPDATE_WEATHER, false));
		assertEquals(false, shadowOf(app).getNextStartedService().getBooleanExtra(Utils.IS_UPDATE_WEATHER, true));
	}

	@Test
	public void updateServiceDrawsServerWeatherOnWidget() throws Exception {
		// The widget uses the notification layout, which holds the three TextViews that
		// weatherTexts reads. startCommand(0, 1) passes no flags and start id 1.
		final int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget.class, R.layout.custome_notification);
		Robolectric.buildService(Widget.UpdateService.class, new Intent().putExtra(Utils.IS_UPDATE_WEATHER, true)).create().startCommand(0, 1);
		// The fetch runs off the main thread, so this polls for up to 10 s until the city appears,
		// then compares the whole text.
		waitFor(() -> weatherTexts(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)).contains("London"));
		assertEquals("Clouds London,GB 15 °C", weatherTexts(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)));
	}

	@Test
	public void enablingSchedulesAlarmAndDisablingCancelsIt() {
		// 7200000 ms is 2 × 60 × 60 × 1000, which is two hours.
		Utils.setUpdateTime(app, "7200000");
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		new Widget().onEnabled(app);
		assertEquals(2 * 60 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().interval);
		new Widget().onDisabled(app);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}
}
