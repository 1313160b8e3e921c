package com.weather.facebook.nd.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.weather.facebook.nd.R;
import com.weather.facebook.nd.model.City;

/**
 * Action names, intent extras and the app's settings, kept in the default SharedPreferences.
 */
public class Utils {
	public static final String IS_UPDATE_WEATHER = "com.weather.facebook.nd.IS_UPDATE_WEATHER";
	public static final String MAIN_ACTION = "com.weather.facebook.nd.action.main";
	public static final String STARTFOREGROUND_ACTION = "com.weather.facebook.nd.action.startforeground";
	public static final String STOPFOREGROUND_ACTION = "com.weather.facebook.nd.action.stopforeground";

	/**
	 * Every setting lives in the default SharedPreferences under the keys used below.
	 */
	static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Base address of the weather API, the setting "api_url"; the public server until it is set.
	 */
	public static String getApiUrl(Context context) {
		// Must end in "/": callers append "weather?" and "forecast?" directly.
		return prefs(context).getString("api_url", "http://api.openweathermap.org/data/2.5/");
	}

	/**
	 * "units" is the value sent to the server: "metric" (the default) or "imperial".
	 */
	public static String getSettings(String key, Context context) {
		// Keys other than "units" default to "".
		return prefs(context).getString(key, "units".equals(key) ? "metric" : "");
	}

	/**
	 * For "units", true means metric; other keys are switches, off until set.
	 */
	public static boolean getSettingsBoolean(String key, Context context) {
		// Any stored units other than "metric" read as false.
		if ("units".equals(key))
			return getSettings(key, context).equals("metric");
		return prefs(context).getBoolean(key, false);
	}

	public static void setUseLocation(Context context, boolean useLocation) {
		// The commit calls write synchronously and report success.
		prefs(context).edit().putBoolean("use_location", useLocation).commit();
	}

	public static void setUnitsName(Context context, String units) {
		prefs(context).edit().putString("units", units).commit();
	}

	/**
	 * Label of a units value: "°F" for imperial, "°C" otherwise.
	 */
	public static String getUnitsName(String units, Context context) {
		// Anything but "imperial", including "", gets the metric label.
		return context.getString(units.equals("imperial") ? R.string.units_name_imperial : R.string.units_name_metric);
	}

	public static String getTheme(Context context) {
		// Themes take the form "<n>_unchecked", which the dialogs compare to pick a background.
		return prefs(context).getString("theme", "1_unchecked");
	}

	public static void setTheme(Context context, String theme) {
		prefs(context).edit().putString("theme", theme).commit();
	}

	public static boolean getNotification(Context context) {
		return prefs(context).getBoolean("notification", true);
	}

	public static void setNotification(Context context, boolean notification) {
		prefs(context).edit().putBoolean("notification", notification).commit();
	}

	public static boolean getRemoveAds(Context context) {
		return prefs(context).getBoolean("remove_ads", false);
	}

	public static void setRemoveAds(Context context, boolean removeAds) {
		prefs(context).edit().putBoolean("remove_ads", removeAds).commit();
	}

	/**
	 * Widget refresh interval in milliseconds, one of the widget_refresh_valute strings.
	 */
	public static String getUpdateTime(Context context) {
		// Parsed with Integer.parseInt by Widget, so it must hold whole milliseconds as digits.
		return prefs(context).getString("update_time", context.getString(R.string.widget_refresh_valute_03));
	}

	public static void setUpdateTime(Context context, String milliseconds) {
		prefs(context).edit().putString("update_time", milliseconds).commit();
	}

	public static void setDeviceIdToPref(Context context, String deviceId) {
		prefs(context).edit().putString("device_id", deviceId).commit();
	}

	/**
	 * True when the status-bar icon shows the temperature.
	 */
	public static boolean getStatusBar(Context context) {
		return prefs(context).getBoolean("status_bar", true);
	}

	/**
	 * The last chosen city; London until one is chosen.
	 */
	public static City loadLastCityData(Context context) {
		// The default id and name must stay a matching pair.
		return new City(prefs(context).getString("city_id", "2643743"), prefs(context).getString("city_name", "London"));
	}

	public static void saveLastCityData(Context context, City city) {
		prefs(context).edit().putString("city_id", city.getId()).putString("city_name", city.getName()).commit();
	}

	/**
	 * The last fix UserLocationListener saved, or null before the first one.
	 */
	public static Location getUserLocation(Context context) {
		SharedPreferences prefs = prefs(context);
		// Only latitude is checked, since setUserLocation writes both together.
		if (!prefs.contains("latitude"))
			return null;
		Location location = new Location("saved");
		// Stored as String.valueOf of the double, which parseDouble reads back exactly.
		location.setLatitude(Double.parseDouble(prefs.getString("latitude", "0")));
		location.setLongitude(Double.parseDouble(prefs.getString("longitude", "0")));
		return location;
	}

	public static void setUserLocation(Context context, Location location) {
		prefs(context).edit().putString("latitude", String.valueOf(location.getLatitude()))
				.putString("longitude", String.valueOf(location.getLongitude())).commit();
	}
}
