/*
 * Binds a list of RecentFilesModel entries to rows of recent_file_item_layout, each showing a
 * thumbnail and the entry's name. RecyclerView calls onCreateViewHolder to inflate a row and cache
 * its two views in MyViewHolder. It then calls onBindViewHolder to fill that row for a position.
 * getItemCount limits those positions to the list size.
 */
package com.weldatro.video.trimmer.editor.offline.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldatro.video.trimmer.editor.offline.Model.RecentFilesModel;
import com.weldatro.video.trimmer.editor.offline.R;

import java.util.List;

public class RecentFilesAdapter extends RecyclerView.Adapter<RecentFilesAdapter.MyViewHolder> {

    Context context;
    List<RecentFilesModel> list_videos;

    public RecentFilesAdapter(Context context, List<RecentFilesModel> list_videos) {
        this.context = context;
        this.list_videos = list_videos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves it to RecyclerView to add the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_file_item_layout, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecentFilesAdapter.MyViewHolder holder, final int position) {

        Glide.with(context).load("file://" + list_videos.get(position).getThumb()).skipMemoryCache(false).into(holder.img);
        holder.textView.setText(list_videos.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list_videos.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder, so binding does no findViewById work.
            img = itemView.findViewById(R.id.img);
            textView = itemView.findViewById(R.id.text);
        }
    }
}
