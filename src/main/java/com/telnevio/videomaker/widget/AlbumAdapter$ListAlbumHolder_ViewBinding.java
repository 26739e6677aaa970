/*
 * Fills a ListAlbumHolder's icon and name fields from its item view by id, and clears them again
 * on unbind. ButterKnife.bind in the holder reaches this class by its name.
 */
package com.telnevio.videomaker.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnevio.videomaker.R;

public class AlbumAdapter$ListAlbumHolder_ViewBinding implements Unbinder {
  private AlbumAdapter.ListAlbumHolder target;

  @UiThread
  public AlbumAdapter$ListAlbumHolder_ViewBinding(AlbumAdapter.ListAlbumHolder target,
      View source) {
    this.target = target;

    // The quoted field name labels the error raised if the view is missing or is of another type.
    target.icon = Utils.findRequiredViewAsType(source, R.id.album_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.album_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumAdapter.ListAlbumHolder target = this.target;
    // A second unbind fails here instead of clearing a holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
  }
}
