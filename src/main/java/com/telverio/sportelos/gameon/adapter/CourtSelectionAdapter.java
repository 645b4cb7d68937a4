/*
 * Lists the courts of one resource and lets the user highlight at most one of them.
 * mSelectedPosition holds the highlighted index. Each tap updates it and rebinds every row, and
 * getSelectedCourt reads it back so the host can find the chosen CourtModel.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CourtSelectionAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ResourceModel resourceModel;
    Map<Integer, ArrayList<String>> teamToPlayerListMap = new HashMap<>();
    /**
     * NO_POSITION means nothing is selected; any other value is an index into
     * resourceModel.getCourts().
     */
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public CourtSelectionAdapter(ResourceModel resourceModel, Activity activity) {

        this.activity = activity;
        this.resourceModel = resourceModel;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_court_selection, parent, false);
        return new VCourtHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final VCourtHolder vCourtHolder = (VCourtHolder) holder;

        vCourtHolder.tv_court_name.setText(resourceModel.getCourts().get(position).getName());

        // Rows are recycled, so both branches set the background and text colour. Setting only the
        // selected style would leave stale highlights on reused rows.
        if (position == mSelectedPosition) {
            vCourtHolder.ll_court.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
            vCourtHolder.tv_court_name.setTextColor(Color.WHITE);
        } else {
            vCourtHolder.ll_court.setBackgroundColor(Color.WHITE);
            vCourtHolder.tv_court_name.setTextColor(Color.BLACK);
        }


        vCourtHolder.ll_court.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected court again clears the selection
                if (mSelectedPosition != position)
                    mSelectedPosition = position;
                else
                    mSelectedPosition = RecyclerView.NO_POSITION;

                // A full refresh redraws both the previously highlighted row, which turns white
                // again, and the newly tapped one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return resourceModel.getCourts().size();
    }

    public CourtModel getSelectedCourt() {
        // Returns null when no court is selected. The index is not checked against the list size,
        // so the courts list must not shrink while a selection is held.
        return mSelectedPosition != RecyclerView.NO_POSITION ? resourceModel.getCourts().get(mSelectedPosition) : null;
    }

    private class VCourtHolder
            extends RecyclerView.ViewHolder {
        private TextView tv_court_name;
        private LinearLayout ll_court;

        public VCourtHolder(View itemView) {
            super(itemView);

            tv_court_name = (TextView) itemView.findViewById(R.id.tv_court_name);
            ll_court = (LinearLayout) itemView.findViewById(R.id.ll_court);
        }
    }
}
