/*
 * Fetches one URL with HttpURLConnection and reads the whole response body into a single
 * JSONObject, for the weather calls of MainActivity and Widget.
 */
package com.weather.facebook.nd.app;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	/**
	 * HTTP GET of the URL; the body, also of an error answer, parsed as a JSONObject.
	 */
	public JSONObject getJSONFromUrl(String url) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// The read timeout bounds each wait for data, not the whole download.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			// A code of 400 or more reads the error body instead, so the caller gets the server's
			// error JSON rather than an IOException.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
				body.append(line).append('\n');
			reader.close();
			return new JSONObject(body.toString());
		} finally {
			connection.disconnect();
		}
	}
}
