/*
 * A clickable tile that previews one transition effect. The effect XML attribute gives the
 * preview's raw video resource, and the matching name is shown under it. play swaps the still
 * placeholder for a looping TextureVideoView with a border and selected text color, and
 * showPlaceholder reverses those steps and stops playback. With no effect attribute the tile is
 * labelled random, and each start of the preview, the first and every loop, picks one of seven
 * clips at random.
 */
package com.telnevio.videomaker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylaro.widget.TextureVideoView;
import com.telnevio.videomaker.MainApplication;
import com.telnevio.videomaker.R;

import java.util.Random;

public class VideoEffectView extends LinearLayout {
    @BindView(R.id.video_effect)
    TextureVideoView videoEffect;
    @BindView(R.id.video_effect_fake)
    ImageView videoEffectFake;
    @BindView(R.id.video_effect_border)
    RelativeLayout videoEffectBorder;
    @BindView(R.id.tv_video_effect)
    TextView tvVideoEffect;

    /**
     * Used only when effectResId is -1.
     */
    private Random random = new Random();
    /**
     * -1 means no effect was set; getEffectNameId and getEffectId both test for it.
     */
    private int effectResId = -1;

    public VideoEffectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VideoEffectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoEffectView);
        // The value stays -1 when the effect attribute is absent.
        effectResId = typedArray.getResourceId(R.styleable.VideoEffectView_effect, effectResId);
        typedArray.recycle();

        // The theme's selectable background gives the tile press feedback, and it reacts only
        // because the view is made clickable and focusable.
        setBackgroundResource(getSelectableBackgroundId(context));
        setClickable(true);
        setFocusable(true);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        // The layout is inflated before ButterKnife.bind, which finds the four views inside it,
        // and tvVideoEffect is used just after.
        inflate(context, R.layout.video_effect_view, this);
        ButterKnife.bind(this);
        tvVideoEffect.setText(getEffectNameId());
    }

    private int getEffectNameId() {
        int name;
        // Any id not listed, including -1, is labelled random.
        switch (effectResId) {
            case R.raw.effect_preview_basic:
                name = R.string.basic;
                break;
            case R.raw.effect_preview_crossfading:
                name = R.string.crossfading;
                break;
            case R.raw.effect_preview_diptoblack:
                name = R.string.dip_to_black;
                break;
            case R.raw.effect_preview_zoomin:
                name = R.string.zoom_in;
                break;
            case R.raw.effect_preview_zoominwithfade:
                name = R.string.zoom_in_with_fade;
                break;
            case R.raw.effect_preview_zoomout:
                name = R.string.zoom_out;
                break;
            case R.raw.effect_preview_zoomoutwithfade:
                name = R.string.zoom_out_with_fade;
                break;
            default:
                name = R.string.random;
                break;
        }
        return name;
    }

    public void play() {
        videoEffect.setVisibility(VISIBLE);
        videoEffectFake.setVisibility(GONE);
        videoEffectBorder.setBackgroundResource(R.drawable.rectangle_border);
        tvVideoEffect.setTextColor(ContextCompat.getColor(MainApplication.appContext, R.color.bottom_btn_color_state_selected));
        // An android.resource URI with the package name and the raw resource id points the player
        // at the bundled clip.
        videoEffect.setVideoURI(Uri.parse(
                "android.resource://" + getContext().getPackageName() + "/" + getEffectId()));

        // Setting the source again and restarting on completion loops the preview; with no fixed
        // effect, getEffectId picks a new random clip for each loop.
        videoEffect.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoEffect.setVideoURI(Uri.parse(
                        "android.resource://" + getContext().getPackageName() + "/" + getEffectId()));
                videoEffect.start();
            }
        });

        videoEffect.start();
    }

    public void showPlaceholder() {
        videoEffect.setVisibility(GONE);
        videoEffectFake.setVisibility(VISIBLE);
        videoEffectBorder.setBackgroundColor(Color.TRANSPARENT);
        tvVideoEffect.setTextColor(ContextCompat.getColor(getContext(), R.color.bottom_btn_color_state_normal));
        // Playback stops after the video view is hidden and the placeholder shown.
        videoEffect.stopPlayback();
    }

    /**
     * @return raw resource id
     */
    private int getEffectId() {
        int effect;
        if (effectResId != -1) {
            effect = effectResId;
        } else {
            // nextInt(7) yields 0 to 6: 1 to 6 map to the six other effects and 0 falls to basic,
            // so each of the seven clips is equally likely.
            switch (random.nextInt(7)) {
                case 1:
                    effect = R.raw.effect_preview_crossfading;
                    break;
                case 2:
                    effect = R.raw.effect_preview_diptoblack;
                    break;
                case 3:
                    effect = R.raw.effect_preview_zoomin;
                    break;
                case 4:
                    effect = R.raw.effect_preview_zoomout;
                    break;
                case 5:
                    effect = R.raw.effect_preview_zoominwithfade;
                    break;
                case 6:
                    effect = R.raw.effect_preview_zoomoutwithfade;
                    break;

                default:
                    effect = R.raw.effect_preview_basic;
            }
        }
        return effect;
    }

    /**
     * Passing true follows attribute references, so resourceId names the drawable itself.
     */
    private int getSelectableBackgroundId(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        return typedValue.resourceId;
    }
}
