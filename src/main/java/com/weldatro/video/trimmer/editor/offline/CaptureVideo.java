/*
 * Starts the system camera to record into a fresh, unused file under Movies/AppCapturedVideos, and
 * opens VideoEditActivity with that path once the recording succeeds. The owner calls recordVideo
 * first and forwards its onActivityResult here, because the result step reads the dest field that
 * recordVideo's file choice filled in. On Android N and later the file is handed out as a content
 * URI from the app's FileProvider; older versions get a plain file URI.
 */
package com.weldatro.video.trimmer.editor.offline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class CaptureVideo {

    /**
     * Matched in onActivityResult; MainActivity forwards every result here.
     */
    static final int REQUEST_VIDEO_RECORD = 1001;
    Context context;
    Activity activity;
    private Uri fileUri;
    File dest, mediaFile;

    public CaptureVideo(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            fileUri = getOutputMediaFileUri(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            // No file could be made, and the toast has said so.
            if (fileUri == null) {
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Quality 1 requests high quality; 0 would request low.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            activity.startActivityForResult(intent, REQUEST_VIDEO_RECORD);
        }
    }


    private Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        if (file == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider",
                    file);
        } else {
            return Uri.fromFile(file);
        }
    }

    private File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                + "/" + "AppCapturedVideos");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Toast.makeText(context, "Can not create directory!", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        // Picks the first free name without creating the file: with Video.mp4 and Video1.mp4
        // present, count stops at 2 and dest is Video2.mp4.
        int count = 0;
        String fileName = "Video";
        String fileExtn = ".mp4";
        dest = new File(mediaStorageDir, fileName + fileExtn);
        while (dest.exists()) {
            count++;
            dest = new File(mediaStorageDir, fileName + count + fileExtn);
        }


        // Only the video type yields a file; any other returns null, though dest is still updated.
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            mediaFile = dest;
        } else {
            return null;
        }
        return mediaFile;
    }


    /**
     * The two toasts are chosen by result code alone, whatever the request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VIDEO_RECORD && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(context, VideoEditActivity.class);
            // The path comes from dest, not from the returned data intent.
            intent.putExtra("videoPath", dest.getAbsolutePath());
            context.startActivity(intent);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(context, "User cancelled the video capture.", Toast.LENGTH_LONG).show();
        } else {
            // Video capture failed, advise user
            Toast.makeText(context, "Video capture failed.", Toast.LENGTH_LONG).show();
        }
    }
}
