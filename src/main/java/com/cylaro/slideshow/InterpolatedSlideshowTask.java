/*
 * Runs the same single-pass encode as the plain image slideshow, but at one frame per four
 * seconds. The framerate filter raises the output to 30 fps by blending between neighbouring
 * images, and the result is written straight to outputFile.
 */
package com.cylaro.slideshow;

import android.app.Activity;

import java.io.File;

public class InterpolatedSlideshowTask extends VideoExportTask {

    public InterpolatedSlideshowTask(Activity activity, File[] imageFiles, File audioFile, String size, File outputFile) {
        super(activity, imageFiles, audioFile, size, outputFile);
    }

    @Override
    protected int getSecondsPerSlide() {
        return 4;
    }

    @Override
    protected String[] buildCommand() {
        CommandBuilder builder = new CommandBuilder();
        builder.addArg("-y");
        if (audioFile != null) {
            builder.addArg("-loop").addArg("1");
        }
        builder.addArg("-framerate").addArg(String.valueOf(1f / getSecondsPerSlide()))
                .addArg("-i").addArg(getTempDir() + "/img%03d.jpg");
        if (audioFile != null) {
            builder.addArg("-i").addArg(audioFile.getPath());
        }
        // The filter runs before the libx264 encoder, so the quality and preset options apply to
        // the interpolated 30 fps stream.
        builder.addArg("-vf").addArg("framerate=fps=30:interp_start=0:interp_end=255:scene=100")
                .addArg("-q:v").addArg("0").addArg("-c:v").addArg("libx264");
        if (!this.highQuality) {
            builder.addArg("-preset").addArg("ultrafast");
        }
        if (audioFile != null) {
            builder.addArg("-c:a").addArg("copy").addArg("-shortest");
        }
        builder.addArg(this.outputFile.getPath());
        return builder.toArgArray();
    }
}
