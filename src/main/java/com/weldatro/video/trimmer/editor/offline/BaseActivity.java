/*
 * Base screen for the app's activities that funnels every ad-library call through a try/catch, so
 * a failing call only prints a stack trace and never ends the screen. onCreate requests live ads
 * for this package before any subclass sets its layout, and subclasses then call the helpers to
 * load, show or refresh ads.
 */
package com.weldatro.video.trimmer.editor.offline;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.allnetworkads.Ads;
import com.example.allnetworkads.admob.ENUMS;
import com.example.allnetworkads.adslib.LiveAds;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        try {
            LiveAds.getLiveAds(this, getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void adOnBack() {
        try {
            Ads.adOnBack(this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAdmobInters() {
        try {
            Ads.loadInter(this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void redirectActivityWithAds(Intent intent, boolean finish_auto_or_not) {
        try {
            Ads.showInter(this, this, intent, finish_auto_or_not);
        } catch (Exception e) {
            // If the ad call throws, the target is still started here, and this screen finished
            // when asked, so navigation never depends on the ad.
            startActivity(intent);
            e.printStackTrace();
            if (finish_auto_or_not) {
                finish();
            }
        }
    }

    public void refreshAd(int type) {
        try {
            // The type argument picks the ad size: MainActivity passes ENUMS.LARGE_ADS and
            // PreviewActivity passes ENUMS.SMALL_ADS.
            Ads.loadNative(this, this, null, getString(R.string.app_name), getPackageName(), type, ENUMS.BLACK, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showEmptyADs() {
        try {
            Ads.showInterEmpty(this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
