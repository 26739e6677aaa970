/*
 * Looks up four child views of a VideoEffectView by resource id and stores them in its fields,
 * then clears those fields when unbound. The constructor fills the fields, and unbind empties
 * them; the two share only the held target reference.
 */
package com.telnevio.videomaker.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylaro.widget.TextureVideoView;
import com.telnevio.videomaker.R;

public class VideoEffectView_ViewBinding implements Unbinder {
    private VideoEffectView target;

    @UiThread
    public VideoEffectView_ViewBinding(VideoEffectView target, View view) {
        this.target = target;
        // Each lookup fails with an exception if the id is absent or the view has a different
        // type; the quoted text names the field in that error.
        target.videoEffectBorder = Utils.findRequiredViewAsType(view, R.id.video_effect_border, "field 'videoEffectBorder'", RelativeLayout.class);
        target.videoEffect = Utils.findRequiredViewAsType(view, R.id.video_effect, "field 'videoEffect'", TextureVideoView.class);
        target.videoEffectFake = Utils.findRequiredViewAsType(view, R.id.video_effect_fake, "field 'videoEffectFake'", ImageView.class);
        target.tvVideoEffect = Utils.findRequiredViewAsType(view, R.id.tv_video_effect, "field 'tvVideoEffect'", TextView.class);
    }

    // Releases the bound views so the target can be collected.
    @Override
    public void unbind() {
        VideoEffectView target = this.target;
        if (target == null) {
            return;
        }
        // Dropping the reference first means a repeated unbind call stops at the null check.
        this.target = null;
        target.videoEffectBorder = null;
        target.videoEffect = null;
        target.videoEffectFake = null;
        target.tvVideoEffect = null;
    }
}
