/*
 * Drives the scanner on /dev/ttyS0 from the peripheral end. init sends a probe, and a 0x06 reply
 * marks the scanner connected. Each line the scanner sends arrives through onData, trimmed and
 * joined across writes. The test also checks that LED commands are sent only on a change, and that
 * nothing arrives once the scanner is inactive.
 */
package com.ixtevo.api.face.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtevo.api.Peer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilTest {

    @Test
    public void probeConnectScanLedsAndInactive() throws Exception {
        LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        QrCodeUtil qr = QrCodeUtil.getInstance();
        qr.setQRCodeCallback(new QrCodeUtil.QRCodeCallback() {
            public void onConnect() {
                events.add("connect");
            }

            public void onData(String code) {
                events.add(code);
            }
        });
        try (Peer scanner = new Peer("/dev/ttyS0")) {
            qr.init();
            // Advances the main looper two seconds so the probe that init schedules is written.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("RDC010;RDM020;", scanner.read(14));
            scanner.send(0x06);
            assertEquals("connect", events.poll(5, TimeUnit.SECONDS));
            assertTrue(qr.isQrCodeSupport());

            scanner.send(" HTTP://A");
            Thread.sleep(200);
            scanner.send("B/1 \r\n");
            assertEquals("HTTP://AB/1", events.poll(5, TimeUnit.SECONDS));

            qr.init(); // a second call while the port is open keeps the detected scanner
            scanner.send("C\r\n");
            assertEquals("C", events.poll(5, TimeUnit.SECONDS));

            qr.setLedState(QrCodeUtil.LED_STATE_ON);
            // A repeated state sends nothing, so only one command per LED arrives.
            qr.setLedState(QrCodeUtil.LED_STATE_ON);
            qr.setFocusLedState(QrCodeUtil.LED_STATE_OFF);
            qr.setFocusLedState(QrCodeUtil.LED_STATE_OFF);
            // Asks for more than will come, so read waits its full five seconds and returns the 14
            // bytes that arrived.
            assertEquals("RCA000;RCB020;", scanner.read(100));

            qr.setActive(false);
            scanner.send("DROPPED\r\n");
            // Half a second with no event shows the line was dropped.
            assertNull(events.poll(500, TimeUnit.MILLISECONDS));
        } finally {
            // In finally because the instance is shared and must release the port.
            qr.release();
        }
    }
}
