/*
 * Runs on the board and checks three paths. The relay is checked through the mode_switch file of
 * the wiegand-gpio device. Wiegand output is written and read back in both 26 and 34 bit forms.
 * Wiegand input cards must reach a callback in order.
 */
package com.ixtevo.api.face.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtevo.api.Peer;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ControlTest {

    /**
     * Reads the whole file untrimmed, so it must hold exactly 1 or 0 with no line end.
     */
    private static String modeSwitch() throws Exception {
        return Files.readString(Path.of("/sys/devices/platform/wiegand-gpio/mode_switch"));
    }

    @Test
    public void relayDrivesModeSwitch() throws Exception {
        assertTrue(RelayUtil.isSupport());
        RelayUtil.sendRelaySignal(true);
        assertEquals("1", modeSwitch());
        RelayUtil.sendRelaySignal(false);
        assertEquals("0", modeSwitch());
    }

    @Test
    public void wiegandOutWritesAndReadsBackLeavingTheRelay() throws Exception {
        // The relay goes on first so the last check shows that the Wiegand calls leave mode_switch
        // at 1.
        RelayUtil.sendRelaySignal(true);
        WiegandUtil.sendWiegand26("1234567");
        WiegandUtil.sendWiegand34Signal("987654321");
        assertEquals("1234567", WiegandUtil.readWiegand26());
        assertEquals("987654321", WiegandUtil.readWiegand34());
        assertEquals("1", modeSwitch());
    }

    @Test
    public void wiegandInDeliversEachCardInOrder() throws Exception {
        LinkedBlockingQueue<Integer> cards = new LinkedBlockingQueue<>();
        try (Peer peer = new Peer(WiegandUtil.PATH_WIEGANED_INPUT)) {
            WiegandUtil.setReceiverCallback(cards::add);
            WiegandUtil.startReceiverListener(WiegandUtil.PATH_WIEGANED_INPUT);
            // Two cards of four little-endian bytes each: 03 1B 0A 0D gives 0x0D0A1B03, and 40 E2
            // 01 00 gives 123456.
            peer.send(0x03, 0x1B, 0x0A, 0x0D, 0x40, 0xE2, 0x01, 0x00);
            assertEquals(0x0D0A1B03, (int) cards.poll(5, TimeUnit.SECONDS));
            assertEquals(123456, (int) cards.poll(5, TimeUnit.SECONDS));
        } finally {
            // In finally so the listener stops even when an assertion fails.
            WiegandUtil.stopReceiverListener();
        }
    }
}
