/*
 * Lists the events of a soccer match summary, one row per summary entry. Each row shows the first
 * team's value, the second team's value and the event type with underscores turned into spaces.
 * Row backgrounds alternate by position.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.game.SummaryModel;

import java.util.ArrayList;

public class SoccerTimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    /**
     * Public so that callers can change the rows. The adapter reads this list directly on every
     * bind and count.
     */
    public ArrayList<SummaryModel> summaryModels;

    public SoccerTimeLineAdapter(Activity activity, ArrayList<SummaryModel> summaryModels) {
        this.activity = activity;
        this.summaryModels = summaryModels;
        // Stable ids are turned on, and getItemId gives each row its position as its id.
        setHasStableIds(true);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soccer_summary, parent, false);
        return new VIHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        ((VIHolder) holder).tv_first_team_stat.setText(summaryModels.get(position).getFirstTeam() + "");
        ((VIHolder) holder).tv_second_team_stat.setText(summaryModels.get(position).getSecondTeam() + "");

        ((VIHolder) holder).tv_action_name.setText((summaryModels.get(position).getType().replace("_", " ")));

        // Even positions get white and odd positions get bisque, giving the list striped rows.
        if (position % 2 == 0) {
            ((VIHolder) holder).rl_time_line_stats.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else {
            ((VIHolder) holder).rl_time_line_stats.setBackgroundColor(activity.getResources().getColor(R.color.Bisque));
        }

    }

    @Override
    public int getItemCount() {
        return summaryModels.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it follows the slot in the list and not the summary
        // entry.
        return position;
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        private TextView tv_first_team_stat, tv_second_team_stat, tv_action_name;
        private RelativeLayout rl_time_line_stats;

        public VIHolder(View v) {
            super(v);
            this.rl_time_line_stats = (RelativeLayout) v.findViewById(R.id.rl_time_line_stats);
            this.tv_first_team_stat = (TextView) v.findViewById(R.id.tv_first_team_stat);
            this.tv_action_name = (TextView) v.findViewById(R.id.tv_action_name);
            this.tv_second_team_stat = (TextView) v.findViewById(R.id.tv_second_team_stat);
        }
    }
}
