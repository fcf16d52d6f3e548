/*
 * Formats and parses the "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd" strings, turns second counts into
 * short duration labels, and turns timestamps into relative ages measured against the device
 * clock. A parse failure is logged and gives null, or 0 in daysSince.
 */
package com.qualalio.gongyiguo.net;

import android.text.format.Time;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtils
{

	/**
	 * Only now uses these shared formatters; the converting methods build their own instances on
	 * each call.
	 */
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	public static String now()
	{
		return DATE_TIME_FORMAT.format(new Date(System.currentTimeMillis()));
	}

	public static String formatDuration(int duration)
	{
		String str = "";
		// Examples: 3725 seconds gives "1时02'" with the leftover seconds dropped, 125 gives
		// "2'05", and 45 gives "45".
		if (duration >= 3600)
		{
			int rest = duration % 3600;
			str = String.format("%d时%02d'", Integer.valueOf(duration / 3600), Integer.valueOf(rest / 60));
		}
		else if (duration >= 60)
		{
			int minutes = (duration % 3600) / 60;
			int seconds = duration % 60;
			str = String.format("%d'%02d", Integer.valueOf(minutes), Integer.valueOf(seconds));
		}
		else
		{
			str = String.format("%02d", Integer.valueOf(duration % 60));
		}
		return str;
	}

	public static String toDateOnly(String dateTime)
	{
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = null;
		try
		{
			Date date = dateTimeFormat.parse(dateTime);
			dateStr = dateFormat.format(date);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return dateStr;
	}

	
	public static String today()
	{
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));			
	}
	
	public static String toMonthDay(String dateTime)
	{
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
		String dateStr = null;
		if (dateTime != null)
		{
			try
			{
				Date date = dateTimeFormat.parse(dateTime);
				dateStr = dateFormat.format(date);
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		return dateStr;
	}

	public static String toRelativeTime(String dateTime)
	{
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ret = null;
		if (dateTime != null)
		{
			try
			{
				Date date = dateTimeFormat.parse(dateTime);
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
				long now = System.currentTimeMillis();
				// Whole minutes elapsed, rounded toward zero; a future time gives a negative count
				// and falls into the first branch.
				long minutes = (now - date.getTime()) / 1000L / 60L;
				// Thresholds are under 10 minutes, under an hour and under 1440 minutes (one day);
				// for example, 150 minutes gives "2小时前" and 3000 gives "2天前".
				if (minutes < 10L)
					ret = "刚刚";
				else if (minutes < 60L)
					ret = minutes + "分钟前";
				else if (minutes < 1440L)
					ret = (minutes / 60L) + "小时前";
				else
					ret = (minutes / 60L / 24L) + "天前";
			} catch (ParseException ex)
			{
				ex.printStackTrace();
			}
		}
		return ret;
	}

	public static long daysSince(String dateTime)
	{
		long ret = 0;
		if (dateTime != null && !dateTime.equals(""))
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try
			{
				Date date = dateFormat.parse(dateTime);
				long elapsed = new Date(System.currentTimeMillis()).getTime() - date.getTime();
				// The current partial day is counted, so a date of today gives 1 and yesterday
				// gives 2.
				ret = (elapsed / 86400000) + 1;
			} catch (Exception e)
			{
				// don't care
			}
		}
		return ret;
	}

	public static String formatSeconds(String seconds)
	{
		// A non-numeric string throws NumberFormatException to the caller.
		return formatDuration(Integer.valueOf(seconds).intValue());
	}

	public static Time parseHourMinute(String hhmm) {
		Time t = new Time();
		try {
			// Expects "HH:MM": the hour from characters 0-1 and the minute from 3-4; the separator
			// is not checked, and a short or non-numeric string returns null.
			String hour = hhmm.substring(0, 2);
			String minute = hhmm.substring(3, 5);

			t.hour = Integer.parseInt(hour);
			t.minute = Integer.parseInt(minute);
		}

		catch (Exception e) {
			Log.d("TimeUtils", "parseHHMM Exception " + hhmm);
			t = null;
		}
		return t;
	}
}
