/*
 * Fills a list of photo cards from PhotoStreamModel entries. Each bind loads the image with
 * Picasso from the server's download path plus the photo's file name, and hides the comment when
 * it is empty. It also shows who posted the photo and how long ago. All fields are reset on every
 * bind because RecyclerView reuses holders.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.match.PhotoStreamModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One card per photo of a match or tournament stream: the picture, its comment, who posted it and
 * how long ago.
 */
public class PhotoStreamingAdapter extends RecyclerView.Adapter<PhotoStreamingAdapter.PhotoHolder> {

    private final List<PhotoStreamModel> photoStreamModels;
    private final Activity activity;

    public PhotoStreamingAdapter(List<PhotoStreamModel> photoStreamModels, Activity activity) {
        this.photoStreamModels = photoStreamModels;
        this.activity = activity;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_stream, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        PhotoStreamModel photo = photoStreamModels.get(position);
        // Picasso shows the progress animation until the image loads. A new load into a recycled
        // ImageView replaces that view's earlier request.
        Picasso.with(activity).load("http://api.scores.example/pub/download/" + photo.getImageIcon())
                .placeholder(R.drawable.progress_animation).into(holder.iv_photo);
        // Visibility is set on every bind, so a row with no comment does not keep a recycled row's
        // visible comment.
        holder.tv_comment.setVisibility(photo.getComment() == null || photo.getComment().isEmpty() ? View.GONE : View.VISIBLE);
        holder.tv_comment.setText(photo.getComment());
        // A missing poster gives an empty string rather than leaving the old row's name in place.
        holder.tv_posted_by.setText(photo.getCreatedBy() != null ? photo.getCreatedBy().getFullname() : "");
        // The time is shown relative to now, with minutes as the smallest unit. Example: a photo
        // created 90 minutes ago shows as "1 hour ago".
        holder.tv_posted_at.setText(photo.getCreatedAt() != null
                ? DateUtils.getRelativeTimeSpanString(photo.getCreatedAt().getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS) : "");
    }

    @Override
    public int getItemCount() {
        return photoStreamModels.size();
    }

    /**
     * Looks up its four views once per inflated row, so bind does not search the layout again.
     */
    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView iv_photo;
        final TextView tv_comment;
        final TextView tv_posted_by;
        final TextView tv_posted_at;

        PhotoHolder(View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_posted_by = itemView.findViewById(R.id.tv_posted_by);
            tv_posted_at = itemView.findViewById(R.id.tv_posted_at);
        }
    }
}
