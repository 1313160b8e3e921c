/*
 * Shows a title-less, non-cancelable dialog for picking one of five themes, stored through Utils
 * as keys "1_unchecked" to "5_unchecked". onCreate loads the layout, paints its container with the
 * current theme background and checks the radio button that matches the saved key. Cancel only
 * closes the dialog. Save writes the chosen key, asks SettingsActivity to repaint its own
 * background, and closes. changeBackground reads main, so it can run only after onCreate has found
 * the container.
 */
package com.weather.facebook.nd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.weather.facebook.nd.R;
import com.weather.facebook.nd.SettingsActivity;
import com.weather.facebook.nd.app.Utils;

public class ThemeDialog extends Dialog{
	Context context;
	private Button cancel,save;
	/**
	 * Starts as the saved theme key and is overwritten with the selection when save is pressed.
	 */
	String color;
	LinearLayout main;
	
	public ThemeDialog(Context context) {
		
		super(context);
		this.context = context;
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_theme);
		// Back presses and outside taps do not close the dialog; only the two buttons call
		// dismiss.
		setCancelable(false);
		
		main = (LinearLayout) findViewById(R.id.container);
    	// Must come after the findViewById above, because changeBackground sets main's background.
    	changeBackground(context);
		
		cancel = (Button) findViewById(R.id.bt_cancel);
		save = (Button) findViewById(R.id.bt_save);
		
		final RadioButton rb1 = (RadioButton) findViewById(R.id.color_1);
		final RadioButton rb2 = (RadioButton) findViewById(R.id.color_2);
		final RadioButton rb3 = (RadioButton) findViewById(R.id.color_3);
		final RadioButton rb4 = (RadioButton) findViewById(R.id.color_4);
		final RadioButton rb5 = (RadioButton) findViewById(R.id.color_5);
				
		color = Utils.getTheme(context);
		
		// Each key string is compared ignoring case to pick which radio button to check.
		if(color.equalsIgnoreCase("1_unchecked")){rb1.setChecked(true);}
		if(color.equalsIgnoreCase("2_unchecked")){rb2.setChecked(true);}
		if(color.equalsIgnoreCase("3_unchecked")){rb3.setChecked(true);}
		if(color.equalsIgnoreCase("4_unchecked")){rb4.setChecked(true);}
		else if(color.equalsIgnoreCase("5_unchecked")){rb5.setChecked(true);}
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View arg0) {
				dismiss();
				
            }
        });
		
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View arg0) {
								
				
				
				 // Later checks override earlier ones. If none is checked, color keeps the key
				 // loaded in onCreate.
				 if(rb1.isChecked()){ color= ("1_unchecked");}
	                    if(rb2.isChecked()){ color= ("2_unchecked");}
	                    if(rb3.isChecked()){ color= ("3_unchecked");}
	                    if(rb4.isChecked()){ color= ("4_unchecked");}
	                    else if(rb5.isChecked()){ color= ("5_unchecked");}
	                    
	                    Utils.setTheme(context, color);
	                    
	                    // Called statically with this dialog's context after the new key is
	                    // stored, so the settings screen picks up the new value.
	                    SettingsActivity.changeBackground(context);
	                    dismiss();
				
            }
        });
	}
	
	
    /**
     * Maps keys 1 to 4 to drawables bg1 to bg4. Any other key, including "5_unchecked", leaves the
     * container's layout background unchanged. The theme is read again from Utils for each
     * comparison.
     */
    public void changeBackground(Context context)
    {
    	System.out.println("current theme-> "+Utils.getTheme(context));
    	if(Utils.getTheme(context).equalsIgnoreCase("1_unchecked")){
	    	main.setBackgroundResource(R.drawable.bg1);
    	}else if(Utils.getTheme(context).equalsIgnoreCase("2_unchecked")){
	    	 main.setBackgroundResource(R.drawable.bg2);
    	}else if(Utils.getTheme(context).equalsIgnoreCase("3_unchecked")){
	    	 main.setBackgroundResource(R.drawable.bg3);
    	}else  if(Utils.getTheme(context).equalsIgnoreCase("4_unchecked")){
	    	 main.setBackgroundResource(R.drawable.bg4);
    	}
	   
    }
}
