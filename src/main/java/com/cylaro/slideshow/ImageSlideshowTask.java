/*
 * Encodes the resized frames img001.jpg, img002.jpg and so on from the temp directory at one frame
 * per two seconds, straight into outputFile. When audio is given, it is muxed in during the same
 * FFmpeg run.
 */
package com.cylaro.slideshow;

import android.app.Activity;

import java.io.File;

public class ImageSlideshowTask extends VideoExportTask {

    public ImageSlideshowTask(Activity activity, File[] imageFiles, File audioFile, String size, File outputFile) {
        super(activity, imageFiles, audioFile, size, outputFile);
    }

    @Override
    protected int getSecondsPerSlide() {
        return 2;
    }

    @Override
    protected String[] buildCommand() {
        CommandBuilder builder = new CommandBuilder();
        builder.addArg("-y");
        if (audioFile != null) {
            builder.addArg("-loop").addArg("1");
        }
        // 1f / 2 produces the framerate string "0.5". The %03d pattern must match the file names
        // that resizeImage writes.
        builder.addArg("-framerate").addArg(String.valueOf(1f / getSecondsPerSlide()))
                .addArg("-i").addArg(getTempDir() + "/img%03d.jpg");
        if (audioFile != null) {
            builder.addArg("-i").addArg(audioFile.getPath());
        }
        builder.addArg("-q:v").addArg("0").addArg("-c:v").addArg("libx264");
        if (!this.highQuality) {
            builder.addArg("-preset").addArg("ultrafast");
        }
        if (audioFile != null) {
            // -shortest ends the output with the shorter stream. This is needed because -loop 1
            // makes the image input endless when audio is present.
            builder.addArg("-c:a").addArg("copy").addArg("-shortest");
        }
        builder.addArg(this.outputFile.getPath());
        return builder.toArgArray();
    }
}
