/*
 * Shows a row of round images, one for each id in the list. Each image is fetched from the
 * server's download path by its id, and the person drawable is passed to Utils.picassoWrapper
 * alongside the download address.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.List;

public class CircleImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the image ids that make up the download addresses. The caller's list is kept as it is,
     * and its size sets the row count.
     */
    List<String> imageIdList;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_role_image, parent, false);
        return new VIHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof VIHolder) {
            // Any exception raised while building or starting the load is printed. In that case
            // the row keeps whatever image the recycled view already showed.
            try {
                String QUERY_GET_GROUND_IMG = "http://api.demo-host.example/pub/download/" + imageIdList.get(position);
                Utils.picassoWrapper(context, QUERY_GET_GROUND_IMG, null, null, R.drawable.ic_person, new CircleTransform(), ((VIHolder) viewHolder).civ_role);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return imageIdList.size();
    }

    /**
     * Keeps both arguments as given. The list must not be null, because getItemCount reads its
     * size.
     */
    public CircleImageAdapter(Context context, List<String> imageIdList) {
        this.imageIdList = imageIdList;
        this.context = context;
    }


    private class VIHolder extends RecyclerView.ViewHolder {
        ImageView civ_role;

        public VIHolder(View itemView) {
            super(itemView);
            civ_role = (ImageView) itemView.findViewById(R.id.civ_role);
        }
    }
}
