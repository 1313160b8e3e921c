/*
 * Shows a title-less, non-cancelable dialog for choosing Fahrenheit or Celsius. onCreate themes
 * the container like the other settings dialogs and checks a radio button based on the display
 * name of the stored "units" setting. Save stores "imperial" or "metric" through Utils and
 * refreshes the units label held statically by SettingsActivity.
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

public class UnitDialog extends Dialog{
	Context context;
	LinearLayout main;
	private Button cancel,save;
	String units;
	
	public UnitDialog(Context context) {
		
		super(context);
		this.context = context;
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_unit);
		setCancelable(false);
		
		main = (LinearLayout) findViewById(R.id.container);
    	// Needs main from the line above, since it sets that view's background.
    	changeBackground(context);
    	
		cancel = (Button) findViewById(R.id.bt_cancel);
		save = (Button) findViewById(R.id.bt_save);
		
		final RadioButton rb_f = (RadioButton) findViewById(R.id.rb_f);
		final RadioButton rb_c = (RadioButton) findViewById(R.id.rb_c);
		
		// Turns the stored setting into its display name; a name containing "F" checks the
		// Fahrenheit button, and anything else checks Celsius.
		units = Utils.getUnitsName(Utils.getSettings("units",context),context);
		System.out.println("dialog unit ->"+units);
		if(units.contains("F"))
		{
			rb_f.setChecked(true);
		}
		else
		{
			rb_c.setChecked(true);
		}
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View arg0) {
				dismiss();
				
            }
        });
		
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View arg0) {
								
				
				
				 // Fahrenheit is saved as "imperial" and Celsius as "metric". If both were
				 // checked, the Celsius value would win because it is tested second.
				 if(rb_f.isChecked()){
	                    units = "imperial";
	                }
	                if(rb_c.isChecked()){
	                    units ="metric";
	                }
	                
	                Utils.setUnitsName(context, units);
	                
	                // Reads the setting again after saving, so the label shows the display name of
	                // the stored value.
	                SettingsActivity.tv_selected_units.setText(Utils.getUnitsName(Utils.getSettings("units",context),context));
				
				dismiss();
            }

        });
	}
	
	
	
    /**
     * Keys "1_unchecked" to "4_unchecked" pick bg1 to bg4; other keys keep the layout's
     * background.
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
