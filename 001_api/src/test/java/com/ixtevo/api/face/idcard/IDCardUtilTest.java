/*
 * Checks both ways IDCardUtil gets cards, chosen by whether /dev/dl1825 exists when it is
 * constructed. With the node present it reads IC cards from the node on NFC key events and binds
 * nothing. With the node absent it binds IDCardService and forwards the service's swipes and
 * settings. Every callback appends to events, so each test asserts the exact order of what was
 * delivered.
 */
package com.ixtevo.api.face.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.ixtevo.id_card.ICCardBean;
import com.ixtevo.id_card.IDCardBean;
import com.ixtevo.id_card.IDCardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IDCardUtilTest {

    /**
     * Its existence at construction decides the mode, so the tests write, delete and recreate it.
     */
    private static final Path NODE = Path.of("/dev/dl1825");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds strings for connect, mode, uuid and IC ids, and holds the IDCardBean object itself for
     * ID swipes.
     */
    private final List<Object> events = new ArrayList<>();

    private final IDCardUtil.IDCardCallBack callBack = new IDCardUtil.IDCardCallBack() {
        public void onMachineConnect() {
            events.add("connect");
        }

        public void onModeChanged(int value) {
            events.add("mode " + value);
        }

        public void onSwipeIDCard(IDCardBean info) {
            events.add(info);
        }

        public void onSwipeIDCardUUID(String idCard) {
            events.add("uuid " + idCard);
        }

        public void onSwipeICCard(ICCardBean info) {
            events.add(info.getIcID());
        }
    };

    @Test
    public void cardNodeGivesConnectAndSwipes() throws Exception {
        // Four bytes that the reader turns into hex, 12345678 in big-endian order.
        Files.write(NODE, new byte[]{0x12, 0x34, 0x56, 0x78});
        IDCardUtil util = new IDCardUtil();
        util.startIDCardListener(app, callBack);
        // Connect comes during startIDCardListener itself, with no looper run needed.
        assertEquals(List.of("connect"), events);
        assertTrue(util.isSupportICCard());

        // Key down is handled but delivers nothing, and each key up delivers one card. That is why
        // three key events give two ids.
        assertTrue(util.handleEvent(new KeyEvent(KeyEvent.ACTION_DOWN, IDCardUtil.KEYCODE_NFC)));
        assertTrue(util.handleEvent(new KeyEvent(KeyEvent.ACTION_UP, IDCardUtil.KEYCODE_NFC)));
        // Little-endian mode reverses the bytes: 12 34 56 78 becomes 78563412.
        util.setICCardEndianMode(false);
        util.handleEvent(new KeyEvent(KeyEvent.ACTION_UP, IDCardUtil.KEYCODE_NFC));
        assertEquals(List.of("connect", "12345678", "78563412"), events);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    /** An IDCardUtil built while the card node is absent, bound to the service stand-in. */
    private IDCardUtil startWithService(IDCardService service) throws Exception {
        // Deleted so the constructor sees no node; finally recreates it so later tests find it
        // even when construction throws.
        Files.delete(NODE);
        IDCardUtil util;
        try {
            util = new IDCardUtil();
        } finally {
            Files.createFile(NODE);
        }
        // Binding an intent with this action and package now connects to the given service object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.ixtevo.IDCardService").setPackage("com.ixtevo.id_card"),
                new ComponentName("com.ixtevo.id_card", "IDCardService"), service);
        util.startIDCardListener(app, callBack);
        // Runs the main looper so the connection callback has fired before the util is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return util;
    }

    @Test
    public void serviceConnectsAndForwardsSwipes() throws Exception {
        IDCardService service = new IDCardService();
        IDCardUtil util = startWithService(service);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // Connecting gives connect and then the service's mode, 1.
        assertEquals(List.of("connect", "mode 1"), events);
        assertTrue(util.isSupportIDCard());

        events.clear();
        IDCardBean idCard = new IDCardBean();
        service.swipeIDCard(idCard);
        // A null ID card gives no event, while a null UUID below still arrives as uuid null.
        service.swipeIDCard(null);
        ICCardBean icCard = new ICCardBean();
        icCard.setIcID("0A0B0C");
        service.swipeICCard(icCard);
        util.setICCardEndianMode(false);
        // Reset so the second swipe starts from the same id. Reversed by byte pairs, 0A0B0C
        // becomes 0C0B0A.
        icCard.setIcID("0A0B0C");
        service.swipeICCard(icCard);
        service.swipeIDCardUUID("5F3A");
        service.swipeIDCardUUID(null);
        assertEquals(List.of(idCard, "0A0B0C", "0C0B0A", "uuid 5F3A", "uuid null"), events);
    }

    @Test
    public void serviceSettingsThenUnbindGivesFallbacks() throws Exception {
        IDCardService service = new IDCardService();
        IDCardUtil util = startWithService(service);
        util.setModel(3);
        util.setICCardType(2);
        service.swipeIDCard(new IDCardBean());
        service.swipeICCard(new ICCardBean());
        assertEquals(3, util.getModel());
        // The two swipes add the last two events, so mode 3 must be followed by exactly these two.
        assertEquals("mode 3", events.get(events.size() - 3));
        assertEquals(2, util.getICCardType());
        // The beans come from the service as the very same objects.
        assertSame(service.getIDCardBean(), util.getIDCardBean());
        assertSame(service.getICCardBean(), util.getICCardBean());

        util.stopIDCardListener(app);
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping unregisters the callback from the service and unbinds once.
        assertTrue(service.callbacks.isEmpty());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // Once unbound, each getter falls back: 0 for numbers, null for beans and false for
        // support.
        assertEquals(0, util.getModel());
        assertEquals(0, util.getICCardType());
        assertNull(util.getIDCardBean());
        assertNull(util.getICCardBean());
        assertFalse(util.checkSupportIDCard());
    }
}
