/*
 * Exercises the FireflyApi calls that run shell commands on the board and checks what they did by
 * reading back the files they leave. Every test needs the BOARD environment variable, which names
 * a directory: read resolves relative paths under it and reads absolute ones as given. The tests
 * compare exact file contents, trailing newlines included. A change in how a command writes its
 * file therefore fails here.
 */
package com.ixtevo.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixtevo.api.shell.Command;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** The API calls that run board commands; those commands are the board stand-in's. */
@RunWith(RobolectricTestRunner.class)
public class FireflyApiCommandTest {

    /**
     * A fresh directory for each test, which JUnit deletes once the test ends. The screenshot,
     * logcat and package tests write into it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FireflyApi api;

    @Before
    public void create() {
        // Fails each test early with this message when BOARD is unset, because the relative reads
        // below depend on it.
        assertNotNull("device commands run only inside the board stand-in", System.getenv("BOARD"));
        // A second create returns the same instance, as FireflyApiFrameworkTest checks.
        api = FireflyApi.create(RuntimeEnvironment.getApplication());
    }

    /**
     * Turns "date" into $BOARD/date, while a path such as "/sys/class/gpio/export" is read as it
     * stands.
     */
    private static String read(String path) throws Exception {
        return Files.readString(Path.of(path.startsWith("/") ? path : System.getenv("BOARD") + "/" + path));
    }

    @Test
    public void execCmdAndExecSuCmd() {
        // Both lines run as one script. The test expects status 0 and one output entry per echoed
        // line.
        Command cmd = api.execCmd("echo one\necho two");
        assertEquals(0, cmd.exitStatus);
        assertArrayEquals(new String[]{"one", "two"}, cmd.output);
        // id -u printing 0 shows that execSuCmd runs as root.
        assertEquals("0", api.execSuCmd("id -u").output[0]);
        // exit 3 ends the script but keeps what it printed first. The status is 3, and output
        // holds only "partial".
        cmd = api.execSuCmd("echo partial\nexit 3");
        assertEquals(3, cmd.exitStatus);
        assertArrayEquals(new String[]{"partial"}, cmd.output);
    }

    @Test
    public void brightnessAndTime() throws Exception {
        assertTrue(api.setBrightness(100));
        // 300 is refused, so the read-back below is still the accepted 100.
        assertFalse(api.setBrightness(300));
        assertEquals(100, api.getBrightness());
        // Month 11 shows up as 12 in the file, so setTime is expected to take a 0-based month, as
        // Calendar does. The file holds year, month and day, a dot, then hour, minute and second.
        assertTrue(api.setTime(2026, 11, 12, 18, 30, 0));
        assertEquals("20261212.183000\n", read("date"));
    }

    @Test
    public void screenshotAndLogcatWriteTheirFiles() throws Exception {
        // The name holds a space and must reach the command as one argument. Bytes 1 to 3 of a PNG
        // file read "PNG".
        assertTrue(api.takeScreenshot(tmp.getRoot().getPath(), "shot 1.png"));
        assertEquals("PNG", new String(Files.readAllBytes(tmp.getRoot().toPath().resolve("shot 1.png")), 1, 3));
        // logs/today does not exist in the fresh folder. saveLogcat is expected to create it and
        // leave a non-empty main.log.
        api.saveLogcat(tmp.getRoot() + "/logs/today", "main.log");
        assertTrue(new File(tmp.getRoot(), "logs/today/main.log").length() > 0);
    }

    @Test
    public void ethernet() throws Exception {
        // The sysfs address ends in a newline, hence the trim.
        assertEquals(read("/sys/class/net/eth0/address").trim(), api.getEthMacAddress());
        assertTrue(api.setEthernetEnabled(false));
        assertEquals("0\n", read("fireflyapi/ethernet_enabled"));
        // The six arguments are expected one per line in order, with true written as 1. The empty
        // one and the one with an apostrophe must survive quoting, not vanish or split.
        assertTrue(api.setEthIPAddress(true, "10.0.0.7", "255.255.255.0", "", "it's", "10.0.0.2"));
        // Static mode is also expected as the system setting ethernet_use_static_ip, stored as 1.
        assertEquals("1\n", read("settings/system/ethernet_use_static_ip"));
        assertEquals("1\n10.0.0.7\n255.255.255.0\n\nit's\n10.0.0.2\n", read("fireflyapi/eth_ip"));
    }

    @Test
    public void packagesAndRecovery() throws Exception {
        // An empty file named demo.apk is enough for the install to report success.
        File apk = tmp.newFile("demo.apk");
        assertTrue(api.silentInstall(apk.getPath()));
        assertTrue(api.silentUnInstall("demo"));
        // The second uninstall must fail, because demo is gone after the first.
        assertFalse(api.silentUnInstall("demo"));
        // Nothing is returned here to check. The path, space included, must appear verbatim in the
        // file.
        api.installPackage("/sdcard/update 1.zip");
        assertEquals("/sdcard/update 1.zip\n", read("fireflyapi/install_package"));
        // One call is expected to leave two recovery lines in the reboot file.
        api.rebootRecovery();
        assertEquals("recovery\nrecovery\n", read("reboot"));
    }

    @Test
    public void watchDog() throws Exception {
        // The property fireflywdt.active is read from the props directory. Disabling sets it to
        // false, and a feed turns it back to true.
        assertTrue(api.watchDogEnable(false));
        assertEquals("false\n", read("props/fireflywdt.active"));
        assertTrue(api.watchDogFeed());
        assertEquals("true\n", read("props/fireflywdt.active"));
    }

    @Test
    public void usbPowerMicAndBacklight() throws Exception {
        // Only TYPE_USBHOST and TYPE_OTG are accepted, and 2 is refused. Each accepted true is
        // written as 1 to the host or otg control node.
        assertTrue(api.setUsbPower(FireflyApi.TYPE_USBHOST, true));
        assertTrue(api.setUsbPower(FireflyApi.TYPE_OTG, true));
        assertFalse(api.setUsbPower(2, false));
        assertEquals("1\n", read("/sys/class/host_hw_ctl/host_hw_ctl"));
        assertEquals("1\n", read("/sys/class/otg_hw_ctl/otg_hw_ctl"));
        // The headset mic writes 2 and the default mic writes 1 to mic_state. Any other type, such
        // as 2, is refused.
        assertTrue(api.switchMic(FireflyApi.TYPE_HEADSET_MIC));
        assertEquals("2\n", read("/sys/class/es8323/mic_state/mic_state"));
        assertTrue(api.switchMic(FireflyApi.TYPE_DEFAULT_MIC));
        assertEquals("1\n", read("/sys/class/es8323/mic_state/mic_state"));
        assertFalse(api.switchMic(2));
        assertTrue(api.hasLcdBackLight());
        api.setLcdBackLight(false);
        // The backlight node holds "4" for off and "0" for on with no newline, matching the plain
        // writes in SystemUtils.
        assertEquals("4", read("/sys/class/backlight/backlight/bl_power"));
        api.setLcdBackLight(true);
        assertEquals("0", read("/sys/class/backlight/backlight/bl_power"));
    }

    @Test
    public void gpioParseRules() {
        // Bank times 32, plus group letter A to D as 0 to 3 times 8, plus pin. So GPIO3_D3 is
        // 96+24+3=123, and GPIO8_D7 is 256+24+7=287.
        assertEquals(123, api.gpioParse("GPIO3_D3"));
        // Lower case parses the same.
        assertEquals(123, api.gpioParse("gpio3_d3"));
        assertEquals(287, api.gpioParse("GPIO8_D7"));
        // Bank 9, group E, pin 8, a two-digit pin and null each give -1.
        assertEquals(-1, api.gpioParse("GPIO9_A0"));
        assertEquals(-1, api.gpioParse("GPIO3_E0"));
        assertEquals(-1, api.gpioParse("GPIO3_D8"));
        assertEquals(-1, api.gpioParse("GPIO3_D33"));
        assertEquals(-1, api.gpioParse(null));
    }

    @Test
    public void gpioControlReadRemoveAndOccupied() throws Exception {
        // A free pin is expected to be exported, given its direction and then its value, which
        // gpioRead returns.
        assertTrue(api.gpioCtrl(123, "out", 1));
        assertEquals("123\n", read("/sys/class/gpio/export"));
        assertEquals("out\n", read("/sys/class/gpio/gpio123/direction"));
        assertEquals(1, api.gpioRead(123));
        assertTrue(api.gpioRemove(123));
        // Removal writes the pin number to unexport.
        assertEquals("123\n", read("/sys/class/gpio/unexport"));

        // The debug listing claims pin 200 only. 201 is free, and so is 20, although its digits
        // begin "200", so the lookup must match the whole number.
        Files.writeString(Path.of("/sys/kernel/debug/gpio"), " gpio-200 (sysfs) in lo\n");
        assertTrue(api.isGpioOccupied(200));
        assertFalse(api.isGpioOccupied(201));
        assertFalse(api.isGpioOccupied(20));
        // a claimed pin keeps its direction: only the value is written
        assertTrue(api.gpioCtrl(200, "out", 1));
        assertEquals("in\n", read("/sys/class/gpio/gpio200/direction"));
        // The value is still written and reads back as 1.
        assertEquals(1, api.gpioRead(200));
    }

    @Test
    public void unmountVolumePassesThePath() throws Exception {
        // The path, space included, goes on the first line, and the two booleans follow as 1 and
        // 0.
        api.doUnmountVolume("/mnt/usb host", true, false);
        assertEquals("/mnt/usb host\n1\n0\n", read("fireflyapi/unmount_volume"));
    }
}
