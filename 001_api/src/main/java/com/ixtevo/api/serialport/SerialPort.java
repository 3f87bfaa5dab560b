/*
 * Opens a device node as a serial line. The constructor checks access, then runs stty to set the
 * baud rate, raw mode and no echo. It then opens the node for reading and writing and starts a
 * daemon thread that reads it. Each read of up to 1024 bytes goes to whatever callback is set at
 * that moment, writes go straight to the output stream, and closing the input channel ends the
 * reader.
 */
package com.ixtevo.api.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A serial line on a device node: the line is set with stty, and a reader thread hands every
 * chunk it reads to the callback.
 */
public class SerialPort {

    /**
     * The buffer is the reader's own array and is reused after the call returns. Only the first
     * length bytes are valid, and they must be copied to be kept.
     */
    public interface Callback {
        void onDataReceived(byte[] buffer, int length);
    }

    private final FileChannel mInput;
    private final FileOutputStream mOutput;
    /**
     * Volatile because the reader thread reads it while other threads set it.
     */
    private volatile Callback mCallback;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("can't read and write " + device);
        }
        // run gives -1 when stty can't start or the wait is interrupted, so that case also ends in
        // IOException.
        if (run("stty", "-F", device.getPath(), String.valueOf(baudrate), "raw", "-echo") != 0) {
            throw new IOException("stty can't set " + device);
        }
        mInput = new FileInputStream(device).getChannel();
        mOutput = new FileOutputStream(device);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteBuffer buffer = ByteBuffer.allocate(1024);
                try {
                    // closeSerialPort closes the channel, which ends a blocked read here.
                    while (mInput.read(buffer) >= 0) {
                        Callback callback = mCallback;
                        // Skips reads that returned no bytes, and chunks that arrive while no
                        // callback is set.
                        if (buffer.position() > 0 && callback != null) {
                            callback.onDataReceived(buffer.array(), buffer.position());
                        }
                        buffer.clear();
                    }
                } catch (IOException e) {
                }
            }
        }, "SerialPort " + device);
        // A daemon, so the reader never keeps the process alive.
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isOpenSuccess() {
        // Tracks only the input channel, so it turns false once closeSerialPort has run.
        return mInput.isOpen();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void sendMsg(String msg) {
        // Encodes with the platform default charset.
        sendHexMsg(msg.getBytes());
    }

    public void sendHexMsg(byte[] msg) {
        try {
            mOutput.write(msg);
            mOutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void closeSerialPort() {
        try {
            mInput.close();
            mOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 when this system can configure serial lines: the exit status of stty.
     */
    public static int check() {
        return run("stty", "--version");
    }

    /**
     * Output is merged and discarded, so the command can't stall on a full pipe. The result is the
     * exit status, or -1 when the process can't start or the wait is interrupted.
     */
    private static int run(String... command) {
        try {
            return new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        } catch (IOException | InterruptedException e) {
            return -1;
        }
    }
}
