/*
 * Lists the sports a user has played with won and lost counts, and opens a statistics screen for
 * that sport when a row is tapped. The sport name, upper-cased, selects the screen. Every launch
 * passes the SportModel and the user id and animates the sport name as a shared element named
 * "statTransition".
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsBadmintonActivity;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsBasketBallActivity;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsCricketActivity;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsKabaddiActivity;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsSoccerActivity;
import com.telverio.sportelos.gameon.model.sport.SportModel;

import java.util.List;

public class GamePlayedAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    List<SportModel> sportModels;
    /**
     * Id of the user whose statistics are shown, forwarded unchanged to whichever statistics
     * screen opens.
     */
    private String userId;

    public GamePlayedAdapter(String userId, List<SportModel> sportModels, Activity activity) {
        this.activity = activity;
        this.sportModels = sportModels;
        this.userId = userId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_you_played, parent, false);
        return new VIHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final VIHolder vHolder = (VIHolder) holder;
        // getName must not be null, since the click handler upper-cases it.
        vHolder.tv_sport_name.setText(sportModels.get(position).getName());
        vHolder.tv_won.setText(sportModels.get(position).getUiNumberOfMatchWon());
        vHolder.tv_lost.setText(sportModels.get(position).getUiNumberOfMatchLoss());
        // The model is also stored as the row's tag, though the click handler below reads it from
        // the list by position.
        vHolder.ll_sport_my_statistics.setTag(sportModels.get(position));
        vHolder.ll_sport_my_statistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper-casing makes "Cricket" and "cricket" both reach the CRICKET case. A name
                // not listed here does nothing on tap.
                switch (sportModels.get(position).getName().toUpperCase()) {
                    case "CRICKET": {
                        Intent intent = new Intent(activity, UserStatisticsCricketActivity.class);
                        intent.putExtra("sportModel", sportModels.get(position));
                        // The cricket screen receives the user id under the key "_id", while every
                        // other screen below uses "userId". Each key must match what the receiving
                        // activity reads.
                        intent.putExtra("_id", userId);
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(activity, vHolder.tv_sport_name, "statTransition");
                        // The options bundle carries the scene transition; starting the activity
                        // without it would skip the animation.
                        ContextCompat.startActivity(activity, intent, options.toBundle());
                        break;
                    }
                    case "BADMINTON": {
                        Intent intent = new Intent(activity, UserStatisticsBadmintonActivity.class);
                        intent.putExtra("sportModel", sportModels.get(position));
                        intent.putExtra("userId", userId);
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(activity, vHolder.tv_sport_name, "statTransition");
                        ContextCompat.startActivity(activity, intent, options.toBundle());
                        break;
                    }
                    case "BASKETBALL":{
                        Intent intent = new Intent(activity, UserStatisticsBasketBallActivity.class);
                        intent.putExtra("sportModel", sportModels.get(position));
                        intent.putExtra("userId", userId);
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(activity, vHolder.tv_sport_name, "statTransition");
                        ContextCompat.startActivity(activity, intent, options.toBundle());
                        break;
                    }
                    case "KABADDI":{
                        Intent intent = new Intent(activity, UserStatisticsKabaddiActivity.class);
                        intent.putExtra("sportModel", sportModels.get(position));
                        intent.putExtra("userId", userId);
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(activity, vHolder.tv_sport_name, "statTransition");
                        ContextCompat.startActivity(activity, intent, options.toBundle());
                        break;
                    }
                    // Football and hockey share the soccer statistics screen.
                    case "FOOTBALL":
                    case "HOCKEY": {
                        Intent intent = new Intent(activity, UserStatisticsSoccerActivity.class);
                        intent.putExtra("sportModel", sportModels.get(position));
                        intent.putExtra("userId", userId);
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(activity, vHolder.tv_sport_name, "statTransition");
                        ContextCompat.startActivity(activity, intent, options.toBundle());
                        break;
                    }
                    case "VOLLEYBALL": {
                        // Volleyball has no statistics screen, so it only shows a toast.
                        Toast.makeText(activity, "Volleyball statistics will be available soon..", Toast.LENGTH_SHORT).show();
                        break;
                    }

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // sportModels must not be null; a null list throws here.
        return sportModels.size();
    }

    /**
     * Holds the name, won and lost labels and the row container that takes the click.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_sport_name;
        TextView tv_won;
        TextView tv_lost;
        LinearLayout ll_sport_my_statistics;

        public VIHolder(View itemView) {
            super(itemView);
            tv_sport_name = (TextView) itemView.findViewById(R.id.tv_sport_name);
            tv_won = (TextView) itemView.findViewById(R.id.tv_won);
            tv_lost = (TextView) itemView.findViewById(R.id.tv_lost);

            ll_sport_my_statistics = (LinearLayout) itemView.findViewById(R.id.ll_sport_my_statistics);
        }
    }
}
