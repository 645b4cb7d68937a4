/*
 * Lists basketball foul types as a single-choice list. A tapped type is highlighted and stored in
 * selectedFoulType, and tapping it again clears the choice. The three-argument constructor takes
 * an existing foul type and records the matching positions in selectedMap. The first bind of such
 * a row highlights it and makes it the selectedPosition, then removes it from the map so this
 * preselection is applied only once.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasketBallFoulTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<String> foulTypeList;
    private Context context;
    /**
     * Position of the highlighted row, or -1 when none is chosen.
     */
    int selectedPosition = -1;
    String foulType;
    /**
     * Read by the caller as the chosen foul type; null when nothing is selected.
     */
    public String selectedFoulType = null;
    /**
     * Positions waiting for preselection; each entry is removed the first time its row is bound.
     */
    Map<Integer, String> selectedMap = new HashMap<>();

    public BasketBallFoulTypeAdapter(Context context, List<String> foulTypeList) {
        this.foulTypeList = foulTypeList;
        this.context = context;
    }

    public BasketBallFoulTypeAdapter(Context context, ArrayList<String> foulTypeList, String foulType) {
        this.foulTypeList = foulTypeList;
        this.context = context;
        this.foulType = foulType;

        // Remember which entries match the preselected foul type
        for (int i = 0; i < foulTypeList.size(); i++) {
            // The match ignores case, so "technical" preselects "Technical"; a null foulType
            // matches nothing, and duplicate entries are each recorded.
            if (foulTypeList.get(i).equalsIgnoreCase(foulType)) {
                selectedMap.put(i, foulTypeList.get(i));
            }
        }
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_foul_type;

        public VIHolder(View view) {
            super(view);
            tv_foul_type = (TextView) view.findViewById(R.id.tv_foul_type);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foul_type, parent, false);
        return new VIHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VIHolder) {
            final VIHolder viewHolder = (VIHolder) holder;

            viewHolder.tv_foul_type.setText(foulTypeList.get(position));
            viewHolder.tv_foul_type.setTag(foulTypeList.get(position));

            if (position == selectedPosition) {
                viewHolder.tv_foul_type.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                viewHolder.tv_foul_type.setTextColor(Color.WHITE);
            } else {
                viewHolder.tv_foul_type.setBackgroundColor(Color.WHITE);
                viewHolder.tv_foul_type.setTextColor(Color.BLACK);
            }
            // This runs after the normal colouring so the preselected row overrides it. With
            // ["Personal","Technical"] and "technical", the map is {1}, and the first bind of row
            // 1 sets selectedPosition to 1. Later binds rely on selectedPosition alone.
            if (foulType != null && selectedMap != null && selectedMap.containsKey(position)) {
                viewHolder.tv_foul_type.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                viewHolder.tv_foul_type.setTextColor(Color.WHITE);
                selectedPosition = position;
                selectedMap.remove(position);
            }
            viewHolder.tv_foul_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is read before the toggle check, so tapping the selected row sets
                    // this and then resets it to null.
                    selectedFoulType = (String) viewHolder.tv_foul_type.getTag();
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                        selectedFoulType = null;
                    } else selectedPosition = position;
                    // The full refresh repaints the old and the new highlighted rows.
                    notifyDataSetChanged();

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return foulTypeList.size();
    }
}
