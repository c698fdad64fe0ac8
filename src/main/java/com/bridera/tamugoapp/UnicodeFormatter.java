/*
 * Formats a byte as two lowercase hexadecimal digits, high half first, through a lookup table.
 */
package com.bridera.tamugoapp;

public class UnicodeFormatter {

    /**
     * Two hex digits of a byte, for example (byte) 0x1b gives "1b".
     */
    public static String byteToHex(byte b) {
        char[] hexDigit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // Masking after the shift drops the sign bits, so a negative byte still gives two valid
        // table indexes.
        return new String(new char[]{hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f]});
    }
}
