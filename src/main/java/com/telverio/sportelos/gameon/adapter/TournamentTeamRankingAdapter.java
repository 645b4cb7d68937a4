/*
 * Shows a tournament's team standings in a RecyclerView. The constructor sorts the given team list
 * in place by points, highest first. The adapter then shows a header row at position 0 and ranking
 * rows after it: getItemViewType sends position 0 to the header layout and every other position to
 * the ranking layout, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills
 * it. The isTourComplete flag affects only the header, and the rank a row shows is its adapter
 * position.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TournamentTeamRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    ArrayList<TournamentTeamModel> tournamentTeamModels;
    /**
     * Set once in the constructor; when true, the header row shows its tv_info_based note.
     */
    boolean isTourComplete;

    public TournamentTeamRankingAdapter(Activity activity, ArrayList<TournamentTeamModel> tournamentTeamModels, boolean isTourComplete) {
        this.activity = activity;
        this.tournamentTeamModels = tournamentTeamModels;
        this.isTourComplete = isTourComplete;

        // Collections.sort reorders the caller's own list, so the caller sees the new order too; a
        // null list is not sorted.
        if (tournamentTeamModels != null)
            Collections.sort(tournamentTeamModels, new Comparator<TournamentTeamModel>() {
                @Override
                public int compare(TournamentTeamModel objectM, TournamentTeamModel otherObject) {
                if (objectM == null || otherObject == null) return 1;
                // Points arrive as strings and are parsed here, so a value that is not a whole
                // number makes parseInt throw NumberFormatException. The operands are swapped to
                // sort highest first: for points "12" and "7", compare returns 7 - 12 = -5, so the
                // 12-point team comes first.
                int totalPointsM = Integer.parseInt(otherObject.getPoints());
                int totalPointsO = Integer.parseInt(objectM.getPoints());
                return totalPointsM - totalPointsO;
                }
            });

    }

    @Override
    public int getItemCount() {
        return tournamentTeamModels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // View type 0 is the header and 1 is a team row, as getItemViewType returns them; any
        // other value throws, and getItemViewType never produces one.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_team_ranking_header, parent, false);
            return new VHHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournament_team_ranking, parent, false);
            return new VIHolder(view);
        }
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VIHolder) {
            VIHolder viewHolder = (VIHolder) holder;
            // Name, points and rank come from the team at the same index as the row, and all three
            // texts are set to white on each bind.
            viewHolder.tv_tour_team_ranking_name.setText(tournamentTeamModels.get(position).getTeamId().getName());
            viewHolder.tv_tour_team_ranking_points.setText(tournamentTeamModels.get(position).getPoints());
            viewHolder.tv_tour_team_ranking_name.setTextColor(activity.getResources().getColor(R.color.white));
            viewHolder.tv_tour_team_ranking_points.setTextColor(activity.getResources().getColor(R.color.white));
            viewHolder.tv_tour_team_ranking.setTextColor(activity.getResources().getColor(R.color.white));
            // Appending an empty string turns the int into text, so setText takes it as a string
            // and not as a resource id; row 1 shows "1".
            viewHolder.tv_tour_team_ranking.setText(position + "");
            // Only ranks 1 to 3 get a medal background; other rows get the layout's colour back so
            // a recycled row does not keep an earlier row's colour.
            if (position == 1) {
                viewHolder.ll_tour_team_ranking.setBackgroundColor(activity.getResources().getColor(R.color.yellow));
            } else if (position == 2) {
                viewHolder.ll_tour_team_ranking.setBackgroundColor(activity.getResources().getColor(R.color.grey));
            } else if (position == 3) {
                viewHolder.ll_tour_team_ranking.setBackgroundColor(activity.getResources().getColor(R.color.rejected));
            } else {
                viewHolder.ll_tour_team_ranking.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        } else {
            VHHolder viewHolder = (VHHolder) holder;
            // The note is hidden first and shown again only for a finished tournament, so a
            // recycled header never keeps a visible note from an earlier bind.
            viewHolder.tv_info_based.setVisibility(View.GONE);
            if (isTourComplete) {
                viewHolder.tv_info_based.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; for a list of five teams, positions 1 to 4 are ranking
        // rows.
        if (position == 0) {
            return 0;
        } else
            return 1;
    }

    /**
     * Header holder; keeps the note view that isTourComplete toggles.
     */
    private class VHHolder extends RecyclerView.ViewHolder {
        TextView tv_info_based;

        public VHHolder(@NonNull View itemView) {
            super(itemView);
            tv_info_based = itemView.findViewById(R.id.tv_info_based);
        }
    }

    /**
     * Ranking-row holder; looks up the rank, name and points views and the RelativeLayout whose
     * background marks the top three, once per inflated view.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        private TextView tv_tour_team_ranking;
        private TextView tv_tour_team_ranking_name;
        private TextView tv_tour_team_ranking_points;
        private RelativeLayout ll_tour_team_ranking;


        public VIHolder(View itemView) {
            super(itemView);
            tv_tour_team_ranking = itemView.findViewById(R.id.tv_tour_team_ranking);
            tv_tour_team_ranking_name = itemView.findViewById(R.id.tv_tour_team_ranking_name);
            tv_tour_team_ranking_points = itemView.findViewById(R.id.tv_tour_team_ranking_points);
            ll_tour_team_ranking = itemView.findViewById(R.id.ll_tour_team_ranking);
        }
    }
}
