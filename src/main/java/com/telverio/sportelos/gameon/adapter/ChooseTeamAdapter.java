/*
 * Shows teams as cards and lets the user choose at most one of them. Tapping a card selects it,
 * and tapping the selected card again clears the choice. The choice is kept in selectedPosition
 * and selectedTeamModel, which the owning screen reads once the user is done. Each tap redraws the
 * whole list so that the highlight moves. The card reuses the item_assist_player layout with its
 * jersey block hidden.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.team.TeamsModel;

import java.util.List;

public class ChooseTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<TeamsModel> removedTeamModelList;
    Context context;
    /**
     * Holds -1 when no team is chosen. Otherwise it holds the adapter index of the highlighted
     * card, from 0 to size - 1.
     */
    int selectedPosition = -1;
    /**
     * Holds the model of the card tapped last, whether that tap selected it or cleared it.
     */
    public TeamsModel teamsModel;
    /**
     * Holds the chosen team, or null when there is none. It is public so that the caller can read
     * the result.
     */
    public TeamsModel selectedTeamModel;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_assist_player, parent, false);
        return new VIHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof VIHolder) {
            final VIHolder holder = (VIHolder) viewHolder;
            // The layout carries a jersey-number block that has no meaning for a team, so it is
            // hidden on every bind.
            holder.rl_jersey.setVisibility(View.GONE);
            // Both branches set the colours because holders are recycled. Without the else branch,
            // a reused card could keep the primary colour from an earlier row.
            if (position == selectedPosition) {
                holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                holder.tv_Name.setTextColor(Color.WHITE);
            } else {
                holder.card_view.setCardBackgroundColor(Color.WHITE);
                holder.tv_Name.setTextColor(Color.BLACK);
            }
            holder.tv_Name.setText(removedTeamModelList.get(position).getName());
            // Stores the team on the row so that the click handler reads the model bound at that
            // moment.
            holder.ll_item_match.setTag(removedTeamModelList.get(position));
            holder.ll_item_match.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    teamsModel = (TeamsModel) ((VIHolder) viewHolder).ll_item_match.getTag();
                    // Tapping the card that is already chosen toggles it off, which resets the
                    // index to -1 and the model to null.
                    if (selectedPosition == position) {
                        removedTeamModelList.get(position).setIsSelected(false);
                        selectedPosition = -1;
                        selectedTeamModel = null;
                    } else {
                        teamsModel.setIsSelected(true);
                        selectedPosition = position;
                        selectedTeamModel = teamsModel;
                    }
                    // Every row is rebound. Refreshing only the tapped row would leave the
                    // previously chosen card still coloured.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return removedTeamModelList.size();
    }

    /**
     * Keeps the caller's list itself, so edits made to that list show up after a notify call.
     */
    public ChooseTeamAdapter(List<TeamsModel> removedTeamModelList,Context context){
        this.removedTeamModelList=removedTeamModelList;
        this.context=context;

    }


    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_Name;
        TextView tv_jersey_no;
        LinearLayout ll_item_match;
        RelativeLayout rl_jersey;
        CardView card_view;

        public VIHolder(View itemView) {
            super(itemView);
            tv_Name = (TextView) itemView.findViewById(R.id.tv_Name);
            tv_jersey_no = (TextView) itemView.findViewById(R.id.tv_jersey_no);
            ll_item_match = (LinearLayout) itemView.findViewById(R.id.ll_item_match);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            rl_jersey = (RelativeLayout) itemView.findViewById(R.id.rl_jersey);

        }


    }
}
