/*
 * Connects a VideoAdapter.VideoViewHolder to its row: the constructor finds the thumbnail image,
 * duration text and selection check box by id in source and assigns them to the holder. unbind
 * nulls the stored target before clearing those fields, so a later call throws instead of clearing
 * twice.
 */
package com.telnevio.videomaker.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnevio.videomaker.R;

public class VideoAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private VideoAdapter.VideoViewHolder target;

  @UiThread
  public VideoAdapter$VideoViewHolder_ViewBinding(VideoAdapter.VideoViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another class throws here.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.video_thumbnail, "field 'thumbnail'", ImageView.class);
    target.videoDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDuration'", TextView.class);
    target.itemCheck = Utils.findRequiredViewAsType(source, R.id.item_check, "field 'itemCheck'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAdapter.VideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.videoDuration = null;
    target.itemCheck = null;
  }
}
