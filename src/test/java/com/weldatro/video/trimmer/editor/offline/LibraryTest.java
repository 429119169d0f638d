/*
 * Follows a video from the tool screen into the editor. Choose Video opens a two-column library of
 * the videos on storage, and tapping a cell starts the editor with that cell's path. Record Video
 * asks a camera app to write into Movies/AppCapturedVideos under the next free name, and an OK
 * result opens the editor on that file. Each tool screen here is built with a Title extra, which
 * the library shows too.
 */
package com.weldatro.video.trimmer.editor.offline;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a video in the library, recording one, and opening it in the editor. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private Application app;
    private File movies;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
        movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    private MainActivity tool(String title) {
        // Builds the tool screen with the Title extra that a tile passes.
        Intent intent = new Intent(app, MainActivity.class).putExtra("Title", title);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void chooseVideoShowsAllVideosInTwoColumnsAndACellOpensTheEditor() throws Exception {
        Media.video(new File(movies, "One.mp4"), 1);
        Media.video(new File(movies, "AppEditedVideos/Two.mp4"), 1).setLastModified(0);
        // Two videos in different folders and one audio file: the library counts 2, so it takes
        // videos from any folder and leaves out audio.
        Media.tone(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Song.mp3"), 1);
        MainActivity tool = tool("Trim Video");
        tool.findViewById(R.id.chooseVideo).performClick();
        // Choosing a video finishes the tool screen as it opens the library.
        assertTrue(tool.isFinishing());
        VideoLibrary library = (VideoLibrary) Host.startNext();
        // Rows are loaded only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("All Videos (2)", ((TextView) library.findViewById(R.id.size)).getText().toString());
        assertEquals("Trim Video", ((TextView) library.findViewById(R.id.title)).getText().toString());
        RecyclerView grid = library.findViewById(R.id.recyclerview);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Two.mp4, with modification time 0, is the second cell; tapping its picture starts the
        // editor with that path as videoPath.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img).performClick();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(new File(movies, "AppEditedVideos/Two.mp4").getPath(), editor.getStringExtra("videoPath"));

        // Back from the library starts home explicitly and finishes the library.
        library.findViewById(R.id.back).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(library.isFinishing());
    }

    @Test
    public void recordVideoAsksTheCameraForTheNextFreeFileAndOpensTheEditorOnIt() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Gives the capture intent an app to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        // The folder can't be made, as under scoped storage (its name leads under a file): the toast says so and no
        // camera opens.
        File folder = new File(movies, "AppCapturedVideos");
        assertTrue(new File(movies, "File").createNewFile());
        Files.createSymbolicLink(folder.toPath(), Paths.get("File/AppCapturedVideos"));
        MainActivity refused = tool("Mute Video");
        refused.findViewById(R.id.recordVideo).performClick();
        assertEquals("Can not create directory!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivityForResult());
        // Removing the link lets the next tool screen create the folder.
        assertTrue(folder.delete());

        // An existing Video.mp4 makes the next free name Video1.mp4.
        File first = new File(movies, "AppCapturedVideos/Video.mp4");
        Media.video(first, 1);

        MainActivity tool = tool("Mute Video");
        tool.findViewById(R.id.recordVideo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(tool).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output goes to the camera as a content URI of the app's own provider, named by the
        // package name plus .provider.
        assertEquals(app.getPackageName() + ".provider", output.getAuthority());
        assertTrue(output.getPath(), output.getPath().endsWith("/Movies/AppCapturedVideos/Video1.mp4"));

        // The result carries no data, so the editor opens on the file named before the capture.
        shadowOf(tool).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(new File(movies, "AppCapturedVideos/Video1.mp4").getPath(), editor.getStringExtra("videoPath"));

        tool.findViewById(R.id.recordVideo).performClick();
        shadowOf(tool).receiveResult(shadowOf(tool).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled the video capture.", ShadowToast.getTextOfLatestToast());

        tool.findViewById(R.id.recordVideo).performClick();
        // Cancel and any other code except OK each end in their own toast.
        shadowOf(tool).receiveResult(shadowOf(tool).getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER, null);
        assertEquals("Video capture failed.", ShadowToast.getTextOfLatestToast());
    }
}
