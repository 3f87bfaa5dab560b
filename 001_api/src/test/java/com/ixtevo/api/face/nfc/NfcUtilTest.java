/*
 * Checks that the shared NfcUtil instance reads /dev/dl1825 when the NFC key is released and
 * passes the bytes to its listener as hex. It also checks that disabling it leaves no code.
 */
package com.ixtevo.api.face.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NfcUtilTest {

    @Test
    public void swipeReadsTheCardOnKeyUp() throws Exception {
        // 12 AB 00 FF gives 12AB00FF: upper case, two digits per byte, and the zero byte kept.
        Files.write(Path.of("/dev/dl1825"), new byte[]{0x12, (byte) 0xAB, 0x00, (byte) 0xFF});
        List<String> codes = new ArrayList<>();
        NfcUtil nfc = NfcUtil.getInstance();
        nfc.setOnNfcListener(codes::add);
        assertTrue(nfc.isSupport());

        assertTrue(nfc.handleEvent(new KeyEvent(KeyEvent.ACTION_DOWN, NfcUtil.KEYCODE_NFC)));
        // Key down is consumed but reads nothing.
        assertTrue(codes.isEmpty());
        assertTrue(nfc.handleEvent(new KeyEvent(KeyEvent.ACTION_UP, NfcUtil.KEYCODE_NFC)));
        assertEquals(List.of("12AB00FF"), codes);

        nfc.setEnable(false);
        assertNull(NfcUtil.getCode());
        // Re-enabled because the instance is shared with other tests.
        nfc.setEnable(true);
    }
}
