/*
 * Builds an ffmpeg argument list that renders each slide as a 5-second zoom-out clip from a random
 * anchor corner, adds fades between clips and concatenates them into tempVideo. The first clip
 * only fades out, and later clips fade in and out. Inputs repeat images when audio needs more
 * slides, and the encoder and output options match the zoom-in tasks.
 */
package com.cylaro.slideshow;

import android.app.Activity;

import java.io.File;
import java.util.Random;

public class ZoomOutVideoTask extends AudioMergingTask {

    /**
     * zoompan's zoom begins at 1, so on the first frame lte(zoom,1.0) jumps it to 1.5. It then
     * drops by 0.0015 per frame, floored at 1.001 so the jump never fires again; by frame 125 it
     * is 1.5 − 124 × 0.0015 ≈ 1.314. Unlike the other tasks, this array is package-private.
     */
    static final String[] zoomExpressions = new String[]{
            "z='if(lte(zoom,1.0),1.5,max(1.001,zoom-0.0015))'",
            "x='iw-iw/zoom':y='ih-ih/zoom':z='if(lte(zoom,1.0),1.5,max(1.001,zoom-0.0015))'",
            "y='ih-ih/zoom':z='if(lte(zoom,1.0),1.5,max(1.001,zoom-0.0015))'",
            "x='iw-iw/zoom':z='if(lte(zoom,1.0),1.5,max(1.001,zoom-0.0015))'",
    };

    private Random random;

    public ZoomOutVideoTask(Activity activity,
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
        // Without audio, one slide is made per image; with audio, the slide count is totalDuration
        // divided by 5 and truncated, so 12 seconds gives 2 slides.
        int length = audioFile == null ? imageFiles.length : totalDuration / getSecondsPerSlide();

        // input
        CommandBuilder cmd = new CommandBuilder();
        for (int i = 0; i < length; i++) {
            // The index wraps with the modulo, so inputs beyond the image count reuse images from
            // the start.
            cmd.addArg("-i").addArg(imageFiles[i % imageFiles.length].getPath());
        }
        cmd.addArg("-filter_complex");

        // filter
        StringBuilder filter = new StringBuilder();
        {
            // Slide 0 is built outside the loop and unconditionally, so at least one slide is
            // required.
            // The 125 frames equal 5 s at zoompan's default 25 fps, matching getSecondsPerSlide().
            int frames = 125;
            // Forcing s= only when width is less than height keeps portrait frames at the
            // requested size, while other sizes use zoompan's default.
            String sizeSuffix = width < height ? ":s=" + width + "x" + height : "";
            // first slide only fades out
            filter.append("[0:v]trim=duration=").append(getSecondsPerSlide()).append(",zoompan=")
                    .append(zoomExpressions[random.nextInt(zoomExpressions.length)])
                    .append(":d=").append(frames)
                    .append(sizeSuffix).append(",fade=t=out:st=4:d=1[v0];");
        }
        // Each later clip fades in over 0–1 s and out over 4–5 s, so two neighbouring clips pass
        // through black at their joint.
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
            // The concat count must equal the number of [vi] labels; format=yuv420p converts the
            // output to a pixel format widely supported for H.264 playback.
            filter.append("concat=n=").append(length).append(":v=1:a=0,format=yuv420p[v]");
        }

        cmd.addArg(filter.toString()).addArg("-map").addArg("[v]")
                .addArg("-q:v").addArg("0").addArg("-c:v").addArg("libx264");
        // The ultrafast preset is added only when highQuality is false.
        if (!highQuality) {
            cmd.addArg("-preset").addArg("ultrafast");
        }
        // ffmpeg treats the final argument as the output file, so tempVideo's path must come after
        // every option.
        return cmd.addArg(tempVideo.getPath()).toArgArray();
    }
}
