/*
 * Binds the image and checkbox views of an ImageSquareAdapter.ImageViewHolder by id into its
 * fields, and clears both on unbind. ButterKnife.bind in the holder reaches this class by its
 * name.
 */
package com.telnevio.videomaker.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnevio.videomaker.R;

public class ImageSquareAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private ImageSquareAdapter.ImageViewHolder target;

  @UiThread
  public ImageSquareAdapter$ImageViewHolder_ViewBinding(ImageSquareAdapter.ImageViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image_item, "field 'image'", ImageView.class);
    // Each lookup throws, naming the quoted field, when the id is absent or the view has another
    // type.
    target.check = Utils.findRequiredViewAsType(source, R.id.item_check, "field 'check'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ImageSquareAdapter.ImageViewHolder target = this.target;
    // The target is cleared first, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.check = null;
  }
}
