/*
 * Reports whether a click comes within 500 ms of the previous one, using one timestamp shared by
 * all callers; every call, fast or not, resets it.
 */
package com.talverio.frontiersurgery.util;

import android.os.SystemClock;

/**
 * 连续点击判断: 距上次点击不到 500 毫秒即为快速点击
 */
public class FastClickGuard {

    private static final long INTERVAL = 500;
    // 第一次点击不算快速点击
    private static long lastClickTime = -INTERVAL;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
