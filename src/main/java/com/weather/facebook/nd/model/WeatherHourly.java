package com.weather.facebook.nd.model;

/**
 * One row of the 3-hourly forecast: time as "yyyy-MM-dd HH:mm:ss", day as epoch seconds, min and
 * max temperature and the icon code.
 */
public class WeatherHourly {
	String time, day, min, max, icon;

	public WeatherHourly(String time, String day, String min, String max, String icon) {
		this.time = time;
		this.day = day;
		this.min = min;
		this.max = max;
		this.icon = icon;
	}

	public String getTime() {
		return time;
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
