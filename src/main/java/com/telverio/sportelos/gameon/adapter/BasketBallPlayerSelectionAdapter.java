/*
 * Lists invited team members as selectable cards for a basketball screen, with members who have a
 * jersey number first, ordered by number, and the rest ordered by full name. Each constructor and
 * setData split the incoming members into those two groups and pass them to getSortedList, which
 * rebuilds the backing list. A null entry in that list becomes an "Unknown" card through
 * getItemViewType, and the three-argument constructor puts one at the top. Tapping any card
 * reports its position to the ItemClickListener, records it as the selected position and redraws
 * every row, so only that card is highlighted.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.interfaces.ItemClickListener;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BasketBallPlayerSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    ItemClickListener itemClickListener;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder: 0 is a
     * player row and 1 is the null "Unknown" row.
     */
    private int TYPE_PLAYER = 0, TYPE_UNKNOWN = 1;
    /**
     * Adapter position of the highlighted card, where -1 means none; setData sets it back to -1.
     */
    int selectedPosition = -1;

    public List<InvitedMemberModel> invitedMemberModels = new ArrayList<>();

    /**
     * The caller's list is only read to build the sorted copy, because getSortedList assigns a
     * fresh ArrayList to invitedMemberModels. Later changes to the caller's list therefore do not
     * show here, although the model objects themselves are shared.
     */
    public BasketBallPlayerSelectionAdapter(Context context, List<InvitedMemberModel> invitedMemberModels) {
        this.invitedMemberModels = invitedMemberModels;
        this.context = context;
        List<InvitedMemberModel> withJerseList = new ArrayList<>();
        List<InvitedMemberModel> withoutJerseList = new ArrayList<>();
        for (InvitedMemberModel invitedMemberModel : this.invitedMemberModels) {
            if (invitedMemberModel.getJerseyNumber() != null) {
                withJerseList.add(invitedMemberModel);
            } else {
                withoutJerseList.add(invitedMemberModel);
            }
        }
        getSortedList(withJerseList, withoutJerseList);
    }

    /**
     * Builds one list of the selected members followed by the other invited members and sorts it
     * as a whole. A null is then put in front, so position 0 is the "Unknown" card and real
     * members start at position 1.
     */
    public BasketBallPlayerSelectionAdapter(Context activity, List<InvitedMemberModel> selectedInvitedMemberModel, List<InvitedMemberModel> invitedModels) {
        this.context = activity;
        invitedMemberModels = new ArrayList<>();
        for (InvitedMemberModel invitedMemberModel : selectedInvitedMemberModel) {
            // Sets intVal1 to 0 on each selected member before merging, so none of them shows the
            // green marker drawn for intVal1 == 100. This changes the caller's model objects.
            invitedMemberModel.setIntVal1(0);
            invitedMemberModels.add(invitedMemberModel);
        }
        invitedMemberModels.addAll(invitedModels);
        List<InvitedMemberModel> withJerseList = new ArrayList<>();
        List<InvitedMemberModel> withoutJerseList = new ArrayList<>();
        for (InvitedMemberModel invitedMemberModel : this.invitedMemberModels) {
            if (invitedMemberModel.getJerseyNumber() != null) {
                withJerseList.add(invitedMemberModel);
            } else {
                withoutJerseList.add(invitedMemberModel);
            }
        }
        getSortedList(withJerseList, withoutJerseList);
        // The null is inserted only after splitting and sorting, because the splitting loop calls
        // getJerseyNumber on every entry and getSortedList builds a new list.
        invitedMemberModels.add(0, null);
    }

    /**
     * Replaces invitedMemberModels with a new list holding the jersey group followed by the
     * no-jersey group. Jerseys are compared by their Integer value, so 23, 7 and 10 come out as 7,
     * 10, 23. Members without a jersey are ordered by getUserid().getFullname().
     */
    private void getSortedList(List<InvitedMemberModel> withJerseList, List<InvitedMemberModel> withoutJerseList) {
        invitedMemberModels = new ArrayList<>();
        if (withJerseList.size() > 0) {
            Collections.sort(withJerseList, new Comparator<InvitedMemberModel>() {
                @Override
                public int compare(InvitedMemberModel o1, InvitedMemberModel o2) {
                    return Integer.valueOf(o1.getJerseyNumber()).compareTo(Integer.valueOf(o2.getJerseyNumber()));
                }
            });
            invitedMemberModels.addAll(withJerseList);
        }
        if (withoutJerseList.size() > 0) {
            Collections.sort(withoutJerseList, new Comparator<InvitedMemberModel>() {
                @Override
                public int compare(InvitedMemberModel o1, InvitedMemberModel o2) {
                    return o1.getUserid().getFullname().compareTo(o2.getUserid().getFullname());
                }
            });
            invitedMemberModels.addAll(withoutJerseList);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only the two type codes above are expected; any other value reaches the RuntimeException
        // below.
        if (i == TYPE_PLAYER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_basketball_players, viewGroup, false);
            return new VIHolder(v);
        } else if (i == TYPE_UNKNOWN) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_basketball_unknown_players, viewGroup, false);
            return new VHHolder(v);
        }
        throw new RuntimeException("there is no type that matches the type " + i + " + make sure your using types correctly");

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Non-null entries get player cards showing the jersey number and full name. The
        // highlighted card uses the primary colour with white text, and every other card is white
        // with black text.
        if (holder instanceof VIHolder && invitedMemberModels.get(position) != null) {
            final VIHolder viHolder = (VIHolder) holder;
            viHolder.tv_jersey_no.setText(invitedMemberModels.get(position).getJerseyNumber());
            viHolder.tv_player_name.setText(invitedMemberModels.get(position).getUserid().getFullname());
            if (position == selectedPosition) {
                viHolder.cv_player.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                viHolder.tv_jersey_no.setTextColor(Color.WHITE);
                viHolder.tv_player_name.setTextColor(Color.WHITE);
            } else {
                viHolder.cv_player.setCardBackgroundColor(Color.WHITE);
                viHolder.tv_jersey_no.setTextColor(Color.BLACK);
                viHolder.tv_player_name.setTextColor(Color.BLACK);
            }
            // intVal1 may be null, so it is checked before the comparison with 100. Otherwise the
            // marker is set to GONE, because a recycled holder keeps its last visibility.
            if (invitedMemberModels.get(position).getIntVal1() != null
                    && invitedMemberModels.get(position).getIntVal1() == 100) {
                viHolder.iv_green_marker.setVisibility(View.VISIBLE);
            } else {
                viHolder.iv_green_marker.setVisibility(View.GONE);
            }
        } else {
            // Reached for the null entry. The card always shows the fixed text "Unknown" and
            // follows the same highlight rule as the player cards.
            final VHHolder viHolder = (VHHolder) holder;
            viHolder.tv_unknown_player_name.setText("Unknown");
            if (position == selectedPosition) {
                viHolder.cv_unknown_player.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                viHolder.tv_unknown_player_name.setTextColor(Color.WHITE);
            } else {
                viHolder.cv_unknown_player.setCardBackgroundColor(Color.WHITE);
                viHolder.tv_unknown_player_name.setTextColor(Color.BLACK);
            }
        }

    }

    @Override
    public int getItemCount() {
        return invitedMemberModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (invitedMemberModels.get(position) == null)
            return TYPE_UNKNOWN;
        else
            return TYPE_PLAYER;
    }

    private class VIHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_player_name, tv_jersey_no;
        CardView cv_player;
        ImageView iv_green_marker;

        public VIHolder(View v) {
            super(v);
            tv_player_name = v.findViewById(R.id.tv_player_name);
            tv_jersey_no = v.findViewById(R.id.tv_jersey_no);
            cv_player = v.findViewById(R.id.cv_player);
            iv_green_marker = v.findViewById(R.id.iv_green_marker);
            cv_player.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener receives the position before selectedPosition changes.
            // itemClickListener must be set through setOnItemClickListener before any tap.
            itemClickListener.onItemClick(view, getPosition());
            selectedPosition = getPosition();
            // Redraws every row, so the previously highlighted card loses its colour while the new
            // one gains it.
            notifyDataSetChanged();
        }
    }


    private class VHHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_unknown_player_name;
        CardView cv_unknown_player;

        public VHHolder(View v) {
            super(v);
            tv_unknown_player_name = v.findViewById(R.id.tv_unknown_player_name);
            cv_unknown_player = v.findViewById(R.id.cv_unknown_player);
            cv_unknown_player.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Same steps as a player card: report the position, select it, redraw.
            itemClickListener.onItemClick(view, getPosition());
            selectedPosition = getPosition();
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(ItemClickListener resourcesSelectionListener) {
        this.itemClickListener = resourcesSelectionListener;

    }

    /**
     * Resets the selection and re-sorts the new members the same way as the two-argument
     * constructor. No null "Unknown" entry is added, and nothing here notifies the adapter, so the
     * rows refresh only when a caller does.
     */
    public void setData(List<InvitedMemberModel> teamAPlayerList) {
        this.invitedMemberModels = teamAPlayerList;
        selectedPosition = -1;
        List<InvitedMemberModel> withJerseList = new ArrayList<>();
        List<InvitedMemberModel> withoutJerseList = new ArrayList<>();
        for (InvitedMemberModel invitedMemberModel : invitedMemberModels) {
            if (invitedMemberModel.getJerseyNumber() != null) {
                withJerseList.add(invitedMemberModel);
            } else {
                withoutJerseList.add(invitedMemberModel);
            }
        }
        getSortedList(withJerseList, withoutJerseList);
    }
}
