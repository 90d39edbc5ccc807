/*
 * Keeps one process-wide timestamp; start() sets it to now, and it reads 0 until the first send.
 */
package com.elsavia.moduel.timer;

/**
 * The time of the last verification code send, shared by the dialogs' countdowns.
 */
public class CodeTimer {
    private static long lastTime;

    public static void start() {
        lastTime = System.currentTimeMillis();
    }

    public static long getLastTime() {
        return lastTime;
    }
}
