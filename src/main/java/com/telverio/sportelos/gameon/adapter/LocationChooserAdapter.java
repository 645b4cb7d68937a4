/*
 * Feeds a RecyclerView that lets the user pick a place (a ResourceModel), where any null entry in
 * the list is drawn as a footer row instead of a place. Place rows show name, city or state,
 * relative creation time, a circular icon and a court count, and are highlighted when chosen. In
 * single-select mode the choice lives in mSelectedPosition and is read back through
 * getSelectedResourceModel, while in multi-select mode each model's own selected flag is toggled.
 * The footer first offers to view all places, which asks the owning LocationChooserFragment to
 * load them, and from then on offers to add a new place.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AddPlaceCreateActivity;
import com.telverio.sportelos.gameon.fragment.stepper.LocationChooserFragment;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Public loading flag; within this class only setLoaded writes it, and only to set it back to
     * false.
     */
    public boolean isLoading;
    /**
     * Public and shared with callers; null elements stand for footer rows, and a null list is
     * replaced by an empty one the first time getItemCount runs.
     */
    public List<ResourceModel> resourceModelList;
    Activity activity;
    public OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Index of the single highlighted row, or NO_POSITION when none; set by clicks in
     * single-select mode and also by the tournament preselection during binding.
     */
    public int mSelectedPosition = RecyclerView.NO_POSITION;
    private LocationChooserFragment locationChooserFragment;
    /**
     * Source of the initial highlight; after its place is matched onBindViewHolder sets this to
     * null, so later binds rely on mSelectedPosition alone.
     */
    private TournamentModel tournamentModel;
    /**
     * False until the footer's view-all button is clicked; decides which of the two footer buttons
     * is visible on each footer bind.
     */
    private boolean showAddPlace;
    /**
     * Chooses, for row clicks, between moving mSelectedPosition and flipping the clicked model's
     * own selected flag.
     */
    private boolean isMultiSelect;

    public LocationChooserAdapter(List<ResourceModel> resourceModelList, Activity activity, LocationChooserFragment locationChooserFragment, TournamentModel tournamentModel, boolean isMultiSelect) {
        this.resourceModelList = resourceModelList;
        this.activity = activity;
        this.locationChooserFragment = locationChooserFragment;
        this.tournamentModel = tournamentModel;
        this.isMultiSelect = isMultiSelect;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Type 0 is a place row and type 1 the footer, matching getItemViewType; any other value
        // throws.
        if (type == 0) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_item_resourceall, parent, false);
            return new VIHolder(v1);
        } else if (type == 1) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_item_view_all_ground, parent, false);
            return new VFHolder(v1);
        }
        throw new RuntimeException("there is no type that matches the type " + type + " + make sure your using types correctly");
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof VIHolder) {
            // A place with a null address is still bound, with an empty city line.
            if (resourceModelList.get(position) != null) {

                ((VIHolder) holder).tv_ground_name.setText(resourceModelList.get(position).getName());
                if (resourceModelList.get(position).getAddress() == null) {
                    ((VIHolder) holder).tv_city_name.setText(null);
                } else if (resourceModelList.get(position).getAddress().getCity() != null) {
                    ((VIHolder) holder).tv_city_name.setText(resourceModelList.get(position).getAddress().getCity());
                } else {
                    ((VIHolder) holder).tv_city_name.setText(resourceModelList.get(position).getAddress().getState());
                }
                // Shown relative to the current time with one-second granularity, e.g. a place
                // created 90 seconds ago reads as one minute ago rather than as an absolute time.
                Date createDate = resourceModelList.get(position).getCreatedAt();
                ((VIHolder) holder).tv_create_place_date.setText(DateUtils.getRelativeTimeSpanString(createDate.getTime(),
                        new Date().getTime(),
                        DateUtils.SECOND_IN_MILLIS));

                // Failures while setting up the image load are printed and swallowed, so the court
                // count and highlight below still get bound.
                try {
                    if (resourceModelList.get(position).getImageIcon() != null) {
                        // The icon value is appended to a fixed download path; with no icon the
                        // wrapper gets a null URL and the grass drawable instead, and both calls
                        // pass ic_blank and a CircleTransform for the ground picture.
                        String url = "http://api.venues.example/pub/download/" + resourceModelList.get(position).getImageIcon();
                        Utils.picassoWrapper(activity, url, null, null, R.drawable.ic_blank, new CircleTransform(), ((LocationChooserAdapter.VIHolder) holder).civ_ground_pic);
                    } else {
                        Utils.picassoWrapper(activity, null, null, R.drawable.ic_green_grass, R.drawable.ic_blank, new CircleTransform(), ((LocationChooserAdapter.VIHolder) holder).civ_ground_pic);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Shows e.g. "3 Courts" for three courts; with none the label is set to GONE so it
                // takes no space.
                if (resourceModelList.get(position).getCourts().size() != 0) {
                    ((VIHolder) holder).tv_courts.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).tv_courts.setText(resourceModelList.get(position).getCourts().size() + " Courts");
                } else {
                    ((VIHolder) holder).tv_courts.setVisibility(View.GONE);

                }

                // Every color is set in both branches because holders are recycled; a row is
                // highlighted if it is the single selected position or its model is flagged
                // selected.
                if (position == mSelectedPosition || resourceModelList.get(position).isSelected()) {
                    ((VIHolder) holder).ll_ground_details.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                    ((VIHolder) holder).tv_ground_name.setTextColor(Color.WHITE);
                    ((VIHolder) holder).tv_create_place_date.setTextColor(Color.WHITE);
                    ((VIHolder) holder).tv_city_name.setTextColor(Color.WHITE);
                    ((VIHolder) holder).iv_place_icon.setColorFilter(Color.WHITE);
                    ((VIHolder) holder).tv_courts.setTextColor(Color.WHITE);
                } else {
                    ((VIHolder) holder).ll_ground_details.setBackgroundColor(Color.WHITE);
                    ((VIHolder) holder).tv_ground_name.setTextColor(Color.BLACK);
                    ((VIHolder) holder).tv_create_place_date.setTextColor(Color.BLACK);
                    ((VIHolder) holder).tv_city_name.setTextColor(Color.BLACK);
                    ((VIHolder) holder).iv_place_icon.setColorFilter(Color.BLACK);
                    ((VIHolder) holder).tv_courts.setTextColor(Color.BLACK);

                }
                // Preselect the tournament's current ground once, then forget it
                if (tournamentModel != null)
                    if (tournamentModel.getResourceId() != null)
                        if (tournamentModel.getResourceId().get_id().equals(resourceModelList.get(position).get_id())) {
                            ((VIHolder) holder).ll_ground_details.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                            ((VIHolder) holder).tv_ground_name.setTextColor(Color.WHITE);
                            ((VIHolder) holder).tv_create_place_date.setTextColor(Color.WHITE);
                            ((VIHolder) holder).tv_city_name.setTextColor(Color.WHITE);
                            ((VIHolder) holder).iv_place_icon.setColorFilter(Color.WHITE);
                            ((VIHolder) holder).tv_courts.setTextColor(Color.WHITE);
                            // Clearing the model stops the match from repainting this place on
                            // later binds, and recording the position lets single-select toggling
                            // and getSelectedResourceModel treat the preselected place as chosen.
                            tournamentModel = null;
                            mSelectedPosition = position;

                        }


                ((VIHolder) holder).ll_ground_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Single-select toggles: with 2 selected, clicking row 2 gives NO_POSITION
                        // and clicking row 5 gives 5.
                        if (!isMultiSelect) {
                            if (mSelectedPosition != position) {
                                mSelectedPosition = position;

                            } else {
                                mSelectedPosition = RecyclerView.NO_POSITION;

                            }
                        } else {
                            // The state stays on the model and mSelectedPosition is untouched, so
                            // a place preselected from the tournament stays highlighted alongside
                            // the flagged ones.
                            resourceModelList.get(position).setSelected(!resourceModelList.get(position).isSelected());
                        }
                        // A full refresh is used because the previously highlighted row must be
                        // repainted as well as the clicked one.
                        notifyDataSetChanged();
                    }
                });
            }


        } else if (holder instanceof VFHolder) {

            ((VFHolder) holder).btn_add_places.setVisibility(View.GONE);
            ((VFHolder) holder).btn_view_all_placess.setVisibility(View.GONE);


            // Both buttons were hidden just above, so a recycled footer shows exactly one of them.
            if (showAddPlace) {
                ((VFHolder) holder).btn_add_places.setVisibility(View.VISIBLE);

                ((VFHolder) holder).btn_add_places.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(activity, AddPlaceCreateActivity.class);
                        // Started from the fragment with request code 2, so the result arrives in
                        // LocationChooserFragment's onActivityResult rather than the activity's.
                        locationChooserFragment.startActivityForResult(i, 2);
                    }
                });
            } else {
                ((VFHolder) holder).btn_view_all_placess.setVisibility(View.VISIBLE);
            }

            ((VFHolder) holder).btn_view_all_placess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No notify is issued here, so the footer switches to the add-place button
                    // only when it is next bound.
                    showAddPlace = true;
                    locationChooserFragment.getAllGround();

                }
            });

        }


    }

    /**
     * Per-model selected flags are not consulted, so in multi-select mode this returns null unless
     * the tournament preselection set a position; the stored index must still be inside the list.
     */
    public ResourceModel getSelectedResourceModel() {


        if (mSelectedPosition != RecyclerView.NO_POSITION) {
            return resourceModelList.get(mSelectedPosition);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Lazily replaces a null list, so this and later binds see an empty list and the count is
        // 0.
        if (resourceModelList == null)
            resourceModelList = new ArrayList<>();
        return resourceModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become footer rows (type 1); each non-null place is type 0.
        return resourceModelList.get(position) != null ? 0 : 1;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Removes the last entry whatever it holds; e.g. with 5 entries index 4 is removed and
     * notifyItemRemoved(4) is sent, since the new size equals the old last index. A null or empty
     * list is left alone and isLoading keeps its value.
     */
    public void setLoaded() {
        if (resourceModelList != null && resourceModelList.size() > 0) {
            resourceModelList.remove(resourceModelList.size() - 1);

            notifyItemRemoved(resourceModelList.size());
            isLoading = false;
        }
    }

    /**
     * Holds a place row's views, looked up once per inflated layout so binding does no lookups.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        private TextView tv_ground_name, tv_city_name, tv_create_place_date;
        ImageView civ_ground_pic;
        private ImageView iv_place_icon;
        TextView tv_courts;
        LinearLayout ll_ground_details;

        public VIHolder(View v) {
            super(v);

            tv_ground_name = (TextView) v.findViewById(R.id.tv_ground_name);
            tv_city_name = (TextView) v.findViewById(R.id.tv_city_name);
            tv_create_place_date = (TextView) v.findViewById(R.id.tv_create_place_date);
            civ_ground_pic = (ImageView) v.findViewById(R.id.civ_ground_pic);
            ll_ground_details = (LinearLayout) v.findViewById(R.id.ll_ground_details);
            iv_place_icon = (ImageView) v.findViewById(R.id.iv_place_icon);
            tv_courts = (TextView) v.findViewById(R.id.tv_courts);

        }
    }

    /**
     * Footer row holding the view-all and add-place buttons; showAddPlace decides during binding
     * which one is visible.
     */
    private class VFHolder extends RecyclerView.ViewHolder {
        public Button btn_view_all_placess, btn_add_places;

        public VFHolder(View itemView) {
            super(itemView);
            btn_view_all_placess = (Button) itemView.findViewById(R.id.btn_view_all_placess);
            btn_add_places = (Button) itemView.findViewById(R.id.btn_add_places);

        }
    }
}
