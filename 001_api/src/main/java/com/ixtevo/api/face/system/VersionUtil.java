/*
 * Reads the board's hardware version from a sysfs file and compares dotted version strings part by
 * part. The shared instance is built lazily under a class lock, and its constructor uses the
 * version to set two flags telling whether the hardware is at least 2.1 or 2.3.
 */
package com.ixtevo.api.face.system;

import com.ixtevo.api.utils.FileUtils;

import java.io.File;

/**
 * 版本获取及比较处理工具
 *
 */
public class VersionUtil {

    /**
     * True when the hardware version compares greater than or equal to "2.1"; set once in the
     * constructor and not refreshed afterwards.
     */
    public boolean newHWVersion_2_1 = false;
    public boolean newHWVersion_2_3 = false;

    private static VersionUtil instance = null;

    public static VersionUtil getInstance() {
        syncInit();
        return instance;
    }

    private synchronized static void syncInit() {

        if (instance == null) {
            instance = new VersionUtil();
        }
    }

    public VersionUtil() {
        // Each flag reads the sysfs file again; for example a version of "V2.2" gives 1 against
        // "2.1" and -1 against "2.3", so only the first flag is true.
        this.newHWVersion_2_1 = (compareVersion(getHWVersion(), "2.1") >= 0);
        this.newHWVersion_2_3 = (compareVersion(getHWVersion(), "2.3") >= 0);
    }

    private final static String PATH_HWVERSION = "/sys/class/misc/firefly_hwversion/hwversion";

    public static String getHWVersion() {
        return FileUtils.readFromFile(new File(PATH_HWVERSION));
    }

    /**
     * 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
     *
     * @param versionNewPara
     *            新版本号
     * @param versionOldPara
     *            被比较的旧版本号
     * @return 比较结果
     */
    public static int compareVersion(String versionNewPara, String versionOldPara) {

        String versionNew = versionNewPara;
        String versionOld = versionOldPara;

        // A leading upper or lower case V is dropped from either side, so "V2.3" and "2.3" compare
        // equal.
        if (versionNew.startsWith("V") || versionNew.startsWith("v")) {
            versionNew = versionNew.substring(1);
        }

        if (versionOld.startsWith("V") || versionOld.startsWith("v")) {
            versionOld = versionOld.substring(1);
        }

        String[] versionNewArray = versionNew.split("\\.");
        String[] versionOldArray = versionOld.split("\\.");

        int length_new = versionNewArray.length;
        int length_old = versionOldArray.length;

        boolean bEnd = false;
        int res = 0;
        for (int i = 0; (!bEnd); i++) {
            if ((length_new > i) && (length_old > i)) {
                try {
                    int value_new = Integer.parseInt(versionNewArray[i]);
                    int value_old = Integer.parseInt(versionOldArray[i]);
                    if (value_new > value_old) {
                        res = 1;
                        bEnd = true;
                        break;
                    } else if (value_new < value_old) {
                        res = -1;
                        bEnd = true;
                        break;
                    }
                } catch (Exception e) {
                    int compare = versionNewArray[i]
                            .compareToIgnoreCase(versionOldArray[i]);
                    if (compare > 0) {
                        res = 1;
                        bEnd = true;
                        break;
                    } else if (compare < 0) {
                        res = -1;
                        bEnd = true;
                        break;
                    }
                }
            } else {
                // Once all shared parts match, the string with more parts wins, e.g. "2.1.0"
                // against "2.1" gives 1.
                if (length_new > length_old) {
                    res = 1;
                    bEnd = true;
                    break;
                } else if (length_new < length_old) {
                    res = -1;
                    bEnd = true;
                    break;
                } else {
                    // Equal part counts with numerically equal parts still fall back to text
                    // order, so "2.01" against "2.1" gives -1 and only strings equal ignoring case
                    // return 0.
                    int compare = versionNew.compareToIgnoreCase(versionOld);
                    if (compare > 0) {
                        res = 1;
                        bEnd = true;
                        break;
                    } else if (compare < 0) {
                        res = -1;
                        bEnd = true;
                        break;
                    } else {
                        res = 0;
                        bEnd = true;
                        break;
                    }
                }
            }
        }

        return res;
    }

}
