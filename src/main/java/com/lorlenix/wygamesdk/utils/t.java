package com.lorlenix.wygamesdk.utils;

/**
 * Tells the player something.
 */
public class t {
    public static void b(String msg) {
        j.a(msg);
    }
}
