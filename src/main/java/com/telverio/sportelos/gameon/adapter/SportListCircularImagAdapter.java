/*
 * Shows sports as circular icons, with a footer reading "+" and a number. A non-null list entry
 * becomes an icon and a null one a footer: getItemViewType turns this into one of two view types,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder loads the icon or writes
 * the number. The number comes from the constructor, not from the list, so the caller decides both
 * where the footer sits and what it says. For example, entries [A, B, null] with count 5 show two
 * icons, then "+5".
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

import java.util.List;

public class SportListCircularImagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context activity;
    List<SportModel> sportModels;
    /**
     * getItemViewType returns only these two values; any other type reaching onCreateViewHolder
     * throws.
     */
    public int VIEW_TYPE_LIST_ITEM = 0;
    public int VIEW_TYPE_LIST_FOOTER = 1;
    /**
     * Number shown after "+" in each footer, fixed at construction.
     */
    int count;

    public SportListCircularImagAdapter(Context activity, List<SportModel> sportModels, int count) {
        this.activity = activity;
        this.sportModels = sportModels;
        this.count = count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_LIST_ITEM) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circular_sport_image, parent, false);

            viewHolder = new VIHolder(v1);
        } else if (viewType == VIEW_TYPE_LIST_FOOTER) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_count, parent, false);

            viewHolder = new VFooterHolder(v1);
        } else {
            throw new RuntimeException("There is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Any holder that is not an icon holder goes to the else branch as a footer holder, since
        // onCreateViewHolder makes only these two kinds.
        if (holder instanceof VIHolder) {

            if (sportModels.get(position) != null) {
                try {
                    // Shows the blank drawable while loading and the person drawable on failure;
                    // the image is fitted to the view, center-cropped and made circular.
                    String imageurl = "http://api.media.example/pub/download/" + sportModels.get(position).getImageIcon();
                    RequestCreator requestCreator = Picasso.with(activity).load(imageurl);
                    requestCreator.placeholder(R.drawable.ic_blank);
                    requestCreator.error(R.drawable.ic_person);
                    requestCreator.fit();
                    requestCreator.centerCrop();
                    requestCreator.transform(new CircleTransform());
                    requestCreator.into(((VIHolder) holder).iv_sport);

                } catch (Exception ex) {
                    // A failure while building the request is only printed, and this bind sets no
                    // image.
                    ex.printStackTrace();
                }
            }
        } else {
            ((VFooterHolder) holder).tv_member_count.setVisibility(View.VISIBLE);
            ((VFooterHolder) holder).tv_member_count.setText("+" + count);
        }
    }


    @Override
    public int getItemCount() {
        // Null footer entries are counted, so each one takes its own position.
        return sportModels.size();
    }


    // a null entry marks the count footer
    @Override
    public int getItemViewType(int position) {
        if (sportModels.get(position) != null) {
            return VIEW_TYPE_LIST_ITEM;
        } else {
            return VIEW_TYPE_LIST_FOOTER;
        }
    }


    // VIHolder
    private class VIHolder extends RecyclerView.ViewHolder {
        ImageView iv_sport;

        public VIHolder(View itemView) {
            super(itemView);
            // Icon items look up only the circular image; they show no name.
            iv_sport = (ImageView) itemView.findViewById(R.id.iv_circular_sport);


        }

    }


    private class VFooterHolder extends RecyclerView.ViewHolder {
        public TextView tv_member_count;

        public VFooterHolder(View itemView) {
            super(itemView);
            tv_member_count = (TextView) itemView.findViewById(R.id.tv_member_count);


        }


    }

}
