/*
 * Finds the gallery's toolbar, video grid, empty-state text and progress bar in the inflated root
 * and stores them on the activity; a missing id or a view of the wrong class throws.
 */
package com.telnevio.videomaker.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telnevio.videomaker.R;

public class VideoGallery_ViewBinding extends BaseActivity_ViewBinding {
  private VideoGallery target;

  /**
   * Passes target and root to the base binding before setting the four fields, each looked up by
   * id and checked against its declared class.
   */
  @UiThread
  public VideoGallery_ViewBinding(VideoGallery target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mVideoList = Utils.findRequiredViewAsType(source, R.id.video_list, "field 'mVideoList'", RecyclerView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }
}
