/*
 * Builds the hourly forecast screen by inflating the fragment layout and filling its list with
 * hourly data taken from MainActivity through a WeatherHourlyAdapter. It also applies a font from
 * the assets to the days heading, stops the list scrolling by finger, and removes the ad banner
 * when the saved preference says ads are removed.
 */
package com.weather.facebook.nd.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.smaato.soma.BannerView;
import com.weather.facebook.nd.MainActivity;
import com.weather.facebook.nd.R;
import com.weather.facebook.nd.adapter.WeatherHourlyAdapter;
import com.weather.facebook.nd.app.Utils;
import com.weather.facebook.nd.model.WeatherHourly;
import com.weather.facebook.nd.model.WeatherNext;

import java.util.ArrayList;

public class WeatherHourlyFragment extends Fragment {
	TextView nextdays;
	WeatherHourlyAdapter adapter;
	ArrayList<WeatherNext> next;
	Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Passing false for attachToRoot leaves attaching to the fragment manager, which adds the
		// returned view to the container itself.
		View view = inflater.inflate(R.layout.fragment_hourly, container,
				false);

		mContext = getActivity();
		ArrayList<WeatherHourly> hourly = MainActivity.getHourlyData();

		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/HelveticaNeueLTStd-Lt.otf");

		nextdays = (TextView) view.findViewById(R.id.text_days);
		nextdays.setTypeface(typeface);

		WeatherHourlyAdapter adapter = new WeatherHourlyAdapter(getActivity(),
				R.layout.hourly_rowlayout, hourly);
		ListView lv = (ListView) view.findViewById(android.R.id.list);
		// Consume move events so the list itself does not scroll
		lv.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // Only move events are consumed, so down and up events still reach the list and
		        // taps on rows keep working.
		        return (event.getAction() == MotionEvent.ACTION_MOVE);
		    }
		});
		lv.setAdapter(adapter);

		BannerView bannerView = (BannerView) view.findViewById(R.id.bannerView);
		
		if(Utils.getRemoveAds(mContext))
		{
			System.out.println("Add remove successfully....WeatherHourlyFragment");
			// The banner is destroyed before being set to GONE, so it is stopped and takes no
			// layout space.
			bannerView.destroy();
			bannerView.setVisibility(View.GONE);
		}
		
		return view;

	}

}
