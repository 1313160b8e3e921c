/*
 * Shows the current weather, the 3-hourly forecast and the next days for one place. onCreate binds
 * the views and starts GetData. Its background step makes three API calls (weather, forecast,
 * forecast/daily), and its onPostExecute fills the header, swaps in a WeatherHourlyFragment and
 * sets the next-days adapter. Current weather and hourly rows go into static fields that outlive
 * the activity. getQuery and fetchWeatherNow are static, so Widget's UpdateService reuses them
 * without an activity.
 */
package com.weather.facebook.nd;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weather.facebook.nd.adapter.WeatherNextAdapter;
import com.weather.facebook.nd.app.FontsUtil;
import com.weather.facebook.nd.app.JSONParser;
import com.weather.facebook.nd.app.Utils;
import com.weather.facebook.nd.fragment.WeatherHourlyFragment;
import com.weather.facebook.nd.model.Weather;
import com.weather.facebook.nd.model.WeatherHourly;
import com.weather.facebook.nd.model.WeatherNext;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main screen: current weather of the last city (or of the saved location when "use_location" is
 * on), the hourly forecast and the next days. The data it fetched last is kept for
 * ForegroundService and WeatherHourlyFragment.
 */
public class MainActivity extends ActionBarActivity {

	/**
	 * Static and assigned only when fetchWeatherNow returns, so after a failed fetch it still
	 * holds the last good value, or null if there was none.
	 */
	static Weather weatherNow;
	/**
	 * Replaced as a whole only after every hourly row parses; a failure midway leaves the previous
	 * list in place.
	 */
	static ArrayList<WeatherHourly> hourly = new ArrayList<WeatherHourly>();
	/**
	 * Per instance and only appended to: it is filled on the background thread and handed to the
	 * adapter in onPostExecute.
	 */
	ArrayList<WeatherNext> next = new ArrayList<WeatherNext>();
	Context context;
	TextView tv_city, tv_tmp, tv_mainWeather;
	ImageView iv_weather;
	ListView lv_next;

	public static Weather getWeatherNowData() {
		return weatherNow;
	}

	public static ArrayList<WeatherHourly> getHourlyData() {
		return hourly;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_tmp = (TextView) findViewById(R.id.tv_tmp);
		tv_mainWeather = (TextView) findViewById(R.id.tv_mainWeather);
		iv_weather = (ImageView) findViewById(R.id.iv_weather);
		lv_next = (ListView) findViewById(R.id.lv_next);
		FontsUtil.setLight(context, tv_city);
		FontsUtil.setLight(context, tv_tmp);
		FontsUtil.setLight(context, tv_mainWeather);

		findViewById(R.id.bt_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SettingsActivity.class));
				// Finishing here takes this screen off the back stack when settings opens.
				finish();
			}
		});
		// Runs on every onCreate, so recreating the activity fetches again.
		new GetData().execute();
	}

	/**
	 * The query that names the place: lat and lon of the saved fix when "use_location" is on and
	 * there is one, else the last city's id; then the units.
	 */
	public static String getQuery(Context context) {
		// A saved fix counts only when the switch is on; with the switch on but no fix yet,
		// getUserLocation gives null and the last city stands in.
		Location user = Utils.getSettingsBoolean("use_location", context) ? Utils.getUserLocation(context) : null;
		String place = user != null ? "lat=" + user.getLatitude() + "&lon=" + user.getLongitude()
				: "id=" + Utils.loadLastCityData(context).getId();
		// For example, with the switch off and nothing chosen this gives
		// "id=2643743&units=metric&APPID=" plus the key.
		return place + "&units=" + Utils.getSettings("units", context) + "&APPID=YOUR_OPENWEATHERMAP_APP_ID";
	}

	/**
	 * Fetches the current weather for getQuery; throws when the server fails or knows no such city.
	 */
	public static Weather fetchWeatherNow(Context context) throws Exception {
		// getApiUrl's default ends in a slash, so "weather?" is appended directly. A body lacking
		// any key read below makes the JSON getters throw JSONException.
		JSONObject now = new JSONParser().getJSONFromUrl(Utils.getApiUrl(context) + "weather?" + getQuery(context));
		Weather weather = new Weather();
		weather.setCode(now.getString("cod"));
		weather.setName(now.getString("name"));
		weather.setSys_Country(now.getJSONObject("sys").getString("country"));
		// Only the first entry of the weather array is read, here and for the icon.
		weather.setWeather_main(now.getJSONArray("weather").getJSONObject(0).getString("main"));
		weather.setWeather_icon(now.getJSONArray("weather").getJSONObject(0).getString("icon"));
		weather.setMain_temp(now.getJSONObject("main").getString("temp"));
		return weather;
	}

	private class GetData extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Fetched first; if it throws, both forecasts are skipped too and the catch leaves
				// every field as it was.
				weatherNow = fetchWeatherNow(context);
				JSONParser jParser = new JSONParser();
				// Built once here, so both forecast calls below ask for the same place and units.
				String query = getQuery(context);
				JSONArray list = jParser.getJSONFromUrl(Utils.getApiUrl(context) + "forecast?" + query).getJSONArray("list");
				ArrayList<WeatherHourly> hours = new ArrayList<WeatherHourly>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					JSONObject main = item.getJSONObject("main");
					// dt_txt becomes the row's time and dt its day value, in that argument order.
					hours.add(new WeatherHourly(item.getString("dt_txt"), item.getString("dt"), main.getString("temp_min"),
							main.getString("temp_max"), item.getJSONArray("weather").getJSONObject(0).getString("icon")));
				}
				hourly = hours;
				// If the daily call or a row fails, hourly has already been replaced and next
				// keeps whatever rows were added before the failure.
				list = jParser.getJSONFromUrl(Utils.getApiUrl(context) + "forecast/daily?" + query).getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					JSONObject temp = item.getJSONObject("temp");
					next.add(new WeatherNext(item.getString("dt"), temp.getString("min"), temp.getString("max"),
							item.getJSONArray("weather").getJSONObject(0).getString("icon")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Once the settings click has finished the activity, the views are left alone.
			if (isFinishing())
				return;
			if (weatherNow != null) {
				tv_city.setText(weatherNow.getName() + "," + weatherNow.getSys_Country());
				// Math.round of the temperature string, for example "14.6" gives 15 and "-4.5"
				// gives -4. The label is taken from the units setting as it stands now.
				tv_tmp.setText(Math.round(Double.valueOf(weatherNow.getMain_temp())) + " "
						+ Utils.getUnitsName(Utils.getSettings("units", context), context));
				tv_mainWeather.setText(weatherNow.getWeather_main());
				// The drawable name is "img" plus the icon code, for example icon "01d" gives
				// img01d.
				iv_weather.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						getResources().getIdentifier("img" + weatherNow.getWeather_icon(), "drawable", getPackageName())));
			}
			// commitAllowingStateLoss lets the swap go through even if the activity state was
			// saved while the fetch ran.
			getSupportFragmentManager().beginTransaction().replace(R.id.hourly_container, new WeatherHourlyFragment()).commitAllowingStateLoss();
			// Set last; the tests wait for this adapter as the sign that loading is done.
			lv_next.setAdapter(new WeatherNextAdapter(context, R.layout.hourly_rowlayout, next));
		}
	}
}
