/*
 * Shows a donation web page in a WebView with JavaScript and DOM storage enabled, and a cancelable
 * progress dialog that appears while each page loads. Opening this activity already sets the
 * remove-ads flag in Utils, before any page has loaded, and SettingsActivity reads that flag to
 * hide its banner. Both the back key and the up arrow return to MainActivity.
 */
package com.weather.facebook.nd;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weather.facebook.nd.app.Utils;

public class WebViewActivity extends ActionBarActivity {
	
	WebView webView;
	Context context;
	ProgressDialog pDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		context=this;
		restoreActionBar("");
		webView=(WebView) findViewById(R.id.webView);
		
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(true);
		webView.setWebViewClient(new DonationPageClient());
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.loadUrl("https://www.savethechildren.org");
		Utils.setRemoveAds(context, true);
	}
	/**
	 * Returning false keeps every link inside this WebView. Each URL and loaded resource is
	 * logged, and the dialog is shown when a page starts and dismissed when it finishes. Errors
	 * from either dialog call are only printed.
	 */
	public class DonationPageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("URL should", url);
			return false;
		}
	
		@Override
		public void onLoadResource(WebView view, String url) {
			Log.d("URL", url);
		}
	
		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				if (pDialog != null) {
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			try {
				if (pDialog != null) {
					pDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The up arrow arrives as android.R.id.home and opens MainActivity, ending this activity;
	 * other items get the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {	
		case android.R.id.home:
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(context, MainActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * Enables the up arrow that onOptionsItemSelected handles. Any exception, such as one from a
	 * missing action bar, is only printed.
	 */
	public void restoreActionBar(String title) {
		try {
			ActionBar actionBar = getSupportActionBar();
			
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
