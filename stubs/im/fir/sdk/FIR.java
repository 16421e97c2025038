/*
 * Stand-in for the fir.im SDK, which no registry serves.
 * Starting it only records that it was started; it reports nothing anywhere.
 */
package im.fir.sdk;

import android.content.Context;

public class FIR {

    public static boolean started;

    public static void init(Context context) {
        started = true;
    }
}
