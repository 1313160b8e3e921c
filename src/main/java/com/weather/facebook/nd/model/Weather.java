/*
 * Holds the current weather that MainActivity.fetchWeatherNow fills and that MainActivity and
 * Widget read back. Only six fields have getters: code, name, sys_Country, weather_main,
 * weather_icon and main_temp, which are exactly the ones fetchWeatherNow sets. The other fields
 * can be set but not read from outside and stay null unless set.
 */
package com.weather.facebook.nd.model;

/**
 * Current weather as the API's "weather" call returns it, every value kept as its string.
 */
public class Weather {
	/**
	 * code holds the response's "cod"; the sys_ fields mirror its sys object.
	 */
	String code, name, sys_sunrise, sys_sunset, sys_Country;
	/**
	 * The weather_ fields come from the first entry of the weather array. weather_icon is turned
	 * into drawable names such as img plus the code.
	 */
	String weather_id, weather_main, weather_description, weather_icon;
	/**
	 * Readers call Double.valueOf on main_temp, so it must hold a number string such as "15.3";
	 * null or text there throws.
	 */
	String main_temp, main_humidity, main_pressure, main_temp_max, main_temp_min;
	/**
	 * The wind_ and clouds_ fields follow the same object_key naming as the rest.
	 */
	String wind_deg, wind_speed, clouds_all;

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSys_sunrise(String sys_sunrise) {
		this.sys_sunrise = sys_sunrise;
	}

	public void setSys_sunset(String sys_sunset) {
		this.sys_sunset = sys_sunset;
	}

	public void setSys_Country(String sys_Country) {
		this.sys_Country = sys_Country;
	}

	public String getSys_Country() {
		return sys_Country;
	}

	public void setWeather_id(String weather_id) {
		this.weather_id = weather_id;
	}

	public void setWeather_main(String weather_main) {
		this.weather_main = weather_main;
	}

	public String getWeather_main() {
		return weather_main;
	}

	public void setWeather_description(String weather_description) {
		this.weather_description = weather_description;
	}

	public void setWeather_icon(String weather_icon) {
		this.weather_icon = weather_icon;
	}

	public String getWeather_icon() {
		return weather_icon;
	}

	public void setMain_temp(String main_temp) {
		this.main_temp = main_temp;
	}

	public String getMain_temp() {
		return main_temp;
	}

	public void setMain_humidity(String main_humidity) {
		this.main_humidity = main_humidity;
	}

	public void setMain_pressure(String main_pressure) {
		this.main_pressure = main_pressure;
	}

	public void setMain_temp_max(String main_temp_max) {
		this.main_temp_max = main_temp_max;
	}

	public void setMain_temp_min(String main_temp_min) {
		this.main_temp_min = main_temp_min;
	}

	public void setWind_deg(String wind_deg) {
		this.wind_deg = wind_deg;
	}

	public void setWind_speed(String wind_speed) {
		this.wind_speed = wind_speed;
	}

	public void setClouds_all(String clouds_all) {
		this.clouds_all = clouds_all;
	}
}
