/*
 * Checks GetMonth for 0 to 13: 1 to 12 give their labels in the mixed case shown, and 0 and 13
 * give empty strings. Also checks that the next and previous year lie one either side of today's.
 */
package com.weather.facebook.nd.app;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class GetCalendarDataTest {
	@Test
	public void monthLabelsAndYears() {
		String[] labels = { "", "JAN", "FEB", "MAR", "APR", "May", "Jun", "Jul", "AUG", "SEP", "OCT", "NOV", "DEC", "" };
		for (int month = 0; month <= 13; month++)
			assertEquals(labels[month], GetCalendarData.GetMonth(month));
		int year = GetCalendarData.GetToday().get(Calendar.YEAR);
		assertEquals(year + 1, GetCalendarData.GetNextYear().get(Calendar.YEAR));
		assertEquals(year - 1, GetCalendarData.GetPreviousYear().get(Calendar.YEAR));
	}
}
