/*
 * Shows VideoLibraryModel thumbnails as video_library_item cells and opens VideoEditActivity for
 * the tapped video. The constructor casts the given Activity to BaseActivity and calls its
 * loadAdmobInters, so the activity passed in must be a BaseActivity or construction throws
 * ClassCastException. A tap builds an intent carrying the item's path under "videoPath". It passes
 * that intent to BaseActivity.redirectActivityWithAds rather than starting the activity itself.
 */
package com.weldatro.video.trimmer.editor.offline.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldatro.video.trimmer.editor.offline.BaseActivity;
import com.weldatro.video.trimmer.editor.offline.Model.VideoLibraryModel;
import com.weldatro.video.trimmer.editor.offline.R;
import com.weldatro.video.trimmer.editor.offline.VideoEditActivity;

import java.util.List;

public class VideoLibraryAdapter extends RecyclerView.Adapter<VideoLibraryAdapter.MyViewHolder> {

    Context context;
    List<VideoLibraryModel> list_videos;
    Activity activity;

    public VideoLibraryAdapter(Context context, List<VideoLibraryModel> list_videos, Activity activity) {
        this.context = context;
        this.list_videos = list_videos;
        this.activity = activity;
        ((BaseActivity) activity).loadAdmobInters();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_library_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoLibraryAdapter.MyViewHolder holder, final int position) {

        Glide.with(context).load("file://" + list_videos.get(position).getThumb()).skipMemoryCache(false).into(holder.img);


        // The listener is attached on every bind and replaces the one left by the previous item
        // bound to this holder.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoEditActivity.class);
                // The path is the MediaStore DATA value that VideoLibrary stored, so the receiving
                // activity gets a plain file path, not a content URI.
                intent.putExtra("videoPath", list_videos.get(position).getPath());
                // Uses the same slide animation pair as the other screens' navigation.
                activity.overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
                ((BaseActivity) activity).redirectActivityWithAds(intent, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list_videos.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public MyViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }
}
