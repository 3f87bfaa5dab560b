/*
 * Checks the FireflyApi calls that go through Android framework services under Robolectric. They
 * cover build info, RAM and flash size, screens, and power, rotation and status bar through a
 * FireflyManager registered as "firefly_service". Scheduled power alarms, power-off records in
 * ScheduleProvider, network type and HDMI input are covered too. FireflyManager records each call
 * as a string, so one test compares the whole sequence. FireflyApi keeps one context from its
 * first creation, so services are registered on that kept context. activeNetwork is shared with
 * FireflyApiEthernetTest.
 */
package com.ixtevo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.FireflyManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.ixtevo.api.schedule.Alarm;
import com.tchip.testscheduleonoff.ScheduleProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** The API calls that go through the Android framework, with the FireflyManager stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FireflyApiFrameworkTest {

    /**
     * A new manager per test, so its calls list starts empty.
     */
    private final FireflyManager manager = new FireflyManager();
    private FireflyApi api;
    private Application context;

    @Before
    public void create() throws Exception {
        api = FireflyApi.create(RuntimeEnvironment.getApplication());
        context = keptContext();
        shadowOf(context).setSystemService("firefly_service", manager);
    }

    /** The context that FireflyApi keeps: the first create's in this sandbox, maybe an earlier test's. */
    static Application keptContext() throws Exception {
        // Reads the private mContext by reflection. get(null) works only because the field is
        // static.
        Field kept = FireflyApi.class.getDeclaredField("mContext");
        kept.setAccessible(true);
        return (Application) kept.get(null);
    }

    @Test
    public void oneInstanceAndSystemInfo() {
        // A second create returns the same instance.
        assertSame(api, FireflyApi.create(RuntimeEnvironment.getApplication()));
        assertEquals(FireflyApi.VERSION_2, api.getFireflyApiVersion());
        assertEquals(Build.MODEL, api.getAndroidModel());
        assertEquals(Build.VERSION.RELEASE, api.getAndroidVersion());
        assertEquals(Build.DISPLAY, api.getAndroidDisplay());
    }

    @Test
    public void ramFlashAndKernel() throws Exception {
        // Only MemTotal on the first line is compared. getRamSpace divided by 1024 must equal its
        // kB figure; for example, 24643228 kB is 25234665472 bytes.
        String memTotal = Files.readAllLines(Path.of("/proc/meminfo")).get(0);
        assertTrue(memTotal.endsWith(" " + api.getRamSpace() / 1024 + " kB"));
        assertTrue(api.getFormattedRamSpace().endsWith(" GB"));
        // Registers 2500 total blocks on the data directory. The flash size is expected as blocks
        // times BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2500, 10, 10);
        assertEquals(2500L * ShadowStatFs.BLOCK_SIZE, api.getFlashSpace());
        // 2500 blocks of 4096 bytes are 10,240,000 bytes, shown in units of 1000 as 10.24 MB.
        assertEquals("10.24 MB", api.getFormattedFlashSpace());
        // On a Linux host, the third word of /proc/version is the running kernel release, which
        // the JVM also reports as os.version.
        assertEquals(System.getProperty("os.version"), api.getFormattedKernelVersion());
    }

    @Test
    public void screenSizeAndCount() {
        // Robolectric's default screen: w320dp-h470dp at mdpi
        assertEquals(320, api.getScreenWidth());
        assertEquals(470, api.getScreenHeight());
        assertEquals(1, api.getScreenNumber());
        // Adding a second display raises the count to 2.
        ShadowDisplayManager.addDisplay("w800dp-h480dp");
        assertEquals(2, api.getScreenNumber());
    }

    @Test
    public void powerRotationAndStatusBarReachTheManager() {
        // Each call should reach the manager once, in order. reboot() shows up as "reboot false
        // null", so it passes no confirmation and no reason.
        api.shutDown(true);
        api.reboot();
        api.sleep();
        api.setRotation(3);
        // getRotation leaves no entry in calls, since the manager records only setters and
        // actions.
        assertEquals(3, api.getRotation());
        api.thawRotation();
        api.setStatusBar(false);
        assertEquals(List.of("shutdown true", "reboot false null", "sleep",
                "setRotation 3", "thawRotation", "setStatusBar false"), manager.calls);
    }

    @Test
    public void schedulePowerOnAndOff() {
        // The AlarmManager of the kept context, so the alarms the api sets are visible here.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // An enabled power-on is expected as an alarm of type 4, outside AlarmManager's public
        // constants 0 to 3, at the given time.
        api.setSchedulePowerOn(7, true, 1765540800000L);
        assertEquals(4, alarms.peekNextScheduledAlarm().getType());
        assertEquals(1765540800000L, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // Disabling power-on is expected to cancel the alarm, leaving none scheduled.
        api.setSchedulePowerOn(7, false, 0);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        api.setSchedulePowerOff(8, true, 1765544400000L);
        // Power-off uses a plain RTC_WAKEUP alarm.
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.peekNextScheduledAlarm().getType());
    }

    @Test
    public void powerOffRecords() {
        // Registers the provider under the authority the api queries. Row 2 starts as all zeros.
        Robolectric.setupContentProvider(ScheduleProvider.class, "com.tchip.testscheduleonoff");
        api.setPowerOffAlarm(true, 1765544400000L);
        Alarm alarm = api.getPowerOffAlarm();
        // Row 2 holds the power-off record.
        assertEquals(2, alarm.id);
        assertTrue(alarm.enabled);
        assertEquals(1765544400000L, alarm.alarmTime);
        // 0b0011111 sets the five lowest day bits, and getCoded gives the same bits back.
        api.setPowerOffAlarmRepeat(true, 22, 15, api.getDaysOfWeek(0b0011111));
        alarm = api.getPowerOffAlarm();
        assertEquals(22, alarm.hour);
        assertEquals(15, alarm.minutes);
        assertEquals(0b0011111, alarm.daysOfWeek.getCoded());
        // A repeating schedule is expected to reset alarmTime to 0.
        assertEquals(0, alarm.alarmTime);
    }

    /**
     * Makes a connected network of the given type active. A negative type clears it, leaving no
     * active network.
     */
    static void activeNetwork(Context context, int type) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void networkType() {
        activeNetwork(context, ConnectivityManager.TYPE_ETHERNET);
        assertTrue(api.isEthConnect());
        assertEquals("ETHERNET", api.getCurNetworkType());
        activeNetwork(context, ConnectivityManager.TYPE_WIFI);
        assertFalse(api.isEthConnect());
        assertEquals("WIFI", api.getCurNetworkType());
        activeNetwork(context, ConnectivityManager.TYPE_MOBILE);
        assertEquals("MOBILE", api.getCurNetworkType());
        activeNetwork(context, -1);
        assertFalse(api.isEthConnect());
        // No active network gives UNKNOWN and no Ethernet connection.
        assertEquals("UNKNOWN", api.getCurNetworkType());
    }

    @Test
    public void hdmiInStatus() {
        // With sys.hdmiin.data unset the status is not connected, and "1" makes it connected.
        assertEquals(FireflyApi.STATUS_HDMI_IN_NO_CONNECT, api.getHdmiinStatus());
        ShadowSystemProperties.override("sys.hdmiin.data", "1");
        assertEquals(FireflyApi.STATUS_HDMI_IN_CONNECT, api.getHdmiinStatus());
    }
}
