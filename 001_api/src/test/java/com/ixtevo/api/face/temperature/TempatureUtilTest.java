/*
 * Checks the temperature sensor on /dev/ttyS2. Frames with 0xFF as the second byte give
 * temperatures, and connect is reported once, before the first of them. correctTemp changes a
 * reading only inside its bands.
 */
package com.ixtevo.api.face.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtevo.api.Peer;

import org.junit.Test;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TempatureUtilTest {

    @Test
    public void framesGiveConnectOnceAndTemperatures() throws Exception {
        LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        TempatureUtil sensor = TempatureUtil.getInstance();
        sensor.setTempatureCallback(new TempatureUtil.TempatureCallback() {
            public void connect() {
                events.add("connect");
            }

            public void update(float ambientTempature, float objectTempature) {
                events.add(ambientTempature + " " + objectTempature);
            }
        });
        try (Peer peer = new Peer("/dev/ttyS2")) {
            sensor.openDevice();
            peer.send(0x5A, 0xFE, 0x0F, 0xFB, 0x00);
            // A frame with 0xFE in the second byte gives no event.
            assertNull(events.poll(300, TimeUnit.MILLISECONDS));
            peer.send(0x5A, 0xFF, 0x0F, 0xFB, 0x00);
            assertEquals("connect", events.poll(5, TimeUnit.SECONDS));
            // The first good frame gives connect and then its ambient and object temperatures.
            assertEquals("26.5 35.6", events.poll(5, TimeUnit.SECONDS));
            peer.send(0x5A, 0xFF, 0x0F, 0xFB, 0x00);
            assertEquals("26.5 35.6", events.poll(5, TimeUnit.SECONDS));
            // Later frames give temperatures only, with no second connect.
            assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            sensor.closeDevice();
        }
    }

    @Test
    public void correctTempSnapsOnlyTheBands() {
        // 34.5 is moved to 36.2, while 29 and 37 come back unchanged.
        assertEquals(36.2f, TempatureUtil.correctTemp(34.5f), 0);
        assertEquals(29f, TempatureUtil.correctTemp(29f), 0);
        assertEquals(37f, TempatureUtil.correctTemp(37f), 0);
    }
}
