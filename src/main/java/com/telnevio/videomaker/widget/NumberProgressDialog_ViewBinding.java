/*
 * Binds the five view fields of a NumberProgressDialog (progress bar, title, message, percentage
 * label and cancel button) from the inflated layout by id, and nulls them all on unbind.
 * ButterKnife.bind in the dialog's constructor reaches this class by its name.
 */
package com.telnevio.videomaker.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnevio.videomaker.R;

public class NumberProgressDialog_ViewBinding implements Unbinder {
  private NumberProgressDialog target;

  @UiThread
  public NumberProgressDialog_ViewBinding(NumberProgressDialog target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the layout lacks the id or holds a view of
    // another type, so a layout mismatch surfaces as soon as the dialog is constructed.
    target.mNumberProgressBar = Utils.findRequiredViewAsType(source, R.id.npd_progress_bar, "field 'mNumberProgressBar'", ProgressBar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.pd_title, "field 'mTitle'", TextView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.pd_message, "field 'mMessage'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.npd_progress, "field 'mProgress'", TextView.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
  }

  @Override
  public void unbind() {
    NumberProgressDialog target = this.target;
    // Clearing target first makes a second unbind fail with this message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumberProgressBar = null;
    target.mTitle = null;
    target.mMessage = null;
    target.mProgress = null;
    target.mBtnCancel = null;
  }
}
