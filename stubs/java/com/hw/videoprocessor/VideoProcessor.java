/*
 * Stand-in for the VideoProcessor library (com.hw.videoprocessor), which no registry serves. It
 * does the same work through Debian's ffmpeg on PATH: process() cuts the chosen range of the input
 * into the output, reverseVideo() writes the input played backwards, its audio too when asked.
 * Both block until ffmpeg ends and throw when it fails.
 */
package com.hw.videoprocessor;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VideoProcessor {

    public static Processor processor(Context context) {
        return new Processor();
    }

    /** The progress listener is not told of progress by this stand-in. */
    public static void reverseVideo(Context context, MediaSource input, String output, boolean reverseAudio,
                                    Object progressListener) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(Arrays.asList("-y", "-i", input.path, "-vf", "reverse"));
        if (reverseAudio) {
            command.addAll(Arrays.asList("-af", "areverse"));
        }
        command.add(output);
        ffmpeg(command);
    }

    private static void ffmpeg(List<String> arguments) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(arguments);
        command.add(0, "ffmpeg");
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        process.getOutputStream().close();
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            throw new IOException("ffmpeg " + arguments + " exited with " + exitCode);
        }
    }

    private static String seconds(int milliseconds) {
        return String.format(Locale.US, "%.3f", milliseconds / 1000.0);
    }

    public static class MediaSource {
        final String path;

        public MediaSource(Context context, Uri uri) {
            this.path = uri.getPath();
        }
    }

    public static class Processor {
        private String input;
        private String output;
        private int startTimeMs;
        private int endTimeMs;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor startTimeMs(int startTimeMs) {
            this.startTimeMs = startTimeMs;
            return this;
        }

        public Processor endTimeMs(int endTimeMs) {
            this.endTimeMs = endTimeMs;
            return this;
        }

        public void process() throws IOException, InterruptedException {
            ffmpeg(Arrays.asList("-y", "-ss", seconds(startTimeMs), "-i", input,
                    "-t", seconds(endTimeMs - startTimeMs), output));
        }
    }
}
