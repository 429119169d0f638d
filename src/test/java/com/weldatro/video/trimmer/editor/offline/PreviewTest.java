/*
 * Robolectric tests of PreviewActivity showing a tool's output file: preview sets up MainActivity
 * with a tool title, then PreviewActivity with the file's path in the ProcessedVideoPath extra.
 * Before each test, setUp resets FileProvider's root cache, external storage and the media
 * provider through Host.prepare. The first test takes a video through play, pause, share, delete,
 * home, back and a restored launch. The second checks that an mp3 plays, looping, on the
 * activity's MediaPlayer behind the audio picture.
 */
package com.weldatro.video.trimmer.editor.offline;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The preview of a tool's output. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    private PreviewActivity preview(String title, File output) {
        // MainActivity runs first, as when a tool hands off to the preview; the first test later
        // clears MainActivity.titleFromIntent to launch without it.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("Title", title)).setup();
        return Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class).putExtra("ProcessedVideoPath", output.getPath())).setup().get();
    }

    private String nextScreen() {
        // Takes the next recorded start off Robolectric's queue, so it must follow the click it
        // checks.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aVideoPlaysAndIsSharedDeletedOrLeft() throws Exception {
        // Host.prepare puts external storage at the parent of Movies, so this path is what the
        // share Uri below ends with.
        File output = Media.video(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "AppEditedVideos/TrimmedVideo.mp4"), 1);
        PreviewActivity preview = preview("Trim Video", output);
        VideoView videoView = preview.findViewById(R.id.videoView);
        assertEquals(output.getPath(), shadowOf(videoView).getVideoPath());
        View play = preview.findViewById(R.id.playbtn);
        play.performClick();
        assertTrue(videoView.isPlaying());
        // The button's background swaps to the pause drawable while playing and back to the play
        // drawable after the second click.
        assertEquals(R.drawable.ic_pause_icon, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.ic_play2, shadowOf(play.getBackground()).getCreatedFromResId());

        preview.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri comes from the app's FileProvider, whose authority is the package name
        // plus .provider.
        assertEquals(app.getPackageName() + ".provider", shared.getAuthority());
        assertTrue(shared.getPath(), shared.getPath().endsWith("/Movies/AppEditedVideos/TrimmedVideo.mp4"));

        preview.findViewById(R.id.delete).performClick();
        assertFalse(output.exists());
        assertEquals(HomeActivity.class.getName(), nextScreen());
        assertTrue(preview.isFinishing());

        // The file is gone by now; these previews check only that home and back end the screen.
        PreviewActivity again = preview("Trim Video", output);
        again.findViewById(R.id.home).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen());
        assertTrue(again.isFinishing());
        PreviewActivity back = preview("Trim Video", output);
        back.onBackPressed();
        assertTrue(back.isFinishing());

        // A process restored on the preview, where no tool screen has run.
        MainActivity.titleFromIntent = null;
        // Reuses the back preview's intent, which still carries ProcessedVideoPath, so the video
        // path comes from the intent alone.
        PreviewActivity restored = Robolectric.buildActivity(PreviewActivity.class, back.getIntent()).setup().get();
        assertEquals(output.getPath(), shadowOf((VideoView) restored.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void anMp3PlaysOnTheMediaPlayerWithTheAudioPicture() throws Exception {
        File mp3 = Media.tone(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                "Audios/Audio.mp3"), 1);
        // ShadowMediaPlayer only accepts a data source that has media info registered: here 1000
        // ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PreviewActivity preview = preview("Convert to mp3", mp3);
        assertEquals(View.GONE, preview.findViewById(R.id.videoViewLayout).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.audioImg).getVisibility());
        // Playback starts by itself at setup, with no click on play.
        assertTrue(preview.mp.isPlaying());
        assertTrue(preview.mp.isLooping());
    }
}
