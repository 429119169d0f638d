/*
 * Exercises the home screen under Robolectric: the list of videos in AppEditedVideos, the dialog
 * shown when a permission is refused, the exit dialog behind Back, and the tiles that open the
 * tool screen. Tests that need the screen to proceed grant all five permissions before building
 * it. The refusal test leaves them ungranted so the request and its answer can be driven by hand.
 * The tile test renders real bitmaps so that each loaded icon can be compared by pixel with its
 * drawable.
 */
package com.weldatro.video.trimmer.editor.offline;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Recent edits, refused permissions, the exit dialog and the eight tool tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The five permissions the home screen asks for; granting all of them before building the
     * screen skips the refusal path.
     */
    private static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"};
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    private HomeActivity home() {
        // Built, resumed and made visible so that the views are laid out.
        return Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void recentEditsListTheEditedVideosNewestFirstOrTheEmptyState() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        HomeActivity empty = home();
        // With nothing edited yet, the count reads 0 videos, the empty state shows and the list is
        // gone.
        assertEquals("0 videos", text(empty.findViewById(R.id.size)));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_emptyState).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerview_recentFiles).getVisibility());

        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        Media.video(new File(movies, "AppEditedVideos/Old.mp4"), 1).setLastModified(1_000_000_000L);
        // The later modification time puts New.mp4 first; the clip in Other is outside the folder
        // and not counted, hence 2 videos.
        Media.video(new File(movies, "AppEditedVideos/New.mp4"), 1).setLastModified(2_000_000_000L);
        Media.video(new File(movies, "Other/Elsewhere.mp4"), 1);
        HomeActivity home = home();
        // The list is filled only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 videos", text(home.findViewById(R.id.size)));
        assertEquals(View.GONE, home.findViewById(R.id.layout_emptyState).getVisibility());
        RecyclerView list = home.findViewById(R.id.recyclerview_recentFiles);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("New.mp4", text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text)));
        assertEquals("Old.mp4", text(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text)));
    }

    @Test
    public void aRefusedPermissionShowsTheDialogWhoseOkEndsTheProcess() {
        HomeActivity home = home();
        // Without granted permissions, the screen asks for them on start.
        assertNotNull(shadowOf(home).getLastRequestedPermission());
        // Refuses only the first permission, under request code 1; that single denial is enough
        // for the dialog.
        home.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0, 0});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SecurityManager before = System.getSecurityManager();
        // This security manager allows every permission check but turns System.exit into an
        // exception. OK's exit then shows up as "exit 0" without ending the test JVM, and the
        // previous manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.ok).performClick();
            fail("OK did not end the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void backShowsTheExitDialog() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        HomeActivity home = home();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves home running.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rateus).performClick();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(app).getNextStartedActivity().getData());
        // Rate us starts one view of the store's market URI for this package.
        assertNull("the store page opens once", shadowOf(app).getNextStartedActivity());

        // Without a store app, the web page of the store opens instead.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rateus).performClick();
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());

        home.onBackPressed();
        // Exit finishes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(home.isFinishing());
    }

    /** Real pixels, so that each icon can be told from the others. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachTileOpensTheToolScreenWithItsTitleAndIcon() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The three arrays line up by index: tile, expected title and icon.
        int[] tiles = {R.id.slowmotion, R.id.fade, R.id.reverse, R.id.mp3, R.id.mute, R.id.trim, R.id.music, R.id.boomerang};
        String[] titles = {"Slow Motion", "Fade In/Out", "Reverse Video", "Convert to mp3", "Mute Video", "Trim Video",
                "Add Music", "Boomerang"};
        int[] icons = {R.drawable.slow_motion_icon, R.drawable.fade_icon, R.drawable.reverse_icon, R.drawable.mp3_icon,
                R.drawable.mute_icon, R.drawable.trim_icon, R.drawable.add_music_icon, R.drawable.boomerang_icon};
        HomeActivity home = home();
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Starts the screen that the click queued; home must stay open and the new screen must
            // show the tile's title.
            MainActivity tool = (MainActivity) Host.startNext();
            assertFalse(home.isFinishing());
            assertEquals(titles[i], text(tool.findViewById(R.id.title)));
            Bitmap expected = BitmapFactory.decodeResource(app.getResources(), icons[i]);
            // The decoded drawable's pixel at (48, 48) must equal the centre of what Glide loaded,
            // with the title as the failure message.
            assertEquals(titles[i], expected.getPixel(48, 48), centre(tool.findViewById(R.id.img)));
        }
    }

    /** The colour at the middle of the picture that Glide puts into the view, once it has. */
    private static int centre(ImageView view) throws InterruptedException {
        // Polls for up to 5 s, idling the main looper each round, because Glide sets the drawable
        // later; anything other than a BitmapDrawable keeps it waiting.
        for (int waited = 0; waited < 5000; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no icon was loaded");
    }
}
