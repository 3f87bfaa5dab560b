/*
 * Holds one stored power on/off schedule entry as public fields; daysOfWeek starts from a
 * DaysOfWeek built with 0, so a fresh Alarm can be printed by toString, which shows its coded
 * form.
 */
package com.ixtevo.api.schedule;

/**
 * Simple data structure to hold information about an alarm.
 */
public class Alarm {
    public int id;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek = new DaysOfWeek(0);
    public long alarmTime;
    public int type;
    public boolean enabled;
    public boolean hide;

    @Override
    public String toString() {
        return "Alarm [id=" + id + ", hour=" + hour + ", minutes=" + minutes
                + ", daysOfWeek=" + daysOfWeek.getCoded() + ", alarmTime="
                + alarmTime + ", type=" + type + ", enabled=" + enabled
                + ", hide=" + hide + "]";
    }
}
