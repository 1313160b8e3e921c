package com.weather.facebook.nd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.FrameLayout;

import com.weather.facebook.nd.app.UserLocationListener;
import com.weather.facebook.nd.app.Utils;
import com.weather.facebook.nd.model.City;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest extends ServerTestBase {
	Application app = RuntimeEnvironment.getApplication();
	NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void chooseParisInMetric() {
		Utils.saveLastCityData(app, new City("2988507", "Paris"));
		Utils.setUnitsName(app, "metric");
		battery(80);
	}

	void battery(int percent) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", percent).putExtra("scale", 100));
	}

	String texts(Notification notification) {
		return notification == null ? "" : weatherTexts(notification.contentView.apply(app, new FrameLayout(app)));
	}

	/** Starts the service as the settings switch does; notification 547 must come to read expected. */
	Notification assertShows(final String expected) throws Exception {
		manager.cancelAll();
		ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class,
				new Intent().setAction(Utils.STARTFOREGROUND_ACTION)).create().startCommand(0, 1);
		waitFor(() -> texts(shadowOf(manager).getNotification(547)).equals(expected));
		Notification shown = shadowOf(manager).getNotification(547);
		service.destroy();
		assertEquals(expected, texts(shown));
		return shown;
	}

	@Test
	public void showsChosenCityInChosenUnitsWithTemperatureIcon() throws Exception {
		assertEquals(R.drawable.status_18_honeycomb, assertShows("Clouds Paris,FR 18 °C").icon);
		Utils.setUnitsName(app, "imperial");
		assertShows("Clouds Paris,FR 65 °F");
		Utils.setUnitsName(app, "metric");
		Utils.saveLastCityData(app, new City("524901", "Moscow"));
		assertEquals(R.drawable.status__4_honeycomb, assertShows("Snow Moscow,RU -4 °C").icon);
	}

	@Test
	public void usesSavedLocationOnlyWithEnoughBattery() throws Exception {
		Location fix = new Location("passive");
		fix.setLatitude(52.4);
		fix.setLongitude(13.5);
		new UserLocationListener(app).onLocationChanged(fix);
		Utils.setUseLocation(app, true);
		assertShows("Clear Berlin,DE 12 °C");
		battery(59);
		assertShows("Clouds Paris,FR 18 °C");
	}

	@Test
	public void survivesUnreachableServer() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		prefs().edit().putString("api_url", "http://localhost:" + closed.getLocalPort() + "/data/2.5/").commit();
		// the service lives on and posts 547 with no weather in it
		assertShows(" null,null ");
	}
}
