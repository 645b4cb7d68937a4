/*
 * Shows one row per basketball period with both teams' points, after the constructor sorts the
 * given events into period order once. The sort reorders the caller's list itself, since the field
 * holds that same list.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BasketPeriodViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<BasketballEventModel> basketBallViewModels;

    public BasketPeriodViewAdapter(Context context, ArrayList<BasketballEventModel> basketBallViewModels) {
        this.basketBallViewModels = basketBallViewModels;
        // Ranks each period label by its first two characters: "Q1" to "Q4" become 0 to 3, and
        // "E1" becomes 4 and "E2" becomes 5, so quarters come before extra periods. Only the one
        // character after the letter is read, so "Q12" ranks like "Q1". Labels starting with
        // neither letter rank -1 and sort first, and a non-digit second character throws
        // NumberFormatException.
        Collections.sort(this.basketBallViewModels, new Comparator<BasketballEventModel>() {
            @Override
            public int compare(BasketballEventModel o1, BasketballEventModel o2) {
                int first = -1;
                if (o1.getPeriod().startsWith("Q")) {
                    first = Integer.parseInt(o1.getPeriod().charAt(1) + "") - 1;
                } else if (o1.getPeriod().startsWith("E")) {
                    first = Integer.parseInt(o1.getPeriod().charAt(1) + "") + 3;
                }
                int second = -1;
                if (o2.getPeriod().startsWith("Q")) {
                    second = Integer.parseInt(o2.getPeriod().charAt(1) + "") - 1;
                } else if (o2.getPeriod().startsWith("E")) {
                    second = Integer.parseInt(o2.getPeriod().charAt(1) + "") + 3;
                }
                // Ranks stay in a small range, so plain subtraction cannot overflow.
                return first - second;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basketball_period_view, parent, false);
        return new VIHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VIHolder viHolder = (VIHolder) holder;
        viHolder.tv_period.setText(basketBallViewModels.get(position).getPeriod());
        // A missing total shows as "0" instead of the text "null" that string concatenation would
        // produce.
        viHolder.tv_t1_score.setText(basketBallViewModels.get(position).getFirstTeamTotalPoint() != null ? basketBallViewModels.get(position).getFirstTeamTotalPoint() + "" : "0");
        viHolder.tv_t2_score.setText(basketBallViewModels.get(position).getSecondTeamTotalPoint() != null ? basketBallViewModels.get(position).getSecondTeamTotalPoint() + "" : "0");
    }

    @Override
    public int getItemCount() {
        return basketBallViewModels.size();
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        private TextView tv_period, tv_t1_score, tv_t2_score;

        public VIHolder(View v) {
            super(v);
            tv_period = v.findViewById(R.id.tv_period);
            tv_t1_score = v.findViewById(R.id.tv_t1_score);
            tv_t2_score = v.findViewById(R.id.tv_t2_score);

        }
    }
}
