package com.telverio.sportelos.gameon.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.model.user.ProfileModel;
import com.telverio.sportelos.gameon.model.user.statistics.SeasonInfoModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.List;

/**
 * One player's score card with "teamName" and "teamImage": for a match ("invitedMemberModel" and
 * "matchOverviewModel") the points and fouls of the player's events, or the counts the scoreboard
 * gave the player when it sends no match; for a season ("profileModel" and "seasonInfoModel") the
 * season's totals.
 */
public class PlayerScoreCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_score_card);
        ((TextView) findViewById(R.id.tv_team_name)).setText(getIntent().getStringExtra("teamName"));
        Utils.picassoWrapper(this, "http://api.scores.example/pub/download/" + getIntent().getStringExtra("teamImage"),
                null, null, R.drawable.ic_team_green, new CircleTransform(), (ImageView) findViewById(R.id.iv_team));
        TextView tv_player_name = findViewById(R.id.tv_player_name);
        TextView tv_points = findViewById(R.id.tv_points);
        TextView tv_fouls = findViewById(R.id.tv_fouls);

        if (getIntent().hasExtra("invitedMemberModel")) {
            InvitedMemberModel player = (InvitedMemberModel) getIntent().getSerializableExtra("invitedMemberModel");
            tv_player_name.setText(player.getUserid().getFullname());
            MatchOverviewModel match = (MatchOverviewModel) getIntent().getSerializableExtra("matchOverviewModel");
            int points = 0, fouls = 0;
            if (match != null) {
                List<BasketballEventModel> events = match.getBasketEventList() != null ? match.getBasketEventList() : match.getKabaddiEventList();
                if (events != null) {
                    for (BasketballEventModel event : events) {
                        // Basketball events name the player in byUserId, kabaddi events in actionUserId.
                        MemberModel by = event.getByUserId() != null ? event.getByUserId() : event.getActionUserId();
                        if (by == null || !player.getUserid().get_id().equals(by.get_id())) {
                            continue;
                        }
                        if ("FOUL".equalsIgnoreCase(event.getActionName())) {
                            fouls++;
                        } else if (event.getPoints() != null) {
                            points += event.getPoints();
                        }
                    }
                }
            } else {
                // The kabaddi scoreboard sends no match: its own counts for the player are shown.
                points = player.getIntVal1() != null ? player.getIntVal1() : 0;
                fouls = player.getIntVal2() != null ? player.getIntVal2() : 0;
            }
            tv_points.setText(String.valueOf(points));
            tv_fouls.setText(String.valueOf(fouls));
        } else {
            ProfileModel profileModel = (ProfileModel) getIntent().getSerializableExtra("profileModel");
            SeasonInfoModel season = (SeasonInfoModel) getIntent().getSerializableExtra("seasonInfoModel");
            tv_player_name.setText(profileModel.getUserInfo().getFullname());
            ((TextView) findViewById(R.id.tv_season)).setText(season.getSeason());
            tv_points.setText(season.getPoints() != null ? season.getPoints() : season.getGoals());
            tv_fouls.setText(season.getFouls());
        }
    }
}
