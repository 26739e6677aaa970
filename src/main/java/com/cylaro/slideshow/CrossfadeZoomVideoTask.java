/*
 * Builds an ffmpeg argument list that turns the images into 5-second zooming clips and joins them
 * into tempVideo. Each clip fades out over its last second, and every clip after the first also
 * fades in over its first second. audioFile, totalDuration, width, height, highQuality and
 * tempVideo are inherited from AudioMergingTask, and buildCommand() only assembles arguments.
 */
package com.cylaro.slideshow;

import android.app.Activity;

import java.io.File;
import java.util.Random;

public class CrossfadeZoomVideoTask extends AudioMergingTask {

    /**
     * Each entry is a zoompan parameter string in which zoom grows by 0.0015 per frame, capped at
     * 1.5. With no x or y the view stays at 0, the top-left, while iw-iw/zoom or ih-ih/zoom pins
     * it to the right or bottom edge. Over 125 frames the zoom only reaches about 1.1875, so the
     * cap is never hit.
     */
    private static final String[] zoomExpressions = new String[]{
            "z='min(zoom+0.0015,1.5)'",
            "x='iw-iw/zoom':y='ih-ih/zoom':z='min(zoom+0.0015,1.5)'",
            "y='ih-ih/zoom':z='min(zoom+0.0015,1.5)'",
            "x='iw-iw/zoom':z='min(zoom+0.0015,1.5)'",
    };

    private Random random;

    public CrossfadeZoomVideoTask(Activity activity,
                                  File[] imageFiles,
                                  File audioFile,
                                  String size,
                                  File outputFile) {
        super(activity, imageFiles, audioFile, size, outputFile);
        random = new Random();
    }

    @Override
    protected int getSecondsPerSlide() {
        return 5;
    }

    @Override
    protected String[] buildCommand() {
        // With audio, the slide count is the audio length in seconds divided by 5 and truncated;
        // for example, totalDuration 23 gives 4 slides. Without audio, each image is used once.
        int length = audioFile == null ? imageFiles.length : totalDuration / getSecondsPerSlide();

        // input
        CommandBuilder cmd = new CommandBuilder();
        for (int i = 0; i < length; i++) {
            // The modulo cycles the images, so 3 images over 5 slides give the input order 0, 1,
            // 2, 0, 1.
            cmd.addArg("-i").addArg(imageFiles[i % imageFiles.length].getPath());
        }
        cmd.addArg("-filter_complex");

        // filter
        StringBuilder filter = new StringBuilder();
        {
            // Slide 0 is built outside the loop and unconditionally, so at least one slide is
            // required.
            // The 125 frames equal 5 s at zoompan's default 25 fps.
            int frames = 125;
            // A size is forced only for portrait output, where width is less than height;
            // otherwise zoompan's default output size applies.
            String sizeSuffix = width < height ? ":s=" + width + "x" + height : "";
            // first slide only fades out
            filter.append("[0:v]trim=duration=").append(getSecondsPerSlide()).append(",zoompan=")
                    .append(zoomExpressions[random.nextInt(zoomExpressions.length)])
                    .append(":d=").append(frames)
                    .append(sizeSuffix).append(",fade=t=out:st=4:d=1[v0];");
        }
        // The input label i must match the order of the -i arguments above, because [i:v] refers
        // to the i-th input.
        for (int i = 1; i < length; i++) {
            int frames = 125;
            String sizeSuffix = width < height ? ":s=" + width + "x" + height : "";
            filter.append("[").append(i).append(":v]trim=duration=").append(getSecondsPerSlide()).append(",zoompan=")
                    .append(zoomExpressions[random.nextInt(zoomExpressions.length)])
                    .append(":d=").append(frames)
                    .append(sizeSuffix)
                    .append(",fade=t=in:st=0:d=1,fade=t=out:st=4:d=1[v").append(i).append("];");
        }
        {
            for (int i = 0; i < length; i++) {
                filter.append("[v").append(i).append("]");
            }
            // concat joins [v0]…[vN-1] end to end as video only, and its n must equal the number
            // of labels or the filter graph is invalid.
            filter.append("concat=n=").append(length).append(":v=1:a=0,format=yuv420p[v]");
        }

        cmd.addArg(filter.toString()).addArg("-map").addArg("[v]")
                .addArg("-q:v").addArg("0").addArg("-c:v").addArg("libx264");
        // Without highQuality, the ultrafast preset gives faster encoding at the cost of
        // compression.
        if (!highQuality) {
            cmd.addArg("-preset").addArg("ultrafast");
        }
        // The output path is added last, after all options, and points to tempVideo rather than
        // outputFile.
        return cmd.addArg(tempVideo.getPath()).toArgArray();
    }
}
