/*
 * Shows invited team members as tappable cards and lets the user pick at most one of them,
 * highlighting that card. The choice is kept in two fields, selectedPosition and
 * selInvitedMemberModel. The chosen member's user also gets its isSelected flag set, and the
 * previous member's flag is cleared. Every tap redraws the whole list with notifyDataSetChanged.
 * The public invitedMemberModel field holds the model of the last tapped row, including after a
 * tap that clears the selection.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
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
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;

import java.util.ArrayList;
import java.util.List;

public class AssistSinglePlayerSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Set from the tapped row's tag on every click; a deselecting tap leaves it pointing at the
     * member that was just deselected.
     */
    public InvitedMemberModel invitedMemberModel;
    ArrayList<InvitedMemberModel> invitedMemberModels;
    Activity activity;
    /**
     * Adapter position of the highlighted card, or -1 when nothing is selected; onBindViewHolder
     * compares it with each bound position.
     */
    int selectedPosition = -1;
    /**
     * The currently selected member, kept so its isSelected flag can be cleared when a different
     * member is tapped.
     */
    InvitedMemberModel selInvitedMemberModel;

    public AssistSinglePlayerSelectAdapter(List<InvitedMemberModel> invitedMemberModels, Activity activity) {
        // The cast requires the caller to pass an ArrayList, since any other List type throws
        // ClassCastException here; the list is stored as is, so later edits by the caller appear
        // after the next notify.
        this.invitedMemberModels = (ArrayList<InvitedMemberModel>) invitedMemberModels;
        this.activity = activity;
    }


    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_Name;
        TextView tv_jersey_no;
        LinearLayout ll_item_match;
        CardView card_view;
        RelativeLayout rl_jersey;


        public VIHolder(View view) {
            super(view);
            tv_Name = (TextView) view.findViewById(R.id.tv_Name);
            tv_jersey_no = (TextView) view.findViewById(R.id.tv_jersey_no);
            ll_item_match = (LinearLayout) view.findViewById(R.id.ll_item_match);
            card_view = (CardView) view.findViewById(R.id.card_view);
            rl_jersey = (RelativeLayout) view.findViewById(R.id.rl_jersey);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assist_player, parent, false);
        return new VIHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VIHolder) {
            final VIHolder viewHolder = (VIHolder) holder;
            // The jersey badge is hidden first so a recycled row shows it only when the current
            // member has a jersey number.
            viewHolder.rl_jersey.setVisibility(View.GONE);
            // Entries with no user get empty text, default colours and no click listener, so a
            // recycled row does not keep what the previous binding left.
            if (invitedMemberModels.get(position).getUserid() != null) {
                // The selected card gets the primary colour with white text, and every other card
                // is reset to white with black text, because views are reused between rows.
                if (position == selectedPosition) {
                    viewHolder.card_view.setCardBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                    viewHolder.tv_Name.setTextColor(Color.WHITE);
                } else {
                    viewHolder.card_view.setCardBackgroundColor(Color.WHITE);
                    viewHolder.tv_Name.setTextColor(Color.BLACK);
                }

                viewHolder.tv_Name.setText(invitedMemberModels.get(position).getUserid().getFullname());
                if (invitedMemberModels.get(position).getJerseyNumber() != null) {
                    viewHolder.rl_jersey.setVisibility(View.VISIBLE);
                    viewHolder.tv_jersey_no.setText(invitedMemberModels.get(position).getJerseyNumber());
                }
                // The member is stored as the tag, so the click handler reads the model currently
                // bound to this row.
                viewHolder.ll_item_match.setTag(invitedMemberModels.get(position));
                viewHolder.ll_item_match.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        invitedMemberModel = (InvitedMemberModel) viewHolder.ll_item_match.getTag();
                        // Tapping the selected player again clears the selection
                        if (selectedPosition == position) {
                            invitedMemberModels.get(position).getUserid().setIsSelected(false);
                            selectedPosition = -1;
                            selInvitedMemberModel = null;
                        } else {
                            // The previously selected player's flag is cleared before the new
                            // player is flagged, so only one model is flagged at a time.
                            if (selInvitedMemberModel != null) {
                                selInvitedMemberModel.getUserid().setIsSelected(false);
                            }
                            invitedMemberModel.getUserid().setIsSelected(true);
                            selectedPosition = position;
                            selInvitedMemberModel = invitedMemberModel;
                        }
                        // Rebinding every row is how the previously highlighted card gets its
                        // white background back.
                        notifyDataSetChanged();
                    }
                });

            } else {
                viewHolder.card_view.setCardBackgroundColor(Color.WHITE);
                viewHolder.tv_Name.setTextColor(Color.BLACK);
                viewHolder.tv_Name.setText("");
                viewHolder.ll_item_match.setTag(null);
                viewHolder.ll_item_match.setOnClickListener(null);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including those with no user, which bind as blank, unclickable
        // cards.
        return invitedMemberModels.size();
    }
}
