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

	String shown() {
		Notification notification = shadowOf(manager).getNotification(547);
		return notification == null ? "" : weatherTexts(notification.contentView.apply(app, new FrameLayout(app)));
	}

	/** Starts the service as the settings switch does and returns notification 547 once it reads expected. */
	String notificationFor(final String expected) throws Exception {
		manager.cancelAll();
		ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class,
				new Intent().setAction(Utils.STARTFOREGROUND_ACTION)).create().startCommand(0, 1);
		waitFor(() -> shown().equals(expected));
		service.destroy();
		return shown();
	}

	@Test
	public void showsChosenCityInChosenUnitsWithTemperatureIcon() throws Exception {
		assertEquals("Clouds Paris,FR 18 °C", notificationFor("Clouds Paris,FR 18 °C"));
		assertEquals(R.drawable.status_18_honeycomb, shadowOf(manager).getNotification(547).icon);
		Utils.setUnitsName(app, "imperial");
		assertEquals("Clouds Paris,FR 65 °F", notificationFor("Clouds Paris,FR 65 °F"));
		Utils.setUnitsName(app, "metric");
		Utils.saveLastCityData(app, new City("524901", "Moscow"));
		assertEquals("Snow Moscow,RU -4 °C", notificationFor("Snow Moscow,RU -4 °C"));
		assertEquals(R.drawable.status__4_honeycomb, shadowOf(manager).getNotification(547).icon);
	}

	@Test
	public void usesSavedLocationOnlyWithEnoughBattery() throws Exception {
		Location fix = new Location("passive");
		fix.setLatitude(52.4);
		fix.setLongitude(13.5);
		new UserLocationListener(app).onLocationChanged(fix);
		Utils.setUseLocation(app, true);
		assertEquals("Clear Berlin,DE 12 °C", notificationFor("Clear Berlin,DE 12 °C"));
		battery(59);
		assertEquals("Clouds Paris,FR 18 °C", notificationFor("Clouds Paris,FR 18 °C"));
	}

	@Test
	public void survivesUnreachableServer() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		prefs().edit().putString("api_url", "http://localhost:" + closed.getLocalPort() + "/data/2.5/").commit();
		// the service lives on and posts 547 with no weather in it
		assertEquals(" null,null ", notificationFor(" null,null "));
	}
}
