/*
 * Connects a VideoAdapter.CategoryViewHolder to its row: the constructor finds the date header
 * text by id in source and stores it in the holder's category field, and unbind sets it back to
 * null. The target is cleared first, so a second unbind throws.
 */
package com.telnevio.videomaker.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnevio.videomaker.R;

public class VideoAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  private VideoAdapter.CategoryViewHolder target;

  @UiThread
  public VideoAdapter$CategoryViewHolder_ViewBinding(VideoAdapter.CategoryViewHolder target,
      View source) {
    this.target = target;

    target.category = Utils.findRequiredViewAsType(source, R.id.video_category, "field 'category'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAdapter.CategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.category = null;
  }
}
