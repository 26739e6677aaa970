package com.telnevio.videomaker.listener;

import android.view.View;

public interface StringLongClickListener {
    /**
     * @return true when the long click was consumed
     */
    boolean onStringLongClick(View view, String value);
}
