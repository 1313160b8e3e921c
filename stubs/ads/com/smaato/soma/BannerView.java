package com.smaato.soma;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Smaato ad SDK's banner, which is not served here: a plain view that shows a
 * placeholder where the ad would be. destroy() clears it.
 */
public class BannerView extends TextView {

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFE0E0E0);
		setTextColor(0xFF424242);
	}

	public void destroy() {
		setText("");
	}
}
