/*
 * Fills the batting rows of a cricket innings scoreboard in a RecyclerView, one row per entry of
 * the batting list given at construction. Each bind builds the batsman's label with captain and
 * keeper tags and a star for the current striker. It then shows runs, fours, sixes, balls and a
 * strike rate, and writes a dismissal line or "not out" from the innings detail. The batsman's id
 * and the sport model are stored as view tags during binding. The row's click handler reads those
 * tags back to open the player's cricket statistics, sending tournament data instead when the
 * adapter was built with a tournament.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsCricketActivity;
import com.telverio.sportelos.gameon.model.match.InningBattingModel;
import com.telverio.sportelos.gameon.model.match.InningModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentCricketStatModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class ScoreBoardBatInningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows shown, in order; getItemCount returns its size and the position passed to
     * onBindViewHolder indexes into it.
     */
    List<InningBattingModel> inningBattingModels;
    private Context context;
    private InningModel inningModel;
    private SportModel sportModel;
    private TournamentModel tournamentModel;
    /**
     * Set only by the tournament constructor; it is passed whole, cast to Serializable, to the
     * statistics screen when a row is tapped.
     */
    List<TournamentCricketStatModel> tournamentCricketStatModels;

    /**
     * Created anew from pattern on each bind that computes a strike rate, so its value between
     * binds carries no meaning.
     */
    DecimalFormat decimalFormat;
    /**
     * Keeps at most two fraction digits and drops trailing zeros: 150.0 prints as "150" and
     * 137.037 as "137.04".
     */
    private String pattern = "###.##";

    /**
     * Match-level constructor: tournamentModel stays null, so a tap sends sportModel to the
     * statistics screen.
     */
    public ScoreBoardBatInningAdapter(Context context, List<InningBattingModel> inningBattingModels, InningModel inningModel, SportModel sportModel) {
        this.context = context;
        this.inningBattingModels = inningBattingModels;
        this.inningModel = inningModel;
        this.sportModel = sportModel;
    }

    /**
     * Tournament constructor: sportModel stays null, so the tag put on ll_score is null and a tap
     * sends the tournament model and stat list instead.
     */
    public ScoreBoardBatInningAdapter(Context context, List<InningBattingModel> inningBattingModels, InningModel inningModel, TournamentModel tournamentModel, List<TournamentCricketStatModel> tournamentCricketStatModels) {
        this.context = context;
        this.inningBattingModels = inningBattingModels;
        this.inningModel = inningModel;
        this.tournamentModel = tournamentModel;
        this.tournamentCricketStatModels = tournamentCricketStatModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_batting_score, parent, false);
        return new VIHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound when inningModel is null, so a recycled holder keeps whatever an
        // earlier bind wrote into it.
        if (holder instanceof VIHolder && inningModel != null) {

            InningBattingModel inningBattingModel = inningBattingModels.get(position);

            // Label rule: captain and keeper together give " (C/WK)", keeper alone " (WK)",
            // captain alone " (C)". Only the current striker also gets a trailing " *", as in
            // "Name (C) *". Everyone else, and every row when there is no current striker, gets
            // the tag without the star.
            if (inningModel.getInningDetail().getInningCurrentStriker() != null) {
                if (inningModel.getInningDetail().getInningCurrentStriker().get_id().equals(inningBattingModel.getBatsmanUserId().get_id())) {
                    if (inningBattingModel.isBatsmanCaptain() && inningBattingModel.isBatsmanWicketKeeper()) {
                        ((VIHolder) holder).tv_batsman_name.setText(String.format("%s *", inningBattingModel.getBatsmanUserId().getFullname() + " (C/WK)"));
                    } else if (inningBattingModel.isBatsmanWicketKeeper()) {
                        ((VIHolder) holder).tv_batsman_name.setText(String.format("%s *", (inningBattingModel.getBatsmanUserId().getFullname() + " (WK)")));
                    } else if (inningBattingModel.isBatsmanCaptain()) {
                        ((VIHolder) holder).tv_batsman_name.setText(String.format("%s *", (inningBattingModel.getBatsmanUserId().getFullname() + " (C)")));
                    } else {
                        ((VIHolder) holder).tv_batsman_name.setText(String.format("%s *", inningBattingModel.getBatsmanUserId().getFullname()));
                    }
                } else {
                    if (inningBattingModel.isBatsmanCaptain() && inningBattingModel.isBatsmanWicketKeeper()) {
                        ((VIHolder) holder).tv_batsman_name.setText(inningBattingModel.getBatsmanUserId().getFullname() + " (C/WK)");
                    } else if (inningBattingModel.isBatsmanWicketKeeper()) {
                        ((VIHolder) holder).tv_batsman_name.setText(inningBattingModel.getBatsmanUserId().getFullname() + " (WK)");
                    } else if (inningBattingModel.isBatsmanCaptain()) {
                        ((VIHolder) holder).tv_batsman_name.setText(inningBattingModel.getBatsmanUserId().getFullname() + " (C)");
                    } else {
                        ((VIHolder) holder).tv_batsman_name.setText(inningBattingModel.getBatsmanUserId().getFullname());
                    }
                }
            } else {
                if (inningBattingModel.isBatsmanCaptain() && inningBattingModel.isBatsmanWicketKeeper()) {
                    ((VIHolder) holder).tv_batsman_name.setText(inningBattingModel.getBatsmanUserId().getFullname() + " (C/WK)");
                } else if (inningBattingModel.isBatsmanWicketKeeper()) {
                    ((VIHolder) holder).tv_batsman_name.setText(inningBattingModel.getBatsmanUserId().getFullname() + " (WK)");
                } else if (inningBattingModel.isBatsmanCaptain()) {
                    ((VIHolder) holder).tv_batsman_name.setText(inningBattingModel.getBatsmanUserId().getFullname() + " (C)");
                } else {
                    ((VIHolder) holder).tv_batsman_name.setText(inningBattingModel.getBatsmanUserId().getFullname());
                }
            }

            ((VIHolder) holder).tv_batsman_name.setTag(inningBattingModel.getBatsmanUserId().get_id());
            ((VIHolder) holder).ll_score.setTag(sportModel);
            ((VIHolder) holder).tv_batsman_run.setText(inningBattingModel.getBatsmanScore() + "");
            ((VIHolder) holder).tv_batsman_four.setText(inningBattingModel.getBatsmanNoOfFours() + "");
            ((VIHolder) holder).tv_batsman_sixes.setText(inningBattingModel.getBatsmanNoOfSixes() + "");
            ((VIHolder) holder).tv_ball_played.setText(inningBattingModel.getBatsmanBallsPlayed() + "");

            // Strike rate is runs per ball times 100, computed only when at least one ball was
            // faced, so there is no division by zero. Otherwise the stored strike rate is shown as
            // it is. Example: 45 runs off 30 balls gives 1.5, then 150, printed "150".
            if (inningBattingModel != null && inningBattingModel.getBatsmanBallsPlayed() > 0) {

                decimalFormat = new DecimalFormat(pattern);

                float strike_rate = (Float.parseFloat(inningBattingModel.getBatsmanScore() + "") / Float.parseFloat(inningBattingModel.getBatsmanBallsPlayed() + ""));

                float strike_Cal = (strike_rate * 100);

                ((VIHolder) holder).tv_batsman_strike.setText(decimalFormat.format(strike_Cal));
            } else {
                ((VIHolder) holder).tv_batsman_strike.setText(inningBattingModel.getBatsmanStrikerRate() + "");
            }


            ((VIHolder) holder).ll_batsman_out_and_not_out.setVisibility(View.INVISIBLE);
            ((VIHolder) holder).tv_batsman_out_and_not_out.setTextColor(((VIHolder) holder).defaultStatusColors);
            ((VIHolder) holder).ll_score.setBackground(((VIHolder) holder).defaultScoreBackground != null ? ((VIHolder) holder).defaultScoreBackground.newDrawable() : null);

            // The status line was just hidden, and its colour and the score background reset to
            // the holder's defaults, so a recycled row loses an earlier "not out" or yellow
            // highlight. The branches below set them again. Striker and non-striker both show "not
            // out" on a light yellow score area. Otherwise the wicket type picks the scorecard
            // text; a stumping shows only when a stumper is set. A type that matches no branch
            // leaves the line hidden.
            if (inningModel.getInningDetail().getInningCurrentStriker() != null && inningModel.getInningDetail().getInningCurrentStriker().get_id().equalsIgnoreCase(inningBattingModel.getBatsmanUserId().get_id())) {
                ((VIHolder) holder).ll_batsman_out_and_not_out.setVisibility(View.VISIBLE);
                ((VIHolder) holder).tv_batsman_out_and_not_out.setText("not out");
                ((VIHolder) holder).tv_batsman_out_and_not_out.setTextColor(Color.BLACK);
                ((VIHolder) holder).ll_score.setBackgroundColor(context.getResources().getColor(R.color.lightyellow));
            } else if (inningModel.getInningDetail().getInningCurrentNonStriker() != null && inningModel.getInningDetail().getInningCurrentNonStriker().get_id().equalsIgnoreCase(inningBattingModel.getBatsmanUserId().get_id())) {
                ((VIHolder) holder).ll_batsman_out_and_not_out.setVisibility(View.VISIBLE);
                ((VIHolder) holder).tv_batsman_out_and_not_out.setText("not out");
                ((VIHolder) holder).tv_batsman_out_and_not_out.setTextColor(Color.BLACK);
                ((VIHolder) holder).ll_score.setBackgroundColor(context.getResources().getColor(R.color.lightyellow));
            } else if (inningBattingModel.getBatsmanWicketType() != null && inningBattingModel.getBatsmanWicketType().equalsIgnoreCase("BOWLED")) {
                ((VIHolder) holder).ll_batsman_out_and_not_out.setVisibility(View.VISIBLE);
                ((VIHolder) holder).tv_batsman_out_and_not_out.setText("b " + inningModel.getInningBatting().get(position).getBatsmanWicketBy().getFullname());
            } else if (inningBattingModel.getBatsmanWicketType() != null && inningBattingModel.getBatsmanWicketType().equalsIgnoreCase("CAUGHT")) {
                // A catch taken by the bowler, where the catcher and bowler ids are equal, is
                // shown as "cnb <bowler>".
                if (inningModel.getInningBatting().get(position).getBatsmanCaughtBy() != null && inningModel.getInningBatting().get(position).getBatsmanCaughtBy().get_id().equals(inningModel.getInningBatting().get(position).getBatsmanWicketBy().get_id())) {
                    ((VIHolder) holder).ll_batsman_out_and_not_out.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).tv_batsman_out_and_not_out.setText(String.format("cnb %s", inningModel.getInningBatting().get(position).getBatsmanWicketBy().getFullname()));
                } else {
                    ((VIHolder) holder).ll_batsman_out_and_not_out.setVisibility(View.VISIBLE);
                    // With no catcher recorded the catch still shows, naming the catcher
                    // "Unknown".
                    if (inningModel.getInningBatting().get(position).getBatsmanCaughtBy() == null) {
                        ((VIHolder) holder).tv_batsman_out_and_not_out.setText(String.format("c Unknown b %s", inningModel.getInningBatting().get(position).getBatsmanWicketBy().getFullname()));
                    } else {
                        ((VIHolder) holder).tv_batsman_out_and_not_out.setText(String.format("c %s b %s", inningModel.getInningBatting().get(position).getBatsmanCaughtBy().getFullname(), inningModel.getInningBatting().get(position).getBatsmanWicketBy().getFullname()));
                    }
                }
            } else if (inningBattingModel.getBatsmanWicketType() != null && inningBattingModel.getBatsmanWicketType().equalsIgnoreCase("STUMP") && inningBattingModel.getBatsmanStumpBy() != null) {
                ((VIHolder) holder).ll_batsman_out_and_not_out.setVisibility(View.VISIBLE);
                ((VIHolder) holder).tv_batsman_out_and_not_out.setText(String.format("st %s b %s", inningModel.getInningBatting().get(position).getBatsmanStumpBy().getFullname(), inningModel.getInningBatting().get(position).getBatsmanWicketBy().getFullname()));
            } else if (inningBattingModel.getBatsmanWicketType() != null && inningBattingModel.getBatsmanWicketType().equalsIgnoreCase("LBW")) {
                ((VIHolder) holder).ll_batsman_out_and_not_out.setVisibility(View.VISIBLE);
                ((VIHolder) holder).tv_batsman_out_and_not_out.setText(String.format("lbw b %s", inningModel.getInningBatting().get(position).getBatsmanWicketBy().getFullname()));
            } else if (inningBattingModel.getBatsmanWicketType() != null && inningBattingModel.getBatsmanWicketType().equalsIgnoreCase("RUN_OUT")) {
                ((VIHolder) holder).ll_batsman_out_and_not_out.setVisibility(View.VISIBLE);
                // A run out names only the fielder from getBatsmanRunoutBy, or "Unknown" when none
                // is set.
                if (inningModel.getInningBatting().get(position).getBatsmanRunoutBy() != null) {
                    ((VIHolder) holder).tv_batsman_out_and_not_out.setText(String.format("run out ( %s )", inningModel.getInningBatting().get(position).getBatsmanRunoutBy().getFullname()));
                } else {
                    ((VIHolder) holder).tv_batsman_out_and_not_out.setText("run out ( Unknown )");
                }
            } else if (inningBattingModel.getBatsmanWicketType() != null && inningBattingModel.getBatsmanWicketType().equalsIgnoreCase("HIT_WICKET")) {
                ((VIHolder) holder).ll_batsman_out_and_not_out.setVisibility(View.VISIBLE);
                ((VIHolder) holder).tv_batsman_out_and_not_out.setText(String.format("hitwicket ( %s )", inningModel.getInningBatting().get(position).getBatsmanWicketBy().getFullname()));
            }

            // Checked after the chain rather than inside it. A retired-hurt batsman who is also
            // the current striker or non-striker has "not out" replaced by "retired hurt", while
            // the yellow background set above stays.
            if (inningBattingModel.getBatsmanWicketType() != null && inningBattingModel.getBatsmanWicketType().equalsIgnoreCase("RETIRED_HURT")) {
                ((VIHolder) holder).ll_batsman_out_and_not_out.setVisibility(View.VISIBLE);
                ((VIHolder) holder).tv_batsman_out_and_not_out.setText("retired hurt");
                ((VIHolder) holder).tv_batsman_out_and_not_out.setTextColor(Color.BLACK);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The count comes only from the list given at construction.
        return inningBattingModels.size();
    }

    /**
     * Holds one row's views and the defaults needed to undo per-row styling. The click listener is
     * attached once here, so it must read the bound batsman from tags rather than capture them.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_batsman_name, tv_batsman_run, tv_ball_played, tv_batsman_four, tv_batsman_sixes,
                tv_batsman_strike, tv_batsman_out_and_not_out;
        LinearLayout ll_score, ll_batsman_out_and_not_out;
        ColorStateList defaultStatusColors;
        Drawable.ConstantState defaultScoreBackground;

        public VIHolder(View itemView) {
            super(itemView);

            tv_batsman_name = itemView.findViewById(R.id.tv_batman_name);
            tv_batsman_run = itemView.findViewById(R.id.tv_batsman_run);
            tv_ball_played = itemView.findViewById(R.id.tv_ball_played);
            tv_batsman_four = itemView.findViewById(R.id.tv_batsman_four);
            tv_batsman_sixes = itemView.findViewById(R.id.tv_batsman_sixes);
            tv_batsman_strike = itemView.findViewById(R.id.tv_batsman_strike);
            ll_score = itemView.findViewById(R.id.ll_score);
            ll_batsman_out_and_not_out = itemView.findViewById(R.id.ll_batsman_out_and_not_out);
            tv_batsman_out_and_not_out = itemView.findViewById(R.id.tv_batsman_out_and_not_out);
            // Captured once per holder, before any bind changes it, so each bind can restore the
            // layout's own status text colours.
            defaultStatusColors = tv_batsman_out_and_not_out.getTextColors();
            // The ConstantState is kept rather than the Drawable, so each restore gets a fresh
            // instance from newDrawable(). When the layout has no background, null is kept and the
            // restore clears the background.
            defaultScoreBackground = ll_score.getBackground() != null ? ll_score.getBackground().getConstantState() : null;

            // Reads the batsman id and sport model from the tags set by this holder's latest bind,
            // so a tap opens the player shown now, not the one shown when the holder was created.
            ll_score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SportModel sportModel = (SportModel) ll_score.getTag();
                    String batman_id = (String) tv_batsman_name.getTag();

                    Intent intent = new Intent(context, UserStatisticsCricketActivity.class);
                    intent.putExtra("_id", batman_id);

                    // tournamentModel is read from the adapter. When it is non-null, the
                    // tournament constructor was used, and the stat list and tournament are sent
                    // in place of the sport model.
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
