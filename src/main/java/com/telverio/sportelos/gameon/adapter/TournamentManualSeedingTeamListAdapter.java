/*
 * Lists the teams still free to be placed in a manual seeding, with name and picture. Tapping a
 * team passes it to the versus adapter of the hosting TournamentManualSeedingCreateActivity's
 * manualSeedingFragment through setTeam, then removes it from this list, so each team can be
 * picked only once. The host must be that activity, or the cast in the click handler throws.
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
import com.telverio.sportelos.gameon.activity.TournamentManualSeedingCreateActivity;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class TournamentManualSeedingTeamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    List<TeamsModel> myTeamsModels;
    /**
     * The caller's list is kept by reference, so the removals made on tap also change the caller's
     * list.
     */
    public TournamentManualSeedingTeamListAdapter(Activity activity, List<TeamsModel> myTeamsModels) {
        this.myTeamsModels = myTeamsModels;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tournament_manual_seeding_team, viewGroup, false);
        return new VIHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        String teamPicLink;
        ((TournamentManualSeedingTeamListAdapter.VIHolder) holder).tv_tour_teamname.setText(myTeamsModels.get(position).getName());
        try {
            // Picture load: ic_blank while loading, ic_team_green on error, then fitted,
            // centre-cropped and transformed. Errors are caught so the name and click handler are
            // still bound.
            teamPicLink = "http://api.sportsapp.example/pub/download/" + myTeamsModels.get(position).getImageIcon();
            RequestCreator rc = Picasso.with(activity).load(teamPicLink);
            rc = rc.placeholder(R.drawable.ic_blank);
            rc = rc.error(R.drawable.ic_team_green);
            rc = rc.fit();
            rc = rc.centerCrop();
            rc = rc.transform(new CircleTransform());
            rc.into(((VIHolder) holder).iv_tour_team);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((TournamentManualSeedingTeamListAdapter.VIHolder) holder).ll_myteamdetail.setTag(myTeamsModels.get(position));
        ((TournamentManualSeedingTeamListAdapter.VIHolder) holder).ll_myteamdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is used, not the one from binding, because earlier
                // removals shift the rows.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // For example, with three teams, tapping the second hands it to setTeam, removes
                // index 1, and leaves two teams to pick from.
                TeamsModel teamsModel = (TeamsModel) ((TournamentManualSeedingTeamListAdapter.VIHolder) holder).ll_myteamdetail.getTag();
                ((TournamentManualSeedingCreateActivity)activity).manualSeedingFragment.manualSeedingVersusAdapter.setTeam(teamsModel);
                // Uses the holder's current adapter position; taps made before the list has
                // re-laid out after a change are ignored.
                myTeamsModels.remove(adapterPosition);
                // A full refresh redraws every row, so each tag and position matches the shortened
                // list.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return myTeamsModels.size();
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        private ImageView iv_tour_team;
        private TextView tv_tour_teamname;
        private LinearLayout ll_myteamdetail;

        public VIHolder(View v) {
            super(v);
            iv_tour_team = (ImageView) v.findViewById(R.id.iv_tour_team);
            tv_tour_teamname = (TextView) v.findViewById(R.id.tv_tour_teamname);
            ll_myteamdetail = (LinearLayout) v.findViewById(R.id.ll_myteamdetail);
        }
    }
}
