/*
 * Stand-in for the ad library's constants (com.example.allnetworkads.admob.ENUMS): the native ad
 * sizes and theme that the app passes to Ads.loadNative, which shows no ad here.
 */
package com.example.allnetworkads.admob;

public final class ENUMS {
    public static final int SMALL_ADS = 1;
    public static final int LARGE_ADS = 2;
    public static final int BLACK = 1;

    private ENUMS() {
    }
}
