/* Stand-in for mobile-ffmpeg's Statistics: the app reads none of its members. */
package com.arthenica.mobileffmpeg;

public class Statistics {
}
