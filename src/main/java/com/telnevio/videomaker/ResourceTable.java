package com.telnevio.videomaker;

/**
 * Styleables read by the app's custom views.
 */
public final class ResourceTable {
    public static final class Styleable {
        /**
         * Index 0 is the effect attribute.
         */
        public static final int[] VideoEffectView = R.styleable.VideoEffectView;
    }
}
