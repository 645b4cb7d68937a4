/*
 * Lists a user's badminton statistics, one row per season in the given order, with the same item
 * layout for every row. The constructor only keeps the list; onCreateViewHolder inflates the row
 * and onBindViewHolder copies that season's values into its four text views.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.user.statistics.BadmintonFormatModel;

import java.util.List;

public class UserStatisticsBadmintonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    List<BadmintonFormatModel> badmintonStatsModels;

    public UserStatisticsBadmintonAdapter(List<BadmintonFormatModel> badmintonStatsModels, Activity activity) {
        this.badmintonStatsModels = badmintonStatsModels;
    }

    @Override
    public int getItemCount() {
        // One row per model; there is no header row.
        return badmintonStatsModels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_statistics_badminton, parent, false);
            return new VIHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final VIHolder viewHolder = (VIHolder) holder;
        // Season, played, wins and losses come from the model at the row's index and are passed to
        // setText as returned.
        viewHolder.tv_period_yr.setText(badmintonStatsModels.get(position).getSeason());
        viewHolder.tv_played.setText(badmintonStatsModels.get(position).getPlayed());
        viewHolder.tv_won_yr.setText(badmintonStatsModels.get(position).getWin());
        viewHolder.tv_lost_yr.setText(badmintonStatsModels.get(position).getLoss());


    }

    /**
     * Holder for a badminton row; its four views are found once, when the layout is inflated.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_period_yr, tv_played, tv_won_yr, tv_lost_yr;

        public VIHolder(@NonNull View itemView) {
            super(itemView);
            tv_period_yr = itemView.findViewById(R.id.tv_period_yr);
            tv_played = itemView.findViewById(R.id.tv_played);
            tv_won_yr = itemView.findViewById(R.id.tv_won_yr);
            tv_lost_yr = itemView.findViewById(R.id.tv_lost_yr);

        }
    }


}
