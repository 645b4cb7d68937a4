/*
 * Turns a map from pool name to team list into cards. The map's keys are copied into a list once,
 * at construction, so each adapter position maps to one pool. Every bind then rebuilds that card's
 * team rows as plain TextViews. Team taps go to the optional OnTeamClickListener together with the
 * pool name.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One card per pool (in the map's key order) with its name and its teams (TournamentTeamModel).
 * With a listener, tapping a team reports it with its pool; without one the cards only show.
 */
public class PoolCreateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTeamClickListener {
        void onTeamClick(String pool, TournamentTeamModel team);
    }

    private final Activity activity;
    private final OnTeamClickListener listener;
    private final List<String> pools;
    private final Map<String, ArrayList> poolTeamData;

    public PoolCreateAdapter(Map<String, ArrayList> poolTeamData, Activity activity, OnTeamClickListener listener) {
        this.poolTeamData = poolTeamData;
        this.activity = activity;
        this.listener = listener;
        // This is a snapshot of the keys: pools added to the map later are not shown. The order
        // follows the map's own iteration order, for example insertion order in a LinkedHashMap.
        this.pools = new ArrayList<>(poolTeamData.keySet());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VIHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pool_create, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VIHolder viewHolder = (VIHolder) holder;
        final String pool = pools.get(position);
        // The lists are raw, and each entry is cast to TournamentTeamModel when its row is built.
        ArrayList teams = poolTeamData.get(pool);
        // Example: key "A" with 4 teams shows "Pool A" and "4 Teams". A single team still shows "1
        // Teams".
        viewHolder.tv_pool_name.setText("Pool " + pool);
        viewHolder.tv_team_count.setText(teams.size() + " Teams");
        // A recycled card still holds the previous pool's team rows, so they are removed before
        // the new ones are added.
        viewHolder.ll_pool_teams.removeAllViews();
        for (Object o : teams) {
            final TournamentTeamModel team = (TournamentTeamModel) o;
            TextView tv_team = new TextView(activity);
            // A team with no teamId gets an empty row, which still takes up its place in the list.
            tv_team.setText(team.getTeamId() != null ? team.getTeamId().getName() : "");
            // The padding is 8 raw pixels, not dp, so it looks different on screens of different
            // density.
            tv_team.setPadding(0, 8, 0, 8);
            // With a null listener the rows get no click handler at all.
            if (listener != null) {
                tv_team.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pool and team are the final values captured from this bind, so a tap
                        // reports the row's own pool and team.
                        listener.onTeamClick(pool, team);
                    }
                });
            }
            viewHolder.ll_pool_teams.addView(tv_team);
        }
    }

    @Override
    public int getItemCount() {
        return pools.size();
    }

    private static class VIHolder extends RecyclerView.ViewHolder {
        final TextView tv_pool_name, tv_team_count;
        final LinearLayout ll_pool_teams;

        VIHolder(View itemView) {
            super(itemView);
            tv_pool_name = itemView.findViewById(R.id.tv_pool_name);
            tv_team_count = itemView.findViewById(R.id.tv_team_count);
            ll_pool_teams = itemView.findViewById(R.id.ll_pool_teams);
        }
    }
}
