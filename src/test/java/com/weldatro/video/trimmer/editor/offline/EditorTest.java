/*
 * Drives the editor screen under Robolectric on real clips that Media renders with ffmpeg. Each
 * test opens the tool screen with a title, then the editor on a clip, and feeds the VideoView a
 * shadow player that knows the clip's real length. Touches on the range bar set the selection, and
 * Save starts the tool's job. awaitPreviewOrToast then idles the main looper until either the
 * preview opens or a toast appears. The output file is checked for its name, its length to within
 * 0.6 s, its stream kinds and, for fades, its brightness.
 */
package com.weldatro.video.trimmer.editor.offline;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.VideoView;

import com.innovattic.rangeseekbar.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's range and player, and each tool making its output through ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Length of the source clip in seconds, so the untouched range is 0 to 6 and full-range
     * results are 6 s long.
     */
    private static final int SECONDS = 6;
    private Application app;
    private File video;
    private File edited;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // Each test starts from a fresh six-second clip under Movies/Camera; the fade test later
        // points this field at a 12 s clip.
        video = Media.video(new File(movies, "Camera/Clip.mp4"), SECONDS);
        // Outputs are expected in this folder, and a name already taken there pushes the next save
        // onto the same name with 1 appended.
        edited = new File(movies, "AppEditedVideos");
    }

    /** The tool screen as a tile opens it, then the editor as a library cell opens it, prepared by the host's player. */
    private VideoEditActivity editor(String title) throws Exception {
        // The tool screen must run first, because the title it receives is what the editor later
        // shows; the first test clears MainActivity.titleFromIntent to see the editor without one.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("Title", title)).setup();
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class,
                new Intent(app, VideoEditActivity.class).putExtra("videoPath", video.getPath())).setup().visible().get();
        // Registers the clip's real length with the shadow player in milliseconds, so ffprobe's
        // 6.0 s becomes 6000; the second argument is a zero preparation delay, so prepare()
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo((int) (Media.duration(video) * 1000), 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        // The editor's prepared listener is called by hand with the prepared player; that call is
        // how the editor gets the length that drag reads from videoDuration.
        shadowOf((VideoView) editor.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(player);
        return editor;
    }

    /** A user's drag of the thumb at one value to another. */
    private static void drag(VideoEditActivity editor, int from, int to) {
        RangeSeekBar bar = editor.findViewById(R.id.seekbar);
        // Values map linearly to x, inset by a 10 dp thumb radius at each end. With density 1, a
        // 320 px bar and a 6 s clip, step = (320 − 20) / 6 = 50, so value 2 sits at x = 10 + 2 ×
        // 50 = 110.
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float step = (bar.getWidth() - 2 * radius) / editor.videoDuration;
        long now = SystemClock.uptimeMillis();
        // A down at from, a move to to and an up there make one drag; all three share a timestamp
        // and y = 10.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, radius + step * from, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, radius + step * to, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, radius + step * to, 10, 0));
    }

    /** Saves, waits for the job, and returns the output that the preview opens on. */
    private File save(Activity editor) throws Exception {
        editor.findViewById(R.id.save).performClick();
        // awaitPreviewOrToast returns null when the job ended in a toast, so a failed save
        // surfaces as an exception on the next line.
        Intent preview = awaitPreviewOrToast();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // A successful save finishes the editor as it opens the preview, which gets the output
        // path as the ProcessedVideoPath extra.
        assertTrue(editor.isFinishing());
        return new File(preview.getStringExtra("ProcessedVideoPath"));
    }

    /** Results reach the UI only when the main looper runs, so a toast from before the job is dropped first. */
    private Intent awaitPreviewOrToast() throws InterruptedException {
        ShadowToast.reset();
        // Polls for up to 60 s in 50 ms steps, because the jobs run real ffmpeg work on real
        // files.
        for (int waited = 0; waited < 60000; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Returns null when only a toast appeared, which is how the failure cases see that no
            // preview opened.
            if (next != null || ShadowToast.getLatestToast() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the job did not end");
    }

    private static void assertLength(double expected, File file) throws Exception {
        // Allows 0.6 s either way and uses the file name as the failure message.
        assertEquals(file.getName(), expected, Media.duration(file), 0.6);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theRangeSetsTheLabelsAndThePlayButtonSwaps() throws Exception {
        VideoEditActivity editor = editor("Trim Video");
        // With the full default range, the left label reads zero, the right label reads the clip's
        // 6 s, and the selection reads 6s.
        assertEquals("00:00:00", text(editor, R.id.left));
        assertEquals("00:00:06", text(editor, R.id.right));
        assertEquals("Selected Duration: 6s", text(editor, R.id.tv_duration));
        drag(editor, 0, 2);
        // This moves the left thumb to 2 and the right to 5, so the selection is 5 − 2 = 3 s.
        drag(editor, 6, 5);
        assertEquals("00:00:02", text(editor, R.id.left));
        assertEquals("00:00:05", text(editor, R.id.right));
        assertEquals("Selected Duration: 3s", text(editor, R.id.tv_duration));
        drag(editor, 2, 5);
        // Dragging the left thumb from 2 to 5 while the right thumb sits at 5 ends with the left
        // thumb at 4.
        assertEquals("the thumbs stay 1 s apart", "00:00:04", text(editor, R.id.left));

        editor.findViewById(R.id.playbtn).performClick();
        // The play button swaps its background between the pause and play drawables, so the check
        // reads which resource that background was created from.
        assertEquals(R.drawable.ic_pause_icon, shadowOf(editor.findViewById(R.id.playbtn).getBackground()).getCreatedFromResId());
        assertTrue(((VideoView) editor.findViewById(R.id.videoView)).isPlaying());
        editor.findViewById(R.id.playbtn).performClick();
        assertEquals(R.drawable.ic_play, shadowOf(editor.findViewById(R.id.playbtn).getBackground()).getCreatedFromResId());
        editor.findViewById(R.id.back).performClick();
        assertTrue(editor.isFinishing());

        // A process restored on the editor, where no tool screen has run.
        MainActivity.titleFromIntent = null;
        // Rebuilding the editor from the same intent, which carries only videoPath, must still
        // show the title label, empty.
        assertEquals("", text(Robolectric.buildActivity(VideoEditActivity.class, editor.getIntent()).setup().get(), R.id.title));
    }

    @Test
    public void slowMotionStretchesTheRangeFourTimesWithOrWithoutAudio() throws Exception {
        VideoEditActivity editor = editor("Slow Motion");
        drag(editor, 0, 1);
        // Range 1 to 3 is 2 s; played four times slower, it gives 8 s, with the audio kept.
        drag(editor, 6, 3);
        File slow = save(editor);
        assertEquals(new File(edited, "SlowMotion.mp4"), slow);
        assertLength(8, slow);
        assertEquals("video,audio", Media.streams(slow));

        VideoEditActivity muted = editor("Slow Motion");
        // The checkbox drops the audio. With the untouched 0 to 6 range the result is 6 × 4 = 24
        // s, saved as SlowMotion1 because SlowMotion.mp4 now exists.
        muted.findViewById(R.id.checkbox).performClick();
        File silent = save(muted);
        assertEquals(new File(edited, "SlowMotion1.mp4"), silent);
        assertLength(24, silent);
        assertEquals("video", Media.streams(silent));
    }

    @Test
    public void trimCutsTheRangeIntoTheNextFreeName() throws Exception {
        // A one-second file already holding TrimmedVideo.mp4 forces the save onto
        // TrimmedVideo1.mp4.
        Media.video(new File(edited, "TrimmedVideo.mp4"), 1);
        VideoEditActivity editor = editor("Trim Video");
        drag(editor, 0, 1);
        // Range 1 to 4, so 3 s are cut and both streams are kept.
        drag(editor, 6, 4);
        File trimmed = save(editor);
        assertEquals(new File(edited, "TrimmedVideo1.mp4"), trimmed);
        assertLength(3, trimmed);
        assertEquals("video,audio", Media.streams(trimmed));
    }

    @Test
    public void fadeKeepsTheRangeAndAShortRangeFailsWithoutOutput() throws Exception {
        VideoEditActivity editor = editor("Fade In/Out");
        assertTrue(editor.findViewById(R.id.tv_FadeAlert).isShown());
        File faded = save(editor);
        assertLength(6, faded);
        assertEquals("video,audio", Media.streams(faded));

        VideoEditActivity shortRange = editor("Fade In/Out");
        // Range 2 to 6 is 4 s, which the fade job fails on: a toast appears instead of a preview,
        // no file is written, and the editor stays open.
        drag(shortRange, 0, 2);
        shortRange.findViewById(R.id.save).performClick();
        assertEquals(null, awaitPreviewOrToast());
        assertEquals("Unable to process video", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(edited, "FadeVideo1.mp4").exists());
        assertFalse(shortRange.isFinishing());

        // The fades are timed from the range's start: black as it begins, fading out at its end.
        video = Media.video(new File(video.getParentFile(), "Long.mp4"), 12);
        VideoEditActivity later = editor("Fade In/Out");
        // On the 12 s clip, range 5 to 12 gives 7 s. Its first frame has a luma within 5 of 0, and
        // by 3.5 s, halfway through, the luma is above 30.
        drag(later, 0, 5);
        File fadedLater = save(later);
        assertLength(7, fadedLater);
        assertEquals(0, Media.luma(fadedLater, 0), 5);
        assertTrue(Media.luma(fadedLater, 3.5) > 30);
    }

    @Test
    public void muteDropsTheAudio() throws Exception {
        VideoEditActivity editor = editor("Mute Video");
        assertFalse(editor.findViewById(R.id.disableAudioLayout).isShown());
        // Range 0 to 3, so the result is 3 s with only the video stream.
        drag(editor, 6, 3);
        File muted = save(editor);
        assertEquals(new File(edited, "MuteVideo.mp4"), muted);
        assertLength(3, muted);
        assertEquals("video", Media.streams(muted));
    }

    @Test
    public void convertToMp3WritesTheRangesAudio() throws Exception {
        VideoEditActivity editor = editor("Convert to mp3");
        // Range 2 to 6 gives 4 s of audio only, written under Music/Audios instead of the
        // edited-videos folder.
        drag(editor, 0, 2);
        File mp3 = save(editor);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Audios/Audio.mp3"), mp3);
        assertLength(4, mp3);
        assertEquals("audio", Media.streams(mp3));
    }

    @Test
    public void reverseWritesTheRangeBackwardsAndRemovesTheTemporaryTrim() throws Exception {
        // Runs once with the audio reversed and once without; both keep an audio stream, and the
        // second save gets ReverseVideo1.mp4.
        int[] choices = {R.id.radiobtn_reverseAudio, R.id.radiobtn_notReverseAudio};
        for (int i = 0; i < choices.length; i++) {
            VideoEditActivity editor = editor("Reverse Video");
            assertTrue(editor.findViewById(R.id.reverseAudioLayout).isShown());
            editor.findViewById(choices[i]).performClick();
            drag(editor, 0, 2);
            File reversed = save(editor);
            assertEquals(new File(edited, i == 0 ? "ReverseVideo.mp4" : "ReverseVideo1.mp4"), reversed);
            assertLength(4, reversed);
            assertEquals("video,audio", Media.streams(reversed));
            // Trim.mp4, the temporary cut, must be gone after each run.
            assertFalse(new File(edited, "Trim.mp4").exists());
        }
    }

    @Test
    public void boomerangPlaysTheRangeForwardThenBackAtDoubleSpeed() throws Exception {
        VideoEditActivity editor = editor("Boomerang");
        // Range 0 to 4: 4 s forward plus 4 s back at double speed take 2 + 2 = 4 s.
        drag(editor, 6, 4);
        File boomerang = save(editor);
        assertEquals(new File(edited, "Boomerang.mp4"), boomerang);
        assertLength(4, boomerang);
    }

    @Test
    public void addMusicNeedsAPickedAudioThenPutsItUnderTheRange() throws Exception {
        File song = Media.tone(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Song.mp3"), 10);
        VideoEditActivity editor = editor("Add Music");
        assertTrue(editor.findViewById(R.id.chooseAudio).isShown());
        // Saving before any audio is picked only shows a toast.
        editor.findViewById(R.id.save).performClick();
        assertEquals("Please select audio file", ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.chooseAudio).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The picker start is recorded both on the activity, to feed a result back, and on the
        // application, where its action is checked. Reading the application's copy also empties
        // that queue before save() looks in it for the preview.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(app).getNextStartedActivity().getAction());
        Uri picked;
        // Looks up the song's MediaStore id by its path to build the content URI that a picker
        // would return.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{song.getPath()}, null)) {
            cursor.moveToFirst();
            picked = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
        }
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        drag(editor, 6, 3);
        File music = save(editor);
        assertEquals(new File(edited, "Music.mp4"), music);
        assertEquals("video,audio", Media.streams(music));
        assertEquals(3.5, Media.duration(music), 1.0);

        VideoEditActivity fromFile = editor("Add Music");
        fromFile.findViewById(R.id.chooseAudio).performClick();
        // A plain file URI is accepted too.
        shadowOf(fromFile).receiveResult(shadowOf(fromFile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(song)));
        // Drains the GET_CONTENT start from the application's queue, or save() would take it for
        // the preview.
        shadowOf(app).getNextStartedActivity();
        assertEquals(new File(edited, "Music1.mp4"), save(fromFile));

        // Picks that no path stands behind: an unknown provider's, and a download whose id is no number.
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        // Registering a documents provider under the downloads authority lets DocumentsContract
        // treat the second URI as a document URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        VideoEditActivity unresolved = editor("Add Music");
        for (Uri pick : new Uri[]{Uri.parse("content://cloud/audio/7"), DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "msf:12")}) {
            unresolved.findViewById(R.id.chooseAudio).performClick();
            shadowOf(unresolved).receiveResult(shadowOf(unresolved).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(pick));
            unresolved.findViewById(R.id.save).performClick();
            assertEquals("Please select audio file", ShadowToast.getTextOfLatestToast());
            // Neither pick resolves to a file path, so each save ends with the no-audio toast and
            // no Music2.mp4.
            assertFalse(new File(edited, "Music2.mp4").exists());
        }
    }
}
