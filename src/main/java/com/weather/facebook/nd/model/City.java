package com.weather.facebook.nd.model;

/**
 * A city of the weather API: its city id and name. The last chosen city is loaded into it.
 */
public class City {
	String id;
	String name;

	/**
	 * The id stays a String; getQuery sends it as "id=" plus the value.
	 */
	public City(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
