/*
 * Shows the settings screen and keeps each control in step with preferences read and written
 * through Utils. onCreate binds the views, applies the light font, fills in the current city and
 * units, and hides the banner when ads are removed. It then sets both switches from stored values
 * and only after that attaches the listeners, so the first setChecked calls save nothing and start
 * no service. Rows open dialogs for city, units, theme and widget refresh, and the location switch
 * may send the user to system location settings. onResume re-reads the location providers and the
 * theme, correcting the switch and background on return.
 */
package com.weather.facebook.nd;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.smaato.soma.BannerView;
import com.weather.facebook.nd.app.FontsUtil;
import com.weather.facebook.nd.app.Utils;
import com.weather.facebook.nd.dialog.EnterCityDialog;
import com.weather.facebook.nd.dialog.ThemeDialog;
import com.weather.facebook.nd.dialog.UnitDialog;
import com.weather.facebook.nd.dialog.WidgetRefreshDialog;

public class SettingsActivity extends ActionBarActivity {

	Context context;
	ImageView iv_back, imageView1, iv_settings, iv_reload;
	Switch sw_location, sw_notification;
	boolean isLocation = false;
	TextView tv_actionTitle, tv_location, tv_location_summery,
			tv_notification, tv_notification_summry, tv_status,
			tv_status_summry, tv_choosCity, tv_Unit, tv_chooseTheme,
			tv_chooseTheme_summry,tv_widget,tv_refresh_summery;
	LinearLayout ll_ChooseCity, ll_Units, ll_widgetRefresh,ll_removeAds,ll_chooseThem;

	/**
	 * Static so that the static changeBackground can reach the root layout; it points at the view
	 * of the most recently created instance.
	 */
	public static LinearLayout main;
	/**
	 * Static and public, so these labels can be updated without a reference to the activity; like
	 * main, they refer to the latest instance's views.
	 */
	public static TextView tv_selected_city, tv_selected_units;
	
	/**
	 * Provider states are captured in onCreate and refreshed in onResume; the location switch
	 * listener reads these cached flags rather than querying the manager again.
	 */
	LocationManager mlocManager;
	boolean gps_enabled, network_enabled;
	
	TextView tv_adTitle,tv_adSummery;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		context = this;
		main = (LinearLayout) findViewById(R.id.container);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		tv_actionTitle = (TextView) findViewById(R.id.tv_actionTitle);
		FontsUtil.setLight(context, tv_actionTitle);
		
		BannerView bannView=(BannerView)findViewById(R.id.bannerView);
		sw_location = (Switch) findViewById(R.id.sw_location);
		sw_notification = (Switch) findViewById(R.id.sw_notification);
		ll_ChooseCity = (LinearLayout) findViewById(R.id.ll_ChooseCity);
		ll_Units = (LinearLayout) findViewById(R.id.ll_Units);
		ll_widgetRefresh = (LinearLayout) findViewById(R.id.ll_widgetRefresh);
		ll_removeAds=(LinearLayout) findViewById(R.id.ll_removeAds);
		ll_chooseThem=(LinearLayout) findViewById(R.id.ll_chooseThem);
		
		tv_selected_city = (TextView) findViewById(R.id.tv_selected_city);
		tv_selected_units = (TextView) findViewById(R.id.tv_selected_units);
		
		tv_adSummery=(TextView) findViewById(R.id.tv_adSummery);
		tv_adTitle=(TextView) findViewById(R.id.tv_adTitle);
		
		// The label shows the display name that Utils derives from the stored units setting, and
		// the city label shows the name of the last saved city.
		tv_selected_units.setText(Utils.getUnitsName(
				Utils.getSettings("units", context), context));
		tv_selected_city.setText(Utils.loadLastCityData(context).getName());

		mlocManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		gps_enabled = mlocManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		network_enabled = mlocManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_location_summery = (TextView) findViewById(R.id.tv_location_summery);
		tv_notification = (TextView) findViewById(R.id.tv_notification);
		tv_notification_summry = (TextView) findViewById(R.id.tv_notification_summry);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_status_summry = (TextView) findViewById(R.id.tv_status_summry);
		tv_choosCity = (TextView) findViewById(R.id.tv_choosCity);
		tv_Unit = (TextView) findViewById(R.id.tv_Unit);
		tv_chooseTheme = (TextView) findViewById(R.id.tv_chooseTheme);
		tv_chooseTheme_summry = (TextView) findViewById(R.id.tv_chooseTheme_summry);
		tv_widget = (TextView) findViewById(R.id.tv_widget);
		tv_refresh_summery = (TextView) findViewById(R.id.tv_refresh_summery);

		FontsUtil.setLight(context, tv_location);
		FontsUtil.setLight(context, tv_location_summery);
		FontsUtil.setLight(context, tv_notification);
		FontsUtil.setLight(context, tv_notification_summry);

		FontsUtil.setLight(context, tv_status);
		FontsUtil.setLight(context, tv_status_summry);
		FontsUtil.setLight(context, tv_choosCity);
		FontsUtil.setLight(context, tv_Unit);

		FontsUtil.setLight(context, tv_chooseTheme);
		FontsUtil.setLight(context, tv_chooseTheme_summry);
		FontsUtil.setLight(context, tv_widget);
		FontsUtil.setLight(context, tv_refresh_summery);
		FontsUtil.setLight(context, tv_selected_city);
		FontsUtil.setLight(context, tv_selected_units);
		FontsUtil.setLight(context, tv_adTitle);
		FontsUtil.setLight(context, tv_adSummery);
		

		// With ads removed, the banner is destroyed and set to GONE, so it also stops taking space
		// in the layout.
		if (Utils.getRemoveAds(context)) {
			System.out.println("Add remove successfully....SettingsActivity");
			bannView.destroy();
			
			
			bannView.setVisibility(View.GONE);
		}

		

		// No listener is attached yet, so these calls only set the visual state. While location
		// use is on, the manual city row is disabled; every place below that changes the switch
		// keeps this pairing.
		if (Utils.getSettingsBoolean("use_location", context)) {
			
			sw_location.setChecked(true);
			ll_ChooseCity.setEnabled(false);
		} else {
			ll_ChooseCity.setEnabled(true);
			sw_location.setChecked(false);
		}

		if (Utils.getNotification(context)) {
			sw_notification.setChecked(true);
		} else {
			sw_notification.setChecked(false);
		}

		// The back arrow and imageView1 both open MainActivity and end this activity.
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		ll_chooseThem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ThemeDialog theme = new ThemeDialog(context);
				theme.show();
			}
			
		});

		ll_ChooseCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EnterCityDialog enterCityDialog = new EnterCityDialog(context);
				enterCityDialog.show();

			}
		});
		ll_Units.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				UnitDialog unitDialog = new UnitDialog(context);
				unitDialog.show();

			}
		});
		ll_widgetRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				WidgetRefreshDialog widgetRefreshDialog = new WidgetRefreshDialog(context);
				widgetRefreshDialog.show();

			}
		});


		// ads already removed: offer to reactivate them
		if (Utils.getRemoveAds(context)) {
			tv_adTitle.setText("Reactivate Good Ads");
			tv_adSummery.setText("If you were not able to donate please reactivate ads and all profits from ads will be donated to Save the Children");
		}

		// Acts as a toggle. If ads are removed, a click turns them back on in storage and restores
		// the default labels without leaving the screen. Otherwise it opens WebViewActivity, which
		// marks ads as removed as soon as it is created.
		ll_removeAds.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				if (Utils.getRemoveAds(context)) {
					tv_adTitle.setText("Remove Ads");
					tv_adSummery.setText("If you remove ads please donate to Save the Children");
					Utils.setRemoveAds(context, false);
				} else {
					Intent intent = new Intent(context, WebViewActivity.class);
					startActivity(intent);
				}

			}
		});

		// Turning location on stores it and disables manual city choice. If neither GPS nor the
		// network provider was enabled at the last check, it opens system location settings with
		// request code 1888, which onActivityResult handles. Turning it off stores that and
		// re-enables the city row.
		sw_location.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					Utils.setUseLocation(context, true);
					ll_ChooseCity.setEnabled(false);
					
					if (!gps_enabled && !network_enabled) {
						startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1888);
						
					}
				} else {
					Utils.setUseLocation(context, false);
					ll_ChooseCity.setEnabled(true);
				}
			}
		});

		// Checked stores the setting and starts ForegroundService with the start action. Unchecked
		// stores it, stops the service and cancels all notifications this app has posted. The
		// setChecked calls inside match the new state, so CompoundButton does not call this
		// listener again.
		sw_notification
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {

							sw_notification.setChecked(true);
							System.out.println("notification state -> true");
							Utils.setNotification(context, true);
							Intent startIntent = new Intent(context,
									ForegroundService.class);
							startIntent.setAction(Utils.STARTFOREGROUND_ACTION);
							context.startService(startIntent);

						} else {
							sw_notification.setChecked(false);
							System.out.println("notification state -> false");
							Utils.setNotification(context, false);
							Intent stopIntent = new Intent(context,
									ForegroundService.class);
							stopIntent.setAction(Utils.STOPFOREGROUND_ACTION);
							context.stopService(stopIntent);
							NotificationManager notificationManager = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							notificationManager.cancelAll();
						}

					}
				});

	}

	/**
	 * Any return from request 1888 marks location as used, whatever the result code. onResume runs
	 * after this and re-reads the providers; if neither is enabled, it unchecks the switch, clears
	 * the setting and re-enables the city row.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1888) {
            sw_location.setChecked(true);
            ll_ChooseCity.setEnabled(false);
            Utils.setUseLocation(context, true);
        }
    }
	
	/**
	 * Maps the stored theme id, ignoring case, to one of four backgrounds: for example
	 * "3_unchecked" gives bg3. Any other value leaves the current background unchanged. It uses
	 * the static main, so onCreate must have run first.
	 */
	public static void changeBackground(Context context) {
		System.out.println("current theme-> " + Utils.getTheme(context));
		if (Utils.getTheme(context).equalsIgnoreCase("1_unchecked")) {
			main.setBackgroundResource(R.drawable.bg1);
		} else if (Utils.getTheme(context).equalsIgnoreCase("2_unchecked")) {
			main.setBackgroundResource(R.drawable.bg2);
		} else if (Utils.getTheme(context).equalsIgnoreCase("3_unchecked")) {
			main.setBackgroundResource(R.drawable.bg3);
		} else if (Utils.getTheme(context).equalsIgnoreCase("4_unchecked")) {
			main.setBackgroundResource(R.drawable.bg4);
		}
	}

	/**
	 * Returning from system location settings lands here, so the provider flags are re-read before
	 * use. The switch is corrected only when location use is stored as on: with no provider
	 * enabled it is unchecked and the setting cleared, otherwise it is confirmed on. When location
	 * use is off, nothing here changes it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		changeBackground(context);
		gps_enabled = mlocManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		network_enabled = mlocManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		if (Utils.getSettingsBoolean("use_location", context)) {
			if (!gps_enabled && !network_enabled) {
				sw_location.setChecked(false);
				ll_ChooseCity.setEnabled(true);
				Utils.setUseLocation(context, false);
			} else {
				sw_location.setChecked(true);
				ll_ChooseCity.setEnabled(false);
				Utils.setUseLocation(context, true);
			}
		}

	}
	
	/**
	 * super finishes this activity; MainActivity is then started explicitly rather than left to
	 * the back stack.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(context, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
}
