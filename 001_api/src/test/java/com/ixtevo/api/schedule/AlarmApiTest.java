/*
 * Checks AlarmApi's power-on alarm against ScheduleProvider. One-shot and repeating alarms are
 * stored in row 1, a changed broadcast follows a set, and the result is null once the row is gone.
 * The last test checks the day count from DaysOfWeek.getNextAlarm.
 */
package com.ixtevo.api.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import com.tchip.testscheduleonoff.ScheduleProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmApiTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void provider() {
        // Registered before each test so the resolver reaches the provider under its authority.
        Robolectric.setupContentProvider(ScheduleProvider.class, "com.tchip.testscheduleonoff");
    }

    @Test
    public void powerOnOneShotIsStoredAndAnnounced() {
        // A one-shot alarm at an absolute time in milliseconds.
        AlarmApi.setPowerOnAlarm(app, true, 1765540800000L);
        Alarm alarm = AlarmApi.getPowerOnAlarm(resolver);
        assertTrue(alarm.enabled);
        assertEquals(1, alarm.id);
        assertEquals(1765540800000L, alarm.alarmTime);
        // No repeat days are stored for a one-shot alarm.
        assertFalse(alarm.daysOfWeek.isRepeatSet());
        assertEquals("action.scheduleonoff.changed",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void powerOnRepeatStoresDaysOrTheNextTime() {
        // 0b1000001 sets bit 0, Monday, and bit 6, Sunday.
        AlarmApi.setPowerOnAlarm2(app, true, 7, 30, new DaysOfWeek(0b1000001));
        Alarm alarm = AlarmApi.getPowerOnAlarm(resolver);
        assertEquals(7, alarm.hour);
        assertEquals(30, alarm.minutes);
        assertEquals(0b1000001, alarm.daysOfWeek.getCoded());
        // A repeating alarm stores its days and 0 as its time.
        assertEquals(0, alarm.alarmTime);

        // two minutes ahead is still today (or, just before midnight, tomorrow's early minutes)
        Calendar ahead = Calendar.getInstance();
        // Seconds and milliseconds are zeroed because the stored time falls on the start of a
        // minute.
        ahead.set(Calendar.SECOND, 0);
        ahead.set(Calendar.MILLISECOND, 0);
        Calendar now = (Calendar) ahead.clone();
        ahead.add(Calendar.MINUTE, 2);
        // No repeat days and an hour and minute still ahead give the next occurrence as alarmTime,
        // which is stored even though the alarm is disabled.
        AlarmApi.setPowerOnAlarm2(app, false, ahead.get(Calendar.HOUR_OF_DAY),
                ahead.get(Calendar.MINUTE), new DaysOfWeek(0));
        alarm = AlarmApi.getPowerOnAlarm(resolver);
        assertEquals(ahead.getTimeInMillis(), alarm.alarmTime);
        assertFalse(alarm.enabled);

        // the current minute has begun, so it is tomorrow's
        AlarmApi.setPowerOnAlarm2(app, true, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), new DaysOfWeek(0));
        now.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(now.getTimeInMillis(), AlarmApi.getPowerOnAlarm(resolver).alarmTime);
    }

    @Test
    public void missingRowGivesNull() {
        // Deleting row 1 leaves no power-on alarm.
        resolver.delete(Uri.parse("content://com.tchip.testscheduleonoff/schpwr/1"), null, null);
        assertNull(AlarmApi.getPowerOnAlarm(resolver));
    }

    @Test
    public void nextAlarmCountsDaysToTheNextSetDay() {
        Calendar saturday = Calendar.getInstance();
        saturday.set(2026, Calendar.DECEMBER, 12);
        // The set day is a Saturday, so DAY_OF_WEEK 7 gives today (7 + 5) % 7 = 5. The Monday bit
        // is reached at i = 2, since (5 + 2) % 7 = 0.
        assertEquals(2, new DaysOfWeek(0b0000001).getNextAlarm(saturday));
        // Bit 5 is Saturday itself, so the count is 0.
        assertEquals(0, new DaysOfWeek(0b0100000).getNextAlarm(saturday));
        // Bit 6, Sunday, is one day on.
        assertEquals(1, new DaysOfWeek(0b1000000).getNextAlarm(saturday));
        // With no bits set the loop finds nothing and returns -1.
        assertEquals(-1, new DaysOfWeek(0).getNextAlarm(saturday));
    }
}
