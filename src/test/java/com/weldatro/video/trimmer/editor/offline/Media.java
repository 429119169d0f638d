package com.weldatro.video.trimmer.editor.offline;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Short media made and measured with Debian's ffmpeg and ffprobe. */
final class Media {
    private Media() {
    }

    /** A test-pattern video with a tone, of the given length in seconds. */
    static File video(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi",
                "-i", "sine=frequency=440", "-t", String.valueOf(seconds), "-c:v", "libx264", "-g", "10", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", file.getPath());
        return file;
    }

    static File tone(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=880", "-t", String.valueOf(seconds),
                file.getPath());
        return file;
    }

    static double duration(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                file.getPath()).trim());
    }

    /** The kinds of its streams, such as "video,audio". */
    static String streams(File file) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                file.getPath()).trim().replace("\n", ",");
    }

    /** The mean luma of the frame at the given second, from 0 (black) to 255. */
    static int luma(File file, double second) throws Exception {
        return run("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", file.getPath(), "-frames:v", "1",
                "-vf", "scale=1:1:flags=area", "-pix_fmt", "gray", "-f", "rawvideo", "-").charAt(0);
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + ": " + output);
        }
        return output;
    }
}
