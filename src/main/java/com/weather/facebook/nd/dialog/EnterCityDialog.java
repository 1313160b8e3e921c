/*
 * Looks up the typed name with Db.findCity and, on a match, saves it through
 * Utils.saveLastCityData and shows its name in SettingsActivity's static tv_selected_city label.
 * Cancel only dismisses, and setCancelable(false) stops Back and outside taps from closing it.
 */
package com.weather.facebook.nd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weather.facebook.nd.R;
import com.weather.facebook.nd.SettingsActivity;
import com.weather.facebook.nd.app.Db;
import com.weather.facebook.nd.app.Utils;
import com.weather.facebook.nd.model.City;

/**
 * Dialog where the user types a city name; a city found in the city database becomes the last
 * city.
 */
public class EnterCityDialog extends Dialog {
	Context context;
	LinearLayout main;
	private Button cancel, save;
	EditText et_city;

	public EnterCityDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_enter_city);
		setCancelable(false);

		main = (LinearLayout) findViewById(R.id.container);
		// Theme background, as the other dialogs set it; themes other than 1 to 4 keep the default.
		int[] backgrounds = { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4 };
		// The comparison ignores case, so "2_UNCHECKED" also picks bg2; Utils.getTheme's default
		// "1_unchecked" gives bg1.
		for (int i = 0; i < backgrounds.length; i++)
			if (Utils.getTheme(context).equalsIgnoreCase((i + 1) + "_unchecked"))
				main.setBackgroundResource(backgrounds[i]);

		cancel = (Button) findViewById(R.id.bt_cancel);
		save = (Button) findViewById(R.id.bt_save);
		et_city = (EditText) findViewById(R.id.et_city);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimmed, so " Paris " finds Paris. An empty name skips the lookup and gets the
				// same toast as a miss.
				String name = et_city.getText().toString().trim();
				City city = null;
				try {
					if (name.length() > 0)
						city = new Db(context).findCity(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (city == null) {
					Toast.makeText(context, "City not found", Toast.LENGTH_SHORT).show();
					return;
				}
				Utils.saveLastCityData(context, city);
				// Relies on the settings screen having set this static label, because it opened
				// the dialog.
				SettingsActivity.tv_selected_city.setText(city.getName());
				dismiss();
			}
		});
	}
}
