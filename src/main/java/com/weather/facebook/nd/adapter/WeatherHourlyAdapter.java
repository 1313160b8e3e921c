/*
 * Builds one list row per hourly forecast entry from an ArrayList of WeatherHourly items. getView
 * inflates the row layout passed to the constructor. It then fills in a day-and-hour label, a
 * rounded min/max temperature pair with a unit label chosen by the stored "units" setting, and a
 * drawable icon found by name. getDay reads the entry's day field as Unix seconds and turns it
 * into a localized weekday name. The same list object backs both getCount and the ArrayAdapter
 * superclass.
 */
package com.weather.facebook.nd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weather.facebook.nd.R;
import com.weather.facebook.nd.app.Utils;
import com.weather.facebook.nd.model.WeatherHourly;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeatherHourlyAdapter extends ArrayAdapter<WeatherHourly> {
	/**
	 * The list handed to the constructor replaces this initial empty list, and getCount and
	 * getView read from it.
	 */
	ArrayList<WeatherHourly> objects = new ArrayList<WeatherHourly>();
	Context context;
	int row;
	/**
	 * Holds the last formatted hour; getView writes it and then reads it back when building the
	 * day label.
	 */
	String shortTimeStr;
	String finalTime;
	public WeatherHourlyAdapter(Context context, int textViewResourceId, ArrayList<WeatherHourly> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		this.context = context;
		// The id given as textViewResourceId is used as the layout inflated for every row, not as
		// a TextView id.
		this.row = textViewResourceId;
	}
	@Override
	public int getCount() {
		 return objects.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated on each call with attachToRoot false, so the parent list does the
		// attaching.
		View view = inflater.inflate(row, parent, false);
		TextView day = (TextView) view.findViewById(R.id.row_day);
		TextView temp = (TextView) view.findViewById(R.id.row_temp);
		ImageView icon = (ImageView) view.findViewById(R.id.row_img);
		
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
		day.setTypeface(typeface);
		temp.setTypeface(typeface);

		WeatherHourly i = objects.get(position);

		try {
			// Parses the stored time with the long pattern, then reuses the same formatter with
			// "hh a" to output a 12-hour hour with an AM/PM marker, so a time part of 13:45:00
			// becomes "01 PM". Exceptions are printed and not rethrown, so the row is still built.
			final String OLD_FORMAT = "yyyy-MM-dd HH:mm:ss";
			String oldDateString = i.getTime();
			final SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
			final Date date = sdf.parse(oldDateString);
			sdf.applyPattern("hh a");
			shortTimeStr = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		// The label reads weekday, a slash, then the hour, such as a weekday name followed by "/01
		// PM".
		day.setText(getDay(i.getDay())+"/"+shortTimeStr);
		
		boolean isMetric= Utils.getSettingsBoolean("units",context);
		if(isMetric){
			// Min and max are parsed as doubles and rounded with Math.round, so "12.6" shows as 13
			// and "-3.5" as -3; the two branches differ only in the unit label.
			temp.setText(String.valueOf( Math.round(Double.valueOf(i.getMin())))+"/"+String.valueOf( Math.round(Double.valueOf(i.getMax())))+" "+context.getString(R.string.units_name_metric));
		}else{
			temp.setText(String.valueOf( Math.round(Double.valueOf(i.getMin())))+"/"+String.valueOf( Math.round(Double.valueOf(i.getMax())))+" "+context.getString(R.string.units_name_imperial));
		}
		
		// The icon code is prefixed with "img" and looked up by name among the app's drawables, so
		// an icon value of "01d" loads the drawable named img01d.
		Bitmap current_icon_bitmap=BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("img"+i.getIcon(), "drawable", context.getPackageName()));
		
		icon.setImageBitmap(current_icon_bitmap);
		
		// Rows at even positions (0, 2, 4 and so on) get the transprent color as background, while
		// odd rows keep the layout's own background.
		if(position%2!=1){
			view.setBackgroundColor(context.getResources().getColor(R.color.transprent));
		}
		
		return view;
	}

	/**
	 * Multiplies the seconds value by 1000 because Date takes milliseconds, and reads the weekday
	 * through Calendar in the device's default time zone, so 86400 gives Friday when that zone is
	 * UTC. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), each mapped to a string resource. A
	 * non-numeric value throws NumberFormatException from Long.valueOf.
	 */
	private String getDay(String day) {
		Date time = new Date(Long.valueOf(day)*1000);
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		int daynum = cal.get(Calendar.DAY_OF_WEEK);
		String days=null;
		switch (daynum) {
		case 1:
			days = context.getString(R.string.sunday);
			break;
		case 2:
			days = context.getString(R.string.monday);
			break;
		case 3:
			days = context.getString(R.string.tuesday);
			break;
		case 4:
			days = context.getString(R.string.wednesday);
			break;
		case 5:
			days = context.getString(R.string.thursday);
			break;
		case 6:
			days =  context.getString(R.string.friday);
			break;
		case 7:
			days =  context.getString(R.string.saturday);
			break;
		}
		return days;
	}
}
