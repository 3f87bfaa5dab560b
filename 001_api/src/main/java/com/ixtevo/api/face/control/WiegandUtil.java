/*
 * Sends Wiegand 26-bit and 34-bit output by writing the caller's string to the matching
 * wiegand-gpio sysfs node, and reads back whatever that node holds. Receiving is passed on to
 * HardwareCtrl: startReceiverListener opens a listener on a device path, stopReceiverListener
 * closes it, and setReceiverCallback registers the RecvWiegandCallBack that gets each value. On
 * hardware older than 2.1, each send first writes "0" to mode_switch (the node RelayUtil drives on
 * 2.1 hardware), so the switch write always comes before the data write.
 */
package com.ixtevo.api.face.control;

import com.ixtevo.api.HardwareCtrl;
import com.ixtevo.api.callback.RecvWiegandCallBack;
import com.ixtevo.api.face.system.VersionUtil;
import com.ixtevo.api.utils.FileUtils;

import java.io.File;

public class WiegandUtil {

    private  final static String PATH_MODE_SWITCH = "/sys/devices/platform/wiegand-gpio/mode_switch";
    public  final static String PATH_WIEGAND_26 = "/sys/devices/platform/wiegand-gpio/wiegand26";
    public  final static String PATH_WIEGAND_34 = "/sys/devices/platform/wiegand-gpio/wiegand34";
    public  final static String PATH_WIEGANED_INPUT = "/dev/wiegand";

    /**
     * The data string goes to the sysfs node unchanged; its format is not checked here.
     */
    public static void sendWiegand26(String data){
        if(!VersionUtil.getInstance().newHWVersion_2_1){
            FileUtils.write2Path(PATH_MODE_SWITCH, "0");
        }
        FileUtils.write2Path(PATH_WIEGAND_26, data);
    }

    /**
     * Returns the node's contents exactly as FileUtils.readFromFile gives them, with no parsing
     * into a number.
     */
    public static String readWiegand26(){
        return FileUtils.readFromFile(new File(PATH_WIEGAND_26));
    }

    public static void sendWiegand34Signal(String data){
        if(!VersionUtil.getInstance().newHWVersion_2_1){
            FileUtils.write2Path(PATH_MODE_SWITCH, "0");
        }
        FileUtils.write2Path(PATH_WIEGAND_34, data);
    }

    public static String readWiegand34(){
        return FileUtils.readFromFile(new File(PATH_WIEGAND_34));
    }
    public static void startReceiverListener(String path){
        HardwareCtrl.openRecvMiegandSignal(path);
    }
    public static void stopReceiverListener(){
        HardwareCtrl.closeRecvMiegandSignal();
    }

    public static void setReceiverCallback(RecvWiegandCallBack callBack){
        HardwareCtrl.recvWiegandSignal(callBack);
    }

}
