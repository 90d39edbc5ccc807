/*
 * Pads a step to a minimum duration. start() records the clock, and finish() sleeps the remainder
 * on the calling thread.
 */
package com.elsavia.util;

/**
 * Makes a step last at least the given time: finish() sleeps out the rest.
 */
public class MinDurationTimer {
    private final long minMillis;
    private long startTime;

    public MinDurationTimer(long minMillis) {
        this.minMillis = minMillis;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void finish() {
        // With a minimum of 1000 ms and 300 ms elapsed it sleeps 700 ms; at or past the minimum it
        // returns at once. Without start(), startTime is 0, so rest is negative and nothing
        // sleeps.
        long rest = minMillis - (System.currentTimeMillis() - startTime);
        if (rest > 0) {
            try {
                Thread.sleep(rest);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it; the sleep ends
                // early.
                Thread.currentThread().interrupt();
            }
        }
    }
}
