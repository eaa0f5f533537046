/*
 * Throttles repeated clicks by comparing the current time with one shared static timestamp, so a
 * call to either method also resets the window for the other.
 */
package com.fl.livesports.utils;

/**
 * Click interval for click security.
 */
public class ClickThrottle {
    private static final int ONE_SECOND_MS = 1000;
    private static final int HALF_SECOND_MS = 500;
    private static long lastCheckMillis = 0;

    /**
     * 是否过了1秒点击，防重复点击
     *
     * @return true or false.
     */
    public static boolean isOneSecondElapsed() {
        long now = System.currentTimeMillis();
        boolean passed = now - lastCheckMillis >= ONE_SECOND_MS;
        // The timestamp is updated even when the check fails, so tapping faster than the interval
        // keeps returning false.
        lastCheckMillis = now;
        return passed;
    }

    public static boolean isHalfSecondElapsed() {
        long now = System.currentTimeMillis();
        boolean passed = now - lastCheckMillis >= HALF_SECOND_MS;
        lastCheckMillis = now;
        return passed;
    }
}
