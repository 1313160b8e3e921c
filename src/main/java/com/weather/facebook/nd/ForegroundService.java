/*
 * Keeps an ongoing notification (id 547) showing the current weather through a custom RemoteViews
 * layout. onCreate fills it from MainActivity's cached data, registers a battery receiver and
 * fetches once. Each start command replaces a 15-minute Timer that posts refreshData to the main
 * thread. refreshData fetches by coordinates or by the last saved city, depending on the location
 * setting and battery level, runs GetData and watches it with a one-minute timeout thread. GetData
 * parses the JSON in the background and rebuilds the notification on code 200, and onDestroy
 * releases the timer, receiver and location listener.
 */
package com.weather.facebook.nd;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.weather.facebook.nd.app.Db;
import com.weather.facebook.nd.app.JSONParser;
import com.weather.facebook.nd.app.UserLocationListener;
import com.weather.facebook.nd.app.Utils;
import com.weather.facebook.nd.model.Weather;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForegroundService extends Service {

	NotificationManager manager;
	RemoteViews contentView;
	private static final String LOG_TAG = "ForegroundService";
	/**
	 * Static and written by the receiver from batteryLevel; -1 is below minBattery, so until the
	 * first reading refreshData takes the last-city path.
	 */
	public  static int batteryLevel = -1;
	Weather WeatherNow;
	PendingIntent pendingIntent;
	/**
	 * The last formatted temperature, e.g. "22 °C"; on a new instance it is still null when
	 * onCreate sets the text view.
	 */
	String tmpValue;
	NotificationCompat.Builder mBuilder;
	/**
	 * A drawable id from getIdentifier, where 0 means no match; both notification builders then
	 * use the fixed icon.
	 */
	int statusbar_resource;
	Context context;
	Db db;
	boolean isMetric;
	/**
	 * Battery percentage at or above which the location path is used.
	 */
	int minBattery = 60;
	Timer timer;
	BroadcastReceiver batteryReceiver;
	LocationListener mlocListener;
	@Override
	public void onCreate() {
		super.onCreate();
		// The application context is used both to register the battery receiver and to unregister
		// it in onDestroy; both calls must use the same context.
		context = this.getApplicationContext();
		isMetric = Utils.getSettingsBoolean("units",context);
		WeatherNow = MainActivity.getWeatherNowData();
		Intent notificationIntent = new Intent(getApplicationContext(),SplashActivity.class);
		notificationIntent.setAction(Utils.MAIN_ACTION);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Tapping the notification opens SplashActivity in a fresh task, because the flags clear
		// any existing one.
		pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,notificationIntent, 0);
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		contentView = new RemoteViews(this.getPackageName(), R.layout.custome_notification);
		// Registers a sticky battery receiver, so batteryLevel is normally set before refreshData
		// reads it; it stays -1 until the first broadcast. onDestroy unregisters it.
		batteryReceiver = batteryLevel(context);
		if (WeatherNow != null) {
			Bitmap current_icon_bitmap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("ic_notification_" + WeatherNow.getWeather_icon(), "drawable",context.getPackageName()));
			contentView.setImageViewBitmap(R.id.iv_weather, current_icon_bitmap);
			contentView.setTextViewText(R.id.tv_mainWeather,WeatherNow.getWeather_main());
			contentView.setTextViewText(R.id.tv_city,WeatherNow.getName() + ","+ WeatherNow.getSys_Country());
			contentView.setTextViewText(R.id.tv_tmp, tmpValue);
			if (WeatherNow.getMain_temp() != null) {
				// Rounded temperature picks a status-bar drawable by name; e.g. -3.6 rounds to
				// "-4", giving "status__4_honeycomb", while 21.2 gives "status_21_honeycomb".
				// getIdentifier returns 0 when no such drawable exists; the fixed icon stands in.
				String temp = String.valueOf(Math.round(Double.valueOf(WeatherNow.getMain_temp())));
				// negative temperatures use the "status__<absolute value>" drawables
				if(temp.contains("-"))
				{
					String[] separated = temp.split("-");
					String absoluteTemp = separated[1];
					statusbar_resource = getResources().getIdentifier("status__"+ absoluteTemp+"_honeycomb", "drawable",context.getPackageName());
					System.out.println("statusbar_bitmap if ->status__"+ absoluteTemp + "_honeycomb");
				}
				else
				{
					statusbar_resource = getResources().getIdentifier("status_"+ temp+"_honeycomb", "drawable",context.getPackageName());
					System.out.println("statusbar_bitmap else ->status_"+ temp + "_honeycomb");
				}
			}
			mBuilder = new NotificationCompat.Builder(getApplicationContext()).setContent(contentView)
					.setContentIntent(pendingIntent).setOngoing(true).setAutoCancel(true);
			mBuilder = mBuilder.setSmallIcon(statusbar_resource != 0 ? statusbar_resource : R.drawable.ic_notification);
			// The same id 547 is used in onPostExecute, so every update replaces this notification
			// instead of adding another.
			manager.notify(547, mBuilder.build());
		}
		// The Timer scheduled in onStartCommand also fires with no delay, so a second fetch
		// follows soon after this one.
		refreshData();
	}

	/**
	 * Draws temp in white, centered on x = 10 with its baseline at y = 10, on a 10×10 ARGB_4444
	 * bitmap; the 50 dp text size becomes pixels, e.g. 100 px at density 2.0.
	 */
	public Bitmap buildBitMap(Context context, String temp) {
		Bitmap myBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_4444);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTStd-Lt.otf");
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setTypeface(typeface);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, context.getResources().getDisplayMetrics());
		paint.setTextSize(pixel);
		paint.setTextAlign(Paint.Align.CENTER);
		myCanvas.drawText(temp, 10, 10, paint);
		return myBitmap;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(LOG_TAG, "Received Start Foreground Intent ");
		// Each start command replaces the 15-minute Timer; onDestroy cancels it.
		setRepeatingAsyncTask(context);
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// argument is not read here, so a null redelivery does no harm.
		return START_STICKY;
	}
	/**
	 * Returns true when any network reports CONNECTED, and false when none does or the
	 * connectivity service is unavailable.
	 */
	public static boolean isNetworkAvailable(ForegroundService service) {
		ConnectivityManager connectivity = (ConnectivityManager) service
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Fetches current weather from OpenWeatherMap. Parameters are lat, lon, units on the location
	 * path, or city id, units otherwise; the URL follows their number.
	 */
	private class GetData extends AsyncTask<String, String, String> {

		String weatherUrl;
		// Each task fills its own Weather, so a task queued behind it cannot empty it before
		// onPostExecute shows it.
		Weather WeatherNow;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... s) {
			try {
				// A new Weather for each fetch; onPostExecute shows it only on code 200.
				WeatherNow = new Weather();
				// The bundled database is copied when the check fails; an IOException is only
				// logged and the fetch goes on.
				if (!db.checkDataBase()) {
					try {
						db.copyDataBase();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Three arguments come from the location path, two from the city-id path.
				if (s.length == 3)
					weatherUrl = Utils.getApiUrl(context) + "weather?lat="+ s[0] + "&lon=" + s[1] + "&type=accurate&units=" + s[2]+ "&APPID=YOUR_OPENWEATHERMAP_APP_ID";
				else
					weatherUrl = Utils.getApiUrl(context) + "weather?id=" + s[0] + "&units=" + s[1]+ "&APPID=YOUR_OPENWEATHERMAP_APP_ID";
				// The regex replaces everything from APPID= up to the next '&' with ***, so the
				// key never reaches the log.
				System.out.println("notification url ->" + weatherUrl.replaceAll("APPID=[^&]*", "APPID=***"));
				JSONParser jParser = new JSONParser();
				JSONObject weatherUrlObject = jParser.getJSONFromUrl(weatherUrl);
				// Each JSON group has its own try, so a missing group such as "wind" leaves only
				// its own fields unset.
				try {
					WeatherNow.setCode(weatherUrlObject.getString("cod"));
					WeatherNow.setName(weatherUrlObject.getString("name"));
				}catch (Exception e) {
					e.printStackTrace();
				}
				// The code is kept as a string, so it is compared with "200" rather than a number.
				if(WeatherNow.getCode().equals("200"))
				{
					try {
						JSONObject sys = weatherUrlObject.getJSONObject("sys");
						WeatherNow.setSys_sunrise(sys.getString("sunrise"));
						WeatherNow.setSys_sunset(sys.getString("sunset"));
						WeatherNow.setSys_Country(sys.getString("country"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						JSONArray weather = weatherUrlObject.getJSONArray("weather");
						WeatherNow.setWeather_id(weather.getJSONObject(0).getString("id"));
						WeatherNow.setWeather_main(weather.getJSONObject(0).getString("main"));
						WeatherNow.setWeather_description(weather.getJSONObject(0).getString("description"));
						WeatherNow.setWeather_icon(weather.getJSONObject(0).getString("icon"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						JSONObject main = weatherUrlObject.getJSONObject("main");
						WeatherNow.setMain_temp(main.getString("temp"));
						WeatherNow.setMain_humidity(main.getString("humidity"));
						WeatherNow.setMain_pressure(main.getString("pressure"));
						WeatherNow.setMain_temp_max(main.getString("temp_max"));
						WeatherNow.setMain_temp_min(main.getString("temp_min"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						JSONObject wind = weatherUrlObject.getJSONObject("wind");
						WeatherNow.setWind_deg(wind.getString("deg"));
						WeatherNow.setWind_speed(wind.getString("speed"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						JSONObject clouds = weatherUrlObject.getJSONObject("clouds");
						WeatherNow.setClouds_all(clouds.getString("all"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is always null; onPostExecute reads the task's WeatherNow field instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME);
			// The constant-first equals keeps a missing code from throwing here.
			if (WeatherNow != null && "200".equals(WeatherNow.getCode())) {
				try {
					// A true units setting gives Celsius; e.g. a temperature of 21.6 becomes "22
					// °C". The catch covers a missing or non-numeric temperature and leaves
					// tmpValue unchanged.
					if (Utils.getSettingsBoolean("units", context))
						tmpValue = String.valueOf(Math.round(Double.valueOf(WeatherNow.getMain_temp()))) + " °C";
					else
						tmpValue = String.valueOf(Math.round(Double.valueOf(WeatherNow.getMain_temp()))) + " °F";
				} catch (Exception e) {
					e.printStackTrace();
				}
				Bitmap current_icon_bitmap = BitmapFactory.decodeResource(
						getResources(),
						getResources().getIdentifier(
								"ic_notification_"
										+ WeatherNow.getWeather_icon(),
								"drawable", context.getPackageName()));
				// When the temperature is null, statusbar_resource keeps the value from the last
				// successful update.
				try {
					if (WeatherNow.getMain_temp() != null) {
						System.out.println("tmp value ->>>>>>>"+WeatherNow.getMain_temp());
						String temp = String.valueOf(Math.round(Double.valueOf(WeatherNow.getMain_temp())));
						if(temp.contains("-"))
						{
							String[] separated = temp.split("-");
							String absoluteTemp = separated[1];
							statusbar_resource = getResources().getIdentifier("status__"+ absoluteTemp+"_honeycomb", "drawable",context.getPackageName());
							System.out.println("statusbar_bitmap if ->status__"+ absoluteTemp + "_honeycomb");
						}
						else
						{
							statusbar_resource = getResources().getIdentifier("status_"+ temp+"_honeycomb", "drawable",context.getPackageName());
							System.out.println("statusbar_bitmap else ->status_"+ temp + "_honeycomb");
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				contentView.setImageViewBitmap(R.id.iv_weather,current_icon_bitmap);
				contentView.setTextViewText(R.id.tv_mainWeather,WeatherNow.getWeather_main());
				contentView.setTextViewText(R.id.tv_city,WeatherNow.getName() + "," + WeatherNow.getSys_Country());
				contentView.setTextViewText(R.id.tv_tmp, tmpValue);
				mBuilder = new NotificationCompat.Builder(getApplicationContext())
						.setContentIntent(pendingIntent)
						.setContent(contentView).setOngoing(true).setAutoCancel(true); 
				// The status-bar setting chooses between the temperature drawable and the fixed
				// icon.
				if(Utils.getStatusBar(context))
				{
					mBuilder = mBuilder.setSmallIcon(statusbar_resource != 0 ? statusbar_resource : R.drawable.ic_notification);
				}
				else
				{
					mBuilder = mBuilder.setSmallIcon(R.drawable.ic_notification);
				}
				manager.notify(547, mBuilder.build());
				System.out.println("notification value ->" + tmpValue);
				System.out.println("notification value ->"+ WeatherNow.getWeather_main());
			}
		}
	}
	
	
	/**
	 * Starts one fetch and a watcher thread that waits up to a minute for the result,
	 * cancelling it on timeout or error.
	 */
	private void refreshData() {
		// Without a connected network, nothing is fetched on this tick, and the Timer tries again
		// on its next run.
		if(isNetworkAvailable(this))
		{
			
			// A Db is created on each refresh; GetData reads the field in doInBackground to check
			// and copy the database.
			db = new Db(context);
			if (Utils.getSettingsBoolean("use_location", context)) {
				 // Location is used only at 60% battery or more; e.g. 59, or an unknown -1, falls
				 // back to the last saved city.
				 if(batteryLevel >= minBattery){
					 final LocationManager mlocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
					 // One listener for the service's life; onDestroy removes it.
					 if (mlocListener == null) {
						 mlocListener = new UserLocationListener(this.context);
						 // Zero minimum time and distance take every passive fix; the null check
						 // keeps repeated refreshes from adding listeners.
						 mlocManager.requestLocationUpdates( LocationManager.PASSIVE_PROVIDER, 0, 0, mlocListener);
					 }
					 Location user = Utils.getUserLocation(context);
		        	 final GetData getData = new GetData();
					 // Passive provider only receives fixes other apps request, so until one is
					 // saved the last city stands in.
					 if (user == null)
						 getData.execute(Utils.loadLastCityData(context).getId(),Utils.getSettings("units", context));
					 else
						 getData.execute(String.valueOf(user.getLatitude()),String.valueOf(user.getLongitude()),Utils.getSettings("units", context));
		        	 // get blocks this thread for up to 60,000 ms; on timeout or interruption the
		        	 // task is cancelled with interruption. The toast is posted to the main looper
		        	 // because Toast needs a looper thread.
		        	 Thread thread = new Thread(){
		        			@Override
		        			public void run() {
		        				try {
		        					 getData.get(DateUtils.MINUTE_IN_MILLIS, TimeUnit.MILLISECONDS);
		        				} catch (Exception e) {
		        					getData.cancel(true);
		        					new Handler(Looper.getMainLooper()).post(new Runnable() {
		        		                public void run() {
		        		                	@SuppressLint("ShowToast") Toast toast;
											toast = Toast.makeText(context,"Time Out.",Toast.LENGTH_SHORT);
		        		                    toast.show();
		        		                }
		        		            });
		        				}
		        			}
		        		};
		        		thread.start();
				} else {
					// Below the threshold no location listener is registered; the fetch uses the
					// last city's id and units.
					System.out.println("battry level Less than 60 %");
					final GetData getData = new GetData();
					getData.execute(Utils.loadLastCityData(context).getId(),Utils.getSettings("units", context));
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								getData.get(DateUtils.MINUTE_IN_MILLIS, TimeUnit.MILLISECONDS);
							} catch (Exception e) {
								getData.cancel(true);
								try {
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										@SuppressLint("ShowToast") Toast toast;
										toast = Toast.makeText(context,"Time Out.", Toast.LENGTH_LONG);
										toast.show();
									}
								});
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}
					};
					thread.start();
				}
			 } else {
					// With location disabled, the fetch always uses the last saved city, watched
					// by the same one-minute timeout.
					final GetData getData = new GetData();
					getData.execute(Utils.loadLastCityData(context).getId(),Utils.getSettings("units", context));
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								getData.get(DateUtils.MINUTE_IN_MILLIS, TimeUnit.MILLISECONDS);
							} catch (Exception e1) {
								try {
									getData.cancel(true);
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											@SuppressLint("ShowToast") Toast toast;
											toast = Toast.makeText(context, "Time Out.",Toast.LENGTH_LONG);
											toast.show();
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					};
					thread.start();
				}
		} else {
			System.out.println("internet not available");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(LOG_TAG, "In onDestroy");
		// Cancelling stops future ticks, so no refreshData runs after the service is gone.
		if (timer != null) timer.cancel();
		// Unregistering requires the same receiver and context passed to registerReceiver in
		// onCreate.
		context.unregisterReceiver(batteryReceiver);
		if (mlocListener != null)
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mlocListener);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Registers for the sticky ACTION_BATTERY_CHANGED broadcast and stores the level as a
	 * percentage; e.g. level 45 with scale 50 gives 90. Missing or invalid extras keep the
	 * previous value. The caller must unregister the returned receiver.
	 */
	public static BroadcastReceiver batteryLevel(Context context) {
		BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				if (rawlevel >= 0 && scale > 0) {
					batteryLevel = (rawlevel * 100) / scale;
				}
				System.out.println("Battery Level Remaining: " + batteryLevel+ "%");
			}
		};
		IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		context.registerReceiver(batteryLevelReceiver, batteryLevelFilter);
		return batteryLevelReceiver;
	}

	/**
	 * The Handler binds to the calling thread, which is the main thread in onStartCommand, so
	 * refreshData and AsyncTask.execute run there while the Timer thread only posts. Exceptions
	 * from refreshData are swallowed so one failed refresh does not crash the main thread.
	 */
	private void setRepeatingAsyncTask(Context context) {
		System.out.println("calling funciton ");
		final Handler handler = new Handler();
		if (timer != null) timer.cancel();
		timer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							System.out.println("in handler");
							refreshData();
						} catch (Exception e) {
						}
					}
				});
				System.out.println("timer ->");
			}
		};
		int time = 1000 * 60 * 15; // 15 minutes
		// The first run is immediate, then the task repeats every 900,000 ms.
		timer.schedule(doAsynchronousTask, 0, time);
	}
}
