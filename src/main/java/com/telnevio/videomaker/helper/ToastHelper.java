/*
 * Shows short or long toasts from a string resource or a plain string through
 * MainApplication.appContext, so callers need no activity; like any toast, each call must come
 * from a thread with a Looper, normally the main one.
 */
package com.telnevio.videomaker.helper;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.telnevio.videomaker.MainApplication;

/**
 * Shows toasts through the application context.
 */
public class ToastHelper {

    public static void showShort(@StringRes int textRes) {
        Toast.makeText(MainApplication.appContext, textRes, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(@StringRes int textRes) {
        Toast.makeText(MainApplication.appContext, textRes, Toast.LENGTH_LONG).show();
    }

    public static void showLong(String text) {
        Toast.makeText(MainApplication.appContext, text, Toast.LENGTH_LONG).show();
    }
}
