/*
 * Shows the terms screen full screen and, once the user accepts, records that and moves to
 * HomeActivity. Acceptance is stored as "firstCreated" = true in the private "PrivacyPolicy"
 * preferences. It is written with commit, which is synchronous, so the value is saved before
 * HomeActivity starts. The activity then finishes, so going back from Home does not return here.
 * Back on this screen closes the whole task.
 */
package com.weldatro.video.trimmer.editor.offline;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class TermsAndConditions extends BaseActivity {

    Button btn_accept;
    SharedPreferences pref_privacyPolicy;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_and_conditions);
        init();
    }

    private void init() {
        // Hides the status bar for this window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        btn_accept = findViewById(R.id.btn_accept);


        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pref_privacyPolicy = getSharedPreferences("PrivacyPolicy", MODE_PRIVATE);
                editor = pref_privacyPolicy.edit();
                editor.putBoolean("firstCreated", true);
                // commit blocks until the write is done, unlike apply, so a later read of
                // "firstCreated" sees true.
                editor.commit();

                Intent i = new Intent(TermsAndConditions.this, HomeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
                // Finishing removes this screen from the back stack once the terms are accepted.
                finish();

            }
        });
    }


    /**
     * finishAffinity finishes this activity and those below it in the task, so backing out leaves
     * the app instead of showing an earlier screen.
     */
    public void onBackPressed() {
        finishAffinity();
    }


    private void initAnimation() {
        Slide slide = new Slide();
        slide.setSlideEdge(Gravity.TOP);
        slide.setDuration(1000);

        getWindow().setEnterTransition(slide);
    }

}
