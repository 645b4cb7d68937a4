/*
 * Shows favorite team logos as circular images and opens a team's detail screen when one is
 * tapped. The constructor removes the first single team from the list it is given, shrinking the
 * caller's list in place. onBindViewHolder loads the logo and tags the row with its team; the tap
 * listener, attached once per holder, reads that tag to learn which team to open.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.List;

public class ProfileFavoriteTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    List<TeamsModel> teamsModels;

    public ProfileFavoriteTeamAdapter(List<TeamsModel> teamsModels,Activity activity) {
        this.teamsModels = teamsModels;
        // Only the first entry with isSingle_team true is removed; any later ones stay.
        for(TeamsModel teamsModel:teamsModels){
            if(teamsModel.isSingle_team()){
                teamsModels.remove(teamsModel);
                // Breaking right after the removal stops the for-each loop from advancing over the
                // list it just changed, which would otherwise throw
                // ConcurrentModificationException.
                break;
            }
        }
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favorite_team, viewGroup, false);
        return new VIHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // The logo URL is the team's image icon name appended to a fixed download base; loader
        // exceptions are printed and swallowed.
        final String url = "http://api.media-host.example/pub/download/" + teamsModels.get(position).getImageIcon();
        try {
            Utils.picassoWrapper(activity, url, null, null, R.drawable.ic_team_green,
                    new CircleTransform(), ((VIHolder) viewHolder).iv_team_pic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((VIHolder) viewHolder).ll_teams.setTag(teamsModels.get(position));
    }

    @Override
    public int getItemCount() {
        return teamsModels.size();
    }

    private class VIHolder extends RecyclerView.ViewHolder {

        ImageView iv_team_pic;
        LinearLayout ll_teams;

        public VIHolder(View itemView) {
            super(itemView);
            iv_team_pic = (ImageView) itemView.findViewById(R.id.iv_team_pic);
            ll_teams = (LinearLayout) itemView.findViewById(R.id.ll_teams);
            iv_team_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens TeamInfoActivity with the team id under "id" and animates the tapped
                    // logo as a shared element named "mTeamAnimation".
                    TeamsModel teamsModel = (TeamsModel) ll_teams.getTag();
                    Intent intent = new Intent(activity, TeamInfoActivity.class);
                    intent.putExtra("id", teamsModel.get_id());
                    ActivityOptionsCompat options =

                            ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                                    iv_team_pic,
                                    "mTeamAnimation");
                    // The activity must be an AfxBaseActivity: its RESULT_CODE_UPDATE is used as
                    // the request code, and the cast throws for any other activity.
                    ActivityCompat.startActivityForResult(activity,intent, ((AfxBaseActivity)activity).RESULT_CODE_UPDATE,options.toBundle());
                }
            });
        }
    }
}
