/*
 * Callback that hands a tapped view and its string value to the listener.
 */
package com.telnevio.videomaker.listener;

import android.view.View;

public interface StringClickListener {
    void onStringClick(View view, String value);
}
