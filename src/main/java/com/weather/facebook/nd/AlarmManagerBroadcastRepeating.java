/*
 * Schedules repeating wake-up alarms that broadcast back to this receiver, which starts the
 * widget's update service and passes on a flag saying whether to refresh the weather.
 * setRepeatingTimer and setRepeatingTimer1 differ only in their PendingIntent request code, so
 * they keep two independent alarms. cancelTimer rebuilds the 121212 PendingIntent to stop the
 * alarm from setRepeatingTimer.
 */
package com.weather.facebook.nd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weather.facebook.nd.app.Utils;
import com.weather.facebook.nd.widget.Widget;

public class AlarmManagerBroadcastRepeating extends BroadcastReceiver {
 
    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag defaults to true when the alarm intent lacks it, so a broadcast without the
        // extra still asks for a weather update.
        Intent i = new Intent(context, Widget.UpdateService.class);
        System.out.println("AlarmManagerBroadcastRepeating -> "+ intent.getBooleanExtra(Utils.IS_UPDATE_WEATHER, true));
        i.putExtra(Utils.IS_UPDATE_WEATHER, intent.getBooleanExtra(Utils.IS_UPDATE_WEATHER, true));
        context.startService(i);
    }
 
    public void setRepeatingTimer(Context context,int minutes,boolean isUpdateWeather) {
        // Set the alarm here.
         AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
         Intent intent = new Intent(context, AlarmManagerBroadcastRepeating.class);
         intent.putExtra(Utils.IS_UPDATE_WEATHER, isUpdateWeather);
         // Reusing request code 121212 with FLAG_UPDATE_CURRENT keeps one PendingIntent whose
         // extras are replaced, so a second call replaces the earlier alarm instead of adding one.
         PendingIntent pi = PendingIntent.getBroadcast(context, 121212, intent, PendingIntent.FLAG_UPDATE_CURRENT);
         // The first firing is immediate, and the interval is minutes in milliseconds; e.g. 30
         // gives 1,800,000.
         am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), minutes * 60 * 1000, pi);
         System.out.println("RepeatingTimer For......... " + minutes + " minutes");
    }
    public void setRepeatingTimer1(Context context,int minutes,boolean isUpdateWeather) {
        // Set the alarm here.
         AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
         Intent intent = new Intent(context, AlarmManagerBroadcastRepeating.class);
         intent.putExtra(Utils.IS_UPDATE_WEATHER, isUpdateWeather);
         PendingIntent pi = PendingIntent.getBroadcast(context, 1212121, intent, PendingIntent.FLAG_UPDATE_CURRENT);
         am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), minutes * 60 * 1000, pi);
         System.out.println("RepeatingTimer For......... " + minutes + " minutes");
    }
    public void cancelTimer(Context context)
    {
        Intent intent = new Intent(context, AlarmManagerBroadcastRepeating.class);
        // PendingIntents match on component and request code but not extras, so this finds the
        // alarm from setRepeatingTimer whatever its flag was.
        PendingIntent sender = PendingIntent.getBroadcast(context, 121212, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
