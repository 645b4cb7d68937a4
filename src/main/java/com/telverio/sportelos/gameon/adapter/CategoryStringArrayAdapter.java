/*
 * Lists tournament categories as short age labels. When hosted by MultiTournamentInfoActivity,
 * tapping a row pops up a tooltip with the full category text and its tags as chips. Each bind
 * inflates a fresh layout_category into the shared categoryView field and, for that activity,
 * stores the first child of the activity's content view in root to host the tooltip. Both fields
 * are shared by all rows and are read only when a row is tapped. Any exception during binding is
 * reported to Crashlytics and ends that bind early.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.MultiTournamentInfoActivity;
import com.telverio.sportelos.gameon.model.tournament.TournamentCategoryModel;
import com.crashlytics.android.Crashlytics;
import com.fenchtose.tooltip.Tooltip;
import com.google.android.flexbox.FlexboxLayout;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;

import java.util.ArrayList;
import java.util.List;

public class CategoryStringArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cast to Activity for inflating, measuring and finding the content view, so it must be an
     * Activity.
     */
    Context activity;
    List<TournamentCategoryModel> tournamentCategoryModels;
    /**
     * Container the tooltip is placed into; it is set during binding and read only at click time.
     */
    private ViewGroup root;
    /**
     * The click listener reads this field when tapped, so every row's tooltip uses the view
     * inflated by the most recent bind.
     */
    private View categoryView;

    public CategoryStringArrayAdapter(Context context, List<TournamentCategoryModel> tournamentCategoryModels) {
        this.activity = context;
        this.tournamentCategoryModels = tournamentCategoryModels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_string_category_list, viewGroup, false);
        return new VIHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VIHolder) {
            try {
                VIHolder viHolder = (VIHolder) holder;
                viHolder.tv_category.setVisibility(View.GONE);
                if (tournamentCategoryModels.get(position).getCategoryAboveUnder() != null) {
                    ((VIHolder) holder).tv_category.setVisibility(View.VISIBLE);
                    // Upper-casing makes the match case-insensitive, unlike the check in
                    // CategoryListAdapter. "under", "Under" or "UNDER" with age 12 show "U12", and
                    // anything else shows "A12".
                    if (tournamentCategoryModels.get(position).getCategoryAboveUnder().toUpperCase().contains("UNDER")) {
                        ((VIHolder) holder).tv_category.setText(String.format("U%s", tournamentCategoryModels.get(position).getAgeLimit()));
                    } else {
                        ((VIHolder) holder).tv_category.setText(String.format("A%s", tournamentCategoryModels.get(position).getAgeLimit()));
                    }
                }

                ((VIHolder) holder).tv_select_more_category.setVisibility(View.GONE);
                if (tournamentCategoryModels.get(position).getTags() != null && tournamentCategoryModels.get(position).getTags().size() > 0) {
                    ((VIHolder) holder).tv_select_more_category.setVisibility(View.VISIBLE);
                }

                if (tournamentCategoryModels.get(position).getTags() != null && tournamentCategoryModels.get(position).getTags().size() > 0) {
                    ((VIHolder) holder).tv_select_more_category.setVisibility(View.VISIBLE);
                }

                ((VIHolder) holder).ll_main.setTag(tournamentCategoryModels.get(position));

                // Inflated with a null parent, so the view has no layout params until the
                // wrap-content ones below are set. It becomes the tooltip content on a later tap.
                categoryView = ((Activity) activity).getLayoutInflater().inflate(R.layout.layout_category, null);

                // Rows bound in any other activity get no click listener and no tooltip.
                if (activity instanceof MultiTournamentInfoActivity) {
                    ((VIHolder) holder).ll_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the model from the row's tag rather than the bind position, so
                            // the tooltip shows the category this row currently holds.
                            TournamentCategoryModel modle = (TournamentCategoryModel) ((VIHolder) holder).ll_main.getTag();

                            Tooltip.Builder builder = new Tooltip.Builder(activity);
                            builder.anchor(((VIHolder) holder).ll_main, 3);
                            builder.content(categoryView);
                            // root is assigned further down in this same bind, so it is already
                            // set when any tap runs.
                            builder.into(root);
                            builder.autoAdjust(true);
                            builder.withPadding(10);
                            builder.withTip(new Tooltip.Tip(20, 20, activity.getResources().getColor(R.color.grey)));
                            builder.show();
                            // Fills the same view object that was passed to the builder as
                            // content.
                            populateCategory(categoryView, modle);
                        }
                    });
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int width = displaymetrics.widthPixels;
                    // Wrap-content params on the tooltip's root let it size itself to its label
                    // and chips.
                    categoryView.findViewById(R.id.ll_root).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    root = (ViewGroup) ((ViewGroup) ((Activity) activity).findViewById(android.R.id.content)).getChildAt(0);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Shows the category as its above/under text, a space and the age, such as "Under 14", only
     * when both parts are non-null. Each tag becomes a chip in the flexbox.
     */
    private void populateCategory( View layoutView, TournamentCategoryModel tournamentCategoryModel) {
        final TextView tv_category = layoutView.findViewById(R.id.tv_category);
        if (tournamentCategoryModel.getCategoryAboveUnder() != null && tournamentCategoryModel.getAgeLimit() != null) {
            String s = tournamentCategoryModel.getCategoryAboveUnder() + " " + tournamentCategoryModel.getAgeLimit();
            tv_category.setText(s);
            tv_category.setVisibility(View.VISIBLE);
        } else {
            tv_category.setVisibility(View.GONE);
        }
        FlexboxLayout fbl_tags = (FlexboxLayout) layoutView.findViewById(R.id.fbl_tags);
        fbl_tags.setVisibility(View.GONE);
        if (tournamentCategoryModel.getTags() != null && tournamentCategoryModel.getTags().size() > 0) {
            ArrayList<String> mLabels = new ArrayList<>();
            for (String name : tournamentCategoryModel.getTags()) {
                mLabels.add(name);
            }
            fbl_tags.setVisibility(View.VISIBLE);
            // Clears the chips left by an earlier tap, since the same categoryView can be shown
            // more than once.
            fbl_tags.removeAllViews();
            ChipCloudConfig config = new ChipCloudConfig();
            config.checkedChipColor(Color.parseColor("#ff5252"));
            config.checkedTextColor(Color.parseColor("#ffffff"));
            config.uncheckedChipColor(Color.parseColor("#e0e0e0"));
            config.useInsetPadding(true);
            config.uncheckedTextColor(Color.parseColor("#000000"));
            new ChipCloud(activity, fbl_tags, config).addChips(mLabels);
        }
    }

    @Override
    public int getItemCount() {
        return tournamentCategoryModels.size();
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_category, tv_select_more_category;
        LinearLayout ll_main;

        public VIHolder(View v) {
            super(v);
            tv_category = v.findViewById(R.id.tv_category);
            tv_select_more_category = v.findViewById(R.id.tv_select_more_category);
            ll_main = v.findViewById(R.id.ll_main);
        }
    }
}
