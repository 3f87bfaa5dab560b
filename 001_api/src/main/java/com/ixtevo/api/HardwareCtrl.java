/*
 * Gives the peripheral code one static entry point to the board. Version queries pass through to
 * VersionUtil. Serial lines are opened only after FileUtils.checkPermission has made the node
 * readable and writable. A Wiegand input node is read on its own thread, which shares two static
 * fields with the other methods: the callback set by recvWiegandSignal, and the channel that
 * openRecvMiegandSignal opens and closeRecvMiegandSignal closes. The callback can be set before or
 * after opening, because the reader fetches it again for every card.
 */
package com.ixtevo.api;

import com.ixtevo.api.callback.RecvWiegandCallBack;
import com.ixtevo.api.face.system.VersionUtil;
import com.ixtevo.api.serialport.SerialPort;
import com.ixtevo.api.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Board access shared by the peripherals: the hardware version, serial lines and the Wiegand
 * input device.
 */
public class HardwareCtrl {

    /**
     * Null means each card is read and then dropped.
     */
    private static RecvWiegandCallBack mRecvWiegandCallBack;
    private static FileChannel mWiegandInput;

    public static int compareVersion(String versionNew, String versionOld) {
        return VersionUtil.compareVersion(versionNew, versionOld);
    }

    public static String getHWVersion() {
        return VersionUtil.getHWVersion();
    }

    /**
     * Returns null when the device can't be opened.
     */
    public static SerialPort openSerialPortSignal(File device, int baudrate, SerialPort.Callback callback) {
        // Done first because the SerialPort constructor throws SecurityException when the node
        // can't be both read and written.
        FileUtils.checkPermission(device.getPath());
        try {
            SerialPort serialPort = new SerialPort(device, baudrate, 0);
            // The constructor has already started the reader, so a chunk that arrives before this
            // line finds no callback and is dropped.
            serialPort.setCallback(callback);
            return serialPort;
        } catch (SecurityException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void closeSerialPortSignal(SerialPort serialPort) {
        serialPort.closeSerialPort();
    }

    /**
     * The device gives each card as 4 bytes, a little-endian int; each goes to the callback that
     * recvWiegandSignal registered.
     */
    public static void openRecvMiegandSignal(String path) {
        try {
            final FileChannel input = new FileInputStream(path).getChannel();
            mWiegandInput = input;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The value is taken with an absolute getInt(0) once four bytes are in: 40 E2
                    // 01 00 gives 0x0001E240, that is 123456.
                    ByteBuffer card = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
                    try {
                        // closeRecvMiegandSignal closes the channel, which ends a blocked read.
                        while (input.read(card) >= 0) {
                            RecvWiegandCallBack callBack = mRecvWiegandCallBack;
                            // A read may return fewer than four bytes. The position keeps them and
                            // the next read fills the rest, so a card split across reads still
                            // arrives as one int.
                            if (!card.hasRemaining()) {
                                if (callBack != null) {
                                    callBack.recvWiegandMsg(card.getInt(0));
                                }
                                // Resets the position to 0 for the next card.
                                card.clear();
                            }
                        }
                    } catch (IOException e) {
                    }
                }
            }, "Wiegand input").start();
        } catch (IOException e) {
            // On failure no thread starts and the stored channel is left as it was.
            e.printStackTrace();
        }
    }

    public static void recvWiegandSignal(RecvWiegandCallBack callBack) {
        mRecvWiegandCallBack = callBack;
    }

    public static void closeRecvMiegandSignal() {
        if (mWiegandInput != null) {
            try {
                mWiegandInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared so that a second close does nothing.
            mWiegandInput = null;
        }
    }
}
