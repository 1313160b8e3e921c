/*
 * Provides static helpers that return Calendar instances for now, one year ahead and one year
 * back, plus a short month label for a month number.
 */
package com.weather.facebook.nd.app;

import java.util.Calendar;

public class GetCalendarData {
	public static Calendar GetNextYear() {
	    Calendar nextYear = Calendar.getInstance();
	    // Calendar.add adjusts the day of month when that day does not exist in the target year.
	    nextYear.add(Calendar.YEAR, 1);
	    return nextYear;
	}
	
	public static Calendar GetPreviousYear() {
	    Calendar lastYear = Calendar.getInstance();
	    lastYear.add(Calendar.YEAR, -1);
	    return lastYear;
	}
	
	public static Calendar GetToday() {
	    Calendar today = Calendar.getInstance();
	    return today;
	}
	
	/**
	 * Takes a 1-based month number, so 1 gives "JAN" and 12 gives "DEC". Any value outside 1 to
	 * 12, including 0, returns the empty string.
	 */
	public static String GetMonth(int intIndex){
		String StrMonth = "";
		if(intIndex==1){
			StrMonth="JAN";
		}else if(intIndex==2){
			StrMonth="FEB";
		}else if(intIndex==3){
			StrMonth="MAR";
		}else if(intIndex==4){
			StrMonth="APR";
		}else if(intIndex==5){
			StrMonth="May";
		}else if(intIndex==6){
			StrMonth="Jun";
		}else if(intIndex==7){
			StrMonth="Jul";
		}
		else if(intIndex==8){
			StrMonth="AUG";
		}else if(intIndex==9){
			StrMonth="SEP";
		}else if(intIndex==10){
			StrMonth="OCT";
		}else if(intIndex==11){
			StrMonth="NOV";
		}else if(intIndex==12){
			StrMonth="DEC";
		}
		return StrMonth;
	}
	
	
}
