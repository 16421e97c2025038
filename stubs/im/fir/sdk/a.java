/*
 * Stand-in for the fir.im SDK (obfuscated in the app as im.fir.sdk.a), which no registry serves.
 * Starting it only records that it was started; it reports nothing anywhere.
 */
package im.fir.sdk;

import android.content.Context;

public class a {

    public static boolean started;

    public static void a(Context context) {
        started = true;
    }
}
