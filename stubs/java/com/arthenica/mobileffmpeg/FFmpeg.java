/*
 * Stand-in for mobile-ffmpeg's FFmpeg (com.arthenica.mobileffmpeg), whose native build no registry
 * serves for this host. executeAsync hands the same argument array on to Debian's ffmpeg on PATH,
 * off the UI thread, sends each line that it prints to the log callback of Config, and delivers
 * (executionId, returnCode) on the main looper.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong lastExecutionId = new AtomicLong(3000);

    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = lastExecutionId.incrementAndGet();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final int returnCode = run(arguments);
            mainHandler.post(() -> callback.apply(executionId, returnCode));
        }).start();
        return executionId;
    }

    private static int run(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = output.readLine()) != null; ) {
                    log(line);
                }
            }
            return process.waitFor();
        } catch (Exception e) {
            log(String.valueOf(e));
            return 1;
        }
    }

    private static void log(String text) {
        LogCallback logCallback = Config.logCallback;
        if (logCallback != null) {
            logCallback.apply(new LogMessage(text));
        }
    }
}
