/*
 * Has no layout of its own; finishing right after the start keeps it out of the back stack behind
 * the main screen.
 */
package com.weather.facebook.nd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * The launcher: opens MainActivity and finishes.
 */
public class SplashActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
