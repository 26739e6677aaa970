/*
 * Builds one FFmpeg filter graph that shows each image for four seconds with two-second fades,
 * then concatenates the clips into tempVideo for AudioMergingTask to finish.
 */
package com.cylaro.slideshow;

import android.app.Activity;

import java.io.File;

public class CrossfadeSlideshowTask extends AudioMergingTask {

    public CrossfadeSlideshowTask(Activity activity, File[] imageFiles, File audioFile, String size, File outputFile) {
        super(activity, imageFiles, audioFile, size, outputFile);
    }

    @Override
    protected int getSecondsPerSlide() {
        return 4;
    }

    @Override
    protected String[] buildCommand() {
        // Without audio, each image appears once. With audio, the slide count follows the audio
        // length: 30 seconds gives 30 / 4 = 7 slides, cycling through the images with i %
        // imageFiles.length.
        int imageLoopCount = (audioFile == null) ? imageFiles.length : (totalDuration / getSecondsPerSlide());
        CommandBuilder builder = new CommandBuilder();
        for (int i = 0; i < imageLoopCount; i++) {
            // -loop 1 turns each still image into an endless stream, which the trim in the filter
            // cuts to one slide length.
            builder.addArg("-loop").addArg("1")
                    .addArg("-i").addArg(imageFiles[i % imageFiles.length].getPath());
        }
        builder.addArg("-filter_complex");
        StringBuilder filterString = new StringBuilder();
        // Each fade-out takes the second half of its slide and ends on black at the cut.
        filterString.append("[0:v]trim=duration=").append(getSecondsPerSlide()).append(",fade=t=out:st=").append(getSecondsPerSlide() / 2f).append(":d=").append(getSecondsPerSlide() / 2f).append("[v0];");
        // Input i becomes label [vi], and the concat below lists the labels in the same order.
        // Both loops must therefore use the same count, imageLoopCount.
        for (int i = 1; i < imageLoopCount; i++) {
            filterString.append("[").append(i).append(":v]trim=duration=").append(getSecondsPerSlide())
                    .append(",fade=t=in:st=0:d=").append(getSecondsPerSlide() / 2f).append(",fade=t=out:st=").append(getSecondsPerSlide() / 2f).append(":d=").append(getSecondsPerSlide() / 2f)
                    .append("[v").append(i).append("];");
        }
        for (int i = 0; i < imageLoopCount; i++) {
            filterString.append("[v").append(i).append("]");
        }
        filterString.append("concat=n=").append(imageLoopCount).append(":v=1:a=0,format=yuv420p[v]");
        builder.addArg(filterString.toString())
                .addArg("-map").addArg("[v]").addArg("-q:v").addArg("0").addArg("-c:v").addArg("libx264");
        if (!this.highQuality) {
            builder.addArg("-preset").addArg("ultrafast");
        }
        builder.addArg(this.tempVideo.getPath());
        return builder.toArgArray();
    }
}
