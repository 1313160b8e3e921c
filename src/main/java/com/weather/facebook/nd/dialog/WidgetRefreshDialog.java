/*
 * Shows a title-less, non-cancelable dialog for choosing how often the widget refreshes, from four
 * values held in string resources. onCreate themes the container and checks the button whose
 * resource value appears in the saved update time. Save reschedules the repeating alarm, stores
 * the new value and updates a SettingsActivity label. The value is kept as a string and treated as
 * milliseconds, which save converts to whole minutes for the alarm.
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

import com.weather.facebook.nd.AlarmManagerBroadcastRepeating;
import com.weather.facebook.nd.R;
import com.weather.facebook.nd.SettingsActivity;
import com.weather.facebook.nd.app.Utils;

public class WidgetRefreshDialog extends Dialog{
	Context context;
	LinearLayout main;
	private Button cancel,save;
	/**
	 * Holds the saved refresh value from Utils, replaced with the chosen resource string on save.
	 */
	String refreshTime;
	
	
	public WidgetRefreshDialog(Context context) {
		
		super(context);
		this.context = context;
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_widget_refreshtime);
		// Only the cancel and save buttons close the dialog.
		setCancelable(false);
		
		main = (LinearLayout) findViewById(R.id.container);
    	changeBackground(context);
    	
		cancel = (Button) findViewById(R.id.bt_cancel);
		save = (Button) findViewById(R.id.bt_save);
		
		final RadioButton rb1 = (RadioButton) findViewById(R.id.rb1);
		final RadioButton rb2 = (RadioButton) findViewById(R.id.rb2);
		final RadioButton rb3 = (RadioButton) findViewById(R.id.rb3);
		final RadioButton rb4 = (RadioButton) findViewById(R.id.rb4);
		
		refreshTime = Utils.getUpdateTime(context);
		System.out.println("dialog unit ->"+refreshTime);
		
		// Matching uses contains rather than equals, so any saved string that includes a resource
		// value's text selects that button.
		if(refreshTime.contains(context.getResources().getString(R.string.widget_refresh_valute_01)))
		{rb1.setChecked(true);}
		if(refreshTime.contains(context.getResources().getString(R.string.widget_refresh_valute_02)))
		{rb2.setChecked(true);}
		if(refreshTime.contains(context.getResources().getString(R.string.widget_refresh_valute_03)))
		{rb3.setChecked(true);}
		else if(refreshTime.contains(context.getResources().getString(R.string.widget_refresh_valute_04)))
		{rb4.setChecked(true);}
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View arg0) {
				dismiss();
				
            }
        });
		
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View arg0) {
								
				
				
				 // Later checks override earlier ones. With nothing checked, refreshTime keeps the
				 // value loaded in onCreate.
				 if(rb1.isChecked()){
					 refreshTime = context.getResources().getString(R.string.widget_refresh_valute_01);
	                }
	                if(rb2.isChecked()){
	                	refreshTime = context.getResources().getString(R.string.widget_refresh_valute_02);
	                }
	                if(rb3.isChecked()){
	                	refreshTime = context.getResources().getString(R.string.widget_refresh_valute_03);
	                }else if(rb4.isChecked()){
	                	refreshTime = context.getResources().getString(R.string.widget_refresh_valute_04);
		            }
	                
	                // Integer division by 1000 and then by 60 turns milliseconds into whole
	                // minutes, so "900000" gives 15 and "90000" gives 1. A non-numeric string
	                // throws NumberFormatException before anything is saved.
	                int minutes = Integer.parseInt(refreshTime)/1000/60;
	                AlarmManagerBroadcastRepeating alarmUpdate = new AlarmManagerBroadcastRepeating();
                	// The alarm is rescheduled before the new value is stored through Utils.
                	alarmUpdate.setRepeatingTimer(context, minutes, true);
	                
	                Utils.setUpdateTime(context, refreshTime);
	                
	                // Writes the display name of the units setting into SettingsActivity's static
	                // tv_selected_units label.
	                SettingsActivity.tv_selected_units.setText(Utils.getUnitsName(Utils.getSettings("units",context),context));
				
				dismiss();
            }

        });
	}
	
	
    /**
     * Keys "1_unchecked" to "4_unchecked" select bg1 to bg4; any other saved theme leaves the
     * layout's background.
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
