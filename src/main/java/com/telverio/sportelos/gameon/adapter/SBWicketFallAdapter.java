/*
 * Shows an inning's fall of wickets, one row per wicket. Each row has the score, the wicket
 * number, the dismissed batsman's name and the over at that moment.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.match.InningWicketFallModel;

import java.text.DecimalFormat;
import java.util.List;

public class SBWicketFallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and must be non-null, because getItemCount sizes it directly.
     */
    private List<InningWicketFallModel> inningWicketFallModels;

    public SBWicketFallAdapter(Context ctx, List<InningWicketFallModel> wicketFallModels) {
        inningWicketFallModels = wicketFallModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_score_board_wicket_fall, parent, false);
        return new VIHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (inningWicketFallModels != null) {
            // Formatted with one decimal, so 12.4 gives "12.4" and 7 gives "7.0".
            float inningOverAtWicketMoment = inningWicketFallModels.get(position).getInningOverAtWicketMoment();
            String overs = new DecimalFormat("0.0").format(inningOverAtWicketMoment);

            // A wicket with no user gets no text set. Otherwise, score 85 at wicket 3 in over 12.4
            // gives "85-3( name, 12.4)". %d needs integer types from both getters, or
            // String.format throws.
            if (inningWicketFallModels.get(position).getWicketUserId() != null) {

                ((VIHolder) holder).tv_wicket_fall_run.setText(String.format("%d-%d( %s, %s)", inningWicketFallModels.get(position).getScoreAtWicketMoment(), inningWicketFallModels.get(position).getWicketNo(),

                        inningWicketFallModels.get(position).getWicketUserId().getFullname(), overs));

            }
        }
    }


    @Override
    public int getItemCount() {
        return inningWicketFallModels.size();
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_wicket_fall_run;
        public VIHolder(View itemView) {
            super(itemView);
            // The holder has just this one text view; the row's whole text goes into it.
            tv_wicket_fall_run = itemView.findViewById(R.id.tv_wicket_fall_run);

        }
    }
}
