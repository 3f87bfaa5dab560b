package com.ixtevo.api.utils;

/**
 * Byte array helpers for the serial replies.
 */
public class ByteUtil {

    /**
     * True when length equals expected.length and the first length bytes of data match it.
     */
    public static boolean compereByteArray(byte[] data, byte[] expected, int length) {
        // Any length other than expected's fails at once. data must hold at least length bytes.
        if (length != expected.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (data[i] != expected[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * head (null at first) followed by the first length bytes of tail.
     */
    public static byte[] byteMerger(byte[] head, byte[] tail, int length) {
        // E.g. head {1,2}, tail {3,4,5} and length 2 give {1,2,3,4}; a null head gives just {3,4}.
        int headLength = head == null ? 0 : head.length;
        byte[] merged = new byte[headLength + length];
        if (head != null) {
            System.arraycopy(head, 0, merged, 0, headLength);
        }
        System.arraycopy(tail, 0, merged, headLength, length);
        return merged;
    }
}
