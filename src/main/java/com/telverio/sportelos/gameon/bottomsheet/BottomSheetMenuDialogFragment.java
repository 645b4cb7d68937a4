/*
 * Shows a bottom sheet listing three fixed scoring actions. A tap goes from the adapter to this
 * fragment's onItemClick, which tags the view with the tapped label, notifies the outer listener
 * if one is set and hides the sheet. Reaching the hidden state makes the behavior callback dismiss
 * the fragment.
 */
package com.telverio.sportelos.gameon.bottomsheet;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.interfaces.ItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class BottomSheetMenuDialogFragment extends BottomSheetDialogFragment implements ItemClickListener {

    /**
     * Read when a row is tapped, so it may be set at any point before that; taps are
     * ignored by it while it is null.
     */
    public ItemClickListener itemClickListener;
    private ArrayList<String> stringArrayList;
    /**
     * Any move to STATE_HIDDEN dismisses the fragment, whether it comes from a swipe or from the
     * setState call in onItemClick.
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
    private BottomSheetBehavior behavior;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.layout_bottom_sheet_score_dialog, null);
        dialog.setContentView(contentView);
        RecyclerView rv_menu = (RecyclerView) contentView.findViewById(R.id.rv_menu);
        // The order of these entries fixes the positions reported to listeners: 0, 1 and 2.
        stringArrayList = new ArrayList<>();
        stringArrayList.add("Match Abandoned");
        stringArrayList.add("Transfer Scorekeeper");
        stringArrayList.add("Switch to Detail Scoring");
        MenuDialogAdapter adapter = new MenuDialogAdapter(getActivity(), stringArrayList);
        rv_menu.setAdapter(adapter);
        rv_menu.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adapter taps go through this fragment's onItemClick, which sets the tag, forwards to
        // the outer listener and hides the sheet.
        adapter.setClickListener(this);

        //noinspection unchecked
        behavior = (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent())
                .getLayoutParams()).getBehavior();
        // The dismiss callback is attached only when the sheet container's CoordinatorLayout
        // params carry a behavior.
        if (behavior != null && (behavior instanceof BottomSheetBehavior)) {
            behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The receiver learns the action from the tag, for example position 1 gives "Transfer
        // Scorekeeper".
        view.setTag(stringArrayList.get(position));
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
        }
        // behavior must have been found in setupDialog, or this call fails after the listener has
        // already run.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Holds the same list object as the fragment, so positions here match the lookup in
     * onItemClick.
     */
    private class MenuDialogAdapter extends RecyclerView.Adapter<MenuDialogAdapter.ViewHolder> {

        private final LayoutInflater mInflater;
        private ArrayList<String> stringArrayList;
        private ItemClickListener mClickListener;

        public MenuDialogAdapter(FragmentActivity activity, ArrayList<String> stringArrayList) {
            this.mInflater = LayoutInflater.from(activity);
            this.stringArrayList = stringArrayList;

        }

        @Override
        public MenuDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_menu, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(MenuDialogAdapter.ViewHolder holder, final int position) {
            holder.tv_menu_name.setText(stringArrayList.get(position));
            // Only the label's text view takes the tap, not the whole row.
            holder.tv_menu_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mClickListener must be set before a tap; setupDialog sets it to this
                    // fragment.
                    mClickListener.onItemClick(v, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return stringArrayList.size();
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_menu_name;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_menu_name = (TextView) itemView.findViewById(R.id.tv_menu_name);
            }
        }
    }
}
