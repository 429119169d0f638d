/*
 * Home screen that lists the app's edited videos and offers eight tool tiles, each opening
 * MainActivity with a title naming the tool. onCreate builds the views, loads an interstitial,
 * then either lists files at once if every permission is held or requests them;
 * onRequestPermissionsResult then lists the files or shows a dialog that ends the process. The
 * list comes from a MediaStore query whose rows fill list_videos, which backs RecentFilesAdapter.
 * Back opens an exit dialog instead of leaving.
 */
package com.weldatro.video.trimmer.editor.offline;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldatro.video.trimmer.editor.offline.Adapter.RecentFilesAdapter;
import com.weldatro.video.trimmer.editor.offline.Model.RecentFilesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code checked in onRequestPermissionsResult.
     */
    private int REQUEST_CODE_PERMISSIONS= 1;
    /**
     * All five must be granted before the recent-files query runs.
     */
    private final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,Manifest.permission.MODIFY_AUDIO_SETTINGS};
    LinearLayout reverse, slowMotion, fade, mute, trim, boomerang, addMusic, mp3;
    List<RecentFilesModel> list_videos;
    RecyclerView.Adapter adapter_recentFiles;
    RecyclerView recyclerView_recentFiles;
    Dialog permissionsDialog, exitDialog;
    TextView tv_size;
    RelativeLayout layout_emptyState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        init();
        loadAdmobInters();
        if (allPermissionsGranted()) {
            fetchRecentFiles();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    REQUIRED_PERMISSIONS,
                    REQUEST_CODE_PERMISSIONS
            );
        }
    }


    private void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Created once here; fetchRecentFiles appends to it, so rows from a later call would
        // follow earlier ones.
        list_videos = new ArrayList<>();
        tv_size = findViewById(R.id.size);
        layout_emptyState = findViewById(R.id.layout_emptyState);
        reverse = findViewById(R.id.reverse);
        slowMotion = findViewById(R.id.slowmotion);
        fade = findViewById(R.id.fade);
        mute = findViewById(R.id.mute);
        addMusic = findViewById(R.id.music);
        mp3 = findViewById(R.id.mp3);
        trim = findViewById(R.id.trim);
        boomerang = findViewById(R.id.boomerang);
        recyclerView_recentFiles = findViewById(R.id.recyclerview_recentFiles);
        recyclerView_recentFiles.setLayoutManager(new LinearLayoutManager(this));
        // Item updates will not change the RecyclerView's own size, so it can skip relayout.
        recyclerView_recentFiles.setHasFixedSize(true);
        reverse.setOnClickListener(this);
        slowMotion.setOnClickListener(this);
        fade.setOnClickListener(this);
        mute.setOnClickListener(this);
        addMusic.setOnClickListener(this);
        mp3.setOnClickListener(this);
        trim.setOnClickListener(this);
        boomerang.setOnClickListener(this);
    }

    private void fetchRecentFiles() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                + "/" + "AppEditedVideos");

        if (!mediaStorageDir.exists()) {
            // A failed mkdirs only shows a toast; the query below still runs with this path.
            if (!mediaStorageDir.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Can not create directory!", Toast.LENGTH_SHORT).show();
            }
        }
        Uri contentUri;
        // From Android Q the external volume URI is built by name; earlier versions use the fixed
        // constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        final String searchlocation = mediaStorageDir.getAbsolutePath();
        // Both wildcards make the LIKE match any DATA path containing the folder path, so files in
        // its subfolders match as well.
        String[] selectionArg = {"%"+searchlocation+"%"};
        // Media.DATA and VideoColumns.DATA are the same column constant, so the thumb and the path
        // read the same file path.
        final String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATA };
        final String selection = MediaStore.Video.Media.DATA + " like?";

        // Newest capture date first.
        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        Cursor cursor = getApplicationContext().getContentResolver().query(contentUri, projection, selection, selectionArg, sortOrder);
        // The label counts every matching row before any are read.
        tv_size.setText(cursor.getCount() +" videos");
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int thumbcolumn_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
        int column_index_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
        while (cursor.moveToNext()) {
            String absolutePathOfVideo = cursor.getString(column_index_data);
            RecentFilesModel videoFile = new RecentFilesModel();
            videoFile.setPath(absolutePathOfVideo);
            // The thumb is the file path itself, per the shared column above.
            videoFile.setThumb(cursor.getString(thumbcolumn_index_data));
            videoFile.setName(cursor.getString(column_index_name));
            list_videos.add(videoFile);
        }
        cursor.close();
        adapter_recentFiles = new RecentFilesAdapter(this, list_videos);
        recyclerView_recentFiles.setAdapter(adapter_recentFiles);
        // An empty list hides the RecyclerView and shows the empty-state layout instead.
        if(list_videos.isEmpty()){
            layout_emptyState.setVisibility(View.VISIBLE);
            recyclerView_recentFiles.setVisibility(View.GONE);
        }else{
            layout_emptyState.setVisibility(View.GONE);
            recyclerView_recentFiles.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stops at the first permission not granted; an empty array would return true.
     */
    private boolean allPermissionsGranted() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Rechecks the live grant state instead of reading grantResults, so all five must be
            // granted.
            if (allPermissionsGranted()) {
                fetchRecentFiles();
            } else {
                showPermissionsDialog();
            }
        }
    }


    /**
     * Not cancelable, so the only way out is OK, which ends the whole process.
     */
    public void showPermissionsDialog() {
        permissionsDialog = new Dialog(HomeActivity.this);
        permissionsDialog.setContentView(R.layout.dialog_permissions);
        permissionsDialog.setCancelable(false);
        permissionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionsDialog.show();
        Button btn_ok = permissionsDialog.findViewById(R.id.ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionsDialog.dismiss();
                System.exit(0);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // A new dialog is built on each back press; not being cancelable, it closes only through
        // its buttons.
        exitDialog = new Dialog(HomeActivity.this);
        exitDialog.setContentView(R.layout.dialog_exit);
        exitDialog.setCancelable(false);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.show();
        Button btnExit = exitDialog.findViewById(R.id.exit);
        Button btnCancel = exitDialog.findViewById(R.id.cancel);
        Button btnRateUS = exitDialog.findViewById(R.id.rateus);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                // Finishes this activity and every activity below it in the task that shares its
                // affinity.
                finishAffinity();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });


        btnRateUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();

                // The package name serves as the store listing id.
                final String appName = getPackageName();//your application package name
                try {
                    // The market: scheme needs an installed store app; without one,
                    // ActivityNotFoundException falls through to the web details page.
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + appName));
                    startActivity(rateIntent);

                } catch (ActivityNotFoundException e) {

                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appName));
                    startActivity(rateIntent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every tile opens MainActivity and only the Title extra differs; MainActivity and
        // PreviewActivity compare these exact strings, so any change must be made in all three
        // places.
        Intent intent = new Intent(HomeActivity.this, MainActivity.class);
        String title;
        switch (v.getId()) {
            case R.id.slowmotion:
                title = "Slow Motion";
                break;
            case R.id.fade:
                title = "Fade In/Out";
                break;
            case R.id.reverse:
                title = "Reverse Video";
                break;

            case R.id.mp3:
                title = "Convert to mp3";
                break;
            case R.id.mute:
                title = "Mute Video";
                break;
            case R.id.trim:
                title = "Trim Video";
                break;
            case R.id.music:
                title = "Add Music";
                break;
            case R.id.boomerang:
                title = "Boomerang";
                break;
            default:
                // An unknown view id still opens MainActivity, with an empty title.
                title = "";
                break;
        }
        intent.putExtra("Title", title);
        overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
        // Passing false keeps HomeActivity in the back stack.
        redirectActivityWithAds(intent, false);
    }
}
