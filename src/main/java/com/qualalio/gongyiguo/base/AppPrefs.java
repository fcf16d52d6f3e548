/*
 * Stores small per-user counters and flags in Android SharedPreferences. Each method opens a named
 * preferences file and reads or writes one integer or boolean entry, under a key built from its
 * arguments. A get method and its matching add method use the same file name and key pattern, so
 * the get method returns what the add method wrote. Daily counters put todayDate into the key, so
 * each calendar day starts again from zero. Writes use commit, which saves to storage before it
 * returns.
 */
package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;

public final class AppPrefs {

    /**
     * Formats the current time in the device's default time zone as a four-digit year, month and
     * day joined by underscores. The daily counters below use it as a key suffix.
     */
    public static String todayDate(){
    	return DateFormat.format("yyyy_MM_dd", Calendar.getInstance().getTime()).toString();
    }
	
    /**
     * Counts calls per tag in the Guide file. The first five calls for a tag return false and
     * raise the stored count, so counts 0 to 4 become 1 to 5. From the sixth call on, the count
     * stays at 5 and true is returned without any write.
     */
    public static boolean shouldShowGuide(Context context, String tag) {
    	boolean shouldShow = true;
        String key = "Guide";
		String item = String.format("Tag_%s", tag);		
		SharedPreferences savedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		int value = savedPreferences.getInt(item, 0);
		if (value < 5) {
			shouldShow = false;
			value = value + 1;
			savedPreferences.edit().putInt(item, value).commit();
		}
		return shouldShow;
	}
    
    /**
     * The key is customer_ followed by the id, so each customer has its own flag in the Changed
     * file.
     */
    public static void setCustomerChanged(Context context, String cid, boolean changed) {
		String key = "Changed";
		String item = String.format("customer_%s", cid);		
		SharedPreferences savedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);		
		Log.d("Config", "Set changed=" + changed);
		savedPreferences.edit().putBoolean(item, changed).commit();
	}
    
    public static int getSubjectCurrentItem(Context context, String cid) {
        String key = "SUBJECTCURRENTITEM";
		String item = String.format("item%s", cid);		
		SharedPreferences savedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return savedPreferences.getInt(item, 0);
	}
    
    /**
     * Read progress and record progress both use the key P plus the id. They live in separate
     * files, READPROGRESS and RECORDPROGRESS, so the two totals never mix.
     */
    public static int getReadProgress(Context context, String cid) {
        String key = "READPROGRESS";
		String item = String.format("P%s", cid);
		SharedPreferences savedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return savedPreferences.getInt(item, 0);
	}
    
    public static void addReadProgress(Context context, String cid, int progress) {
		String key = "READPROGRESS";
		String item = String.format("P%s", cid);		
		SharedPreferences savedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		// Adds to the running total instead of replacing it: a stored 30 plus progress 10 saves
		// 40, and a missing entry counts as 0.
		int savedTimes = savedPreferences.getInt(item, 0) + progress;
		savedPreferences.edit().putInt(item, savedTimes).commit();
	}
    
    public static int getRecordProgress(Context context, String cid) {
        String key = "RECORDPROGRESS";
		String item = String.format("P%s", cid);
		SharedPreferences savedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return savedPreferences.getInt(item, 0);
	}
    
    public static void addRecordProgress(Context context, String cid, int progress) {
		String key = "RECORDPROGRESS";
		String item = String.format("P%s", cid);
		SharedPreferences savedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		int savedTimes = savedPreferences.getInt(item, 0) + progress;
		savedPreferences.edit().putInt(item, savedTimes).commit();
	}
    
    public static int getSubjectProgress(Context context, String cid) {
        String key = "SUBJECTPROGRESS";
		String item = String.format("P%s", cid);
		SharedPreferences savedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return savedPreferences.getInt(item, 0);
	}
    
    /**
     * The per-customer file Customer_ plus the id holds today's count under RECORDTIMES_ plus the
     * date. On a new day the key is new, so the count reads 0.
     */
    public static int getRecordTimes(Context context, String cid){
    	String key = String.format("Customer_%s", cid);
		String item = String.format("RECORDTIMES_%s", todayDate());		
		SharedPreferences savedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return savedPreferences.getInt(item, 0);
    }
    
    public static void addRecordTimes(Context context, String cid, int delta) {
    	String key = String.format("Customer_%s", cid);
		String item = String.format("RECORDTIMES_%s", todayDate());
		SharedPreferences savedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		int savedTimes = savedPreferences.getInt(item, 0) + delta;
		savedPreferences.edit().putInt(item, savedTimes).commit();
	}
    
    public static int getReadTimes(Context context, String cid){
    	String key = String.format("Customer_%s", cid);
		String item = String.format("READTIMES_%s", todayDate());		
		Log.d("Config", "path=" + key);
		Log.d("Config", "item=" + item);
		SharedPreferences savedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return savedPreferences.getInt(item, 0);
    }
    
    public static void addReadTimes(Context context, String cid, int delta) {
    	String key = String.format("Customer_%s", cid);
		String item = String.format("READTIMES_%s", todayDate());
		Log.d("Config", "path=" + key);
		Log.d("Config", "item=" + item);
		Log.d("Config", "value=" + delta);
		SharedPreferences savedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		int savedTimes = savedPreferences.getInt(item, 0) + delta;
		savedPreferences.edit().putInt(item, savedTimes).commit();
	}
    
    /**
     * A missing bonus defaults to 60 and that default is written back, so after the first read the
     * file holds an explicit value.
     */
    public static int getVideoBonus(Context context, String cid) {
    	String key = String.format("Customer_%s", cid);
		String item = "VIDEOBONUS";
		SharedPreferences savedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		int savedTimes = savedPreferences.getInt(item, 60);
		savedPreferences.edit().putInt(item, savedTimes).commit();
		return savedTimes;
	}
    
    public static void addVideoBonus(Context context, String cid, int delta) {
		String key = String.format("Customer_%s", cid);
		String item = "VIDEOBONUS";		
		SharedPreferences savedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		// Adding to an absent bonus starts from the same default of 60: a delta of 15 for a fresh
		// customer stores 75.
		int savedTimes = savedPreferences.getInt(item, 60) + delta;
		savedPreferences.edit().putInt(item, savedTimes).commit();
	}
    
    
}
