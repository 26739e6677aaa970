/*
 * Connects a SoundAdapter.SoundViewHolder to the views in its row. The constructor finds the cover
 * image, title, artist-and-duration text and play/pause check box by id in source and assigns them
 * to the holder's fields. unbind sets those same fields back to null; because it nulls the stored
 * target first, a second call throws.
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

public class SoundAdapter$SoundViewHolder_ViewBinding implements Unbinder {
  private SoundAdapter.SoundViewHolder target;

  @UiThread
  public SoundAdapter$SoundViewHolder_ViewBinding(SoundAdapter.SoundViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is absent from source or the view has another class; the
    // quoted text names the field in that error.
    target.cover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'cover'", ImageView.class);
    target.songName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'songName'", TextView.class);
    target.songArtistAndDuration = Utils.findRequiredViewAsType(source, R.id.song_artist_and_duration, "field 'songArtistAndDuration'", TextView.class);
    target.btnPlayPause = Utils.findRequiredViewAsType(source, R.id.btn_play_pause, "field 'btnPlayPause'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoundAdapter.SoundViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.songName = null;
    target.songArtistAndDuration = null;
    target.btnPlayPause = null;
  }
}
