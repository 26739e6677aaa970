/*
 * Binds the VideoCreator screen's views from an inflated root onto the activity's fields and
 * routes their clicks to its handler methods. Every lookup is required, so a missing id or a view
 * of the wrong class stops the constructor with an exception whose message quotes the field or
 * method named in the description string. Each clickable view gets a debouncing listener that
 * forwards to one target method, and that view is also kept in a field of this binding. The eight
 * effect views are wired twice: each forwards its own click, cast to VideoEffectView, to
 * onVideoEffectClicked, and all eight are gathered in a fixed order into the target's
 * mVideoEffectViews list.
 */
package com.telnevio.videomaker.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylaro.widget.TextureVideoView;
import com.telnevio.videomaker.R;
import com.telnevio.videomaker.widget.VideoEffectView;

public class VideoCreator_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity whose fields are filled and whose handler methods every listener below calls.
   */
  private VideoCreator target;

  /**
   * Each of the following fields holds a view that had a click listener set on it in the
   * constructor; none of them is read anywhere else in this class.
   */
  private View tvMusicNoneView;

  private View tvMusicTrackView;

  private View btnPlayPauseView;

  private View btnPlayVideoView;

  private View basicEffectView;

  private View crossfadingEffectView;

  private View diptoblackEffectView;

  private View zoominEffectView;

  private View zoominwithfadeEffectView;

  private View zoomoutEffectView;

  private View zoomoutwithfadeEffectView;

  private View randomEffectView;

  private View btnHelpView;

  private View btnRestoreView;

  private View btnAddImageView;

  private View btnRemoveImageView;

  private View selectMusicView;

  private View selectImageView;

  private View selectTransitionView;

  /**
   * Touches Android views, so it has to run on the main thread; source must be a root that
   * contains every id looked up below.
   */
  @UiThread
  public VideoCreator_ViewBinding(final VideoCreator target, View source) {
    // Hands the same target and root to the base binding first, so whatever it sets is already in
    // place before the fields here are assigned.
    super(target, source);

    this.target = target;

    // One holder reused for each clickable view, so the same instance can be cast into a field,
    // stored here and given a listener.
    View view;
    // Finds the view by id and casts it in one step; a missing id or a view that is not an
    // ImageView throws, with the quoted field name in the message.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvImage = Utils.findRequiredViewAsType(source, R.id.tv_image, "field 'tvImage'", TextView.class);
    target.ivMusic = Utils.findRequiredViewAsType(source, R.id.iv_music, "field 'ivMusic'", ImageView.class);
    target.tvMusic = Utils.findRequiredViewAsType(source, R.id.tv_music, "field 'tvMusic'", TextView.class);
    target.ivTransition = Utils.findRequiredViewAsType(source, R.id.iv_transition, "field 'ivTransition'", ImageView.class);
    target.tvTransition = Utils.findRequiredViewAsType(source, R.id.tv_transition, "field 'tvTransition'", TextView.class);
    // Views that are both a field and a click target are found untyped first, then cast into the
    // field, then given the listener, so the field and the listener share one view instance.
    view = Utils.findRequiredView(source, R.id.tv_music_none, "field 'tvMusicNone' and method 'onTvMusicNoneClicked'");
    target.tvMusicNone = Utils.castView(view, R.id.tv_music_none, "field 'tvMusicNone'", TextView.class);
    tvMusicNoneView = view;
    // The debouncing listener ignores further clicks on any debounced view until it re-enables
    // itself on the main thread, so taps queued back to back reach the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvMusicNoneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_track, "field 'tvMusicTrack' and method 'onTvMusicTrackClicked'");
    target.tvMusicTrack = Utils.castView(view, R.id.tv_music_track, "field 'tvMusicTrack'", TextView.class);
    tvMusicTrackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvMusicTrackClicked();
      }
    });
    // The three area containers are bound as plain View, so no cast or class check applies to
    // them.
    target.imageArea = Utils.findRequiredView(source, R.id.image_area, "field 'imageArea'");
    target.musicArea = Utils.findRequiredView(source, R.id.music_area, "field 'musicArea'");
    target.transitionArea = Utils.findRequiredView(source, R.id.transition_area, "field 'transitionArea'");
    target.mCurrentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'mCurrentTime'", TextView.class);
    target.mMaxTime = Utils.findRequiredViewAsType(source, R.id.max_time, "field 'mMaxTime'", TextView.class);
    target.mVideoSeekBar = Utils.findRequiredViewAsType(source, R.id.video_seek_bar, "field 'mVideoSeekBar'", SeekBar.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_preview, "field 'mVideoView'", TextureVideoView.class);
    // The control is a CheckBox, so its checked state flips on the tap itself before
    // togglePlayPause runs through the debounced listener.
    view = Utils.findRequiredView(source, R.id.btn_play_pause, "field 'mBtnPlayPause' and method 'togglePlayPause'");
    target.mBtnPlayPause = Utils.castView(view, R.id.btn_play_pause, "field 'mBtnPlayPause'", CheckBox.class);
    btnPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.togglePlayPause();
      }
    });
    target.mRvImageList = Utils.findRequiredViewAsType(source, R.id.images_list, "field 'mRvImageList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_play_video, "field 'mBtnPlayPreview' and method 'exportVideo'");
    target.mBtnPlayPreview = Utils.castView(view, R.id.btn_play_video, "field 'mBtnPlayPreview'", ImageButton.class);
    btnPlayVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exportVideo();
      }
    });
    // Effect views are not stored in single fields here; each is found by id only to attach a
    // listener that passes the tapped view on.
    view = Utils.findRequiredView(source, R.id.basic_effect, "method 'onVideoEffectClicked'");
    basicEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam turns the clicked View into a VideoEffectView before the call and throws,
        // naming doClick and onVideoEffectClicked, if it is of another class; all eight effects
        // share this handler and are told apart only by the view passed in.
        target.onVideoEffectClicked(Utils.castParam(v, "doClick", 0, "onVideoEffectClicked", 0, VideoEffectView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.crossfading_effect, "method 'onVideoEffectClicked'");
    crossfadingEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoEffectClicked(Utils.castParam(v, "doClick", 0, "onVideoEffectClicked", 0, VideoEffectView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.diptoblack_effect, "method 'onVideoEffectClicked'");
    diptoblackEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoEffectClicked(Utils.castParam(v, "doClick", 0, "onVideoEffectClicked", 0, VideoEffectView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.zoomin_effect, "method 'onVideoEffectClicked'");
    zoominEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoEffectClicked(Utils.castParam(v, "doClick", 0, "onVideoEffectClicked", 0, VideoEffectView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.zoominwithfade_effect, "method 'onVideoEffectClicked'");
    zoominwithfadeEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoEffectClicked(Utils.castParam(v, "doClick", 0, "onVideoEffectClicked", 0, VideoEffectView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.zoomout_effect, "method 'onVideoEffectClicked'");
    zoomoutEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoEffectClicked(Utils.castParam(v, "doClick", 0, "onVideoEffectClicked", 0, VideoEffectView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.zoomoutwithfade_effect, "method 'onVideoEffectClicked'");
    zoomoutwithfadeEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoEffectClicked(Utils.castParam(v, "doClick", 0, "onVideoEffectClicked", 0, VideoEffectView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.random_effect, "method 'onVideoEffectClicked'");
    randomEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoEffectClicked(Utils.castParam(v, "doClick", 0, "onVideoEffectClicked", 0, VideoEffectView.class));
      }
    });
    // From here on each button only calls a no-argument method on the target, and no field of the
    // target is bound to the view.
    view = Utils.findRequiredView(source, R.id.btn_help, "method 'privacyPolicy'");
    btnHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.privacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_restore, "method 'resetAll'");
    btnRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_image, "method 'onBtnAddImageClicked'");
    btnAddImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnAddImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove_image, "method 'removeSelectedImages'");
    btnRemoveImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removeSelectedImages();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_music, "method 'onBtnSelectMusicClicked'");
    selectMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSelectMusicClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_image, "method 'onBtnSelectImageClicked'");
    selectImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSelectImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_transition, "method 'onBtnSelectTransitionClicked'");
    selectTransitionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSelectTransitionClicked();
      }
    });
    // Looks up the same eight ids again, this time typed, and wraps them in a list in this order,
    // so index 0 is basic_effect and index 7 is random_effect; any code that indexes
    // mVideoEffectViews depends on this order.
    target.mVideoEffectViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.basic_effect, "field 'mVideoEffectViews'", VideoEffectView.class),
        Utils.findRequiredViewAsType(source, R.id.crossfading_effect, "field 'mVideoEffectViews'", VideoEffectView.class),
        Utils.findRequiredViewAsType(source, R.id.diptoblack_effect, "field 'mVideoEffectViews'", VideoEffectView.class),
        Utils.findRequiredViewAsType(source, R.id.zoomin_effect, "field 'mVideoEffectViews'", VideoEffectView.class),
        Utils.findRequiredViewAsType(source, R.id.zoominwithfade_effect, "field 'mVideoEffectViews'", VideoEffectView.class),
        Utils.findRequiredViewAsType(source, R.id.zoomout_effect, "field 'mVideoEffectViews'", VideoEffectView.class),
        Utils.findRequiredViewAsType(source, R.id.zoomoutwithfade_effect, "field 'mVideoEffectViews'", VideoEffectView.class),
        Utils.findRequiredViewAsType(source, R.id.random_effect, "field 'mVideoEffectViews'", VideoEffectView.class));
  }
}
