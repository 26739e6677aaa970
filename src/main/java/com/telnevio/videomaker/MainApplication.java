package com.telnevio.videomaker;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the helpers and views that have none at hand.
 */
public class MainApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
