/*
 * Fills the bowling rows of a cricket innings scoreboard, one per entry of the bowling list. Each
 * row shows the bowler's name, with a star for the current bowler, then overs, maidens, runs,
 * wickets, no-balls, wides and economy exactly as the model holds them. Binding tags each row with
 * the bowler's id and the sport model. Tapping the row reads those tags and opens the player's
 * cricket statistics, sending the tournament model and its stat list instead when the adapter was
 * built for a tournament.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsCricketActivity;
import com.telverio.sportelos.gameon.model.match.InningBowlingModel;
import com.telverio.sportelos.gameon.model.match.InningModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentCricketStatModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.crashlytics.android.Crashlytics;

import java.io.Serializable;
import java.util.List;

public class ScoreBoardBowlingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows shown, in order; onBindViewHolder indexes it by position and getItemCount returns its
     * size.
     */
    List<InningBowlingModel> inningBowlingModels;
    private Context context;
    private InningModel inningModel;
    SportModel sportModel;
    TournamentModel tournamentModel;
    /**
     * Set only by the tournament constructor, and passed to the statistics screen cast to
     * Serializable.
     */
    List<TournamentCricketStatModel> tournamentCricketStatModels;

    /**
     * Match constructor: tournamentModel stays null, so a tap passes sportModel.
     */
    public ScoreBoardBowlingAdapter(Context context, List<InningBowlingModel> inningBowlingModels, InningModel inningModel, SportModel sportModel) {
        this.inningBowlingModels = inningBowlingModels;
        this.context = context;
        this.inningModel = inningModel;
        this.sportModel = sportModel;
    }

    /**
     * Tournament constructor: sportModel stays null, so the row's tag is null and a tap passes the
     * tournament data instead.
     */
    public ScoreBoardBowlingAdapter(Context context, List<InningBowlingModel> inningBowlingModels, InningModel inningModel, TournamentModel tournamentModel, List<TournamentCricketStatModel> tournamentCricketStatModels) {
        this.inningBowlingModels = inningBowlingModels;
        this.context = context;
        this.inningModel = inningModel;
        this.tournamentModel = tournamentModel;
        this.tournamentCricketStatModels = tournamentCricketStatModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scoreboard_bowling, parent, false);
        return new VIHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every figure is shown as stored, turned into text by string concatenation. Economy in
        // particular is not recomputed from runs and overs here.
        if (holder instanceof VIHolder) {
            InningBowlingModel inningBowlingModel = inningBowlingModels.get(position);

            // Any failure while binding is only logged, so the row may keep partial or stale
            // values from an earlier bind.
            try {
                // The current bowler is matched by id ignoring case; if getInningCurrentBowler()
                // is null no row is marked.
                if (inningModel.getInningDetail().getInningCurrentBowler() != null && inningBowlingModel.getBowlerUserId().get_id().equalsIgnoreCase(inningModel.getInningDetail().getInningCurrentBowler().get_id())) {
                    ((VIHolder) holder).tv_bowler_name.setText(String.format("%s *", inningBowlingModel.getBowlerUserId().getFullname()));
                } else {
                    ((VIHolder) holder).tv_bowler_name.setText(inningBowlingModel.getBowlerUserId().getFullname());
                }

                ((VIHolder) holder).tv_bowler_over.setText(inningBowlingModel.getBowlerNoOfOvers() + "");
                ((VIHolder) holder).tv_bowler_maiden.setText(inningBowlingModel.getBowlerMaidenOvers() + "");
                ((VIHolder) holder).tv_bowler_run.setText(inningBowlingModel.getBowlerRunsGiven() + "");
                ((VIHolder) holder).tv_bowler_wicket.setText(inningBowlingModel.getBowlerWicketTaken() + "");
                ((VIHolder) holder).tv_bowler_noball.setText(inningBowlingModel.getBowlerExtrasGivenNoball() + "");
                ((VIHolder) holder).tv_bowler_wideball.setText(inningBowlingModel.getBowlerExtrasGivenWide() + "");
                ((VIHolder) holder).tv_bowler_economyrate.setText(inningBowlingModel.getBowlerEcon() + "");

                ((VIHolder) holder).ll_bowling_main.setTag(sportModel);
                ((VIHolder) holder).tv_bowler_name.setTag(inningBowlingModel.getBowlerUserId().get_id());

            } catch (Exception ex) {
                // Logged to Crashlytics and not rethrown, so one row that fails to bind doesn't
                // stop the rest of the list from drawing.
                Crashlytics.logException(ex);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The count comes only from the list given at construction.
        return inningBowlingModels.size();
    }

    /**
     * Holds one row's views. The click listener is attached once here, so it reads the bowler
     * bound last from the tags rather than capturing a model.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_bowler_name, tv_bowler_over, tv_bowler_maiden, tv_bowler_run, tv_bowler_wicket,
                tv_bowler_noball, tv_bowler_wideball, tv_bowler_economyrate;
        LinearLayout ll_bowling_main;

        public VIHolder(View itemView) {
            super(itemView);

            tv_bowler_name = itemView.findViewById(R.id.tv_bowler_name);
            tv_bowler_over = itemView.findViewById(R.id.tv_bowler_over);
            tv_bowler_maiden = itemView.findViewById(R.id.tv_bowler_maiden);
            tv_bowler_run = itemView.findViewById(R.id.tv_bowler_run);
            tv_bowler_wicket = itemView.findViewById(R.id.tv_bowler_wicket);
            tv_bowler_noball = itemView.findViewById(R.id.tv_bowler_noball);
            tv_bowler_wideball = itemView.findViewById(R.id.tv_bowler_wideball);
            tv_bowler_economyrate = itemView.findViewById(R.id.tv_bowler_economyrate);
            ll_bowling_main = itemView.findViewById(R.id.ll_bowling_main);

            ll_bowling_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both tags come from the holder's most recent bind. If that bind failed
                    // before the tags were set, they can still hold an earlier row's values.
                    SportModel sportModel = (SportModel) ll_bowling_main.getTag();
                    String bowler_Id = (String) tv_bowler_name.getTag();
                    Intent intent = new Intent(context, UserStatisticsCricketActivity.class);
                    intent.putExtra("_id", bowler_Id);
                    // Chooses the extras by which constructor was used: tournament data when
                    // tournamentModel is set, otherwise the sport model taken from the tag.
                    if (tournamentModel != null) {
                        intent.putExtra("cricketStatModelList", (Serializable) tournamentCricketStatModels);
                        intent.putExtra("tournamentModel", tournamentModel);
                    } else {
                        intent.putExtra("sportModel", sportModel);
                    }
                    context.startActivity(intent);
                }
            });
        }
    }
}
