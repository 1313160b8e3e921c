/*
 * Each onUpdate starts UpdateService, which fetches on a background AsyncTask through
 * MainActivity.fetchWeatherNow. It then pushes one RemoteViews to every widget of this provider.
 * The first widget placed starts a repeating alarm at the update_time interval, and removing the
 * last one cancels it. The fetched weather is kept in a static field that later starts of the
 * service share.
 */
package com.weather.facebook.nd.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.weather.facebook.nd.AlarmManagerBroadcastRepeating;
import com.weather.facebook.nd.MainActivity;
import com.weather.facebook.nd.R;
import com.weather.facebook.nd.app.Utils;
import com.weather.facebook.nd.model.Weather;

/**
 * Home-screen widget with the current weather. While one is placed, the alarm of
 * AlarmManagerBroadcastRepeating has UpdateService refetch and redraw it.
 */
public class Widget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, UpdateService.class));
	}

	@Override
	public void onEnabled(Context context) {
		// update_time is in milliseconds, for example 1800000 / 1000 / 60 = 30 minutes. Values
		// under 60000 give 0, and a non-numeric value makes parseInt throw.
		int minutes = Integer.parseInt(Utils.getUpdateTime(context)) / 1000 / 60;
		new AlarmManagerBroadcastRepeating().setRepeatingTimer(context, minutes, true);
	}

	@Override
	public void onDisabled(Context context) {
		new AlarmManagerBroadcastRepeating().cancelTimer(context);
	}

	/**
	 * Refetches the weather when IS_UPDATE_WEATHER is true (the default), then redraws every
	 * widget; with false it redraws with the weather it has.
	 */
	public static class UpdateService extends Service {
		/**
		 * Static, so a start without a refetch draws what an earlier start fetched. A failed fetch
		 * keeps the previous value, and it is null until one succeeds.
		 */
		static Weather weather;

		@Override
		public int onStartCommand(Intent intent, int flags, final int startId) {
			// A null intent is treated like the default true and refetches.
			if (intent == null || intent.getBooleanExtra(Utils.IS_UPDATE_WEATHER, true)) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							weather = MainActivity.fetchWeatherNow(UpdateService.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						redraw();
						// stopSelf(startId) stops the service only if no later start has arrived,
						// so overlapping starts each finish their own redraw.
						stopSelf(startId);
					}
				}.execute();
			} else {
				redraw();
				stopSelf(startId);
			}
			return START_NOT_STICKY;
		}

		void redraw() {
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.custome_notification);
			// With no weather yet, the layout is still pushed with its default contents.
			if (weather != null) {
				views.setImageViewResource(R.id.iv_weather,
						getResources().getIdentifier("ic_notification_" + weather.getWeather_icon(), "drawable", getPackageName()));
				views.setTextViewText(R.id.tv_mainWeather, weather.getWeather_main());
				views.setTextViewText(R.id.tv_city, weather.getName() + "," + weather.getSys_Country());
				views.setTextViewText(R.id.tv_tmp, Math.round(Double.valueOf(weather.getMain_temp())) + " "
						+ Utils.getUnitsName(Utils.getSettings("units", this), this));
			}
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			// One RemoteViews goes to all widget ids of this provider at once.
			manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, Widget.class)), views);
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}
}
