/*
 * Answers the weather API's weather, forecast and forecast/daily calls on loopback with JSON built
 * from fixed cities.csv rows instead of live data, varied only by time of day or by a three-day
 * cycle. Unlike the real service, it asks for no appid.
 */
package stub.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the OpenWeatherMap API 2.5, which these machines cannot reach: a small working
 * replacement on this machine's loopback address. It serves weather, forecast (3-hourly) and
 * forecast/daily for a city id, or for lat/lon (the nearest city), computed from cities.csv
 * (readings in Kelvin) and converted to units=metric or imperial.
 */
public class WeatherServer {
	final HttpServer server;
	final List<String[]> cities = new ArrayList<>();

	/** Starts the server on the given port, 0 for a free one. */
	public WeatherServer(int port) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				WeatherServer.class.getResourceAsStream("cities.csv"), StandardCharsets.UTF_8))) {
			in.readLine();
			for (String line; (line = in.readLine()) != null;)
				cities.add(line.split(","));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/data/2.5/", this::handle);
		server.start();
	}

	/** The base address the app's "api_url" setting takes. */
	public String baseUrl() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/data/2.5/";
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String call = exchange.getRequestURI().getPath().substring("/data/2.5/".length());
		int status = 200;
		String body;
		try {
			String[] city = find(query);
			if (city == null) {
				status = 404;
				body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
			} else if (call.equals("weather")) {
				body = weather(city, query.get("units"));
			} else if (call.equals("forecast")) {
				body = forecast(city, query.get("units"));
			} else if (call.equals("forecast/daily")) {
				body = daily(city, query.get("units"), Integer.parseInt(query.getOrDefault("cnt", "7")));
			} else {
				status = 404;
				body = "{\"cod\":\"404\",\"message\":\"Internal error\"}";
			}
		} catch (RuntimeException e) {
			status = 400;
			body = "{\"cod\":\"400\",\"message\":\"bad request\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The city of the id, or the one nearest to lat/lon; null for an unknown id. */
	String[] find(Map<String, String> query) {
		if (query.containsKey("id")) {
			for (String[] city : cities)
				if (city[0].equals(query.get("id")))
					return city;
			return null;
		}
		double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		for (String[] city : cities) {
			double dLat = lat - Double.parseDouble(city[3]);
			double dLon = ((lon - Double.parseDouble(city[4]) + 540) % 360 - 180) * Math.cos(Math.toRadians(lat));
			if (dLat * dLat + dLon * dLon < best) {
				best = dLat * dLat + dLon * dLon;
				nearest = city;
			}
		}
		return nearest;
	}

	static double temp(double kelvin, String units) {
		if ("metric".equals(units))
			return kelvin - 273.15;
		if ("imperial".equals(units))
			return (kelvin - 273.15) * 9 / 5 + 32;
		return kelvin;
	}

	/** The city's hour of solar time at that moment. */
	static double localHour(String[] city, long epochSeconds) {
		return ((epochSeconds / 3600.0 + Double.parseDouble(city[4]) / 15) % 24 + 24) % 24;
	}

	static String weatherArray(String[] city, boolean day) {
		return String.format(Locale.US, "[{\"id\":%s,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s%s\"}]",
				city[11], city[12], city[13], city[14], day ? "d" : "n");
	}

	String weather(String[] city, String units) {
		long now = System.currentTimeMillis() / 1000;
		double kelvin = Double.parseDouble(city[5]);
		double hour = localHour(city, now);
		// Sunrise and sunset always fall six hours either side of solar noon, whatever the date or
		// latitude, unlike real readings.
		long noon = now - (long) (hour * 3600) + 12 * 3600;
		double wind = Double.parseDouble(city[8]) * ("imperial".equals(units) ? 2.23694 : 1);
		return String.format(Locale.US, "{\"coord\":{\"lon\":%s,\"lat\":%s},\"weather\":%s,"
				+ "\"main\":{\"temp\":%.2f,\"pressure\":%s,\"humidity\":%s,\"temp_min\":%.2f,\"temp_max\":%.2f},"
				+ "\"wind\":{\"speed\":%.2f,\"deg\":%s},\"clouds\":{\"all\":%s},\"dt\":%d,"
				+ "\"sys\":{\"country\":\"%s\",\"sunrise\":%d,\"sunset\":%d},\"id\":%s,\"name\":\"%s\",\"cod\":200}",
				city[4], city[3], weatherArray(city, hour >= 6 && hour < 18), temp(kelvin, units), city[7], city[6],
				temp(kelvin - 1.5, units), temp(kelvin + 1.5, units), wind, city[9], city[10], now, city[2],
				noon - 6 * 3600, noon + 6 * 3600, city[0], city[1]);
	}

	String cityObject(String[] city) {
		return String.format(Locale.US, "\"city\":{\"id\":%s,\"name\":\"%s\",\"country\":\"%s\",\"coord\":{\"lon\":%s,\"lat\":%s}}",
				city[0], city[1], city[2], city[4], city[3]);
	}

	/** Eight 3-hour steps from the next full 3 hours (UTC), a daily course peaking at 15:00 solar time. */
	String forecast(String[] city, String units) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long start = (System.currentTimeMillis() / 1000 / 10800 + 1) * 10800;
		double kelvin = Double.parseDouble(city[5]);
		StringBuilder list = new StringBuilder();
		// The forecast always has eight steps, one day, and cnt is ignored, whereas the real
		// forecast call returns 40 steps by default.
		for (int i = 0; i < 8; i++) {
			long dt = start + i * 10800L;
			double hour = localHour(city, dt);
			double k = kelvin + 4 * Math.sin(2 * Math.PI * (hour - 9) / 24);
			list.append(i == 0 ? "" : ",").append(String.format(Locale.US,
					"{\"dt\":%d,\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f},\"weather\":%s,\"dt_txt\":\"%s\"}",
					dt, temp(k, units), temp(k - 1, units), temp(k + 1, units), weatherArray(city, hour >= 6 && hour < 18),
					format.format(new Date(dt * 1000))));
		}
		return "{\"cod\":\"200\",\"cnt\":8,\"list\":[" + list + "]," + cityObject(city) + "}";
	}

	/** cnt days from today, noon UTC, each a little warmer or cooler around the city's reading. */
	String daily(String[] city, String units, int cnt) {
		long noon = System.currentTimeMillis() / 1000 / 86400 * 86400 + 43200;
		double kelvin = Double.parseDouble(city[5]);
		StringBuilder list = new StringBuilder();
		for (int d = 0; d < cnt; d++) {
			double k = kelvin + d % 3 - 1;
			list.append(d == 0 ? "" : ",").append(String.format(Locale.US,
					"{\"dt\":%d,\"temp\":{\"day\":%.2f,\"min\":%.2f,\"max\":%.2f},\"weather\":%s}",
					noon + d * 86400L, temp(k, units), temp(k - 4, units), temp(k + 4, units), weatherArray(city, true)));
		}
		return "{\"cod\":\"200\",\"cnt\":" + cnt + ",\"list\":[" + list + "]," + cityObject(city) + "}";
	}
}
