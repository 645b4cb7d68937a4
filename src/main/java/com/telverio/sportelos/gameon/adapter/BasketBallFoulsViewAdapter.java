/*
 * Shows basketball fouls by period, one row per BasketballEventModel with its period number and a
 * count. The constructor keeps only the event list; the context and challenge model are not
 * stored.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;

import java.util.ArrayList;
import java.util.List;

public class BasketBallFoulsViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<BasketballEventModel> basketBallViewModels;

    public BasketBallFoulsViewAdapter(Context context, ArrayList<BasketballEventModel> basketBallViewModels, Challenge1to1Model challenge1to1Model) {
        // The list is stored as given, so later changes by the caller appear after a notify.
        this.basketBallViewModels = basketBallViewModels;
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_period, tv_fouls;

        public VIHolder(View view) {
            super(view);
            tv_period = (TextView) view.findViewById(R.id.tv_period);
            tv_fouls = (TextView) view.findViewById(R.id.tv_fouls);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basketball_period_foul, parent, false);
        return new VIHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VIHolder holderView = (VIHolder) holder;
        // Both values are joined with an empty string so setText receives text; a bare int would
        // be read as a string resource id.
        holderView.tv_period.setText(basketBallViewModels.get(position).getPeriod() + "");
        // The foul count shown is the event's points value.
        holderView.tv_fouls.setText(basketBallViewModels.get(position).getPoints() + "");
    }

    @Override
    public int getItemCount() {
        // One row per event in the list.
        return basketBallViewModels.size();
    }


}
