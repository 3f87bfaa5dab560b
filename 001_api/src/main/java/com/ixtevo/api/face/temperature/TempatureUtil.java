/*
 * Reads ambient and body temperature from a sensor on a serial port and forwards the decoded
 * values to one registered callback. openDevice opens the port with a listener that decodes frames
 * starting with 5AFF; the first such frame marks the sensor as supported and fires connect.
 * correctTemp is a separate static mapping of a body reading to a corrected value.
 */
package com.ixtevo.api.face.temperature;

import com.ixtevo.api.HardwareCtrl;
import com.ixtevo.api.serialport.SerialPort;
import com.ixtevo.api.utils.StringUtils;

import java.io.File;

/**
 * 温度感应类
 * 
 * 
 */
public class TempatureUtil {

    private static TempatureUtil mTempatureUtil = null;

    private SerialPort mSerialPort = null;

    private boolean isSupport = false;

    private static final String DEVICE_PATH = "/dev/ttyS2";

    private static final int BAUDRATE = 19200;

    private static TempatureUtil instance = null;

    public static TempatureUtil getInstance() {
        syncInit();
        return instance;
    }

    private synchronized static void syncInit() {

        if (instance == null) {
            instance = new TempatureUtil();
        }
    }

    private TempatureCallback mCallback;

    public interface TempatureCallback {
        public void connect();

        public void update(float ambientTempature, float objectTempature);
    }

    /**
     * If a valid frame has already arrived, connect is called at once, so a callback set after the
     * sensor reported still learns it is connected.
     */
    public void setTempatureCallback(TempatureCallback callback) {

        this.mCallback = callback;

        if (this.mCallback != null && this.isSupport()) {
            this.mCallback.connect();
        }

    }

    public void openDevice() {

        // Opens the port only if none is open, so repeated calls keep the existing port and
        // listener.
        if (mSerialPort == null)
            mSerialPort = HardwareCtrl.openSerialPortSignal(
                    new File(DEVICE_PATH), BAUDRATE, mSerialCallBack);

    }

    public void closeDevice() {
        if (mSerialPort != null) {
            HardwareCtrl.closeSerialPortSignal(mSerialPort);
            mSerialPort = null;
        }

    }

    private SerialPort.Callback mSerialCallBack = new SerialPort.Callback() {

        @Override
        public void onDataReceived(byte[] buffer, int length) {
            final String result = StringUtils.bytesToHexString(buffer, length);

            // Frames are handled only when their hex form starts with 5AFF; anything else is
            // ignored and leaves the supported state unchanged.
            if (result.startsWith("5AFF")) {
                setSupport(true);

                if (mCallback != null) {
                    String resultData = result.substring(result
                            .indexOf("5AFF") + 4);

                    // More than four hex characters after the header are needed; the first two are
                    // the ambient byte and the next two the object byte.
                    if (resultData.length() > 4) {

                        String ambientTempatureStr = resultData.substring(0, 2);

                        String objectTempatureStr = resultData.substring(2, 4);

                        mCallback.update(
                                calculateTempature(ambientTempatureStr, 25F),
                                calculateTempature(objectTempatureStr, 36F));
                    }
                }
            }

        }
    };

    private float calculateTempature(String tempatureString, float offTempature) {

        float temp = 0;
        int tempature = Integer.parseInt(tempatureString, 16);

        // Each byte is a signed offset in tenths of a degree from the base: "0A" gives 10, so 25 +
        // 1.0 = 26.0 ambient, while "F6" gives 246, so 36 + (246 - 255) / 10 = 35.1 object.
        if (tempature > 127) {
            temp = ((tempature - 255) / 10F) + offTempature;
        } else {
            temp = (tempature / 10F) + offTempature;
        }

        return temp;

    }

    public boolean isSupport() {
        return isSupport;
    }

    private void setSupport(boolean support) {
        // Connect fires only on a change to supported; the only call passes true, so the flag
        // stays set even after closeDevice.
        if (isSupport != support) {
            isSupport = support;

            if (isSupport && mCallback != null) {
                mCallback.connect();
            }
        }
    }

    /**
     * 对传入的人体温度进行校正
     * 
     * @param currentTotalTempature
     *            当前温度
     * @return 校正后的温度
     */
    public static float correctTemp(float currentTotalTempature) {
        float result = currentTotalTempature; // 校正温度默认为原始温度

        // Readings in each band map to a fixed value, e.g. 34.5 gives 36.2; readings below 30 or
        // at 36.7 and above are returned unchanged.
        if (result >= 30F && result < 32F) {
            result = 35.9F;
        } else if (result >= 32F && result < 33F) {
            result = 36F;
        } else if (result >= 33F && result < 34F) {
            result = 36.1F;
        } else if (result >= 34F && result < 35F) {
            result = 36.2F;
        } else if (result >= 35F && result < 35.5F) {
            result = 36.3F;
        } else if (result >= 35.5F && result < 36F) {
            result = 36.4F;
        } else if (result >= 36F && result < 36.2F) {
            result = 36.5F;
        } else if (result >= 36.2F && result < 36.3F) {
            result = 36.6F;
        } else if (result >= 36.3F && result < 36.4F) {
            result = 36.6F;
        } else if (result >= 36.4F && result < 36.5F) {
            result = 36.7F;
        } else if (result >= 36.5F && result < 36.6F) {
            result = 36.8F;
        } else if (result >= 36.6F && result < 36.7F) {
            result = 36.9F;
        }

        return result;
    }

}
