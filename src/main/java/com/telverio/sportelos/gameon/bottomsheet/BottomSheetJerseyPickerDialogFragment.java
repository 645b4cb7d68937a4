/*
 * Shows a bottom sheet with a player's name and a nine-column grid of jersey numbers, both read
 * from the fragment arguments. A tap on an enabled cell goes from the adapter to this fragment's
 * onItemClick. That method tags the view with the invited member, forwards the tap to the public
 * itemClickListener and hides the sheet. The hidden state then makes the behavior callback dismiss
 * the fragment. itemClickListener must be set before any tap, because onItemClick calls it without
 * a null check.
 */
package com.telverio.sportelos.gameon.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.interfaces.ItemClickListener;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.user.JerseyModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetJerseyPickerDialogFragment extends BottomSheetDialogFragment implements ItemClickListener {

    /**
     * Read only when a cell is tapped, so it can be assigned any time after creation and before
     * the first tap.
     */
    public ItemClickListener itemClickListener;
    /**
     * Set in setupDialog; onItemClick uses it to hide the sheet, so it must be non-null by the
     * time a cell is tapped.
     */
    BottomSheetBehavior behavior;
    private InvitedMemberModel invitedMember;
    /**
     * Dismissing on STATE_HIDDEN means that hiding the sheet, whether from code or by swiping it
     * down, also removes the fragment.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The arguments must be present and hold "data" and "jerseyList"; otherwise the casts or
        // the later calls on the results fail.
        Bundle bundle = getArguments();
        invitedMember = (InvitedMemberModel) bundle.getSerializable("data");
        @SuppressWarnings("unchecked")
        ArrayList<JerseyModel> jerseyList = (ArrayList<JerseyModel>) bundle.getSerializable("jerseyList");
        View contentView = View.inflate(getContext(), R.layout.layout_jersey_picker, null);
        // The content view gets its parent only once it is set on the dialog, and the behavior
        // lookup below reads that parent.
        dialog.setContentView(contentView);
        TextView tv_player_name = contentView.findViewById(R.id.tv_player_name);
        tv_player_name.setText(invitedMember.getUserid().getFullname());

        RecyclerView rv_jersey = (RecyclerView) contentView.findViewById(R.id.rv_jersey);
        // Nine numbers per row, so for example 20 jerseys fill rows of 9, 9 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(dialog.getContext(), 9);
        rv_jersey.setLayoutManager(gridLayoutManager);
        // The player's id lets the adapter keep this player's own taken jersey enabled and
        // highlighted.
        JerseyItemAdapter jerseyItemAdapter = new JerseyItemAdapter(dialog.getContext(), jerseyList, invitedMember.getUserid().get_id());
        jerseyItemAdapter.setClickListener(this);
        rv_jersey.setAdapter(jerseyItemAdapter);

        //noinspection unchecked
        behavior = (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent())
                .getLayoutParams()).getBehavior();
        // The behavior comes from the CoordinatorLayout params of the sheet container; the
        // callback is registered only when one is found.
        if (behavior != null && (behavior instanceof BottomSheetBehavior)) {
            behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tag carries the member, so the receiver knows which player the chosen position
        // belongs to; the position indexes the jerseyList from the arguments.
        view.setTag(invitedMember);
        itemClickListener.onItemClick(view, position);
        // Hiding fires the callback above, which dismisses the fragment.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public class JerseyItemAdapter extends RecyclerView.Adapter<JerseyItemAdapter.ViewHolder> {


        private List<JerseyModel> mData = new ArrayList<>();
        private LayoutInflater mInflater;
        private ItemClickListener mClickListener;
        private String playerId;

        // data is passed into the constructor
        public JerseyItemAdapter(Context context, List<JerseyModel> data, String playerId) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
            this.playerId = playerId;
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_jersey_number, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        // binds the data to the textview in each row
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final int jerseyNo = mData.get(position).getJerseyNo();

            holder.tv_jersey_no.setText(jerseyNo + "");
            holder.rl_jersey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured when the cell is bound, and the click is reported
                    // with it.
                    mClickListener.onItemClick(view, position);
                }
            });

            // Holders are recycled, so the colour is reset on every bind; otherwise a highlight
            // from an earlier position would carry over.
            holder.tv_jersey_no.setTextColor(Color.BLACK);

            // A cell is locked only when it is taken by someone else. Example: unavailable with a
            // memberId equal to playerId gives an enabled cell with a highlighted number;
            // available gives an enabled cell with black icon and text.
            if (!mData.get(position).isAvailable() && (mData.get(position).getMemberId() == null || !mData.get(position).getMemberId().equals(playerId))) {
                // A disabled cell does not deliver taps, so a jersey taken by another member
                // cannot be picked.
                holder.rl_jersey.setEnabled(false);
                holder.iv_jersey.setColorFilter(ContextCompat.getColor(holder.iv_jersey.getContext(), R.color.colorPrimary));
            } else {
                holder.rl_jersey.setEnabled(true);
                holder.iv_jersey.setColorFilter(Color.BLACK);
                if (mData.get(position).getMemberId() != null && mData.get(position).getMemberId().equals(playerId)) {
                    holder.tv_jersey_no.setTextColor(ContextCompat.getColor(holder.iv_jersey.getContext(), R.color.colorPrimary));
                }
            }
        }

        // total number of rows
        @Override
        public int getItemCount() {
            return mData.size();
        }


        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_jersey_no;
            public ImageView iv_jersey;
            public RelativeLayout rl_jersey;


            public ViewHolder(View itemView) {
                super(itemView);
                tv_jersey_no = (TextView) itemView.findViewById(R.id.tv_jersey_no);
                TextView tv_jersey_selected = itemView.findViewById(R.id.tv_jersey_selected);
                iv_jersey = (ImageView) itemView.findViewById(R.id.iv_jersey);
                rl_jersey = (RelativeLayout) itemView.findViewById(R.id.rl_jersey);
            }
        }

        // allows clicks events to be caught
        public void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }
    }
}
