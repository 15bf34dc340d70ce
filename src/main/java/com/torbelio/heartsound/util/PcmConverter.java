/*
 * Converts raw little-endian 16-bit PCM bytes to samples: bytes 0x34, 0x12 give 0x1234, and 0xFF,
 * 0xFF give -1. A trailing odd byte is dropped.
 */
package com.torbelio.heartsound.util;

public class PcmConverter {



    public static short[] toShortArray(byte[] src){

        int count = src.length>>1;
        short[] dest = new short[count];
        for (int i = 0; i < count; i++) {
             dest[i] =  (short) (src[i*2] & 0xff|
                     (src[i * 2 + 1] & 0xff) << 8);
        }
        return dest;
    }

}
