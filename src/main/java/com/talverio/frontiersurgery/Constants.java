/*
 * Holds the base addresses for API and image requests, chosen from the stored release flag when
 * the class is first loaded.
 */
package com.talverio.frontiersurgery;

import com.talverio.frontiersurgery.util.Logger;

public class Constants {

    public static String apiUrl;
    public static String imageUrl;
    /**
     * Read once at class load, defaulting to true, through SurgeryApplication.getContext, so the
     * application must already be created; setRelease does not assign this field.
     */
    public static boolean isRelease = SpUtils.isRelease(SurgeryApplication.getContext());

    static {
        setRelease(isRelease);
    }

    /**
     * Stores the flag in preferences and switches both addresses together, so API and image
     * requests always target the same host.
     */
    public static void setRelease(boolean release) {
        SpUtils.setRelease(SurgeryApplication.getContext(), release);
        if (release) {
            apiUrl = "https://api.example";
            imageUrl = "https://api.example";
            Logger.debug("Constants", "RELEASE_URL");
        } else {
            apiUrl = "http://203.0.113.10:8016";
            imageUrl = "http://203.0.113.10:8016";
            Logger.debug("Constants", "DEBUG_URL");
        }
        // the stand-in server on this machine (stubs/.../standin/SurgeryServer), when the setting names it
        if (System.getProperty("frontiersurgery.server") != null) {
            // This check runs after the branch, so a set frontiersurgery.server property overrides
            // both addresses whatever the flag.
            apiUrl = imageUrl = System.getProperty("frontiersurgery.server");
        }
    }
}
