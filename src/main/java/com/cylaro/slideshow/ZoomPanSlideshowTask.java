/*
 * Builds an FFmpeg filter graph with five seconds per slide. Each input gets a randomly chosen
 * zoompan variant, some with fades, and the clips are concatenated into tempVideo for
 * AudioMergingTask to finish. One Random instance picks both the variant and the zoom expression,
 * so two runs over the same images can produce different videos.
 */
package com.cylaro.slideshow;

import android.app.Activity;

import java.io.File;
import java.util.Random;

public class ZoomPanSlideshowTask extends AudioMergingTask {

    /**
     * The switch uses these codes: 0 is plain zoompan, 1 and 3 zoom in and zoom out, and 2 and 4
     * do the same with a one-second fade at each end.
     */
    private static final int[] EFFECT_MODES = { 0, 1, 2, 3, 4 };
    /**
     * Zoom grows by 0.0015 per output frame, capped at 1.5. x='iw-iw/zoom' keeps the window on the
     * right edge and y='ih-ih/zoom' on the bottom edge.
     */
    private static final String[] ZOOM_IN_EXPRESSIONS = {
            "z='min(zoom+0.0015,1.5)'",
            "x='iw-iw/zoom':y='ih-ih/zoom':z='min(zoom+0.0015,1.5)'",
            "y='ih-ih/zoom':z='min(zoom+0.0015,1.5)'",
            "x='iw-iw/zoom':z='min(zoom+0.0015,1.5)'"
    };

    /**
     * At or below 1.0, the zoom jumps to 1.5 and then steps down by 0.0015 per frame. It never
     * goes below 1.001, so the reset branch is not taken again.
     */
    private static final String[] ZOOM_OUT_EXPRESSIONS = {
            "z='if(lte(zoom,1.0),1.5,max(1.001,zoom-0.0015))'",
            "x='iw-iw/zoom':y='ih-ih/zoom':z='if(lte(zoom,1.0),1.5,max(1.001,zoom-0.0015))'",
            "y='ih-ih/zoom':z='if(lte(zoom,1.0),1.5,max(1.001,zoom-0.0015))'",
            "x='iw-iw/zoom':z='if(lte(zoom,1.0),1.5,max(1.001,zoom-0.0015))'"
    };

    private final Random random = new Random();

    public ZoomPanSlideshowTask(Activity activity, File[] imageFiles, File audioFile, String size, File outputFile) {
        super(activity, imageFiles, audioFile, size, outputFile);
    }

    @Override
    protected String[] buildCommand() {
        // With audio, the slide count follows the audio length: 42 seconds gives 42 / 5 = 8
        // slides, with inputs cycling through the images.
        int imageLoopCount = (audioFile == null) ? imageFiles.length : (totalDuration / getSecondsPerSlide());
        CommandBuilder builder = new CommandBuilder();
        for (int i = 0; i < imageLoopCount; i++) {
            builder.addArg("-i").addArg(imageFiles[i % imageFiles.length].getPath());
        }
        builder.addArg("-filter_complex");
        StringBuilder filterString = new StringBuilder();
        for (int i = 0; i < imageLoopCount; i++) {
            // The :s size is added only for portrait targets. Landscape clips keep zoompan's own
            // output size.
            switch (pickEffect()) {
                case 1:
                    filterString.append("[").append(i).append(":v]trim=duration=").append(getSecondsPerSlide()).append(",zoompan=")
                            .append(ZOOM_IN_EXPRESSIONS[random.nextInt(ZOOM_IN_EXPRESSIONS.length)]).append(":d=125")
                            .append(width < height ? (":s=" + width +"x" + height) : "")
                            .append("[v").append(i).append("];");
                    break;
                case 2:
                    filterString.append("[").append(i).append(":v]trim=duration=").append(getSecondsPerSlide()).append(",zoompan=")
                            .append(ZOOM_IN_EXPRESSIONS[random.nextInt(ZOOM_IN_EXPRESSIONS.length)]).append(":d=125")
                            .append(width < height ? (":s=" + width +"x" + height) : "")
                            .append(",fade=t=in:st=0:d=1,fade=t=out:st=4:d=1")
                            .append("[v").append(i).append("];");
                    break;
                case 3:
                    filterString.append("[").append(i).append(":v]trim=duration=").append(getSecondsPerSlide()).append(",zoompan=")
                            .append(ZOOM_OUT_EXPRESSIONS[random.nextInt(ZOOM_OUT_EXPRESSIONS.length)]).append(":d=125")
                            .append(width < height ? (":s=" + width +"x" + height) : "")
                            .append("[v").append(i).append("];");
                    break;
                case 4:
                    filterString.append("[").append(i).append(":v]trim=duration=").append(getSecondsPerSlide()).append(",zoompan=")
                            .append(ZOOM_OUT_EXPRESSIONS[random.nextInt(ZOOM_OUT_EXPRESSIONS.length)]).append(":d=125")
                            .append(width < height ? (":s=" + width +"x" + height) : "")
                            .append(",fade=t=in:st=0:d=1,fade=t=out:st=4:d=1")
                            .append("[v").append(i).append("];");
                    break;
                case 0:
                    filterString.append("[").append(i).append(":v]trim=duration=").append(getSecondsPerSlide()).append(",zoompan=d=125")
                            .append(width < height ? (":s=" + width +"x" + height) : "")
                            .append("[v").append(i).append("];");
                    break;
                // Every value in EFFECT_MODES has a case. A value added there without a case here
                // would leave [vi] undefined for the concat below.
                default:
                    break;
            }
        }
        for (int i = 0; i < imageLoopCount; i++) {
            filterString.append("[v").append(i).append("]");
        }
        // concat joins the clips in input order into one video-only stream. format=yuv420p sets
        // the pixel format that goes to libx264.
        filterString.append("concat=n=").append(imageLoopCount).append(":v=1:a=0,format=yuv420p[v]");
        builder.addArg(filterString.toString())
                .addArg("-map").addArg("[v]").addArg("-q:v").addArg("0").addArg("-c:v").addArg("libx264");
        if (!this.highQuality) {
            builder.addArg("-preset").addArg("ultrafast");
        }
        builder.addArg(this.tempVideo.getPath());
        return builder.toArgArray();
    }

    @Override
    protected int getSecondsPerSlide() {
        return 5;
    }

    private int pickEffect() {
        // Picks uniformly from EFFECT_MODES, so each of the five variants has a one-in-five chance
        // for every slide.
        return EFFECT_MODES[random.nextInt(EFFECT_MODES.length)];
    }
}
