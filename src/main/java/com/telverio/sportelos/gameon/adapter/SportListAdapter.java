/*
 * Shows a list of sports, each row with a circular icon loaded over the network and the sport's
 * name. The constructor keeps the caller's list object and reorders it by name, so row positions
 * follow that order. Every position uses the same row layout, and binding fills it from the model
 * at that position, skipping null entries.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context activity;
    public List<SportModel> sportModels;
    public SportListAdapter(Context activity, List<SportModel> uFriendsList) {
        this.activity = activity;
        this.sportModels = uFriendsList;
        // Sorts in place, ascending by the names' own compareTo, e.g. "Tennis", "Cricket" become
        // "Cricket", "Tennis"; every entry and its name must be non-null here, or the comparison
        // throws.
        Collections.sort(sportModels, new Comparator<SportModel>(){
            public int compare(SportModel s1, SportModel s2) {
                return s1.getName().compareTo(s2.getName());
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_list, parent, false);

        return new VIHolder(v1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VIHolder) {
            if (sportModels.get(position) != null) {
                try {
                    String imageurl = "http://api.media.example/pub/download/" + sportModels.get(position).getImageIcon();
                    // Picasso shows the blank drawable while loading and the person drawable if
                    // the load fails, fits the image to the view, crops it centered and makes it
                    // circular; into() starts the load for this view.
                    RequestCreator requestCreator = Picasso.with(activity).load(imageurl);
                    requestCreator.placeholder(R.drawable.ic_blank);
                    requestCreator.error(R.drawable.ic_person);
                    requestCreator.fit();
                    requestCreator.centerCrop();
                    requestCreator.transform(new CircleTransform());
                    requestCreator.into(((VIHolder) holder).iv_sport);

                } catch (Exception ex) {
                    // A failure while building the request is only printed, so the name below is
                    // still set.
                    ex.printStackTrace();
                }
                ((VIHolder) holder).tv_sport_name.setText(sportModels.get(position).getName());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, null ones included.
        return sportModels.size();
    }



    // VIHolder
    private class VIHolder extends RecyclerView.ViewHolder {
        ImageView iv_sport;
        TextView tv_sport_name;
        /**
         * Looks up the icon and name views once per inflated row, so binding does not search the
         * layout again.
         */
        public VIHolder(View itemView) {
            super(itemView);
            iv_sport = (ImageView) itemView.findViewById(R.id.iv_sport);
            tv_sport_name = (TextView) itemView.findViewById(R.id.tv_sport_name);

        }

    }


}
