/*
 * Shows the result file named by the ProcessedVideoPath extra and lets the user play, share or
 * delete it, or return home. When MainActivity.titleFromIntent is "Convert to mp3", the video card
 * is hidden and the file plays as looping audio through this screen's own MediaPlayer; otherwise
 * it loads into the VideoView, where the play button toggles playback with the isplaying flag. The
 * MediaPlayer is created in init and released in onDestroy.
 */
package com.weldatro.video.trimmer.editor.offline;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.example.allnetworkads.admob.ENUMS;

import java.io.File;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {
    VideoView videoView;
    CardView videoViewLayout;
    Button btn_share, btn_delete;
    File processedVideo;
    TextView tv_title;
    /**
     * Mirrors the VideoView state; the completion listener resets it, so the next press starts
     * playback again.
     */
    boolean isplaying = false;
    ImageButton btn_playVideo, btn_home;
    MediaPlayer mp;
    ImageView audioImg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        init();
    }

    private void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        refreshAd(ENUMS.SMALL_ADS);
        loadAdmobInters();
        mp = new MediaPlayer();
        videoView = findViewById(R.id.videoView);
        videoViewLayout = findViewById(R.id.videoViewLayout);
        audioImg = findViewById(R.id.audioImg);
        processedVideo = new File(getIntent().getStringExtra("ProcessedVideoPath"));
            // The constant comes first, so a null title yields false instead of an exception.
            if ("Convert to mp3".equals(MainActivity.titleFromIntent)){
                videoViewLayout.setVisibility(View.GONE);
                audioImg.setVisibility(View.VISIBLE);
                playAudio(String.valueOf(processedVideo));
            }else{
                videoView.setVideoPath(String.valueOf(processedVideo));
                // Moves to 1 ms so the VideoView has a frame to draw before play is pressed.
                videoView.seekTo(1);
            }
        tv_title = findViewById(R.id.title);
        tv_title.setText(MainActivity.titleFromIntent);
        btn_playVideo = findViewById(R.id.playbtn);
        btn_home = findViewById(R.id.home);
        btn_share = findViewById(R.id.share);
        btn_delete = findViewById(R.id.delete);
        btn_playVideo.setOnClickListener(this);
        btn_home.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_delete.setOnClickListener(this);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of playback the icon returns to play and the flag clears.
                btn_playVideo.setBackgroundResource(R.drawable.ic_play2);
                isplaying = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home:{
                startActivity(new Intent(PreviewActivity.this, HomeActivity.class ));
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
                finish();
                break;
            }
            case R.id.playbtn:{
                if(isplaying){
                    videoView.pause();
                    isplaying = false;
                    btn_playVideo.setBackgroundResource(R.drawable.ic_play2);
                }else{
                    videoView.start();
                    isplaying = true;
                    btn_playVideo.setBackgroundResource(R.drawable.ic_pause_icon);
                }
                break;
            }
            case R.id.share:{
                openShareVideoIntent();
                break;
            }
            case R.id.delete:{
                // Home opens whether or not the delete succeeded.
                processedVideo.delete();
                startActivity(new Intent(PreviewActivity.this, HomeActivity.class ));
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
                finish();
                break;
            }
            default:
                break;
        }
    }

    public void openShareVideoIntent()
    {
        // Uses the same package-name-plus-".provider" authority as CaptureVideo, so the receiving
        // app gets a content URI.
        Uri uri = FileProvider.getUriForFile(PreviewActivity.this, getApplicationContext().getPackageName() + ".provider", processedVideo);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("video/*");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "MyVideo");
        sendIntent.putExtra(Intent.EXTRA_STREAM,uri);
        startActivity(Intent.createChooser(sendIntent, "Share Video Via"));
    }

    public void playAudio(String path){
        try {
            // prepare runs synchronously on the UI thread; any failure from a bad path is caught
            // and only printed.
            mp.setDataSource(path);
            mp.prepare();
            mp.start();
            // Set after start, looping still applies to the clip now playing.
            mp.setLooping(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released on every destroy, whether or not audio mode used the player.
        mp.release();
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the ad helper instead of the default finish.
        adOnBack();
    }
}
