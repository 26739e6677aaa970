/*
 * Keeps ZoomInVideoTask's export and only changes where each slide's zoom expression comes from.
 */
package com.cylaro.slideshow;

import android.app.Activity;

import java.io.File;
import java.util.Random;

/**
 * Zoom-out without fades: ZoomInVideoTask's slides with ZoomOutVideoTask's zoom expressions.
 */
public class ZoomOutEffectExporter extends ZoomInVideoTask {

    private final Random random = new Random();

    public ZoomOutEffectExporter(Activity activity, File[] imageFiles, File audioFile, String size, File outputFile) {
        super(activity, imageFiles, audioFile, size, outputFile);
    }

    @Override
    String pickZoomExpression() {
        // nextInt(length) gives each entry an equal chance; an empty array makes it throw
        // IllegalArgumentException.
        return ZoomOutVideoTask.zoomExpressions[random.nextInt(ZoomOutVideoTask.zoomExpressions.length)];
    }
}
