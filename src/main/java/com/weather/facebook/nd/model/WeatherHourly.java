package com.weather.facebook.nd.model;

/**
 * One row of the 3-hourly forecast: a WeatherNext with its time as "yyyy-MM-dd HH:mm:ss".
 */
public class WeatherHourly extends WeatherNext {
	String time;

	/**
	 * day holds the "dt" epoch seconds. time holds "dt_txt".
	 */
	public WeatherHourly(String time, String day, String min, String max, String icon) {
		super(day, min, max, icon);
		this.time = time;
	}

	public String getTime() {
		return time;
	}
}
