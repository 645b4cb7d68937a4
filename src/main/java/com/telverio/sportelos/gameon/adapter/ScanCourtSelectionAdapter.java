/*
 * Shows a resource's courts as a single-choice list, where tapping a row highlights it and tapping
 * the highlighted row clears the choice. The chosen index is kept in mSelectedPosition.
 * onBindViewHolder reads it to colour each row, the click handler writes it, and getSelectedCourt
 * turns it back into a CourtModel from the same courts list.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;

import java.util.HashMap;

public class ScanCourtSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ResourceModel resourceModel;
    private HashMap<String, String> userImages = new HashMap<>();
    /**
     * -1 means no row is selected. Any other value is an index into resourceModel.getCourts().
     */
    private int mSelectedPosition = -1;

    public ScanCourtSelectionAdapter(ResourceModel resourceModel, Activity activity) {
        this.activity = activity;
        this.resourceModel = resourceModel;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_court_selection, parent, false);
        return new VCourtHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VCourtHolder vCourtHolder = (VCourtHolder) holder;
        vCourtHolder.tv_court_name.setText(resourceModel.getCourts().get(position).getName());

        // Both branches set the background and the text colour. A recycled holder may still carry
        // the highlighted look from the row it showed before.
        if (position == mSelectedPosition) {
            vCourtHolder.ll_court.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
            vCourtHolder.tv_court_name.setTextColor(Color.WHITE);

        } else {
            vCourtHolder.ll_court.setBackgroundColor(Color.WHITE);
            vCourtHolder.tv_court_name.setTextColor(Color.BLACK);
        }

        // The listener is replaced on every bind and captures this bind's position. For example,
        // with row 2 selected, tapping row 2 sets -1 and tapping row 4 sets 4.
        vCourtHolder.ll_court.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checking For Already Selected Postions
                        if (mSelectedPosition != position) {
                            mSelectedPosition = position;
                        }

                        // Removing Checks
                        else {
                            mSelectedPosition = -1;
                        }

                        // A full rebind is needed so the previously highlighted row is repainted
                        // white, not only the newly chosen one.
                        notifyDataSetChanged();
                    }
                });
    }

    /** The highlighted court, or null when none is selected. */
    public CourtModel getSelectedCourt() {
        return mSelectedPosition == -1 ? null : resourceModel.getCourts().get(mSelectedPosition);
    }

    @Override
    public int getItemCount() {
        return resourceModel.getCourts().size();
    }

    private class VCourtHolder extends RecyclerView.ViewHolder {

        private TextView tv_court_name;
        private LinearLayout ll_court;

        public VCourtHolder(View itemView) {
            super(itemView);
            tv_court_name = itemView.findViewById(R.id.tv_court_name);
            ll_court = itemView.findViewById(R.id.ll_court);
        }
    }
}
