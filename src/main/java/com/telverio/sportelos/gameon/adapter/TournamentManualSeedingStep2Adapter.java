/*
 * Shows the pairings of a manual seeding, one row per TournamentVersusModel, with both teams'
 * names and pictures. It reuses the challenge-invite row layout with its accept and reject area
 * hidden. A pairing that is missing either team is shown as an empty row with blank pictures.
 * Nothing on a row responds to taps.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.tournament.TournamentVersusModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class TournamentManualSeedingStep2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    List<TournamentVersusModel> teamsModelList;
    /**
     * The list is kept by reference, so the caller must notify this adapter after changing it. A
     * null list would make getItemCount throw.
     */
    public TournamentManualSeedingStep2Adapter(Activity activity, List<TournamentVersusModel> teamsModelList) {
        this.teamsModelList = teamsModelList;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // There is one view type, so every row uses the same layout.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_challenge_invite, viewGroup, false);
        return new VIHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        String teamPicLink;
        // Rows whose pairing still lacks a team are cleared, so a recycled holder shows no
        // previous names and images.
        if (teamsModelList.get(position).getTeam1() != null && teamsModelList.get(position).getTeam2() != null) {
            ((TournamentManualSeedingStep2Adapter.VIHolder) holder).firstTeamName.setText(teamsModelList.get(position).getTeam1().getName());
            ((TournamentManualSeedingStep2Adapter.VIHolder) holder).secondTeamName.setText(teamsModelList.get(position).getTeam2().getName());

            // Each team picture is loaded in its own try, so a failure on the first still lets the
            // second load. Picasso shows ic_blank while loading and ic_team_green on error, scales
            // the image to fill the view, crops it to the centre, then applies CircleTransform.
            try {
                teamPicLink = "http://api.sportsapp.example/pub/download/" + teamsModelList.get(position).getTeam1().getImageIcon();
                RequestCreator rc = Picasso.with(activity).load(teamPicLink);
                rc = rc.placeholder(R.drawable.ic_blank);
                rc = rc.error(R.drawable.ic_team_green);
                rc = rc.fit();
                rc = rc.centerCrop();
                rc = rc.transform(new CircleTransform());
                rc.into(((TournamentManualSeedingStep2Adapter.VIHolder) holder).firstTeamImgIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                teamPicLink = "http://api.sportsapp.example/pub/download/" + teamsModelList.get(position).getTeam2().getImageIcon();
                RequestCreator rc = Picasso.with(activity).load(teamPicLink);
                rc = rc.placeholder(R.drawable.ic_blank);
                rc = rc.error(R.drawable.ic_team_green);
                rc = rc.fit();
                rc = rc.centerCrop();
                rc = rc.transform(new CircleTransform());
                rc.into(((TournamentManualSeedingStep2Adapter.VIHolder) holder).secondTeamImgIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((TournamentManualSeedingStep2Adapter.VIHolder) holder).firstTeamName.setText("");
            ((TournamentManualSeedingStep2Adapter.VIHolder) holder).secondTeamName.setText("");
            // Pending loads are cancelled first, so a request started for a previous binding
            // cannot land on this cleared row after the blank image is set.
            Picasso.with(activity).cancelRequest(((TournamentManualSeedingStep2Adapter.VIHolder) holder).firstTeamImgIcon);
            Picasso.with(activity).cancelRequest(((TournamentManualSeedingStep2Adapter.VIHolder) holder).secondTeamImgIcon);
            ((TournamentManualSeedingStep2Adapter.VIHolder) holder).firstTeamImgIcon.setImageResource(R.drawable.ic_blank);
            ((TournamentManualSeedingStep2Adapter.VIHolder) holder).secondTeamImgIcon.setImageResource(R.drawable.ic_blank);
        }
    }

    @Override
    public int getItemCount() {
        return teamsModelList.size();
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        private TextView firstTeamName, secondTeamName;
        private ImageView firstTeamImgIcon, secondTeamImgIcon;
        private LinearLayout ll_accept_reject;

        public VIHolder(View v) {
            super(v);
            TextView sportName = (TextView) v.findViewById(R.id.tv_sportName);
            TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
            TextView tv_location = (TextView) v.findViewById(R.id.tv_location);
            firstTeamName = (TextView) v.findViewById(R.id.tv_firstTeamName);
            secondTeamName = (TextView) v.findViewById(R.id.tv_secondTeamName);
            firstTeamImgIcon = (ImageView) v.findViewById(R.id.civ_firstTeamImgIcon);
            secondTeamImgIcon = (ImageView) v.findViewById(R.id.civ_secondTeamImgIcon);
            ll_accept_reject = (LinearLayout) v.findViewById(R.id.ll_accept_reject);
            TextView tv_date_time = (TextView) v.findViewById(R.id.tv_date);
            // Hidden on every row, so seeding pairs show no accept or reject controls.
            ll_accept_reject.setVisibility(View.GONE);
        }
    }
}
