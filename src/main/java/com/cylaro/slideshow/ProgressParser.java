package com.cylaro.slideshow;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads FFmpeg's progress output for the export tasks.
 */
public class ProgressParser {

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d{2}):(\\d{2})(?:\\.\\d+)?");

    /**
     * Whole seconds of the time in a progress line: "time=00:01:02.50" gives 62. A line without
     * a time gives -1.
     */
    public static int parseSeconds(String line) {
        Matcher matcher = line == null ? null : TIME.matcher(line);
        if (matcher == null || !matcher.find()) {
            return -1;
        }
        return Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
                + Integer.parseInt(matcher.group(3));
    }
}
