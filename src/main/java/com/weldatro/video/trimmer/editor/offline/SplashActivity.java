/*
 * Launch screen that waits about 2.9 seconds on a background thread, then on the UI thread opens
 * HomeActivity if the firstCreated flag in the PrivacyPolicy preferences is set, or
 * TermsAndConditions otherwise. The flag is read once in init, before the thread starts.
 */
package com.weldatro.video.trimmer.editor.offline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

public class SplashActivity extends BaseActivity {
    SharedPreferences sharedPreferences;
    boolean firstCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init();
        loadAdmobInters();
    }

    private void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferences = getApplicationContext().getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE);
        // Defaults to false when the key is missing, so a fresh install lands on
        // TermsAndConditions.
        firstCreated = sharedPreferences.getBoolean("firstCreated", false);
        startThread();
    }

    private void startThread() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // The wait runs off the UI thread; runOnUiThread is needed because starting
                    // activities must happen on the main thread.
                    sleep(2900);
                    runOnUiThread(() -> {
                    // Back during the wait has closed the app, so nothing opens after it.
                    if (isFinishing()) {
                        return;
                    }
                    if (firstCreated) {
                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
                        // Passing true finishes the splash, so back from home does not return
                        // here.
                        redirectActivityWithAds(intent, true);
                    } else {
                        Intent intent = new Intent(SplashActivity.this, TermsAndConditions.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
                        finish();
                    }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        };
        t.start();
    }

    @Override
    public void onBackPressed() {
        // Closes the whole task rather than only the splash.
        finishAffinity();
    }
}
