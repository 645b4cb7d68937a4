/*
 * Binds each string of the given list to one text row of a RecyclerView, in list order.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;

import java.util.List;

public class SportStringArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    List<String> sportName;


    /**
     * The context argument is not stored. The list is kept by reference, so later changes to it
     * need a notify call before the rows update.
     */
    public SportStringArrayAdapter(Context context, List<String> sportName) {

        this.sportName = sportName;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item__sport_name, parent, false);
        return new VIHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VIHolder) {

            ((VIHolder) holder).tv_sport.setText(sportName.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return sportName.size();
    }

    /**
     * Caches the row's single text view.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_sport;

        public VIHolder(View itemView) {
            super(itemView);

            tv_sport = itemView.findViewById(R.id.tv_sport);
        }
    }
}
