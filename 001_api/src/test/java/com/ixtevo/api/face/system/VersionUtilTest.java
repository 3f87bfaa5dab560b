/*
 * Checks the hardware flags and version read from this board, and the ordering rules of
 * compareVersion.
 */
package com.ixtevo.api.face.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtevo.api.HardwareCtrl;

import org.junit.Test;

public class VersionUtilTest {

    @Test
    public void boardVersionSetsTheHardwareFlags() {
        assertTrue(VersionUtil.getInstance().newHWVersion_2_1);
        assertTrue(VersionUtil.getInstance().newHWVersion_2_3);
        // HardwareCtrl.getHWVersion returns the same version.
        assertEquals("2.3", HardwareCtrl.getHWVersion());
    }

    @Test
    public void compareVersionRules() {
        // Parts compare as numbers: 10 is above 9.
        assertEquals(1, VersionUtil.compareVersion("2.10", "2.9"));
        assertEquals(-1, VersionUtil.compareVersion("2.9", "2.10"));
        // A leading V or v is ignored on either side.
        assertEquals(0, VersionUtil.compareVersion("V2.3", "2.3"));
        assertEquals(0, VersionUtil.compareVersion("2.3", "v2.3"));
        // An extra part makes the version greater.
        assertEquals(1, VersionUtil.compareVersion("2.1.1", "2.1"));
        assertEquals(-1, VersionUtil.compareVersion("2.1", "2.1.1"));
        assertEquals(1, VersionUtil.compareVersion("2.b", "2.A"));
        // 2.01 counts as below 2.1, so parts aren't compared by numeric value alone.
        assertEquals(-1, VersionUtil.compareVersion("2.01", "2.1"));
    }
}
