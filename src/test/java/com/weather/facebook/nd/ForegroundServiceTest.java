/*
 * Robolectric tests of ForegroundService's notification 547. They cover the place and units it
 * shows, the battery level that decides whether the saved fix is used, an unreachable or hanging
 * server, and that no timer thread outlives destroy. Each test sets preferences through Utils,
 * drives the service with a ServiceController and polls with waitFor, because the fetch runs off
 * the main thread.
 */
package com.weather.facebook.nd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.FrameLayout;

import com.weather.facebook.nd.app.UserLocationListener;
import com.weather.facebook.nd.app.Utils;
import com.weather.facebook.nd.model.City;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest extends ServerTestBase {
	Application app = RuntimeEnvironment.getApplication();
	NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void chooseParisInMetric() {
		Utils.saveLastCityData(app, new City("2988507", "Paris"));
		Utils.setUnitsName(app, "metric");
		// At 80 % the saved fix is used and at 59 % it isn't, as
		// usesSavedLocationOnlyWithEnoughBattery shows.
		battery(80);
	}

	void battery(int percent) {
		// Sticky, so a receiver registered later still reads it; level 80 of scale 100 means 80 %.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", percent).putExtra("scale", 100));
	}

	void saveFix(double lat, double lon) {
		Location fix = new Location("passive");
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// Goes through UserLocationListener, so the fix lands in preferences the way a real update
		// would.
		new UserLocationListener(app).onLocationChanged(fix);
	}

	long timerThreads() {
		// java.util.Timer names its threads "Timer-" plus a number, so this counts live timers in
		// the JVM.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	String texts(Notification notification) {
		// contentView is applied to a throwaway FrameLayout so its texts can be read. A missing
		// notification reads as an empty string, so waitFor keeps polling.
		return notification == null ? "" : weatherTexts(notification.contentView.apply(app, new FrameLayout(app)));
	}

	/** Starts the service as the settings switch does; notification 547 must come to read expected. */
	Notification assertShows(final String expected) throws Exception {
		// Without cancelAll, the notification left by the previous call could satisfy waitFor at
		// once.
		manager.cancelAll();
		ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class,
				new Intent().setAction(Utils.STARTFOREGROUND_ACTION)).create().startCommand(0, 1);
		waitFor(() -> texts(shadowOf(manager).getNotification(547)).equals(expected));
		Notification shown = shadowOf(manager).getNotification(547);
		// Destroyed before asserting, so a text mismatch still leaves the service stopped.
		service.destroy();
		assertEquals(expected, texts(shown));
		return shown;
	}

	@Test
	public void showsChosenCityInChosenUnitsWithTemperatureIcon() throws Exception {
		// The status icon follows the rounded temperature, 18 here; -4 below uses
		// status__4_honeycomb.
		assertEquals(R.drawable.status_18_honeycomb, assertShows("Clouds Paris,FR 18 °C").icon);
		Utils.setUnitsName(app, "imperial");
		assertShows("Clouds Paris,FR 65 °F");
		Utils.setUnitsName(app, "metric");
		Utils.saveLastCityData(app, new City("524901", "Moscow"));
		assertEquals(R.drawable.status__4_honeycomb, assertShows("Snow Moscow,RU -4 °C").icon);
		// no status drawable for -45: the fixed icon, as icon 0 can't be posted
		Utils.saveLastCityData(app, new City("2013159", "Yakutsk"));
		assertEquals(R.drawable.ic_notification, assertShows("Clear Yakutsk,RU -45 °C").icon);
	}

	@Test
	public void usesSavedLocationOnlyWithEnoughBattery() throws Exception {
		Utils.setUseLocation(app, true);
		// no fix saved yet: the last city stands in, and the service doesn't wait for one
		assertShows("Clouds Paris,FR 18 °C");
		saveFix(52.4, 13.5);
		// With a fix saved and 80 % battery, the fix replaces the chosen city.
		assertShows("Clear Berlin,DE 12 °C");
		battery(59);
		// Below the battery threshold the saved fix is ignored and the last city returns.
		assertShows("Clouds Paris,FR 18 °C");
	}

	@Test
	public void survivesUnreachableServer() throws Exception {
		// Binding then closing gives a port nothing listens on, so connecting is refused at once.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Points Utils.getApiUrl at that dead port.
		prefs().edit().putString("api_url", "http://localhost:" + closed.getLocalPort() + "/data/2.5/").commit();
		ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class).create();
		// the service's fetch runs before this marker on the same serial executor
		AtomicBoolean fetched = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> fetched.set(true));
		waitFor(fetched::get);
		// Runs whatever onPostExecute the fetch queued on the main looper before destroying the
		// service.
		shadowOf(Looper.getMainLooper()).idle();
		service.destroy();
		// the fetch failed: the service lives on and shows no empty weather
		assertFalse(texts(shadowOf(manager).getNotification(547)).contains("null"));
	}

	@Test
	public void showsTimeOutWhenLocationFetchHangs() throws Exception {
		// a server that sends a header line every 5 s and never ends its answer
		final ServerSocket slow = new ServerSocket(0);
		Thread server = new Thread(() -> {
			try (Socket client = slow.accept()) {
				OutputStream out = client.getOutputStream();
				out.write("HTTP/1.1 200 OK\r\n".getBytes());
				// Loops until slow.close() below; interrupt cuts the current sleep short.
				while (!slow.isClosed()) {
					Thread.sleep(5000);
					out.write("X-Wait: 1\r\n".getBytes());
				}
			} catch (Exception e) {
			}
		});
		server.start();
		// Each header line arrives within the 15 s read timeout, so only the service's own watcher
		// ends the wait.
		prefs().edit().putString("api_url", "http://localhost:" + slow.getLocalPort() + "/data/2.5/").commit();
		saveFix(52.4, 13.5);
		Utils.setUseLocation(app, true);
		ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class).create();
		// the watcher gives the fetch 60 s
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 70000);
		slow.close();
		server.interrupt();
		server.join();
		service.destroy();
		assertEquals("Time Out.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repeatedStartsLeaveNoTimerAfterDestroy() throws Exception {
		long before = timerThreads();
		// Two starts with ids 1 and 2, then destroy: a timer from either start must not survive
		// destroy.
		Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
		// Timer threads end a little after they are cancelled, so this polls before asserting.
		waitFor(() -> timerThreads() <= before);
		assertTrue(timerThreads() <= before);
	}
}
