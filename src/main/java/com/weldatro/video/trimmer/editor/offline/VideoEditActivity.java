/*
 * Lets the user pick a whole-second range of one video with a range seek bar, preview it in a
 * VideoView, and save an edited copy, either by running an FFmpeg command or, for reversal, by
 * running the VideoProcessor library on a worker thread. init wires the views, shows or hides
 * option rows by the operation title, and sets the seek bar bounds once the player is prepared.
 * Save reads the thumbs in seconds, turns them into milliseconds, and calls the matching operation
 * method. That method picks an unused output name in a public folder and stores it in dest and
 * destinationPath. execFFmpegBinary and the reverse thread later read destinationPath to open
 * PreviewActivity, so each operation sets it before its work starts.
 */
package com.weldatro.video.trimmer.editor.offline;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.hw.videoprocessor.VideoProcessor;
import com.innovattic.rangeseekbar.RangeSeekBar;

import java.io.File;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

/**
 * Editor screen for one video. The operation comes from MainActivity.titleFromIntent, and the
 * seek bar picks a whole-second range of it.
 */
public class VideoEditActivity extends BaseActivity implements View.OnClickListener {

    VideoView videoView;
    ImageButton btn_playVideo, btn_back;
    Button btn_save, btn_chooseAudio;
    RangeSeekBar rangeSeekBar;
    TextView tv_startTime, tv_endTime;
    TextView tv_title, tv_duration, tv_fadeAlert;
    CheckBox checkBox;
    LinearLayout disableAudioLayout, reverseAudioLayout;
    RadioGroupPlus radioGroup;
    /**
     * Mirrors the checkbox, and is read when saving by boomerang, slowMotionVideo and fadeVideo to
     * choose the command variant that drops audio.
     */
    boolean audio_isDisabled = false;
    /**
     * Tracks whether the play button last started playback, so the next click knows whether to
     * pause or start; the completion listener clears it.
     */
    boolean isplaying = false;
    String filePath;
    /**
     * Output file of the latest save, shared with execFFmpegBinary, which deletes it when FFmpeg
     * reports failure.
     */
    File dest;
    /**
     * Absolute path of dest, handed to PreviewActivity as "ProcessedVideoPath" once processing
     * succeeds.
     */
    String destinationPath;
    /**
     * Length of the loaded video in whole seconds, truncated by integer division; it is the seek
     * bar's upper bound.
     */
    int videoDuration;
    Dialog processingDialog;
    /**
     * Audio chosen in the picker; it stays null until a pick succeeds, and Add Music refuses to
     * save while it is null.
     */
    Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        init();
    }


    private void init() {

        rangeSeekBar = findViewById(R.id.seekbar);
        tv_startTime = findViewById(R.id.left);
        tv_endTime = findViewById(R.id.right);
        btn_back = findViewById(R.id.back);
        tv_duration = findViewById(R.id.tv_duration);
        tv_fadeAlert = findViewById(R.id.tv_FadeAlert);
        checkBox = findViewById(R.id.checkbox);
        radioGroup = findViewById(R.id.radioGroup);
        btn_chooseAudio = findViewById(R.id.chooseAudio);
        disableAudioLayout = findViewById(R.id.disableAudioLayout);
        reverseAudioLayout = findViewById(R.id.reverseAudioLayout);

        btn_playVideo = findViewById(R.id.playbtn);
        btn_save = findViewById(R.id.save);
        processingDialog = new Dialog(this);
        processingDialog.setContentView(R.layout.dialog_processing);
        processingDialog.setCancelable(false);
        processingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        videoView = findViewById(R.id.videoView);
        tv_title = findViewById(R.id.title);

        // The same path feeds the VideoView and is the input of every FFmpeg and VideoProcessor
        // job.
        filePath = getIntent().getStringExtra("videoPath");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        tv_title.setText(MainActivity.titleFromIntent);

        // Only the four titles below change the option rows; any other title keeps the layout's
        // default visibility.
        if ("Fade In/Out".equals(MainActivity.titleFromIntent)) {
            tv_fadeAlert.setVisibility(View.VISIBLE);
        } else if ("Mute Video".equals(MainActivity.titleFromIntent) || "Convert to mp3".equals(MainActivity.titleFromIntent)) {
            disableAudioLayout.setVisibility(View.GONE);
        } else if ("Reverse Video".equals(MainActivity.titleFromIntent)) {
            disableAudioLayout.setVisibility(View.GONE);
            reverseAudioLayout.setVisibility(View.VISIBLE);
        } else if ("Add Music".equals(MainActivity.titleFromIntent)) {
            disableAudioLayout.setVisibility(View.GONE);
            reverseAudioLayout.setVisibility(View.GONE);
            btn_chooseAudio.setVisibility(View.VISIBLE);


        }

        videoView.setVideoPath(filePath);
        // Positions playback 1 ms in, before the user presses play.
        videoView.seekTo(1);

        btn_playVideo.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_chooseAudio.setOnClickListener(this);

        // Resets the button icon and the flag at the end of the video, so the next click calls
        // start rather than pause.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                btn_playVideo.setBackgroundResource(R.drawable.ic_play);
                isplaying = false;
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    audio_isDisabled = true;

                } else {
                    audio_isDisabled = false;
                }

            }
        });


        // The bounds depend on the media length, which is only known once the player has prepared,
        // so all seek bar setup waits for this callback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {

                // For example, 65,800 ms becomes 65 s, shown as 00:01:05, so a trailing fraction
                // of a second can never be selected.
                videoDuration = mp.getDuration() / 1000;
                tv_duration.setText("Selected Duration: " + mp.getDuration() / 1000 + "s");

                tv_startTime.setText("00:00:00");
                tv_endTime.setText(getTotalTime(videoDuration));

                rangeSeekBar.setMinThumbValue(0);
                rangeSeekBar.setMaxThumbValue(videoDuration);
                // Keeps the thumbs at least one second apart, so the -t value given to FFmpeg is
                // at least 1.
                rangeSeekBar.setMinRange(1);
                rangeSeekBar.setMax(videoDuration);
                rangeSeekBar.setEnabled(true);


                rangeSeekBar.setSeekBarChangeListener(new RangeSeekBar.SeekBarChangeListener() {
                    @Override
                    public void onValueChanged(int minThumbValue, int maxThumbValue) {

                        // Both seeks are issued, and the later one, to the end thumb, is the last
                        // request, so the preview frame follows the end of the range.
                        videoView.seekTo(minThumbValue * 1000);
                        videoView.seekTo(maxThumbValue * 1000);

                        String startTime = getTotalTime(minThumbValue);
                        String endTime = getTotalTime(maxThumbValue);

                        tv_startTime.setText(startTime);
                        tv_endTime.setText(endTime);
                        // With thumbs at 3 and 10, this shows "Selected Duration: 7s", the same
                        // value later passed to FFmpeg as -t.
                        tv_duration.setText("Selected Duration: " + (maxThumbValue - minThumbValue) + "s");


                    }

                    @Override
                    public void onStartedSeeking() {

                    }

                    @Override
                    public void onStoppedSeeking() {

                    }
                });
                // Posted once, one second after preparing; if playback has by then reached the end
                // thumb, it jumps back to the start thumb. It does not repost itself.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (videoView.getCurrentPosition() >= rangeSeekBar.getMaxThumbValue() * 1000) {
                            videoView.seekTo(rangeSeekBar.getMinThumbValue() * 1000);

                        }
                    }
                }, 1000);


            }
        });
    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds. For 3725: hour = 1,
     * temp = 3600, min = 125 / 60 = 2, temp = 3720, sec = 5, giving "01:02:05".
     */
    private String getTotalTime(int duration) {
        int hour = duration / 3600;

        int temp = hour * 3600;

        int min = (duration - temp) / 60;

        temp += min * 60;

        int sec = duration - temp;

        return String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);
    }


    @Override
    public void onClick(View v) {

        // Dispatch relies on the button ids set in init; chooseAudio is reachable only when Add
        // Music has made its button visible.
        switch (v.getId()) {
            case R.id.back:
                finish();
                // The slide animation runs with finish here, while the system back key, through
                // onBackPressed, closes without it.
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
                break;
            case R.id.playbtn:
                if (isplaying) {
                    videoView.pause();
                    isplaying = false;
                    btn_playVideo.setBackgroundResource(R.drawable.ic_play);
                } else {
                    videoView.start();
                    isplaying = true;
                    btn_playVideo.setBackgroundResource(R.drawable.ic_pause_icon);
                }
                break;

            case R.id.save:
                // The title text was set from the intent in init, so it selects the operation.
                // Thumbs are in seconds and are multiplied by 1000 here, and each operation
                // divides by 1000 again: thumbs 3 and 10 give 3000 and 10000, then "-ss 3 -t 7".
                if (tv_title.getText().toString().equals("Slow Motion")) {
                    slowMotionVideo(rangeSeekBar.getMinThumbValue() * 1000, rangeSeekBar.getMaxThumbValue() * 1000);
                } else if (tv_title.getText().toString().equals("Trim Video")) {
                    trimVideo(rangeSeekBar.getMinThumbValue() * 1000, rangeSeekBar.getMaxThumbValue() * 1000);
                } else if (tv_title.getText().toString().equals("Fade In/Out")) {
                    fadeVideo(rangeSeekBar.getMinThumbValue() * 1000, rangeSeekBar.getMaxThumbValue() * 1000);
                } else if (tv_title.getText().toString().equals("Mute Video")) {
                    muteVideo(rangeSeekBar.getMinThumbValue() * 1000, rangeSeekBar.getMaxThumbValue() * 1000);
                } else if (tv_title.getText().toString().equals("Convert to mp3")) {
                    convertToMp3(rangeSeekBar.getMinThumbValue() * 1000, rangeSeekBar.getMaxThumbValue() * 1000);
                } else if (tv_title.getText().toString().equals("Reverse Video")) {
                    // The checked id is passed through as is; reverseVideo reverses audio only for
                    // one specific button id.
                    int selectedValue = radioGroup.getCheckedRadioButtonId();
                    reverseVideo(rangeSeekBar.getMinThumbValue() * 1000, rangeSeekBar.getMaxThumbValue() * 1000, selectedValue);
                } else if (tv_title.getText().toString().equals("Boomerang")) {
                    boomerang(rangeSeekBar.getMinThumbValue() * 1000, rangeSeekBar.getMaxThumbValue() * 1000);
                } else if (tv_title.getText().toString().equals("Add Music")) {
                    if (uri != null) {
                        addBackgroundMusic(rangeSeekBar.getMinThumbValue() * 1000, rangeSeekBar.getMaxThumbValue() * 1000);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please select audio file", Toast.LENGTH_SHORT).show();
                    }


                }
                break;
            case R.id.chooseAudio:
                chooseAudio();
                break;

        }
    }

    /**
     * Request code 1 is what onActivityResult matches to recognise this picker's result.
     */
    private void chooseAudio() {

        Intent audio = new Intent();
        audio.setType("audio/*");
        audio.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(audio, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick leaves any earlier uri in place, and a new pick replaces it.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            uri = data.getData();
            Toast.makeText(getApplicationContext(), "File Selected!", Toast.LENGTH_SHORT).show();

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addBackgroundMusic(int startTime, int endTime) {

        // If mkdirs fails, only a toast is shown and the method goes on to build the command with
        // this folder.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/AppEditedVideos");

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Can not create directory!", Toast.LENGTH_SHORT).show();
            }
        }

        // Checked before any output name is chosen, so an unresolvable audio Uri leaves dest and
        // destinationPath unchanged.
        String audioFilePath = getPath(this, uri);
        if (audioFilePath == null) {
            Toast.makeText(getApplicationContext(), "Please select audio file", Toast.LENGTH_SHORT).show();
            return;
        }

        // Tries Music.mp4, then Music1.mp4, Music2.mp4 and so on, keeping the first name not on
        // disk.
        dest = new File(dir, "Music" + ".mp4");
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, "Music" + fileNo + ".mp4");
        }

        destinationPath = dest.getAbsolutePath();


        // -ss and -t come before the first -i, so they cut the video input only. The maps take
        // video from the source and audio from the picked file, the video is copied without
        // re-encoding, and -shortest stops at whichever stream ends first.
        String[] cmd = {"-ss", "" + startTime / 1000, "-t", "" + (endTime - startTime) / 1000, "-i", filePath, "-i", audioFilePath, "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-shortest", destinationPath};
        execFFmpegBinary(cmd);


    }

    private void boomerang(int startTime, int endTime) {

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/AppEditedVideos");

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Can not create directory!", Toast.LENGTH_SHORT).show();
            }
        }
        dest = new File(dir, "Boomerang" + ".mp4");
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, "Boomerang" + fileNo + ".mp4");
        }

        destinationPath = dest.getAbsolutePath();

        String[] cmd;
        if (audio_isDisabled) {
            // The two commands differ only in -an. The filter reverses the clip, joins the
            // original and the reversed copy, then halves the timestamps: a 4 s range becomes 8 s
            // of frames played in 4 s.
            cmd = new String[]{"-ss", "" + startTime / 1000, "-t", "" + (endTime - startTime) / 1000, "-an", "-i", filePath, "-y",
                    "-filter_complex", "[0]reverse[r];[0][r]concat,setpts=0.5*PTS", destinationPath};
        } else {
            cmd = new String[]{"-ss", "" + startTime / 1000, "-t", "" + (endTime - startTime) / 1000, "-i", filePath, "-y",
                    "-filter_complex", "[0]reverse[r];[0][r]concat,setpts=0.5*PTS", destinationPath};
        }
        execFFmpegBinary(cmd);
    }

    private void convertToMp3(int startTime, int endTime) {

        // Audio goes to a folder under the public Music directory, unlike the video operations,
        // which write under Movies.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/Audios");

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Can not create directory!", Toast.LENGTH_SHORT).show();
            }
        }
        dest = new File(dir, "Audio" + ".mp3");
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, "Audio" + fileNo + ".mp3");
        }
        destinationPath = dest.getAbsolutePath();
        // Here -ss and -t follow -i, so they trim the output. -vn drops the video, and the audio
        // is encoded as 44.1 kHz stereo MP3 at 256 kbit/s. The path is read from the intent again,
        // the same extra that filePath holds.
        String[] cmd = {"-y", "-i", getIntent().getStringExtra("videoPath"), "-ss", "" + startTime / 1000, "-t", "" + (endTime - startTime) / 1000, "-vn", "-ar", "44100", "-ac", "2", "-b:a", "256k", "-f", "mp3", destinationPath};
        execFFmpegBinary(cmd);

    }

    private void muteVideo(int startTime, int endTime) {


        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/AppEditedVideos");

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Can not create directory!", Toast.LENGTH_SHORT).show();
            }
        }
        dest = new File(dir, "MuteVideo" + ".mp4");

        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, "MuteVideo" + fileNo + ".mp4");
        }
        destinationPath = dest.getAbsolutePath();

        // The video stream is copied, not re-encoded, and -an leaves the output with no audio; -ss
        // and -t follow -i, so they trim the output.
        String[] cmd = {"-i", filePath, "-vcodec", "copy", "-an", "-ss", "" + startTime / 1000, "-t", "" + (endTime - startTime) / 1000, destinationPath};
        execFFmpegBinary(cmd);


    }

    private void slowMotionVideo(int startTime, int endTime) {

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/AppEditedVideos");

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Can not create directory!", Toast.LENGTH_SHORT).show();
            }
        }

        dest = new File(dir, "SlowMotion" + ".mp4");
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, "SlowMotion" + fileNo + ".mp4");
        }

        destinationPath = dest.getAbsolutePath();

        // Both branches stretch video timestamps by 4, so the kept range plays four times as long,
        // and both set 60 fps MPEG-4 output. Without audio, only [v] is mapped and -an is added.
        if (audio_isDisabled) {

            String[] cmd = {"-y", "-ss", "" + startTime / 1000, "-t", "" + (endTime - startTime) / 1000, "-i", filePath, "-filter_complex", "[0:v]setpts=4.0*PTS[v]", "-map", "[v]", "-b:v", "2097k", "-r", "60", "-an", "-vcodec", "mpeg4", destinationPath};
            execFFmpegBinary(cmd);
        } else {
            // atempo=0.5 twice slows the audio 4x, as the video. For a 10 s range both last 40 s.
            String[] cmd = {"-y", "-ss", "" + startTime / 1000, "-t", "" + (endTime - startTime) / 1000, "-i", filePath, "-filter_complex", "[0:v]setpts=4.0*PTS[v];[0:a]atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", destinationPath};
            execFFmpegBinary(cmd);
        }
    }


    private void trimVideo(final int startTime, final int endTime) {


        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/AppEditedVideos");

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Can not create directory!", Toast.LENGTH_SHORT).show();
            }
        }

        dest = new File(dir, "TrimmedVideo" + ".mp4");
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, "TrimmedVideo" + fileNo + ".mp4");
        }

        destinationPath = dest.getAbsolutePath();

        // -ss comes before -i and -t after it, so the input is sought to the start and the output
        // is limited to the range length. Video is re-encoded as MPEG-4, and audio as stereo at
        // 22050 Hz.
        String[] complexCommand = {"-ss", "" + startTime / 1000, "-y", "-i", filePath, "-t", "" + (endTime - startTime) / 1000, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", destinationPath};
        execFFmpegBinary(complexCommand);

    }

    private void fadeVideo(int startTime, int endTime) {


        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/AppEditedVideos");

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Can not create directory!", Toast.LENGTH_SHORT).show();
            }
        }

        dest = new File(dir, "FadeVideo" + ".mp4");
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, "FadeVideo" + fileNo + ".mp4");
        }

        destinationPath = dest.getAbsolutePath();
        String[] cmd;

        if (audio_isDisabled) {
            // The fade-out starts 5 s before the end of the range. A 12 s range gives st=7, and a
            // range under 5 s gives a negative start. The fades are timed from the range's start,
            // since -ss precedes -i.
            cmd = new String[]{"-y", "-ss", "" + startTime / 1000, "-i", filePath, "-an", "-vf", "fade=t=in:st=0:d=5,fade=t=out:st=" + String.valueOf(((endTime - startTime) / 1000) - 5) + ":d=5", "-t", "" + (endTime - startTime) / 1000, destinationPath};
            execFFmpegBinary(cmd);


        } else {

            // Same as the branch above, except the audio is copied unchanged instead of dropped;
            // only the video fades.
            cmd = new String[]{"-y", "-ss", "" + startTime / 1000, "-i", filePath, "-acodec", "copy", "-vf", "fade=t=in:st=0:d=5,fade=t=out:st=" + String.valueOf(((endTime - startTime) / 1000) - 5) + ":d=5", "-t", "" + (endTime - startTime) / 1000, destinationPath};
            execFFmpegBinary(cmd);

        }


    }

    private void reverseVideo(final int startTime, final int endTime, final int id) {
        // Unlike the FFmpeg operations, this one shows the dialog itself, because it never goes
        // through execFFmpegBinary.
        processingDialog.show();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/AppEditedVideos");

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Can not create directory!", Toast.LENGTH_SHORT).show();
            }
        }

        // Two unused names are taken in the same folder: a Trim file for the cut range, and the
        // ReverseVideo output.
        dest = new File(dir, "Trim" + ".mp4");
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, "Trim" + fileNo + ".mp4");
        }

        final File tempfile = dest.getAbsoluteFile();

        dest = new File(dir, "ReverseVideo" + ".mp4");
        int fileNo2 = 0;
        while (dest.exists()) {
            fileNo2++;
            dest = new File(dir, "ReverseVideo" + fileNo2 + ".mp4");
        }

        destinationPath = dest.getAbsolutePath();

        // Both VideoProcessor calls block, so they run off the UI thread. The range is first cut
        // to the temp file using millisecond times, then that file is reversed into
        // destinationPath.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                try {

                    VideoProcessor.processor(getApplicationContext())
                            .input(filePath)
                            .output(tempfile.toString())
                            .startTimeMs(startTime)
                            .endTimeMs(endTime)
                            .process();

                    // Only the reverse-audio button passes true; the other button and any other
                    // id, such as no selection, keep the audio in its forward order.
                    if (id == R.id.radiobtn_reverseAudio) {
                        VideoProcessor.reverseVideo(VideoEditActivity.this, new VideoProcessor.MediaSource(VideoEditActivity.this, Uri.parse(tempfile.toString())), destinationPath, true, null);
                    } else if (id == R.id.radiobtn_notReverseAudio) {
                        VideoProcessor.reverseVideo(VideoEditActivity.this, new VideoProcessor.MediaSource(VideoEditActivity.this, Uri.parse(tempfile.toString())), destinationPath, false, null);
                    } else {
                        VideoProcessor.reverseVideo(VideoEditActivity.this, new VideoProcessor.MediaSource(VideoEditActivity.this, Uri.parse(tempfile.toString())), destinationPath, false, null);
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                    postError();
                    ok = false;
                }
                if (ok) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The temp cut is removed before the preview opens, so only the
                            // reversed output stays in the folder.
                            tempfile.delete();
                            Intent intent = new Intent(getApplicationContext(), PreviewActivity.class);
                            intent.putExtra("ProcessedVideoPath", destinationPath);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
                            finish();


                        }
                    });
                }
                // Reached after either outcome, so the dialog closes whether or not processing
                // succeeded.
                processingDialog.dismiss();
            }
        }).start();


    }

    /**
     * Called from the reverse worker thread, so the toast is posted to the UI thread.
     */
    private void postError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(getApplicationContext(), "Unable to process video", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Resolves a picked content or document Uri to a file system path
    private String getPath(Context context, Uri uri) {
        Uri contentUri = null;
        // Below KitKat, and for any Uri that matches no branch, the method returns null, and
        // addBackgroundMusic then asks for another file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(uri)) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(":");
                    // A document id like "primary:Music/a.mp3" maps to Music/a.mp3 under the
                    // external storage directory. Other volumes fall through to null.
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsDocument(uri)) {
                    final String id = DocumentsContract.getDocumentId(uri);
                    // The document id is parsed as a long, so a non-numeric id, such as
                    // "msf:12" on newer systems, gives null.
                    try {
                        return getDataColumn(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                } else if (isMediaDocument(uri)) {
                    // An id like "audio:42" selects the audio table and queries _id = 42. An
                    // unknown type leaves contentUri null.
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(":");
                    final String type = split[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // A plain content Uri, such as one from a media picker, is looked up directly for
                // its _data column.
                return getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * Reads the _data column from the first matching row; it returns null when the query yields no
     * cursor or no rows, and the finally block closes the cursor on every path.
     */
    private String getDataColumn(Context context, Uri uri, String selection,
                                 String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * These three checks compare only the Uri authority, which tells getPath how to read the
     * document id.
     */
    private boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());

    }

    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    //Common Function for Executing Ffmpeg cmd

    private void execFFmpegBinary(final String[] command) {
        // Both callbacks are registered again on every save. Each FFmpeg log line goes to Logcat
        // at error level, and statistics are ignored.
        Config.enableLogCallback(new LogCallback() {
            public void apply(LogMessage message) {
                Log.e(Config.TAG, message.getText());
            }
        });
        Config.enableStatisticsCallback(new StatisticsCallback() {
            public void apply(Statistics newStatistics) {
            }
        });
        processingDialog.show();
        // Runs without blocking; the callback receives the return code. On success it opens the
        // preview with destinationPath, which the calling operation set just before.
        FFmpeg.executeAsync(command, (executionId, returnCode) -> {
            if (returnCode == Config.RETURN_CODE_SUCCESS) {

                if (processingDialog != null) {
                    processingDialog.dismiss();
                }


                Intent intent = new Intent(getApplicationContext(), PreviewActivity.class);
                intent.putExtra("ProcessedVideoPath", destinationPath);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
                finish();


            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                Toast.makeText(this, "Video processing has been canceled", Toast.LENGTH_SHORT).show();

                if (processingDialog != null) {
                    processingDialog.dismiss();
                }

            } else {

                Toast.makeText(this, "Unable to process video", Toast.LENGTH_SHORT).show();

                // Removes whatever the failed command left at the chosen output path; a cancel
                // keeps it.
                dest.delete();
                if (processingDialog != null) {
                    processingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the editor directly, without the slide animation the on-screen back button uses.
        finish();
    }
}
