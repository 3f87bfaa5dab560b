package com.ixtevo.api.utils;

/**
 * Hex text to and from bytes.
 */
public class StringUtils {

    /**
     * The first length bytes of src as upper-case hex, two digits per byte.
     */
    public static String bytesToHexString(byte[] src, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // %02X keeps leading zeros and treats the byte as unsigned: 0x0A gives 0A and -1 gives
            // FF.
            builder.append(String.format("%02X", src[i]));
        }
        return builder.toString();
    }

    /**
     * True for whole bytes of hex: a non-empty, even number of hex digits.
     */
    public static boolean isHex(String str) {
        return str != null && str.matches("([0-9A-Fa-f]{2})+");
    }

    public static byte[] hexString2Bytes(String hex) {
        // Expects an even number of digits, as isHex accepts. A lone last digit is dropped, e.g.
        // ABC gives the single byte 0xAB.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt gives 0 to 255, and the cast keeps the low 8 bits, so FF becomes -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
