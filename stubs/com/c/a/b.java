/*
 * Stand-in for the UMeng analytics SDK (obfuscated in the app as com.c.a.b), which no registry serves.
 * It sends nothing anywhere: it records what the app tells it, so that a run can see it.
 */
package com.c.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b {

    public static final List<String> records = new ArrayList<String>();

    private static void record(String what) {
        synchronized (records) {
            records.add(what);
        }
    }

    // onPause
    public static void a(Context context) {
        record("pause");
    }

    // onResume
    public static void b(Context context) {
        record("resume");
    }

    // onPageEnd
    public static void a(String page) {
        record("pageEnd " + page);
    }

    // onPageStart
    public static void b(String page) {
        record("pageStart " + page);
    }

    // onEvent
    public static void b(Context context, String eventId) {
        record("event " + eventId);
    }

    // reportError
    public static void a(Context context, String error) {
        record("error " + error);
    }

    // onKillProcess
    public static void c(Context context) {
        record("kill");
    }
}
