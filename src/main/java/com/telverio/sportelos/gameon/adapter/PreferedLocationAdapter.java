/*
 * Shows preferred locations as cards that the user can toggle on and off, any number at once.
 * Selection is kept twice: selectedMap, keyed by adapter position, drives the highlight, while
 * each model's isSelected flag is what a caller reads back through getMemberlist. A card click
 * flips both and rebinds only that card.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.PreferredLocationModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferedLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Only the keys matter: a position counts as selected while it is present, and the stored
     * value is always true.
     */
    Map<Integer, Boolean> selectedMap = new HashMap<>();

    List<PreferredLocationModel> preferedLocationModels;

    public PreferedLocationAdapter(Context context, List<PreferredLocationModel> preferedLocationModels) {
        this.preferedLocationModels = preferedLocationModels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_preferedlocation, viewGroup, false);
        return new VPreferedHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof VPreferedHolder) {

            // Selected cards get a fully opaque yellow background; the rest get white at 0.7
            // alpha, so the selected ones stand out.
            if (selectedMap.containsKey(position)) {
                ((VPreferedHolder) viewHolder).ll_city_name.setBackgroundColor(Color.YELLOW);
                ((VPreferedHolder) viewHolder).ll_city_name.setAlpha(1);


            } else {
                ((VPreferedHolder) viewHolder).ll_city_name.setBackgroundColor(Color.WHITE);
                ((VPreferedHolder) viewHolder).ll_city_name.setAlpha((float) 0.7);


            }


            ((VPreferedHolder) viewHolder).tv_location_name.setText(preferedLocationModels.get(position).getLocationName());
            ((VPreferedHolder) viewHolder).iv_locationImage.setImageResource(preferedLocationModels.get(position).getLocationImage());
            ((VPreferedHolder) viewHolder).tv_location_name.setTag(preferedLocationModels.get(position));

            ((VPreferedHolder) viewHolder).card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second tap on the same position removes it from the map and clears the
                    // model flag, e.g. tapping card 3 twice leaves both the map and the flag as
                    // they were.
                    if (selectedMap.containsKey(position)) {
                        preferedLocationModels.get(position).setIsSelected(false);
                        selectedMap.remove(position);
                    } else {
                        ((PreferredLocationModel) ((VPreferedHolder) viewHolder).tv_location_name.getTag()).setIsSelected(true);
                        selectedMap.put(position, true);
                    }
                    // Rebinding only this position is enough, because toggling one card never
                    // changes another card's state.
                    notifyItemChanged(position);
                }
            });


        }
    }

    /**
     * Returns the adapter's own list field, so the isSelected flags set by clicks are visible to
     * the caller.
     */
    public List<PreferredLocationModel> getMemberlist() {
        return preferedLocationModels;
    }

    @Override
    public int getItemCount() {
        return preferedLocationModels.size();
    }

    private class VPreferedHolder extends RecyclerView.ViewHolder {

        TextView tv_location_name;
        ImageView iv_locationImage;
        LinearLayout ll_city_name;
        CardView card_view;

        public VPreferedHolder(View itemView) {
            super(itemView);
            tv_location_name = (TextView) itemView.findViewById(R.id.tv_location_name);
            iv_locationImage = (ImageView) itemView.findViewById(R.id.iv_location);
            ll_city_name = (LinearLayout) itemView.findViewById(R.id.ll_city_name);
            card_view = itemView.findViewById(R.id.card_view);

        }
    }
}
