/*
 * Checks start-up: the splash screen hands off to MainActivity and finishes, and each call to
 * GlobalApplication.onCreate starts or stops ForegroundService according to the stored
 * notification setting. After each change to that setting, onCreate is called again by hand on the
 * application Robolectric already created.
 */
package com.weather.facebook.nd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.weather.facebook.nd.app.GlobalApplication;
import com.weather.facebook.nd.app.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
	ShadowApplication shadowApp = shadowOf(app);

	@Test
	public void launcherOpensMainActivity() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, splash.isFinishing());
	}

	@Test
	public void applicationFollowsNotificationSetting() {
		// Drops services started when Robolectric created the application, so the next started
		// service is the one from this onCreate.
		shadowApp.clearStartedServices();
		Utils.setNotification(app, true);
		app.onCreate();
		Intent started = shadowApp.getNextStartedService();
		assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
		assertEquals(Utils.STARTFOREGROUND_ACTION, started.getAction());

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification posted under id 547 must be gone after onCreate runs with notifications
		// off. So turning them off must also cancel that notification, not only stop the service.
		manager.notify(547, new Notification());
		Utils.setNotification(app, false);
		app.onCreate();
		assertEquals(ForegroundService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(manager).getNotification(547));
	}
}
