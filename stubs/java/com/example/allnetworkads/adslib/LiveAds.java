/*
 * Stand-in for the ad library's remote ad settings (com.example.allnetworkads.adslib.LiveAds).
 * The ad service is not rebuilt: fetching the settings does nothing.
 */
package com.example.allnetworkads.adslib;

import android.content.Context;

public final class LiveAds {
    private LiveAds() {
    }

    public static void getLiveAds(Context context, String packageName) {
    }
}
