/*
 * Application entry that installs the crash handler and publishes the application context and a
 * shared image loader through static getters. It sets the loader up with the default
 * configuration.
 */
package com.talverio.frontiersurgery;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import im.fir.sdk.FIR;

public class SurgeryApplication extends Application {

    private static Context context;
    private static ImageLoader imageLoader;

    public static Context getContext() {
        return context;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        FIR.init(this);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        // getContext returns null until this line runs, and Constants reads it in its static
        // initializer, so Constants must not load earlier.
        context = getApplicationContext();
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(configuration);
    }
}
