/*
 * Opens SettingsActivity the way a user reaches it, from MainActivity's settings button, and
 * checks that each row, dialog and switch stores its choice through Utils and then shows it on
 * screen or triggers its effect: an alarm, a service or an opened activity. Tests that change
 * location providers or ad state reopen the screen with openSettings(null), so the new instance
 * reads the changed state.
 */
package com.weather.facebook.nd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.weather.facebook.nd.app.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends ServerTestBase {
	Context app = RuntimeEnvironment.getApplication();
	ActivityController<SettingsActivity> controller;
	SettingsActivity settings;

	@Before
	public void openFromMainActivity() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_settings).performClick();
		openSettings(shadowOf(main).getNextStartedActivity());
	}

	void openSettings(Intent intent) {
		controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		settings = controller.get();
	}

	String text(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	/** Taps the row, then the latest dialog's buttons with these ids (checking radio buttons). */
	Dialog tap(int row, int... ids) {
		settings.findViewById(row).performClick();
		// The row is expected to show a dialog, taken as the latest one shown. Each id must exist
		// in that dialog, or findViewById gives null and the click throws.
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int id : ids)
			dialog.findViewById(id).performClick();
		return dialog;
	}

	@Test
	public void unitsDialogSavesImperial() {
		tap(R.id.ll_Units, R.id.rb_f, R.id.bt_save);
		assertEquals("imperial", Utils.getSettings("units", app));
		assertEquals("°F", text(R.id.tv_selected_units));
	}

	@Test
	public void themeDialogChangesBackground() {
		tap(R.id.ll_chooseThem, R.id.color_3, R.id.bt_save);
		assertEquals("3_unchecked", Utils.getTheme(app));
		assertEquals(R.drawable.bg3, shadowOf(settings.findViewById(R.id.container).getBackground()).getCreatedFromResId());
	}

	@Test
	public void refreshDialogReschedulesAlarm() {
		// rb2 is expected to mean 30 minutes: 30 × 60 × 1000 = 1800000 ms, stored as a string and
		// used as the alarm's repeat interval.
		tap(R.id.ll_widgetRefresh, R.id.rb2, R.id.bt_save);
		assertEquals("1800000", Utils.getUpdateTime(app));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(30 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().interval);
	}

	@Test
	public void cityDialogSavesFoundCityAndRefusesUnknown() {
		// "atlantis" is not in the server's city data, so saving must show a toast, leave the
		// dialog open and keep London as the saved city.
		Dialog dialog = tap(R.id.ll_ChooseCity);
		((EditText) dialog.findViewById(R.id.et_city)).setText("atlantis");
		dialog.findViewById(R.id.bt_save).performClick();
		assertEquals("City not found", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals("London", Utils.loadLastCityData(app).getName());

		((EditText) dialog.findViewById(R.id.et_city)).setText(" new york ");
		// The spaces and lower case in " new york " must not stop the lookup from finding id
		// 5128581.
		dialog.findViewById(R.id.bt_save).performClick();
		assertEquals("5128581", Utils.loadLastCityData(app).getId());
		assertEquals("New York", text(R.id.tv_selected_city));
	}

	@Test
	public void locationSwitchWithoutProviderOpensSettingsAndTurnsBackOff() {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		openSettings(null);
		Switch location = (Switch) settings.findViewById(R.id.sw_location);
		location.setChecked(true);
		// With both providers off, turning the switch on must open the system location settings
		// for a result.
		Intent opened = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened.getAction());
		// Result code 0 with no data means coming back without enabling a provider. After pause
		// and resume, both the switch and the stored use_location flag must be off.
		shadowOf(settings).receiveResult(opened, 0, null);
		controller.pause().resume();
		assertEquals(false, location.isChecked());
		assertEquals(false, Utils.getSettingsBoolean("use_location", app));
	}

	@Test
	public void notificationSwitchStartsAndStopsService() {
		Switch notification = (Switch) settings.findViewById(R.id.sw_notification);
		notification.setChecked(false);
		assertEquals(ForegroundService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
		// Cleared so that the next started service read below comes from turning the switch back
		// on, not from anything earlier.
		shadowOf(settings).clearStartedServices();
		notification.setChecked(true);
		assertEquals(Utils.STARTFOREGROUND_ACTION, shadowOf(settings).getNextStartedService().getAction());
		assertEquals(true, Utils.getNotification(app));
	}

	@Test
	public void removeAdsOpensDonationThenOffersReactivation() {
		// Building WebViewActivity from the donation intent is expected to mark ads as removed, so
		// the reopened screen hides the banner. A second click on the row then undoes the removal.
		settings.findViewById(R.id.ll_removeAds).performClick();
		Intent donation = shadowOf(settings).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), donation.getComponent().getClassName());
		Robolectric.buildActivity(WebViewActivity.class, donation).setup();
		openSettings(null);
		assertEquals(View.GONE, settings.findViewById(R.id.bannerView).getVisibility());
		assertEquals("Reactivate Good Ads", text(R.id.tv_adTitle));
		settings.findViewById(R.id.ll_removeAds).performClick();
		assertEquals(false, Utils.getRemoveAds(app));
		assertEquals("Remove Ads", text(R.id.tv_adTitle));
	}
}
