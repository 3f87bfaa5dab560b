package com.ixtevo.api.schedule;

import java.util.Calendar;

/**
 * The repeat days of an alarm as bits: bit 0 is Monday up to bit 6, Sunday.
 */
public class DaysOfWeek {

    private final int mDays;

    public DaysOfWeek(int days) {
        mDays = days;
    }

    public int getCoded() {
        return mDays;
    }

    public boolean isRepeatSet() {
        return mDays != 0;
    }

    /**
     * The days from c's weekday to the next set day: 0 when c's own day is set, -1 when no day
     * is.
     */
    public int getNextAlarm(Calendar c) {
        // Calendar counts Sunday as 1 and Monday as 2, so this gives Monday 0 up to Sunday 6.
        int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < 7; i++) {
            // Walks forward from today and wraps from Sunday to Monday. On Saturday (5) with only
            // Monday set, it tests bits 5, 6 and 0 and returns 2.
            if ((mDays & (1 << ((today + i) % 7))) != 0) {
                return i;
            }
        }
        return -1;
    }
}
