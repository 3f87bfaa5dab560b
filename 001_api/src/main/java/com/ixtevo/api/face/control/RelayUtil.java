/*
 * Switches a relay by writing "1" or "0" to the wiegand-gpio mode_switch sysfs node, but only when
 * VersionUtil reports the 2.1 hardware revision. On other hardware sendRelaySignal does nothing
 * and isSupport returns false. WiegandUtil writes "0" to this same node before each send on older
 * hardware.
 */
package com.ixtevo.api.face.control;

import com.ixtevo.api.face.system.VersionUtil;
import com.ixtevo.api.utils.FileUtils;

public class RelayUtil {

    private  final static String PATH_MODE_SWITCH = "/sys/devices/platform/wiegand-gpio/mode_switch";

    public static void sendRelaySignal(boolean flag){
        if(VersionUtil.getInstance().newHWVersion_2_1){
            String value;
            if(flag){
                value = "1";
            }else{
                value = "0";
            }
            FileUtils.write2Path(PATH_MODE_SWITCH, value);
        }
    }

    public static boolean isSupport(){
        return VersionUtil.getInstance().newHWVersion_2_1;
    }
}
