package com.ixtevo.api;

import static org.junit.Assert.assertNotNull;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The peripheral's end of a serial device of the board stand-in: the device's path plus .peer.
 */
public class Peer implements AutoCloseable {

    private final FileInputStream mIn;
    private final FileOutputStream mOut;

    public Peer(String device) throws IOException {
        // The .peer nodes exist only when BOARD is set; without it the test fails here rather than
        // on a missing file.
        assertNotNull("tests run inside the board stand-in", System.getenv("BOARD"));
        mIn = new FileInputStream(device + ".peer");
        mOut = new FileOutputStream(device + ".peer");
    }

    public void send(int... bytes) throws IOException {
        byte[] frame = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low 8 bits, so a value such as 0xFF can be passed as an int.
            frame[i] = (byte) bytes[i];
        }
        mOut.write(frame);
        mOut.flush();
    }

    public void send(String text) throws IOException {
        mOut.write(text.getBytes());
        mOut.flush();
    }

    /** Waits up to five seconds for what the API sent; gives what came by then. */
    public String read(int length) throws Exception {
        // Polls 100 times at 50 ms each, five seconds in all.
        for (int i = 0; i < 100 && mIn.available() < length; i++) {
            Thread.sleep(50);
        }
        byte[] bytes = new byte[length];
        // Reads no more than is available, so a shorter string means the API sent less. The bytes
        // are decoded with the default charset.
        return new String(bytes, 0, mIn.read(bytes, 0, Math.min(length, mIn.available())));
    }

    @Override
    public void close() throws IOException {
        mIn.close();
        mOut.close();
    }
}
