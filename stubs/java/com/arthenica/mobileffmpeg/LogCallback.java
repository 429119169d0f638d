/* Stand-in for mobile-ffmpeg's LogCallback: receives each line that ffmpeg prints. */
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
