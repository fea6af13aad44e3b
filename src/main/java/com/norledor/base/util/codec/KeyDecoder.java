package com.norledor.base.util.codec;

/**
 * Hands back what it is given. The strings passed here are the code's own hidden strings (an API
 * key); they stay hidden, so no working decoder is written. The country list and key list
 * downloads then fail, and the code's own fallbacks run.
 */
public class KeyDecoder {
    public static String decode(String key) {
        return key;
    }
}
