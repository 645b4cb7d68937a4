/*
 * Lists ground resources with paging support. A null list entry stands for a loading row and gets
 * a progress-bar layout. Other entries show a name, a location, the relative creation time, a
 * round picture and an optional club name. Tapping a row opens GroundInfoActivity for that
 * resource with a shared-element transition and asks for a result back. setLoaded removes the last
 * entry and clears isLoading; isLoading and mOnLoadMoreListener are public so the caller can drive
 * loading the next page.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.GroundInfoActivity;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResourceAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns one of these codes, and onCreateViewHolder maps it back to a layout.
     */
    private int TYPE_RESULT = 0, TYPE_LOADING = 1;
    public List<ResourceModel> resourceModels;
    private Activity context;

    public boolean isLoading;
    public OnLoadMoreListener mOnLoadMoreListener;


    public ResourceAllAdapter(List<ResourceModel> resourceAllModels, Activity context) {
        this.resourceModels = resourceAllModels;
        this.context = context;
        // A null list is replaced by an empty one, so getItemCount and getItemViewType have a list
        // to read.
        if (this.resourceModels == null) {
            resourceModels = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        if (viewType == TYPE_RESULT) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tab_item_resourceall, parent, false);
            return new VIHolder(itemView);
        } else if (viewType == TYPE_LOADING) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(itemView);

        }
        // Only the two codes above come from getItemViewType, so any other value is treated as a
        // programming error.
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Loading rows need no binding.
        if (holder instanceof VIHolder) {

            final ResourceModel resourceModel = resourceModels.get(position);
            ((VIHolder) holder).tv_ground_name.setText(resourceModel.getName());

             // The city is preferred, then the state, then the single-line address. The address
             // object itself must be non-null or this throws.
             if(resourceModel.getAddress().getCity() != null){
                    ((VIHolder) holder).tv_city_name.setText(resourceModel.getAddress().getCity());
                 }
             else if(resourceModel.getAddress().getState()!=null)
                    ((VIHolder) holder).tv_city_name.setText(resourceModel.getAddress().getState());
             else{
                    ((VIHolder) holder).tv_city_name.setText(resourceModel.getAddress().getSlAddress());
                }

            // createdAt must be non-null. The text is relative to the current time with second
            // resolution, so a resource created two hours ago reads as something like "2 hours
            // ago".
            Date createdAt = resourceModel.getCreatedAt();

            ((VIHolder) holder).tv_create_place_date.setText(DateUtils.getRelativeTimeSpanString(createdAt.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));

            String imageUrl;

            try {
                // The URL is built before the null check, but it is only passed on when an icon
                // name exists. Without one, the wrapper gets no URL and the grass drawable.
                imageUrl = "http://api.imagehost.example/pub/download/" + resourceModel.getImageIcon();
                if(resourceModel.getImageIcon()!=null) {
                    Utils.picassoWrapper(context, imageUrl, null, null, R.drawable.ic_blank, new CircleTransform(), ((VIHolder) holder).civ_ground_pic);
                }
                else {
                    Utils.picassoWrapper(context, null, null, R.drawable.ic_green_grass, R.drawable.ic_blank, new CircleTransform(), ((VIHolder) holder).civ_ground_pic);
                }
            } catch (Exception e) {
                // A failure while loading the picture is only printed; the click listener and club
                // name below are still bound.
                e.printStackTrace();
            }

            ((VIHolder) holder).ll_ground_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // GroundInfoActivity receives the resource id under the key "resourceId".
                    Intent intent = new Intent(context, GroundInfoActivity.class);
                    intent.putExtra("resourceId", resourceModel.get_id());

                    // The row animates into the view whose transitionName is "resourceAnimation"
                    // in the started activity.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context,
                            (((VIHolder) holder).ll_ground_details),  // The view which starts the transition
                            "resourceAnimation"    // The transitionName of the view we're transitioning to
                    );
                    // The request code is read from the host cast to AfxBaseActivity, so this
                    // adapter's context must be one.
                    ActivityCompat.startActivityForResult(context,intent, ((AfxBaseActivity) context).RESULT_CODE_UPDATE, options.toBundle());

                }
            });

            ((VIHolder) holder).tv_club_name.setVisibility(View.GONE);
            // The club name is hidden first so a recycled row does not keep an earlier club. It is
            // shown only when the resource has a domain.
            if( resourceModel.getDomainId() != null) {
                ((VIHolder) holder).tv_club_name.setVisibility(View.VISIBLE);
                ((VIHolder) holder).tv_club_name.setText(resourceModel.getDomainId().getName());
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading placeholder.
        if (resourceModels.get(position) != null) {
            return TYPE_RESULT;
        }
        return TYPE_LOADING;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Assumes the last entry is the null placeholder. For example, with 11 entries and null at
     * index 10, the remove leaves size 10 and notifyItemRemoved(10) reports the old index.
     */
    public void setLoaded() {
        // drop the trailing loading placeholder
        if (resourceModels != null && resourceModels.size() > 0) {
            resourceModels.remove(resourceModels.size() - 1);
        }
        notifyItemRemoved(resourceModels.size());
        // Clearing isLoading lets the caller request the next page.
        isLoading = false;
    }


    @Override
    public int getItemCount() {
        return resourceModels.size();
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        private TextView tv_ground_name, tv_city_name, tv_create_place_date, tv_club_name;
        ImageView civ_ground_pic;
        LinearLayout ll_ground_details;
        TextView tv_courts;

        public VIHolder(View itemView) {
            super(itemView);

            tv_ground_name = itemView.findViewById(R.id.tv_ground_name);
            tv_city_name = itemView.findViewById(R.id.tv_city_name);
            tv_create_place_date = itemView.findViewById(R.id.tv_create_place_date);
            tv_club_name = itemView.findViewById(R.id.tv_club_name);
            civ_ground_pic = itemView.findViewById(R.id.civ_ground_pic);
            ll_ground_details = itemView.findViewById(R.id.ll_ground_details);
            tv_courts = itemView.findViewById(R.id.tv_courts);
            // This list never shows the court count.
            tv_courts.setVisibility(View.GONE);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
            // The spinner is only looked up, not kept; it runs as the layout defines it.
            ProgressBar progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
