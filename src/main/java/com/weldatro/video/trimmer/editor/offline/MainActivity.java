/*
 * Tool screen reached from HomeActivity that shows the title passed in the Title extra with a
 * matching icon, and lets the user either pick a video through VideoLibrary or record one with
 * CaptureVideo. The title is stored in the static titleFromIntent, which PreviewActivity reads
 * later to choose between audio and video playback. Activity results are forwarded to
 * CaptureVideo, so a finished recording opens VideoEditActivity.
 */
package com.weldatro.video.trimmer.editor.offline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.allnetworkads.admob.ENUMS;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_title;
    Button btn_chooseVideo, btn_recordVideo;
    CaptureVideo captureVideo;
    ImageView imageView;
    /**
     * Static, so it outlives this instance and stays readable by PreviewActivity after this screen
     * is finished; each onCreate overwrites it.
     */
    public static  String titleFromIntent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        refreshAd(ENUMS.LARGE_ADS);
        loadAdmobInters();
        init();
    }

    private void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            tv_title = findViewById(R.id.title);
            imageView = findViewById(R.id.img);
            titleFromIntent = getIntent().getStringExtra("Title");
        // Must equal HomeActivity's titles exactly; an unmatched title leaves the layout's default
        // image in place.
        if(titleFromIntent.equals("Slow Motion")){
            Glide.with(MainActivity.this)
                    .load(R.drawable.slow_motion_icon).into(imageView);
        }else if(titleFromIntent.equals("Fade In/Out")){
            Glide.with(MainActivity.this)
                    .load(R.drawable.fade_icon).into(imageView);
        }else if(titleFromIntent.equals("Reverse Video")){
            Glide.with(MainActivity.this)
                    .load(R.drawable.reverse_icon).into(imageView);
        }else if(titleFromIntent.equals("Convert to mp3")){
            Glide.with(MainActivity.this)
                    .load(R.drawable.mp3_icon).into(imageView);
        }else if(titleFromIntent.equals("Mute Video")){
            Glide.with(MainActivity.this)
                    .load(R.drawable.mute_icon).into(imageView);
        }else if(titleFromIntent.equals("Trim Video")){
            Glide.with(MainActivity.this)
                    .load(R.drawable.trim_icon).into(imageView);
        } else if(titleFromIntent.equals("Add Music")){
            Glide.with(MainActivity.this)
                    .load(R.drawable.add_music_icon).into(imageView);
        } else if(titleFromIntent.equals("Boomerang")){
            Glide.with(MainActivity.this)
                    .load(R.drawable.boomerang_icon).into(imageView);
        }
            tv_title.setText(titleFromIntent);
            // This activity serves as both context and launcher for the camera intent.
            captureVideo = new CaptureVideo(MainActivity.this, MainActivity.this);
            btn_chooseVideo = findViewById(R.id.chooseVideo);
            btn_recordVideo = findViewById(R.id.recordVideo);
            btn_chooseVideo.setOnClickListener(this);
            btn_recordVideo.setOnClickListener(this);
       
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chooseVideo: {
                adOnChooseVideo();
                break;
            }
            case R.id.recordVideo: {
                adOnRecordVideo();
               break;
            }
        }
    }

    private void adOnChooseVideo(){
        chooseVideo();
    }

    private void chooseVideo(){
        Intent intent = new Intent(MainActivity.this, VideoLibrary.class);
        overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
        // Passing true finishes this screen once VideoLibrary opens, while titleFromIntent still
        // holds the chosen tool.
        redirectActivityWithAds(intent, true);
    }

    private void adOnRecordVideo(){
        captureVideo.recordVideo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on; CaptureVideo itself checks the request code before opening
        // the editor.
        captureVideo.onActivityResult(requestCode, resultCode, data);
    }
}
