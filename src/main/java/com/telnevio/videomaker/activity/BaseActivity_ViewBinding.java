/*
 * Keeps the activity only so unbind can tell its first call from a repeat; no view is looked up.
 */
package com.telnevio.videomaker.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

/**
 * Parent of the activity bindings. BaseActivity itself binds no view.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;
  }

  @Override
  public void unbind() {
    // A repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
