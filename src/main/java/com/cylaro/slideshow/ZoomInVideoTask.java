/*
 * Builds an ffmpeg argument list that renders each slide as a 5-second zoom-in clip from a
 * randomly chosen corner and concatenates the clips, without fades, into tempVideo. Slide count,
 * input cycling, portrait sizing and encoder options follow the same rules as
 * CrossfadeZoomVideoTask, and the fields it reads come from AudioMergingTask.
 */
package com.cylaro.slideshow;

import android.app.Activity;

import java.io.File;
import java.util.Random;

public class ZoomInVideoTask extends AudioMergingTask {

    private static final String[] zoomExpressions = new String[]{
            "z='min(zoom+0.0015,1.5)'",
            "x='iw-iw/zoom':y='ih-ih/zoom':z='min(zoom+0.0015,1.5)'",
            "y='ih-ih/zoom':z='min(zoom+0.0015,1.5)'",
            "x='iw-iw/zoom':z='min(zoom+0.0015,1.5)'",
    };

    private Random random;

    public ZoomInVideoTask(Activity activity,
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

    /**
     * Draws independently on each call, so neighbouring slides can repeat the same corner.
     */
    String pickZoomExpression() {
        return zoomExpressions[random.nextInt(zoomExpressions.length)];
    }

    @Override
    protected String[] buildCommand() {
        // With audio, the slide count is truncated, so 14 seconds of audio gives 2 slides covering
        // only 10 seconds.
        int length = audioFile == null ? imageFiles.length : totalDuration / getSecondsPerSlide();

        // input
        CommandBuilder cmd = new CommandBuilder();
        for (int i = 0; i < length; i++) {
            cmd.addArg("-i").addArg(imageFiles[i % imageFiles.length].getPath());
        }
        cmd.addArg("-filter_complex");

        // filter
        StringBuilder filter = new StringBuilder();
        // Every slide, slide 0 included, is built by this one loop, so each clip gets the same
        // filter chain and no fade.
        for (int i = 0; i < length; i++) {
            // 125 frames at zoompan's default 25 fps equals the 5 seconds from
            // getSecondsPerSlide(); changing one without the other makes clip length disagree with
            // the audio-based slide count.
            int frames = 125;
            String sizeSuffix = width < height ? ":s=" + width + "x" + height : "";
            filter.append("[").append(i).append(":v]trim=duration=").append(getSecondsPerSlide()).append(",zoompan=")
                    .append(pickZoomExpression())
                    .append(":d=").append(frames)
                    .append(sizeSuffix).append("[v").append(i).append("];");
        }
        {
            for (int i = 0; i < length; i++) {
                filter.append("[v").append(i).append("]");
            }
            // The concat count n must equal the number of [vi] labels appended just above.
            filter.append("concat=n=").append(length).append(":v=1:a=0,format=yuv420p[v]");
        }

        cmd.addArg(filter.toString()).addArg("-map").addArg("[v]")
                .addArg("-q:v").addArg("0").addArg("-c:v").addArg("libx264");
        if (!highQuality) {
            cmd.addArg("-preset").addArg("ultrafast");
        }
        return cmd.addArg(tempVideo.getPath()).toArgArray();
    }
}
