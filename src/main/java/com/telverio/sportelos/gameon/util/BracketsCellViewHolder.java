/*
 * Looks up every view of a bracket cell once, when the holder is built, and hands the views out
 * through getters, so binding code can fill and toggle them without repeated lookups. setAnimation
 * is the only behaviour: it resizes the whole cell, not a child view, by rewriting the cell's
 * layout height on every animation frame.
 */
package com.telverio.sportelos.gameon.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;

/**
 * The views of one match cell of a bracket column (R.layout.layout_cell_brackets): both teams
 * with name, score, picture and remove button, the winner tick, round, pool, date and the
 * schedule button.
 */
public class BracketsCellViewHolder extends RecyclerView.ViewHolder {

    private final TextView teamOneName;
    private final TextView teamTwoName;
    private final TextView teamOneScore;
    private final TextView teamTwoScore;
    private final TextView tv_pool;
    private final TextView tv_round;
    private final TextView tv_scheduled_date;
    private final ImageView iv_team_one;
    private final ImageView iv_team_two;
    private final ImageView iv_tick;
    private final ImageView iv_schedule;
    /**
     * One remove button per team, matching the two name, score and picture views above.
     */
    private final ImageView iv_first_team_remove;
    private final ImageView iv_second_team_remove;
    private final LinearLayout team_one_layout;
    private final LinearLayout team_two_layout;
    private final LinearLayout content_layout;
    private final CardView cv_match;

    /**
     * Every id has to exist in the layout the holder is built from. findViewById returns null for
     * a missing id, and the matching getter would then hand out null.
     */
    public BracketsCellViewHolder(View itemView) {
        super(itemView);
        teamOneName = itemView.findViewById(R.id.tv_team_one_name);
        teamTwoName = itemView.findViewById(R.id.tv_team_two_name);
        teamOneScore = itemView.findViewById(R.id.tv_team_one_score);
        teamTwoScore = itemView.findViewById(R.id.tv_team_two_score);
        tv_pool = itemView.findViewById(R.id.tv_pool);
        tv_round = itemView.findViewById(R.id.tv_round);
        tv_scheduled_date = itemView.findViewById(R.id.tv_scheduled_date);
        iv_team_one = itemView.findViewById(R.id.iv_team_one);
        iv_team_two = itemView.findViewById(R.id.iv_team_two);
        iv_tick = itemView.findViewById(R.id.iv_tick);
        iv_schedule = itemView.findViewById(R.id.iv_schedule);
        iv_first_team_remove = itemView.findViewById(R.id.iv_first_team_remove);
        iv_second_team_remove = itemView.findViewById(R.id.iv_second_team_remove);
        team_one_layout = itemView.findViewById(R.id.team_one_layout);
        team_two_layout = itemView.findViewById(R.id.team_two_layout);
        content_layout = itemView.findViewById(R.id.content_layout);
        cv_match = itemView.findViewById(R.id.cv_match);
    }

    /** Grows or shrinks the cell to the given height in pixels over a quarter of a second. */
    public void setAnimation(int height) {
        final ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // A positive layout height is a fixed pixel size to start from. MATCH_PARENT (-1),
        // WRAP_CONTENT (-2) or 0 fall back to the drawn height. Example: with WRAP_CONTENT and a
        // cell drawn 300 px tall, setAnimation(120) shrinks it from 300 to 120.
        int from = params != null && params.height > 0 ? params.height : itemView.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(from, height);
        animator.setDuration(250);
        // Reassigning the params object is what asks the view to lay itself out again; changing
        // lp.height alone would not resize it.
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Skips frames while the view has no params, so an update never dereferences null.
            if (lp != null) {
                lp.height = (int) animation.getAnimatedValue();
                itemView.setLayoutParams(lp);
            }
        });
        // When the animation ends, the cell keeps the fixed target height and no longer wraps its
        // content.
        animator.start();
    }

    /**
     * Each getter hands out the view itself, so a caller can change its text, image, visibility or
     * listeners directly.
     */
    public TextView getTeamOneName() {
        return teamOneName;
    }

    public TextView getTeamTwoName() {
        return teamTwoName;
    }

    public TextView getTeamOneScore() {
        return teamOneScore;
    }

    public TextView getTeamTwoScore() {
        return teamTwoScore;
    }

    public TextView getTv_pool() {
        return tv_pool;
    }

    public TextView getTv_round() {
        return tv_round;
    }

    public TextView getTv_scheduled_date() {
        return tv_scheduled_date;
    }

    public ImageView getIv_team_one() {
        return iv_team_one;
    }

    public ImageView getIv_team_two() {
        return iv_team_two;
    }

    public ImageView getIv_tick() {
        return iv_tick;
    }

    public ImageView getIv_schedule() {
        return iv_schedule;
    }

    public ImageView getIv_first_team_remove() {
        return iv_first_team_remove;
    }

    public ImageView getIv_second_team_remove() {
        return iv_second_team_remove;
    }

    public LinearLayout getTeam_one_layout() {
        return team_one_layout;
    }

    public LinearLayout getTeam_two_layout() {
        return team_two_layout;
    }

    public LinearLayout getContent_layout() {
        return content_layout;
    }

    public CardView getCv_match() {
        return cv_match;
    }
}
