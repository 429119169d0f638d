/*
 * Stand-in for the ad service library (com.example.allnetworkads), which no registry serves and
 * which is not rebuilt here. It shows no ad: showInter goes straight on to the given screen
 * (finishing the calling one when asked), adOnBack finishes the screen, the rest do nothing.
 */
package com.example.allnetworkads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

public final class Ads {
    private Ads() {
    }

    public static void loadInter(Context context, Activity activity) {
    }

    public static void showInter(Context context, Activity activity, Intent intent, boolean finish) {
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    public static void showInterEmpty(Context context, Activity activity) {
    }

    public static void adOnBack(Context context, Activity activity) {
        activity.finish();
    }

    public static void loadNative(Context context, Activity activity, ViewGroup container, String appName,
                                  String packageName, int type, int theme, boolean show) {
    }
}
