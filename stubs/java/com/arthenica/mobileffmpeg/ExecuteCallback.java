/* Stand-in for mobile-ffmpeg's ExecuteCallback: told of a finished execution on the main looper. */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
