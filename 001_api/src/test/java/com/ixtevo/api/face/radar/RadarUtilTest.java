/*
 * Checks that RadarUtil.handleEvent turns key 305 into radar in and key 306 into radar out on key
 * up. Key down on either is consumed without a signal, and other keys are left unhandled.
 */
package com.ixtevo.api.face.radar;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadarUtilTest {

    private static int handle(int action, int keyCode) {
        return RadarUtil.handleEvent(new KeyEvent(action, keyCode));
    }

    @Test
    public void radarKeysSignalOnKeyUpOnly() {
        assertEquals(RadarUtil.EVENT_HANDLE_RADAR_IN, handle(KeyEvent.ACTION_UP, 305));
        assertEquals(RadarUtil.EVENT_HANDLE_RADAR_OUT, handle(KeyEvent.ACTION_UP, 306));
        // Key down is reported as handled but signals nothing.
        assertEquals(RadarUtil.EVENT_HANDLE_NOTHING_HANDLED, handle(KeyEvent.ACTION_DOWN, 305));
        assertEquals(RadarUtil.EVENT_HANDLE_NOTHING_HANDLED, handle(KeyEvent.ACTION_DOWN, 306));
        assertEquals(RadarUtil.EVENT_HANDLE_NOTHING_UNHANDLE, handle(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
}
