/*
 * Builds the "yet to bat" list for a cricket inning. The batting side is chosen by comparing the
 * inning's batting team id with the first team's id. Every player who has a batting entry in the
 * inning is then removed, and each remaining player's full name is shown on its own row.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.InningBattingModel;
import com.telverio.sportelos.gameon.model.match.InningModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;

import java.util.Iterator;
import java.util.List;

public class SBBatsmanNotBatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Refers to the list returned by getPlayingList, not a copy made here.
     */
    List<InvitedMemberModel> playersYetToBat;

    public SBBatsmanNotBatAdapter(InningModel inningModels, Challenge1to1Model match, Context ctx) {

        // Any batting team id other than the first team's selects the second team.
        if (inningModels.getInningDetail().getBatTeamId().get_id().equals(match.getFirstTeamInfo().getTeamId().get_id())) {

            playersYetToBat = match.getFirstTeamInfo().getPlayingList();
        } else {
            playersYetToBat = match.getSecondTeamInfo().getPlayingList();
        }


        // drop every player who already has a batting entry in this inning
        for (InningBattingModel battingModel : inningModels.getInningBatting()) {
            // Removing through the iterator changes the playing list returned by the match model.
            Iterator<InvitedMemberModel> iterator = playersYetToBat.iterator();

            while ( iterator.hasNext() ) {
                InvitedMemberModel invitedMember = iterator.next();
                if (battingModel.getBatsmanUserId().get_id().equals(invitedMember.getUserid().get_id())) {
                    iterator.remove();
                    // Only the first matching player is removed for each batting entry. For
                    // example, 11 players and 4 batting entries leave 7 rows.
                    break;
                }
            }
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_score_board_yet_to_bat, parent, false);
        return new VIHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // getItemCount already requires a non-null list, so this check only covers the name
        // lookup.
        if (playersYetToBat != null) {

            ((VIHolder) holder).tv_batsman_not_bat.setText(playersYetToBat.get(position).getUserid().getFullname());

        }
    }

    @Override
    public int getItemCount() {
        return playersYetToBat.size();
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_batsman_not_bat;

        public VIHolder(View itemView) {
            super(itemView);
            // The yet-to-bat layout reuses the wicket-fall text view id.
            tv_batsman_not_bat = itemView.findViewById(R.id.tv_wicket_fall_run);

        }
    }

}
