/*
 * Shows a checkable list of tournament categories grouped under headers, and reports which ones
 * the user ticked. setData sorts the given list in place so items sharing a header sit together,
 * then records in map the first index of each header. onBindViewHolder uses those indices to show
 * the header text and a wrapped row of tags only above the first item of a group. Each row's label
 * joins the gender, above/under, age limit, sport name and, when there is exactly one, the format
 * name. Tapping a row flips the model's selected flag and rebinds every row, and
 * getSelectedTournament collects the flagged models.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.custom.GenericRecyclerViewHolder;
import com.telverio.sportelos.gameon.model.tournament.TournamentCategoryModel;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipleTournamentSportCategoryChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Maps each category header to the index of its first item in the sorted list, and a null
     * header is a legal key here. setData fills it and onBindViewHolder reads it to decide which
     * row carries the header and tags.
     */
    Map<String, Integer> map = new HashMap<>();
    /**
     * Backing list, the same object passed to setData and sorted in place; selection state lives
     * on its models.
     */
    List<TournamentCategoryModel> tournamentCategoryModels;
    /**
     * Used to build the flexbox layout manager and the tag adapter for header rows.
     */
    Activity activity;

    /**
     * Goes through setData so the list is sorted and map filled before the first bind; a null list
     * makes the sort throw.
     */
    public MultipleTournamentSportCategoryChooserAdapter(Activity activity, List<TournamentCategoryModel> tournamentCategoryModels) {
        this.activity = activity;
        setData(tournamentCategoryModels);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every row uses this layout and ViewFootHolder, since no view type other than the default
        // is produced.
        View view = inflater.inflate(R.layout.item_mulitple_tour_create_step_one, parent, false);
        viewHolder = new ViewFootHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        switch (viewHolder.getItemViewType()) {
            default:
                final ViewFootHolder viewFootHolder = (ViewFootHolder) viewHolder;

                // Tags are hidden first so a recycled holder never keeps tags from an earlier
                // header row; they are shown again below only for a group's first item.
                viewFootHolder.rv_tags.setVisibility(View.GONE);

                // The gender prefix is added only when the gender type is non-empty, and it must
                // be non-null or this throws. The format name is appended only when the sport has
                // exactly one format, and above/under plus age limit are inserted only when
                // above/under is non-null. Example: Men, Under, 18, Football and a single format
                // 5-a-side give "Men Under 18 Football 5-a-side"; an empty gender, null
                // above/under and two formats give just "Football".
                if (!tournamentCategoryModels.get(position).getGenderType().equalsIgnoreCase("")) {
                    if (tournamentCategoryModels.get(position).getSportModel().getSportFormatList() != null && tournamentCategoryModels.get(position).getSportModel().getSportFormatList().size() == 1)
                        if (tournamentCategoryModels.get(position).getCategoryAboveUnder() != null)
                            viewFootHolder.tv_tournament_type.setText(String.format("%s %s %s %s %s", tournamentCategoryModels.get(position).getGenderType(), tournamentCategoryModels.get(position).getCategoryAboveUnder(), tournamentCategoryModels.get(position).getAgeLimit(), tournamentCategoryModels.get(position).getSportModel().getName(), tournamentCategoryModels.get(position).getSportModel().getSportFormatList().get(0).getName()));
                        else
                            viewFootHolder.tv_tournament_type.setText(String.format("%s %s %s", tournamentCategoryModels.get(position).getGenderType(), tournamentCategoryModels.get(position).getSportModel().getName(), tournamentCategoryModels.get(position).getSportModel().getSportFormatList().get(0).getName()));
                    else if (tournamentCategoryModels.get(position).getCategoryAboveUnder() != null)
                        viewFootHolder.tv_tournament_type.setText(String.format("%s %s %s %s", tournamentCategoryModels.get(position).getGenderType(), tournamentCategoryModels.get(position).getCategoryAboveUnder(), tournamentCategoryModels.get(position).getAgeLimit(), tournamentCategoryModels.get(position).getSportModel().getName()));
                    else
                        viewFootHolder.tv_tournament_type.setText(String.format("%s %s", tournamentCategoryModels.get(position).getGenderType(), tournamentCategoryModels.get(position).getSportModel().getName()));

                } else {
                    // Same four label variants as above, without the gender prefix.
                    if (tournamentCategoryModels.get(position).getSportModel().getSportFormatList() != null && tournamentCategoryModels.get(position).getSportModel().getSportFormatList().size() == 1) {
                        if (tournamentCategoryModels.get(position).getCategoryAboveUnder() != null)
                            viewFootHolder.tv_tournament_type.setText(String.format("%s %s %s %s", tournamentCategoryModels.get(position).getCategoryAboveUnder(), tournamentCategoryModels.get(position).getAgeLimit(), tournamentCategoryModels.get(position).getSportModel().getName(), tournamentCategoryModels.get(position).getSportModel().getSportFormatList().get(0).getName()));
                        else
                            viewFootHolder.tv_tournament_type.setText(String.format("%s %s", tournamentCategoryModels.get(position).getSportModel().getName(), tournamentCategoryModels.get(position).getSportModel().getSportFormatList().get(0).getName()));
                    } else {
                        if (tournamentCategoryModels.get(position).getCategoryAboveUnder() != null)
                            viewFootHolder.tv_tournament_type.setText(String.format("%s %s %s", tournamentCategoryModels.get(position).getCategoryAboveUnder(), tournamentCategoryModels.get(position).getAgeLimit(), tournamentCategoryModels.get(position).getSportModel().getName()));
                        else
                            viewFootHolder.tv_tournament_type.setText(String.format("%s", tournamentCategoryModels.get(position).getSportModel().getName()));
                    }
                }


                // The model rides on the row's tag, so the click listener reads it at tap time and
                // gets the model of the latest bind for this holder.
                viewFootHolder.ll_select_category.setTag(tournamentCategoryModels.get(position));
                viewFootHolder.chkSelected.setChecked(tournamentCategoryModels.get(position).isSelected());
                viewFootHolder.ll_select_category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles from the checkbox's shown state, not the model's; the checkbox
                        // itself is left alone, and notifyDataSetChanged rebinds every row so it
                        // is set again from the new isSelected value.
                        if (!viewFootHolder.chkSelected.isChecked())
                            ((TournamentCategoryModel) viewFootHolder.ll_select_category.getTag()).setSelected(true);
                        else
                            ((TournamentCategoryModel) viewFootHolder.ll_select_category.getTag()).setSelected(false);

                        notifyDataSetChanged();
                    }
                });

                viewFootHolder.chkSelected.setChecked(tournamentCategoryModels.get(position).isSelected());

                // Only the first item of each category header shows the header and its tags
                if (new ArrayList<Integer>(map.values()).contains(position)) {
                    // Finds the header key whose first index is this position; the break stops
                    // after the first match.
                    for (String key : map.keySet()) {
                        // map.get returns an Integer, which is unboxed for this comparison with
                        // the int position.
                        if (map.get(key) == position) {
                            // A header starting with "[" is blanked on the model itself, so the
                            // change lasts across later binds and the header text is hidden below.
                            if (tournamentCategoryModels.get(position).getTournamentCategoryHeader() != null && tournamentCategoryModels.get(position).getTournamentCategoryHeader().startsWith("["))
                                tournamentCategoryModels.get(position).setTournamentCategoryHeader("");

                            if (tournamentCategoryModels.get(position).getTournamentCategoryHeader() != null && !tournamentCategoryModels.get(position).getTournamentCategoryHeader().isEmpty()) {
                                viewFootHolder.tv_category.setVisibility(View.VISIBLE);
                                viewFootHolder.tv_category.setText(tournamentCategoryModels.get(position).getTournamentCategoryHeader());
                            } else {
                                viewFootHolder.tv_category.setVisibility(View.GONE);
                            }

                            // Tags run left to right and wrap onto new lines. A fresh layout
                            // manager and GenericAdapter are built on each bind, over a new
                            // ArrayList of Object copied from the tag list.
                            if (tournamentCategoryModels.get(position).getTags() != null && tournamentCategoryModels.get(position).getTags().size() > 0) {
                                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
                                layoutManager.setFlexDirection(FlexDirection.ROW);
                                layoutManager.setFlexWrap(FlexWrap.WRAP);
                                layoutManager.setAlignItems(AlignItems.STRETCH);
                                layoutManager.setJustifyContent(JustifyContent.FLEX_START);
                                viewFootHolder.rv_tags.setLayoutManager(layoutManager);
                                GenericAdapter<Object> objectGenericAdapter = new GenericAdapter<Object>(activity, new ArrayList<Object>(tournamentCategoryModels.get(position).getTags()), R.layout.item_tags, GenericRecyclerViewHolder.TagsHolder.class);
                                viewFootHolder.rv_tags.setAdapter(objectGenericAdapter);
                                viewFootHolder.rv_tags.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                } else {
                    // Any row that is not a group's first item hides both header and tags, undoing
                    // state left by a recycled header row.
                    viewFootHolder.tv_category.setVisibility(View.GONE);
                    viewFootHolder.rv_tags.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * Returns a new list of the models whose selected flag is set, in sorted order. Both return
     * paths give that new list, so the result is empty rather than null when nothing is loaded or
     * selected.
     */
    public List<TournamentCategoryModel> getSelectedTournament() {
        List<TournamentCategoryModel> selectedTournamentsCategory = new ArrayList<>();
        if (tournamentCategoryModels == null || tournamentCategoryModels.size() == 0)
            return selectedTournamentsCategory;

        for (TournamentCategoryModel temp : tournamentCategoryModels) {
            if (temp.isSelected())
                selectedTournamentsCategory.add(temp);
        }
        return selectedTournamentsCategory;
    }

    /**
     * Caches the row's views; ll_select_category is the click target and its tag carries the bound
     * model.
     */
    public class ViewFootHolder extends RecyclerView.ViewHolder {
        TextView tv_tournament_type, tv_category;
        CheckBox chkSelected;
        LinearLayout ll_select_category;
        RecyclerView rv_tags;

        public ViewFootHolder(View parent) {
            super(parent);
            tv_tournament_type = parent.findViewById(R.id.tv_tournament_type);
            tv_category = parent.findViewById(R.id.tv_category);
            chkSelected = parent.findViewById(R.id.chkSelected);
            CardView ll_single_tour_select = parent.findViewById(R.id.cv_select_category);
            ll_select_category = parent.findViewById(R.id.ll_select_category);
            rv_tags = parent.findViewById(R.id.rv_tags);
        }
    }

    @Override
    public int getItemCount() {
        // Needs setData to have run with a non-null list.
        return tournamentCategoryModels.size();
    }

    /**
     * Sorts the caller's list in place, so the caller sees the new order too; the positions stored
     * in map refer to that sorted order.
     */
    public void setData(List<TournamentCategoryModel> tournamentCategoryModels) {

        Collections.sort(tournamentCategoryModels, new Comparator<TournamentCategoryModel>() {
            @Override
            public int compare(TournamentCategoryModel tournamentCategoryModel, TournamentCategoryModel tournamentCategoryModel1) {
                // x and y start at -1, become 0 when header, age limit and gender all match
                // ignoring case, and become 1 when the item's header sorts after the other's
                // non-null header. The result is x - y, so items are grouped by header. When an
                // age limit is set, that item's header and gender must be non-null, or the
                // comparison throws.
                int x = -1, y = -1;
                if (tournamentCategoryModel.getAgeLimit() != null) {
                    if (tournamentCategoryModel.getTournamentCategoryHeader().equalsIgnoreCase(tournamentCategoryModel1.getTournamentCategoryHeader()) && tournamentCategoryModel.getAgeLimit().equalsIgnoreCase(tournamentCategoryModel1.getAgeLimit()) && tournamentCategoryModel.getGenderType().equalsIgnoreCase(tournamentCategoryModel1.getGenderType()))
                        x = 0;
                    else if (tournamentCategoryModel1.getTournamentCategoryHeader() != null && tournamentCategoryModel.getTournamentCategoryHeader().compareToIgnoreCase(tournamentCategoryModel1.getTournamentCategoryHeader()) > 0)
                        x = 1;
                }

                if (tournamentCategoryModel1.getAgeLimit() != null) {
                    if (tournamentCategoryModel1.getTournamentCategoryHeader().equalsIgnoreCase(tournamentCategoryModel.getTournamentCategoryHeader()) && tournamentCategoryModel1.getAgeLimit().equalsIgnoreCase(tournamentCategoryModel.getAgeLimit()) && tournamentCategoryModel1.getGenderType().equalsIgnoreCase(tournamentCategoryModel.getGenderType()))
                        y = 0;
                    else if (tournamentCategoryModel.getTournamentCategoryHeader() != null && tournamentCategoryModel1.getTournamentCategoryHeader().compareToIgnoreCase(tournamentCategoryModel.getTournamentCategoryHeader()) > 0)
                        y = 1;
                }

                // Example: both items have an age limit, their headers are "B" and "A" and they
                // differ. x becomes 1 and y stays -1, giving 2, so the "B" item goes after the "A"
                // item. When header, age limit and gender all match, both sides are 0 and the
                // result is 0.
                return x - y;
            }
        });

        // Remember the first position of every category header
        for (int i = 0; i < tournamentCategoryModels.size(); i++) {
            TournamentCategoryModel tournamentCategoryModel = tournamentCategoryModels.get(i);
            // Only the first index of each header is stored, because later indices of the same
            // header are skipped. Keys already in map, including any from an earlier setData call,
            // keep their stored index.
            if (!map.containsKey(tournamentCategoryModel.getTournamentCategoryHeader())) {
                map.put(tournamentCategoryModel.getTournamentCategoryHeader(), i);
            }
        }
        // Assigned only after the sort and the map fill, then every row is rebound.
        this.tournamentCategoryModels = tournamentCategoryModels;
        notifyDataSetChanged();
    }
}
