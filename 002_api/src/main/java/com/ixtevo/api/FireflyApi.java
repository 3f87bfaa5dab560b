/*
 * Exposes board-level controls through one object: device and memory info, power and scheduled
 * power, display, Ethernet, package install, GPIO, USB power, microphone and storage paths.
 * create() must run first, because it stores the Context in a static field that the methods use to
 * reach system services. Many control methods build a shell command line, quote string arguments
 * with shellQuote, and pass it to execSuCmd. execSuCmd opens a new root shell per call, and the
 * caller reads success from the returned Command's exitStatus and output lines. Other methods go
 * through Android system services or a vendor service looked up by the name "firefly_service".
 */
package com.ixtevo.api;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.FireflyManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.NetworkInfo;
import android.net.StaticIpConfiguration;
import android.os.Build;
import android.os.Environment;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ixtevo.api.schedule.Alarm;
import com.ixtevo.api.schedule.AlarmApi;
import com.ixtevo.api.schedule.DaysOfWeek;
import com.ixtevo.api.serialport.SerialPort;
import com.ixtevo.api.shell.Command;
import com.ixtevo.api.shell.Shell;
import com.ixtevo.api.utils.NetworkUtils;
import com.ixtevo.api.utils.SystemInfoUtils;
import com.ixtevo.api.utils.SystemPropertiesUtil;
import com.ixtevo.api.utils.SystemUtils;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * System API. Mainly including the system information read, shutdown, restart,
 * the screen shot settings and so on.
 */

public class FireflyApi {
	
	// API version, in YYYYMMDD form
	public final static String VERSION_2 = "20180930";
	
	/**
	 * Static and shared by every instance method; it stays null until create() succeeds, so those
	 * methods cannot be used before that.
	 */
	private static Context mContext;
	/**
	 * Holds the single instance; once set, create() returns it without running the check again.
	 */
	private static FireflyApi mInstance;

	// for set-poweron-schedule APIs
	private static final String ACTION_SCHEDULE_POWER_ON = "android.fireflyapi.action.run_power_on";
	/**
	 * Broadcast actions used by getPendingIntent for the scheduled power-on and power-off alarms.
	 */
	private static final String ACTION_SCHEDULE_POWER_OFF = "android.timerswitch.run_power_off";
	/**
	 * Six placeholders: the static flag "1"/"0", then the quoted address, mask, gateway, DNS1 and
	 * DNS2, in that order.
	 */
	private static final String CMD_FIREFLY_API_SETETHIP = "fireflyapi setEthIPAddress %s %s %s %s %s %s";
	
	/**
	 * Values accepted by setUsbPower; any other type is rejected.
	 */
	public static final int TYPE_USBHOST = 0;
	public static final int TYPE_OTG = 1;
	
	/**
	 * Values accepted by switchMic; any other type is rejected.
	 */
	public static final int TYPE_DEFAULT_MIC = 0;
	public static final int TYPE_HEADSET_MIC = 1;

	/**
	 * System property read by getHdmiinStatus; STATUS_HDMI_IN_NO_CONNECT is passed as the fallback
	 * value.
	 */
	private static final String KEY_HDMI_IN_STATUS = "sys.hdmiin.data";
	public static final String STATUS_HDMI_IN_CONNECT = "1";
	public static final String STATUS_HDMI_IN_NO_CONNECT = "0";
	
	/**
	 * Placeholders are the quoted volume path, then "1"/"0" for force and for removeEncryption.
	 */
	private static final String CMD_FIREFLY_API_UNMOUNTVOLUME = "fireflyapi doUnmountVolume %s %s %s";

	/**
	 * The instance is created only when no instance exists yet and SerialPort.check() returns 0.
	 * If an instance already exists, result stays -1, so that instance is returned and the stored
	 * Context is left as it was. If the check fails, nothing is stored and null is returned.
	 */
	public static FireflyApi create(Context context) {
		int result = -1;
		if (mInstance == null) {
			result = SerialPort.check();
		}
		if (result == 0) {
			mInstance = new FireflyApi();
			mContext = context;
		}
		return mInstance;
	}

	public String getFireflyApiVersion() {
		return VERSION_2;
	}

	/**
	 * Gets the device model
	 * 
	 * @return A string describing the end user-visible name of the product.
	 */
	public String getAndroidModel() {
		return Build.MODEL;
	}

	/**
	 * get the android version.
	 * 
	 * @return A string describing the end user-visible version of the system
	 *         software.
	 */
	public String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * get size of RAM in bytes
	 */
	public long getRamSpace() {
		return SystemInfoUtils.getRamSpace();
	}

	/**
	 * get formatted size of RAM
	 */
	public String getFormattedRamSpace() {
		return SystemInfoUtils.getFormattedRamSpace(mContext);
	}

	/**
	 * get size of Flash in bytes
	 */
	public long getFlashSpace() {
		return SystemInfoUtils.getFlashSpace();
	}

	/**
	 * get formatted size of Flash
	 */
	public String getFormattedFlashSpace() {
		return SystemInfoUtils.getFormattedFlashSpace(mContext);
	}

	/**
	 * get formatted kernel version
	 */
	public String getFormattedKernelVersion() {
		return SystemInfoUtils.getFormattedKernelVersion();
	}

	/**
	 * get android display
	 */
	public String getAndroidDisplay() {
		return Build.DISPLAY;
	}

	/**
	 * 获取屏幕物理宽度
	 */
	public int getScreenWidth() {
		// getRealMetrics reports the full display size, not reduced by system decorations, so this
		// is the physical pixel width.
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(metrics);

		return metrics.widthPixels;
	}

	/**
	 * 获取屏幕高度<BR>
	 */
	public int getScreenHeight() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(metrics);

		return metrics.heightPixels;
	}

	/**
	 * 关闭机子<BR>
	 * 
	 * @param showConfirm
	 */
	public void shutDown(boolean showConfirm) {
		// The vendor manager is looked up again on each call; the same pattern is used for reboot,
		// sleep, rotation and status bar.
		FireflyManager mFireflyManager = (FireflyManager) mContext
				.getSystemService("firefly_service");
		mFireflyManager.shutdown(showConfirm);
	}

	/**
	 * Reboot system <BR>
	 * 
	 */
	public void reboot() {
		FireflyManager mFireflyManager = (FireflyManager) mContext
				.getSystemService("firefly_service");
		mFireflyManager.reboot(false, null);
	}

	/**
	 * Sleep device <BR>
	 * 
	 */
	public void sleep() {
		FireflyManager mFireflyManager = (FireflyManager) mContext
				.getSystemService("firefly_service");
		mFireflyManager.sleep();
	}

	/**
	 * Setting the boot event <BR>
	 * 
	 */
	public void setSchedulePowerOn(int id, boolean enabled, long alarm_time) {
		// alarm_time is an absolute time in milliseconds, passed straight to AlarmManager.
		AlarmManager alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);

		if (enabled) {
			// vendor alarm type 4, used for the scheduled power on
			alarmManager.set(4, alarm_time,
					this.getPendingIntent(ACTION_SCHEDULE_POWER_ON, id));
		} else {
			// Disabling cancels the alarm built from the same action and id, so a caller must pass
			// the same id it used to enable it.
			alarmManager.cancel(getPendingIntent(ACTION_SCHEDULE_POWER_ON, id));
		}
	}

	/**
	 * Setting the off event <BR>
	 * 
	 */
	public void setSchedulePowerOff(int id, boolean enabled, long alarm_time) {
		AlarmManager alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);

		if (enabled) {
			// RTC_WAKEUP reads alarm_time as wall-clock milliseconds since the epoch and wakes the
			// device to deliver the broadcast.
			alarmManager.set(AlarmManager.RTC_WAKEUP, alarm_time,
					this.getPendingIntent(ACTION_SCHEDULE_POWER_OFF, id));
		} else {
			alarmManager
					.cancel(getPendingIntent(ACTION_SCHEDULE_POWER_OFF, id));
		}
	}

	/**
	 * get day of week <BR>
	 * 
	 * @return instance of DaysOfWeek
	 */
	public DaysOfWeek getDaysOfWeek(int days) {
		// Wraps the given int in a DaysOfWeek, which the weekly repeat setters take as their day
		// selection.
		return new DaysOfWeek(days);
	}

	/**
	 * get pending intent <BR>
	 * 
	 */
	private PendingIntent getPendingIntent(String action, int requestCode) {
		// The caller's id becomes the request code, so each id gets its own PendingIntent.
		// FLAG_CANCEL_CURRENT cancels any existing one with the same action and id before a new
		// one is made.
		Intent intent = new Intent(action);
		return PendingIntent.getBroadcast(mContext,
				requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * Set the boot one time <BR>
	 * 
	 * @param enabled
	 * @param alarm_time
	 */
	public void setPowerOnAlarm(boolean enabled, long alarm_time) {
		// One-time alarms go through AlarmApi with the stored Context; the getters pass only its
		// ContentResolver.
		AlarmApi.setPowerOnAlarm(mContext, enabled, alarm_time);
	}

	/**
	 * Get the power-on alarm <BR>
	 * 
	 */
	public Alarm getPowerOnAlarm() {
		return AlarmApi.getPowerOnAlarm(mContext.getContentResolver());
	}

	/**
	 * Set the boot every week <BR>
	 * 
	 * @param enabled
	 * @param hour
	 * @param minutes
	 * @param daysofweek
	 */
	public void setPowerOnAlarmRepeat(boolean enabled, int hour, int minutes,
			DaysOfWeek daysofweek) {
		AlarmApi.setPowerOnAlarm2(mContext, enabled, hour, minutes, daysofweek);
	}

	/**
	 * Set the shutdown one time <BR>
	 * 
	 * @param enabled
	 * @param alarm_time
	 */
	public void setPowerOffAlarm(boolean enabled, long alarm_time) {
		AlarmApi.setPowerOffAlarm(mContext, enabled, alarm_time);
	}

	/**
	 * Shut down repeated weekly <BR>
	 * 
	 * @param enabled
	 * @param hour
	 * @param minutes
	 * @param daysofweek
	 */
	public void setPowerOffAlarmRepeat(boolean enabled, int hour, int minutes,
			DaysOfWeek daysofweek) {
		AlarmApi.setPowerOffAlarm2(mContext, enabled, hour, minutes, daysofweek);
	}

	/**
	 * Get the power-off alarm<BR>
	 */
	public Alarm getPowerOffAlarm() {
		return AlarmApi.getPowerOffAlarm(mContext.getContentResolver());
	}

	/**
	 * Tap screen shot <BR>
	 * 
	 * @param path
	 *            : save the screenshot directory
	 * @param name
	 *            : file name
	 */
	public boolean takeScreenshot(String path, String name) {
		// Path and name are joined with "/" and quoted as one argument, so spaces or quotes in
		// either do not split the command.
		Command cmd = execSuCmd("screencap -p " + shellQuote(path + "/" + name));
		if (cmd.exitStatus == 0)
			return true;
		else
			return false;
	}

	/**
	 * Set the screen rotation <BR>
	 * 
	 * @param rotation
	 * 
	 */
	public void setRotation(int rotation) {
		FireflyManager mFireflyManager = (FireflyManager) mContext
				.getSystemService("firefly_service");
		mFireflyManager.setRotation(rotation);
	}

	/**
	 * Obtaining the screen rotation <BR>
	 */
	public int getRotation() {
		FireflyManager mFireflyManager = (FireflyManager) mContext
				.getSystemService("firefly_service");
		return mFireflyManager.getRotation();
	}

	/**
	 * Unfreeze screen(or system) orientation <BR>
	 * 
	 */
	public void thawRotation() {
		FireflyManager mFireflyManager = (FireflyManager) mContext
				.getSystemService("firefly_service");
		mFireflyManager.thawRotation();
	}

	/**
	 * Hide or show the status bar <BR>
	 * 
	 * @param show
	 */
	public void setStatusBar(boolean show) {
		FireflyManager mFireflyManager = (FireflyManager) mContext
				.getSystemService("firefly_service");
		mFireflyManager.setStatusBar(show);
	}

	/**
	 * Turn on and turn off the backlight <BR>
	 * 
	 */
	public void setLcdBackLight(boolean on) {
		if (on) {
			// The Context is handed to SystemUtils, which turns the backlight on or off.
			SystemUtils.bakclight_open(mContext);
		} else {
			SystemUtils.backlight_close(mContext);
		}
	}

	/**
	 * Whether the hardware support high low level manual control the backlight
	 * <BR>
	 */
	public boolean hasLcdBackLight() {
		return SystemUtils.hasLcdBackLight();
	}

	/**
	 * Values outside 0..255 return false at once, without running any command; inside the range
	 * the value is written to the screen_brightness system setting.
	 */
	public boolean setBrightness(int brightness) {
		if (brightness >= 0 && brightness <= 255) {
			Command cmd = execSuCmd("settings put system screen_brightness "
					+ brightness);
			if (cmd.exitStatus == 0)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * Returns -1 when the command fails or prints nothing; otherwise the first output line is
	 * parsed as the brightness.
	 */
	public int getBrightness() {
		int value = -1;
		Command cmd = execSuCmd("settings get system screen_brightness");
		if (cmd.exitStatus == 0) {
			if (cmd.output.length > 0) {
				value = Integer.parseInt(cmd.output[0]);
			}
			return value;
		} else {
			return value;
		}
	}

	/**
	 * The month is passed to Calendar as given, so it is zero-based: 0 is January and 11 is
	 * December. Fields not set here, such as milliseconds, keep the current time's values.
	 * Calendar is lenient by default, so out-of-range values roll over into the next field instead
	 * of failing. The result is formatted as yyyyMMdd.HHmmss in the default time zone for "date
	 * -s".
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean setTime(int year, int month, int day, int hour, int minute,
			int second) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd.HHmmss");
		String dateString = formatter.format(c.getTime());
		Command cmd = execSuCmd("date -s " + dateString);
		if (cmd.exitStatus == 0)
			return true;
		else
			return false;
	}

	public String getEthMacAddress() {
		// Always asks for interface eth0.
		return getEthMacAddress("eth0");
	}

	// iface: network interface name, e.g. eth0
	private String getEthMacAddress(String iface) {
		// The pipeline keeps the ifconfig line containing HWaddr and prints its fifth field; null
		// is returned when the command fails or prints nothing.
		String cmd = "busybox ifconfig " + iface
				+ " | grep 'HWaddr' | busybox awk '{print $5}'";
		Command mCommand = execSuCmd(cmd);
		if (mCommand.exitStatus == 0) {
			if (mCommand.output != null && mCommand.output.length > 0)
				return mCommand.output[0];
		}
		return null;
	}

	@SuppressLint("NewApi")
	public String getEthIpAddress() {
		// Stays null when Ethernet is not the connected active network, or when the assignment
		// mode is neither DHCP nor STATIC.
		String ipAddress = null;

		EthernetManager mEthManager = (EthernetManager) mContext
				.getSystemService(Context.ETHERNET_SERVICE);
		IpConfiguration.IpAssignment mode = mEthManager.getConfiguration()
				.getIpAssignment();
		if (isEthConnect()) {
			if (mode == IpConfiguration.IpAssignment.DHCP) {
				// For DHCP the address comes from a system property, not from the Ethernet
				// configuration.
				ipAddress = SystemProperties.get("dhcp.eth0.ipaddress");
			} else if (mode == IpConfiguration.IpAssignment.STATIC) {
				StaticIpConfiguration staticIpConfiguration = mEthManager
						.getConfiguration().getStaticIpConfiguration();
				if (staticIpConfiguration != null) {
					LinkAddress mLinkAddress = staticIpConfiguration.ipAddress;
					if (mLinkAddress != null) {
						ipAddress = mLinkAddress.getAddress().getHostAddress();
					}
				}

			}
		}

		return ipAddress;
	}

	@SuppressLint("NewApi")
	public EthernetInfo getEthInfo() {
		// Fields not found below are left as the EthernetInfo defaults, which includes every field
		// when Ethernet is not the connected active network.
		EthernetInfo mEthInfo = new EthernetInfo();

		EthernetManager mEthManager = (EthernetManager) mContext
				.getSystemService(Context.ETHERNET_SERVICE);
		IpConfiguration.IpAssignment mode = mEthManager.getConfiguration()
				.getIpAssignment();

		if (isEthConnect()) {
			if (mode == IpConfiguration.IpAssignment.DHCP) {
				mEthInfo.setUseStatic(false);

				String tempIpInfo;
				// Each DHCP value is copied only when its property is non-empty, so a missing
				// property leaves that field unset instead of blank.
				tempIpInfo = SystemProperties.get("dhcp.eth0.ipaddress");
				if (!TextUtils.isEmpty(tempIpInfo))
					mEthInfo.setIpAddress(tempIpInfo);

				tempIpInfo = SystemProperties.get("dhcp.eth0.mask");
				if (!TextUtils.isEmpty(tempIpInfo))
					mEthInfo.setNetmask(tempIpInfo);

				tempIpInfo = SystemProperties.get("dhcp.eth0.gateway");
				if (!TextUtils.isEmpty(tempIpInfo))
					mEthInfo.setGateway(tempIpInfo);

				tempIpInfo = SystemProperties.get("dhcp.eth0.dns1");
				if (!TextUtils.isEmpty(tempIpInfo))
					mEthInfo.setDns1(tempIpInfo);

				tempIpInfo = SystemProperties.get("dhcp.eth0.dns2");
				if (!TextUtils.isEmpty(tempIpInfo))
					mEthInfo.setDns2(tempIpInfo);
			} else if (mode == IpConfiguration.IpAssignment.STATIC) {
				mEthInfo.setUseStatic(true);
				StaticIpConfiguration staticIpConfiguration = mEthManager
						.getConfiguration().getStaticIpConfiguration();
				if (staticIpConfiguration != null) {
					LinkAddress mLinkAddress = staticIpConfiguration.ipAddress;
					if (mLinkAddress != null) {
						LinkAddress ipAddress = staticIpConfiguration.ipAddress;
						InetAddress gateway = staticIpConfiguration.gateway;
						ArrayList<InetAddress> dnsServers = staticIpConfiguration.dnsServers;

						if (ipAddress != null) {
							mEthInfo.setIpAddress(ipAddress.getAddress()
									.getHostAddress());
							// The static configuration stores a prefix length, not a mask, so
							// NetworkUtils converts it to the mask string.
							mEthInfo.setNetmask(NetworkUtils
									.interMask2String(ipAddress
											.getPrefixLength()));
						}

						if (gateway != null) {
							mEthInfo.setGateway(gateway.getHostAddress());
						}

						// Only the first two DNS servers are used; any further entries are
						// ignored.
						if (dnsServers.size() > 0) {
							mEthInfo.setDns1(dnsServers.get(0).getHostAddress());
						}
						if (dnsServers.size() > 1) {
							mEthInfo.setDns2(dnsServers.get(1).getHostAddress());
						}
					}
				}
			}
		}
		return mEthInfo;
	}

	/**
	 * True only when the active network is connected and is Ethernet; with Wi-Fi active, a
	 * plugged-in cable still gives false.
	 */
	public boolean isEthConnect() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isConnected()
				&& mNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)
			return true;
		else
			return false;
	}

	public boolean setEthernetEnabled(boolean enabled) {
		// Success needs exit status 0 and a first output line exactly equal to "1"; any other
		// output, or no output at all, returns false.
		Command cmd = execSuCmd("fireflyapi  setEthernetEnabled "+(enabled ? "1":"0"));
		if (cmd.exitStatus == 0) {
			if(cmd.output.length>0){
				if("1".equals(cmd.output[0])){
					return true;
				}else{
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Runs in two steps: first it stores the static flag in a system setting, and if that fails it
	 * returns false without running the second command.
	 */
	public boolean setEthIPAddress(boolean use_static_ip, String mIpaddr, String mMask, String mGw, String mDns1, String mDns2){
		String useStatic = use_static_ip ? "1":"0";
		Command cmd = execSuCmd("settings put system ethernet_use_static_ip " +useStatic);
		if(cmd.exitStatus != 0){
			return false;
		}
		
		// Every address argument is shell-quoted, and a null argument becomes the quoted text
		// 'null' through String.valueOf.
		String setEthipCmd = String.format(CMD_FIREFLY_API_SETETHIP, use_static_ip ? "1":"0",shellQuote(mIpaddr),shellQuote(mMask),shellQuote(mGw),shellQuote(mDns1),shellQuote(mDns2));
		Log.v("FireflyApi","setEthIPAddress cmd:"+setEthipCmd);
		cmd = execSuCmd(setEthipCmd);
		
		if(cmd.exitStatus == 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns EthernetManager's own state code unchanged.
	 */
	public int  getEthernetConnectState(){
		EthernetManager mEthManager = (EthernetManager) mContext
				.getSystemService(Context.ETHERNET_SERVICE);
		return mEthManager.getEthernetConnectState();
	}
	// "MOBILE", "WIFI", "ETHERNET", "UNKNOWN"
	public String getCurNetworkType() {
		// Stays "UNKNOWN" when there is no connected active network or its type is none of the
		// three checked.
		String strNetworkType = "UNKNOWN";
		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMan.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				strNetworkType = "WIFI";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
				strNetworkType = "ETHERNET";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				strNetworkType = "MOBILE";
			}
		}
		return strNetworkType;
	}

	/**
	 * Each call makes a new Shell and runs the command without asking for root.
	 */
	public Command execCmd(String cmd) {
		Shell mShell = new Shell();
		return mShell.execute(cmd);
	}

	/**
	 * Each call makes a new Shell and requests root. If no root shell is obtained, the command is
	 * not run and a newly built Command is returned, so the caller sees that object's default
	 * status and output.
	 */
	public Command execSuCmd(String cmd) {
		Shell mShell = new Shell();
		mShell.getRoot();
		if (mShell.isRootShell())
			return mShell.execute(cmd);
		return new Command();
	}

	/**
	 * Wraps the argument in single quotes and turns each embedded quote into '\'' (close, escaped
	 * quote, reopen). For example, a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String arg) {
		return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
	}

	/**
	 * Install update package，after install update package then auto restart
	 * device
	 * 
	 * @param path
	 *            package path
	 */
	public void installPackage(String path) {
		// The reboot into recovery runs whatever the result of the first command was.
		execSuCmd("fireflyapi installPackage "+shellQuote(path));
		// Restarting into recovery is what lets the package staged by the first command be
		// installed.
		execSuCmd("reboot recovery");
	}

	// 直接重新启动到recovery
	public void rebootRecovery() {
		execSuCmd("reboot recovery");
	}

	/**
	 * 实现应用的静默安装
	 * 
	 * @param path
	 */
	public boolean silentInstall(String path) {
		// The -r flag lets pm replace an app that is already installed.
		Command cmd = execSuCmd("pm install -r " + shellQuote(path));
		if (cmd.exitStatus == 0)
			return true;
		else
			return false;
	}

	/**
	 * 实现应用的静默卸载
	 * 
	 * @param package_name
	 */
	public boolean silentUnInstall(String package_name) {
		Command cmd = execSuCmd("pm uninstall  " + shellQuote(package_name));
		if (cmd.exitStatus == 0)
			return true;
		else
			return false;
	}

	/**
	 * use this API enable watch dog service
	 */
	public boolean watchDogEnable(boolean enable) {
		// Sets the fireflywdt.active property to "true" or "false".
		Command cmd = execSuCmd("setprop fireflywdt.active "+(enable ? "true" : "false"));
		
		if(cmd==null)
			return false;
		
		if (cmd.exitStatus == 0)
			return true;
		else
			return false;
	}

	/**
	 * use this API feed watchdog
	 */
	public boolean watchDogFeed() {
		// Feeding writes the same property value as watchDogEnable(true).
		Command cmd = execSuCmd("setprop fireflywdt.active true");
		
		if(cmd==null)
			return false;
		
		if (cmd.exitStatus == 0)
			return true;
		else
			return false;
	}

	/**
	 * 控制主板USB上的供电开关
	 * 
	 * @param type
	 *            : 0--USBHOST, 1--OTG
	 * @param connect
	 *            ： true --接通USB供电开关 false--断开USB供电开关
	 */
	public boolean setUsbPower(int type, boolean connect) {
		Command cmd;
		// Writes 1 or 0 to the host or OTG sysfs control node; any other type returns false
		// without running a command.
		if (type == TYPE_USBHOST) {
			cmd = execSuCmd("echo " + (connect ? 1 : 0) + " > "
					+ "/sys/class/host_hw_ctl/host_hw_ctl");
			if (cmd == null)
				return false;
			if (cmd.exitStatus == 0)
				return true;
			else
				return false;
		} else if (type == TYPE_OTG) {
			cmd = execSuCmd("echo " + (connect ? 1 : 0) + " > "
					+ "/sys/class/otg_hw_ctl/otg_hw_ctl");
			if (cmd == null)
				return false;
			if (cmd.exitStatus == 0)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @param mic_type
	 *            ： FireflyApi.TYPE_DEFAULT_MIC---默认的第一个mic
	 *            FireflyApi.TYPE_HEADSET_MIC--耳机上的mic
	 * @return true--切换成功 false--切换失败
	 */
	public boolean switchMic(int mic_type) {
		Command cmd;
		// The default mic writes 1 and the headset mic writes 2 to the same sysfs node.
		if (mic_type == TYPE_DEFAULT_MIC) {
			cmd = execSuCmd("echo 1 > /sys/class/es8323/mic_state/mic_state");
			if (cmd == null)
				return false;
			if (cmd.exitStatus == 0)
				return true;
			else
				return false;
		} else if (mic_type == TYPE_HEADSET_MIC) {
			cmd = execSuCmd("echo 2 > /sys/class/es8323/mic_state/mic_state");
			if (cmd == null)
				return false;
			if (cmd.exitStatus == 0)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * 打开GPIO口时，将gpio口的字符串描述转为数值，如GPIO3_D3--->123
	 * 
	 * @param gpioStr
	 */
	public int gpioParse(String gpioStr) {
		// Expects exactly eight characters. Only positions 4 (bank 0-8), 6 (group A-D) and 7 (pin
		// 0-7) are checked; the other positions are not inspected.
		if (gpioStr == null || gpioStr.length() != 8) {
			System.out.println("input gpio error!");
			return -1;
		}
		// Uppercasing lets a lowercase group letter such as "d" pass the A-D check.
		gpioStr = gpioStr.toUpperCase();
		if (gpioStr.charAt(4) >= '0' && gpioStr.charAt(4) <= '8') {
			;
		} else {
			return -1;
		}
		if (gpioStr.charAt(6) >= 'A' && gpioStr.charAt(6) <= 'D') {
			;
		} else {
			return -1;
		}
		if (gpioStr.charAt(7) >= '0' && gpioStr.charAt(7) <= '7') {
			;
		} else {
			return -1;
		}
		// Bank*32 + group*8 + pin, with '0' (48) and 'A' (65) taken away. For GPIO3_D3 that is
		// 3*32 + 3*8 + 3 = 123, and the highest accepted value is 8*32 + 3*8 + 7 = 287.
		return (gpioStr.charAt(4) - 48) * 32 + (gpioStr.charAt(6) - 65) * 8
				+ (gpioStr.charAt(7) - 48);
	}

	/**
	 * 实现控制GPIOn口的输入输出，value取值为：
	 * 高：1 echo '1' >/sys/class/gpio/gpio0/value
	 * 低：0 echo '0' >/sys/class/gpio/gpio0/value
	 * 
	 * @param gpio
	 *            ： gpio的外设偏移地址，如GPIO3_D3的偏移地址为123
	 * @param direction
	 *            ：如果空闲，则需要设置对应输入输出的方向，写入direction文件
	 * @param value
	 *            ： 输出控制高：1，低：0
	 * @return false 初始化GPIO失败，true 初始化GPIO成功
	 */
	public boolean gpioCtrl(int gpio, String direction, int value) {
		String exportPath = "";
		String directionPath = "";
		// When the pin already shows as in use, export and direction are skipped and stay empty
		// strings, so only the value is written.
		if (isGpioOccupied(gpio) == false) {
			exportPath = "echo " + gpio + " > /sys/class/gpio/export";
			// Only the direction string needs quoting; gpio and value are ints.
			directionPath = "echo " + shellQuote(direction) + " > " + " /sys/class/gpio/"
					+ "gpio" + gpio + "/direction";
		}
		String valuePath = "echo " + value + " > /sys/class/gpio/gpio" + gpio
				+ "/value";
		// All steps go to one root shell as newline-separated commands: export the pin, set its
		// direction, then write its value.
		Command cmd = execSuCmd(exportPath + "\n" + directionPath + "\n"
				+ valuePath + "\n");
		if (cmd.exitStatus == 0)
			return true;
		else
			return false;
	}

	/**
	 * 
	 * @param gpio
	 *            ： gpio的外设偏移地址，如GPIO3_D3的偏移地址为123
	 * @return false 取消GPIO占用失败，true 取消GPIO占用成功
	 */
	public boolean gpioRemove(int gpio) {// 在使用完后，要及时用此命令释放该端口
		// Writing the number to unexport releases a pin exported by gpioCtrl.
		String unexportPath = "echo " + gpio + " > /sys/class/gpio/unexport";
		Command cmd = execSuCmd(unexportPath + "\n");
		if (cmd.exitStatus == 0)
			return true;
		else
			return false;
	}

	/**
	 * 实现高低电平的读取，读取GPIOn的电平数值
	 * 
	 * @param gpio
	 *            ： gpio的外设偏移地址，如GPIO3_D3的偏移地址为123
	 * @return -1 读取GPIO电平信号失败，0低电平，1高电平
	 */
	public int gpioRead(int gpio) {
		String valuePath = "cat  /sys/class/gpio/gpio" + gpio + "/value";
		Command cmd = execSuCmd(valuePath + "\n");
		if (cmd.exitStatus == 0) {
			if (cmd.output != null && cmd.output.length > 0) {
				// Only the first output line is parsed, normally 0 or 1.
				return Integer.parseInt(cmd.output[0]);
			}
		}
		return -1;
	}

	/**
	 * 
	 * @param gpio
	 *            ： gpio的外设偏移地址，如GPIO3_D3的偏移地址为123
	 * @return false代表未被占用，true代表已被占用
	 */
	public boolean isGpioOccupied(int gpio) {
		// grep exits non-zero when nothing matches, so a failed command is read as "not occupied".
		// -w matches the whole pin number, so gpio-12 does not match gpio-120.
		Command cmd = execSuCmd("cat /sys/kernel/debug/gpio | grep -w gpio-" + gpio);
		// Exit status 0 with no output lines also counts as not in use.
		if (cmd.exitStatus == 0) {
			if (cmd.output.length > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public String getHdmiinStatus() {
		return SystemPropertiesUtil.getProperty(KEY_HDMI_IN_STATUS, STATUS_HDMI_IN_NO_CONNECT);
	}

	public int getScreenNumber(){
		DisplayManager dm = (DisplayManager)mContext.getSystemService(Context.DISPLAY_SERVICE);  
		if(dm == null)
			return 0;
		// Counts every display DisplayManager reports, including any besides the built-in screen.
		Display[] dispArray = dm.getDisplays();
		return dispArray.length;
	}
	
	public void saveLogcat(String folderPath, String fileName){
		// mkdir -p creates missing parent folders and does not fail when the folder already
		// exists.
		execSuCmd("mkdir -p "+shellQuote(folderPath));
		execSuCmd("logcat -f "+shellQuote(folderPath+"/"+ fileName));
	}
	
	/**
	 * 根据usb主机的接口，获取对应本地的挂载路径
	 * @param num
	 */
	public String getUSBPath(int num){
		// Only ports 1 to 5 are mapped; any other number returns null.
		if(num == 1){
			return Environment.getHostStorage_Extern_1_Directory().getAbsolutePath();
		}else if(num ==2){
			return Environment.getHostStorage_Extern_2_Directory().getAbsolutePath();
		}else if(num ==3){
			return Environment.getHostStorage_Extern_3_Directory().getAbsolutePath();
		}else if(num ==4){
			return Environment.getHostStorage_Extern_4_Directory().getAbsolutePath();
		}else if(num ==5){
			return Environment.getHostStorage_Extern_5_Directory().getAbsolutePath();
		}
		return null;
	}
	
	/**
	 * 获取插入的sdcard的挂载路径
	 */
	public String getSDcardPath(){
		// Returns the absolute path of the second storage volume reported by Environment.
		return Environment.getSecondVolumeStorageDirectory().getAbsolutePath();
	}

	
	/**
	 * 卸载存储介质
	 * @param path: 存储介质的路径
	 * @param force：是否强制卸载
	 * @param removeEncryption：是否移除加密
	 */
	public void doUnmountVolume(String path, boolean force, boolean removeEncryption) {
		// Only the path is quoted; the two flags are fixed "1"/"0" strings.
		String cmdStr = String.format(CMD_FIREFLY_API_UNMOUNTVOLUME, shellQuote(path), force ? "1" : "0",
				removeEncryption ? "1" : "0");
		execSuCmd(cmdStr);
	}
}
