/*
 * Converts between 16-bit sample arrays and little-endian byte arrays, the layout written to the
 * recording file.
 */
package com.belvovia.soundtouch;

import android.os.Environment;

public class Utils {

    public static String localExternalPath = Environment.getExternalStorageDirectory().getPath();

    public static byte[] shortToByteSmall(short[] src) {
        int j = 0;
        int max = src.length;
        byte[] dest = new byte[max * 2];
        for (int i=0; i < max; i++) {
            // Low byte first, so 0x1234 becomes 0x34 then 0x12.
            dest[j++] = (byte) (src[i] & 0xff);
            dest[j++] = (byte) ((src[i] >> 8) & 0xff);
        }
        return dest;
    }

    public static short[] getShort(byte[] b) {
        if (b == null) {
            return null;
        }
        // Two bytes per sample, so an odd trailing byte is dropped; null input returns null.
        short[] s = new short[b.length / 2];
        for (int i = 0; i < s.length; i++) {
            int j = 2 * i;
            s[i] = (short) (((b[j + 1] << 8) | (b[j + 0] & 0xff)));
        }
        return s;
    }
}
