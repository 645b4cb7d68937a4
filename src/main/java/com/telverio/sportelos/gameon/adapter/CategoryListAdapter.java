/*
 * Shows a tournament's chosen age categories as removable rows. Each row shows an age label such
 * as "U14" or "A18", plus a "more" hint when the category has tags. Tapping the close icon or the
 * label removes the category from this adapter's list and from the host
 * TournamentCategoryActivity's categoryList, then redraws. The adapter's Context must be that
 * activity for removal to work.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TournamentCategoryActivity;
import com.telverio.sportelos.gameon.model.tournament.TournamentCategoryModel;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<TournamentCategoryModel> tournamentCategoryModels;
    private Context context;

    public CategoryListAdapter(Context context, List<TournamentCategoryModel> tournamentCategoryModels) {
        this.tournamentCategoryModels = tournamentCategoryModels;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_list, viewGroup, false);
        return new VIHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VIHolder) {
            final VIHolder viHolder = (VIHolder) holder;
            // Hidden first because a recycled holder may still be visible from an earlier row. It
            // is shown again only for a real category, so a null value or one containing "Select
            // Category" leaves it hidden.
            viHolder.tv_category.setVisibility(View.GONE);
            if (tournamentCategoryModels.get(position).getCategoryAboveUnder() != null
                    && !(tournamentCategoryModels.get(position).getCategoryAboveUnder().contains("Select Category"))) {
                viHolder.tv_category.setVisibility(View.VISIBLE);
                // Text containing "Under" (case-sensitive) gives "U" plus the age limit, so
                // "Under" with 14 shows "U14". Anything else gives "A", for example "A18".
                if (tournamentCategoryModels.get(position).getCategoryAboveUnder().contains("Under")) {
                    viHolder.tv_category.setText(String.format("U%s", tournamentCategoryModels.get(position).getAgeLimit()));
                } else {
                    viHolder.tv_category.setText(String.format("A%s", tournamentCategoryModels.get(position).getAgeLimit()));
                }
            }

            // The model is carried on the close icon's tag, so the click removes the object bound
            // to this row.
            viHolder.iv_close.setTag(tournamentCategoryModels.get(position));
            viHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TournamentCategoryModel modle = (TournamentCategoryModel) viHolder.iv_close.getTag();
                    // Uses the index captured at bind time. notifyDataSetChanged then rebinds
                    // every row, so the remaining rows get fresh indices.
                    removeItem(position, modle);
                    notifyDataSetChanged();

                }
            });
            viHolder.tv_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the label acts exactly like tapping the close icon.
                    viHolder.iv_close.callOnClick();
                }
            });
            viHolder.tv_select_more_category.setVisibility(View.GONE);
            if (tournamentCategoryModels.get(position).getTags() != null && tournamentCategoryModels.get(position).getTags().size() > 0) {
                viHolder.tv_select_more_category.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes by index from this adapter's list and by equality from the activity's list, so the
     * two lists need not share an order. The cast throws ClassCastException if the adapter was
     * built with any other Context.
     */
    private void removeItem(int position, TournamentCategoryModel modle) {
        tournamentCategoryModels.remove(position);
        ((TournamentCategoryActivity) context).categoryList.remove(modle);
    }

    @Override
    public int getItemCount() {
        return tournamentCategoryModels.size();
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        private TextView  tv_category, tv_select_more_category;
        private ImageView iv_close;

        public VIHolder(View v) {
            super(v);
            tv_category = v.findViewById(R.id.tv_category);
            iv_close = v.findViewById(R.id.iv_close);
            RelativeLayout rl_main = v.findViewById(R.id.rl_main);
            tv_select_more_category = v.findViewById(R.id.tv_select_more_category);
        }
    }
}
