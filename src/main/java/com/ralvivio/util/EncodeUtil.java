package com.ralvivio.util;

import java.security.MessageDigest;

public class EncodeUtil {

    /**
     * Digests the UTF-8 bytes of input with the given algorithm ("MD5") and returns lower-case
     * hex.
     */
    public static String getEncode(String algorithm, String input) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
