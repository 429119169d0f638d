/*
 * Lists the videos MediaStore returns in a two-column grid, newest first, and goes back to
 * HomeActivity from the back button. init sets up the views and then calls fetchVideos.
 * fetchVideos queries MediaStore and fills list_videos with one VideoLibraryModel per row. Only
 * then does it create VideoLibraryAdapter and attach it; the adapter opens the editor when a cell
 * is tapped. The count label and the list come from the same cursor, so they agree when the screen
 * opens.
 */
package com.weldatro.video.trimmer.editor.offline;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.allnetworkads.admob.ENUMS;
import com.weldatro.video.trimmer.editor.offline.Adapter.VideoLibraryAdapter;
import com.weldatro.video.trimmer.editor.offline.Model.VideoLibraryModel;

import java.util.ArrayList;
import java.util.List;

public class VideoLibrary extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    ImageButton btn_back;
    TextView tv_title, tv_size;

    List<VideoLibraryModel> list_videos;
    RecyclerView.Adapter adapter;

    CaptureVideo captureVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_library);

        init();
    }

    private void init() {
        refreshAd(ENUMS.LARGE_ADS);

        captureVideo = new CaptureVideo(this, this);

        tv_title = findViewById(R.id.title);
        btn_back = findViewById(R.id.back);
        tv_size = findViewById(R.id.size);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        list_videos = new ArrayList<>();

        // The title is read from a static field on MainActivity, so it shows whatever value
        // MainActivity last stored there.
        tv_title.setText(MainActivity.titleFromIntent);

        recyclerView = findViewById(R.id.recyclerview);
        // Two cells per row. setHasFixedSize tells RecyclerView that its own size does not depend
        // on the adapter's contents, so it can skip re-measuring itself when items change.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);

        btn_back.setOnClickListener(this);

        fetchVideos();
    }

    private void fetchVideos() {

        Uri contentUri;
        // From Android 10 (Q) on, the external volume is named explicitly through
        // getContentUri(VOLUME_EXTERNAL); older releases use the EXTERNAL_CONTENT_URI constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        // the file path doubles as the thumbnail source
        String column[] = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA};
        // Sorting DATE_TAKEN descending puts the most recently taken videos first.
        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        Cursor cursor = getApplicationContext().getContentResolver().query(contentUri, column, null, null, sortOrder);
        int DATA = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        // THUMBNAIL resolves to the same column index as DATA, so each model's thumb equals its
        // path, and the adapter loads the video file itself as the cell image.
        int THUMBNAIL = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int NAME = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);

        // The count is read before the loop and covers the whole result set, e.g. 12 rows gives
        // "All Videos (12)".
        tv_size.setText("All Videos (" + cursor.getCount() + ")");

        // The cursor starts before the first row, so the loop visits each row once and adds
        // nothing when the result is empty.
        while (cursor.moveToNext()) {
            String path = cursor.getString(DATA);
            VideoLibraryModel model = new VideoLibraryModel();
            model.setPath(path);
            model.setThumb(cursor.getString(THUMBNAIL));
            model.setName(cursor.getString(NAME));
            list_videos.add(model);
        }
        cursor.close();

        // The adapter is created after the list is complete, so no notify call is needed. Passing
        // this twice supplies both the Context for Glide and the BaseActivity that the adapter
        // casts to.
        adapter = new VideoLibraryAdapter(this, list_videos, this);

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and other ids are ignored.
        if (v.getId() == R.id.back) {
            Intent i = new Intent(VideoLibrary.this, HomeActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
            finish();
        }
    }


    /**
     * Hardware back only finishes this screen, while the on-screen back first starts a new
     * HomeActivity.
     */
    public void onBackPressed() {
        finish();
    }
}
