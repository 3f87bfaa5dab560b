package com.ixtevo.api.schedule;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.Calendar;

/**
 * 
 * - 定时开关机数据写入内容提供者后，通过广播通知进行处理
 * 
 * - 使用此类前，请将对应的定时开关机应用编译进固件
 * 
 * 
 */
public class AlarmApi {
    private static final String TAG = "AlarmManager";

    private static final boolean DEBUG = true;

    /*
     * Parameters for setting the power on/off alarm
     */
    private static final Uri CONTENT_URI = Uri
            .parse("content://com.tchip.testscheduleonoff/schpwr");

    // Other static columns
    private static final String HOUR = "hour";
    private static final String MINUTES = "minutes";
    private static final String DAYS_OF_WEEK = "daysofweek";
    private static final String ALARM_TIME = "alarmtime";
    private static final String ENABLED = "enabled";
    private static final String HIDE = "hide";

    private static final String DEFAULT_SORT_ORDER = "_id ASC";
    private static final String WHERE_ENABLED = ENABLED + "=1";
    private static final String WHERE_HIDE = HIDE + "=1";

    // _Id
    private static final int DEFAULT_POWER_ON_ID = 1;
    /**
     * Power-on and power-off each live in one fixed row, ids 1 and 2. Every write here updates
     * those rows and never inserts, so the rows must already exist in the provider.
     */
    private static final int DEFAULT_POWER_OFF_ID = 2;

    // Type
    public static final int TYPE_POWER_ON = 1;
    public static final int TYPE_POWER_OFF = 2;

    /**
     * Updates the alarm with the given id.
     */
    private static void setAlarm(Context context, int id, boolean enabled,
            int daysOfWeek, int hour, int minutes, long alarmTime) {
        // Writes only these five columns and sends no change broadcast, unlike the public setters.
        ContentValues values = new ContentValues(5);
        ContentResolver resolver = context.getContentResolver();
        values.put(ENABLED, enabled ? 1 : 0);
        values.put(DAYS_OF_WEEK, daysOfWeek);
        values.put(HOUR, hour);
        values.put(MINUTES, minutes);
        values.put(ALARM_TIME, alarmTime);
        resolver.update(ContentUris.withAppendedId(CONTENT_URI, id), values,
                null, null);
    }

    /**
     * Updates the enable state and repeat days of the alarm with the given id.
     */
    private static void setAlarm(Context context, int id, boolean enabled,
            int daysOfWeek) {
        // Leaves hour, minutes and alarm time as stored. No broadcast is sent.
        ContentValues values = new ContentValues(2);
        ContentResolver resolver = context.getContentResolver();
        values.put(ENABLED, enabled ? 1 : 0);
        values.put(DAYS_OF_WEEK, daysOfWeek);
        resolver.update(ContentUris.withAppendedId(CONTENT_URI, id), values,
                null, null);
    }

    /**
     * Updates the time of the alarm with the given id.
     */
    private static void setAlarm(Context context, int id, int hour,
            int minutes, long alarm_time) {
        // Leaves the enabled state and repeat days as stored. No broadcast is sent.
        ContentValues values = new ContentValues(3);
        ContentResolver resolver = context.getContentResolver();
        values.put(HOUR, hour);
        values.put(MINUTES, minutes);
        values.put(ALARM_TIME, alarm_time);
        resolver.update(ContentUris.withAppendedId(CONTENT_URI, id), values,
                null, null);
    }

    /**
     * Gets alarm details from its id.
     */
    private static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
        // Returns null when the provider gives no cursor or has no row for this id. The cursor is
        // closed either way.
        Cursor cursor = contentResolver.query(
                ContentUris.withAppendedId(CONTENT_URI, alarmId),
                ALARM_QUERY_COLUMNS, null, null, null);
        Alarm alarm = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = setAlarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    /**
     * The ALARM_*_INDEX constants below are positions in this array. If one is reordered, the
     * other must follow, or setAlarm(Cursor) reads the wrong columns.
     */
    private static final String[] ALARM_QUERY_COLUMNS = { "_id", HOUR,
            MINUTES, DAYS_OF_WEEK, ALARM_TIME, ENABLED, HIDE, };

    /*
     * These save calls to cursor.getColumnIndexOrThrow() THEY MUST BE KEPT IN
     * SYNC WITH ABOVE QUERY COLUMNS
     */
    public static final int ALARM_ID_INDEX = 0;

    public static final int ALARM_HOUR_INDEX = 1;

    public static final int ALARM_MINUTES_INDEX = 2;

    public static final int ALARM_DAYS_OF_WEEK_INDEX = 3;

    public static final int ALARM_TIME_INDEX = 4;

    public static final int ALARM_ENABLED_INDEX = 5;

    /**
     * 通过广播接收系统动态广播来实现开关机
     * 
     * @param context
     *            Context
     * @param enabled
     *            Enable power on/off alarm
     * @param alarm_time
     *            Power on/off time(In milliseconds)
     */
    public static void setPowerOnAlarm(Context context, boolean enabled,
            long alarm_time) {
        // One-shot alarm: repeat days are forced to 0 and hour and minutes are left untouched, so
        // only the absolute time in milliseconds matters.
        ContentValues values = new ContentValues(3);
        ContentResolver resolver = context.getContentResolver();
        values.put(ENABLED, enabled ? 1 : 0);
        values.put(ALARM_TIME, alarm_time);
        values.put(DAYS_OF_WEEK, 0);
        resolver.update(ContentUris.withAppendedId(CONTENT_URI, DEFAULT_POWER_ON_ID), values,
                null, null);
        // Send broadcast to notice AlarmManager change
        context.sendBroadcast(new Intent("action.scheduleonoff.changed"));
    }

    /**
     * 系统带重复设置的定时开关机设置
     * 
     * @param context
     *            Context
     * @param enabled
     *            Enable power on/off alarm
     * @param hour
     *            Power on/off hour
     * @param minutes
     *            Power on/off minutes
     * @param daysofweek
     *            Repeat days of the week
     */
    public static void setPowerOnAlarm2(Context context, boolean enabled,
            int hour, int minutes, DaysOfWeek daysofweek) {
        long time = 0;
        ContentValues values = new ContentValues(3);
        ContentResolver resolver = context.getContentResolver();
        // Only a non-repeating alarm gets a precomputed absolute time. A repeating one stores 0
        // and relies on hour, minutes and days. daysofweek must not be null.
        if (!daysofweek.isRepeatSet()) {
            time = calculateAlarm(hour, minutes, daysofweek).getTimeInMillis();
        }
        values.put(ENABLED, enabled ? 1 : 0);
        values.put(HOUR, hour);
        values.put(MINUTES, minutes);
        values.put(ALARM_TIME, time);
        values.put(DAYS_OF_WEEK, daysofweek.getCoded());
        resolver.update(ContentUris.withAppendedId(CONTENT_URI, DEFAULT_POWER_ON_ID), values,
                null, null);
        // Send broadcast to notice AlarmManager change
        context.sendBroadcast(new Intent("action.scheduleonoff.changed"));
    }

    /**
     * 得到定时开机闹钟
     * 
     * @param contentResolver
     *            ContentResolver
     * @return Alarm
     */
    public static Alarm getPowerOnAlarm(ContentResolver contentResolver) {
        return getAlarm(contentResolver, DEFAULT_POWER_ON_ID);
    }

    /**
     * 设置系统定时关机（参数是 Unix时间）
     * 
     * @param context
     *            Context
     * @param enabled
     *            Enable power on/off alarm
     * @param alarm_time
     *            Power on/off time(In milliseconds)
     */
    public static void setPowerOffAlarm(Context context, boolean enabled,
            long alarm_time) {
        // Same as setPowerOnAlarm, but for the power-off row.
        ContentValues values = new ContentValues(3);
        ContentResolver resolver = context.getContentResolver();
        values.put(ENABLED, enabled ? 1 : 0);
        values.put(ALARM_TIME, alarm_time);
        values.put(DAYS_OF_WEEK, 0);
        resolver.update(ContentUris.withAppendedId(CONTENT_URI, DEFAULT_POWER_OFF_ID), values,
                null, null);
        // Send broadcast to notice AlarmManager change
        context.sendBroadcast(new Intent("action.scheduleonoff.changed"));
    }

    /**
     * 系统带重复设置的定时关机
     * 
     * @param context
     *            Context
     * @param enabled
     *            Enable power on/off alarm
     * @param hour
     *            Power on/off hour
     * @param minutes
     *            Power on/off minutes
     * @param daysofweek
     *            Repeat days of the week
     */
    public static void setPowerOffAlarm2(Context context, boolean enabled,
            int hour, int minutes, DaysOfWeek daysofweek) {
        long time = 0;
        ContentValues values = new ContentValues(3);
        ContentResolver resolver = context.getContentResolver();
        // Same rule as setPowerOnAlarm2: the alarm time is computed only when no repeat day is
        // set.
        if (!daysofweek.isRepeatSet()) {
            time = calculateAlarm(hour, minutes, daysofweek).getTimeInMillis();
        }
        values.put(ENABLED, enabled ? 1 : 0);
        values.put(HOUR, hour);
        values.put(MINUTES, minutes);
        values.put(ALARM_TIME, time);
        values.put(DAYS_OF_WEEK, daysofweek.getCoded());
        resolver.update(ContentUris.withAppendedId(CONTENT_URI, DEFAULT_POWER_OFF_ID), values,
                null, null);
        // Send broadcast to notice AlarmManager change
        context.sendBroadcast(new Intent("action.scheduleonoff.changed"));
    }

    /**
     * 得到系统定时关机闹钟
     * 
     * @param contentResolver
     *            ContentResolver
     * @return Alarm
     */
    public static Alarm getPowerOffAlarm(ContentResolver contentResolver) {
        return getAlarm(contentResolver, DEFAULT_POWER_OFF_ID);
    }

    /**
     * 计算下一闹钟的触发时间
     */
    static Calendar calculateAlarm(int hour, int minute, DaysOfWeek daysofweek) {
        // Start with the current time
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        // If we are greater than the time to set the alarm, increment the day
        if (hour < nowHour || hour == nowHour && minute <= nowMinute) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared so the result falls exactly on the requested
        // minute.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // A positive day count from getNextAlarm moves the date forward; 0 or less leaves it as
        // is.
        int addDays = daysofweek.getNextAlarm(c);
        if (addDays > 0) {
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }
        return c;
    }

    /**
     * 将数据包成 alarm对象.
     */
    private static Alarm setAlarm(Cursor c) {
        Alarm alarm = new Alarm();
        alarm.id = c.getInt(ALARM_ID_INDEX);
        // Only a stored 1 means enabled, matching the 1 or 0 the setters write.
        alarm.enabled = c.getInt(ALARM_ENABLED_INDEX) == 1;
        alarm.hour = c.getInt(ALARM_HOUR_INDEX);
        alarm.minutes = c.getInt(ALARM_MINUTES_INDEX);
        alarm.daysOfWeek = new DaysOfWeek(c.getInt(ALARM_DAYS_OF_WEEK_INDEX));
        alarm.alarmTime = c.getLong(ALARM_TIME_INDEX);
        if (DEBUG) {
            Log.v(TAG, "**  setAlarm :" + alarm.toString());
        }
        return alarm;
    }
}
