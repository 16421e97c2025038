package com.talverio.frontiersurgery;

import com.talverio.frontiersurgery.util.Logger;

public class Constants {

    public static String apiUrl;
    public static String imageUrl;
    public static boolean isRelease = SpUtils.isRelease(SurgeryApplication.getContext());

    static {
        setRelease(isRelease);
    }

    public static void setRelease(boolean z) {
        SpUtils.setRelease(SurgeryApplication.getContext(), z);
        if (z) {
            apiUrl = "http://api.example";
            imageUrl = "http://api.example";
            Logger.debug("Constants", "RELEASE_URL");
        } else {
            apiUrl = "http://203.0.113.10:8016";
            imageUrl = "http://203.0.113.10:8016";
            Logger.debug("Constants", "DEBUG_URL");
        }
    }
}
