/*
 * Lists the sets of a badminton match, one row per set, each showing the two sides' point totals
 * as "first - second". The context argument is not stored.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.game.BadmintonSetModel;

import java.util.List;

public class BadmintonSetPlayedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as given; getItemCount calls size() on it without a null check, so it must be
     * non-null.
     */
    List<BadmintonSetModel> badmintonSetModels;

    public BadmintonSetPlayedListAdapter(Context context, List<BadmintonSetModel> badmintonSetModels)
    {
        this.badmintonSetModels = badmintonSetModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_played_list, parent, false);
        return new VIHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VIHolder)
        {
            // For example, set totals of 21 and 18 render as "21 - 18".
            if (badmintonSetModels != null)
                ((VIHolder) holder).tv_point_of_set.setText(String.format("%s - %s", badmintonSetModels.get(position).getFirstTeamTotalPoint(), badmintonSetModels.get(position).getSecondTeamTotalPoint()));
        }
    }

    @Override
    public int getItemCount() {
        // One row per set in the list.
        return badmintonSetModels.size();
    }

    private class VIHolder extends RecyclerView.ViewHolder {

        private TextView tv_point_of_set;

        public VIHolder(View view) {
            super(view);
            tv_point_of_set = (TextView) view.findViewById(R.id.tv_point_of_set);
        }
    }
}
