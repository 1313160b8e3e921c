package com.weather.facebook.nd.model;

/**
 * One day of the daily forecast: day as epoch seconds (as a String), min and max temperature and
 * the icon code.
 */
public class WeatherNext {
	String day, min, max, icon;

	/**
	 * Order is day, min, max, icon. All are Strings, so swapped arguments still compile.
	 */
	public WeatherNext(String day, String min, String max, String icon) {
		this.day = day;
		this.min = min;
		this.max = max;
		this.icon = icon;
	}

	public String getDay() {
		return day;
	}

	public String getMin() {
		return min;
	}

	public String getMax() {
		return max;
	}

	public String getIcon() {
		return icon;
	}
}
