/*
 * Applies the light font asset fonts/HelveticaNeueLTStd-Lt.otf to a TextView, loading a new
 * Typeface from the app's assets on every call.
 */
package com.weather.facebook.nd.app;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontsUtil {
	public static void setLight(Context c,TextView tv){
		Typeface typeface = Typeface.createFromAsset(c.getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
		tv.setTypeface(typeface);
	}
}
