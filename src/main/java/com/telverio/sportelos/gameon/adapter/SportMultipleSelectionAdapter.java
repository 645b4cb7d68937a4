/*
 * Lets the user pick any number of sports from a list of circular icons with names, and reports
 * the picks. selectedMap, keyed by adapter position, holds the selection, and each model's
 * isSelected flag is kept in step with it. The second constructor preselects rows that match a
 * given list. The first can enable a one-time tutorial, where the first tap rebinds everything
 * with showTour set, so a tour guide is attached to every bound row. Tapping a row toggles its
 * entry in the map and rebinds it, so its background follows the selection.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class SportMultipleSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Maps row position to the selected model; keys are positions at bind time, so they match rows
     * only while the list's order and size stay the same.
     */
    Map<Integer, SportModel> selectedMap;
    List<SportModel> sportModels;
    Activity mContext;
    /**
     * Created only by the first constructor with the tutorial flag; while null the tour never
     * starts. It collects every guide shown, so one tap can clean all of them up.
     */
    private List<TourGuide> mTutorialHandlerList;
    /**
     * Set by the first tap in tutorial mode and read while binding to decide whether to attach
     * guides.
     */
    private boolean showTour;


    public SportMultipleSelectionAdapter(List<SportModel> sportModels, Activity mContext, boolean withTutorial) {
        selectedMap = new HashMap<>();
        this.sportModels = sportModels;
        this.mContext = mContext;
        if (withTutorial) {

            mTutorialHandlerList = new ArrayList<TourGuide>();

        }
    }

    /**
     * Starts with no tutorial, since the guide list stays null, and preselects rows matching
     * selectedSportList.
     */
    public SportMultipleSelectionAdapter(List<SportModel> sportModels, List<SportModel> selectedSportList, Activity mContext) {
        selectedMap = new HashMap<>();
        this.sportModels = sportModels;
        this.mContext = mContext;

        for (SportModel sportModel : selectedSportList) {

            for (int i = 0; i < sportModels.size(); i++) {
                if (sportModels.get(i) != null) {

                    if (sportModel.get_id().equals(sportModels.get(i).get_id())) {

                        // A row matches a wanted sport with the same id when neither has formats,
                        // or both have some and their first formats share an id; e.g. wanted
                        // Cricket with first format T20 matches a Cricket row starting with T20,
                        // but not one starting with ODI or one with no formats.
                        if (((sportModels.get(i).getSportFormatList() == null || sportModels.get(i).getSportFormatList().size() == 0) &&
                                (sportModel.getSportFormatList() == null || sportModel.getSportFormatList().size() == 0)) ||

                                sportModels.get(i).getSportFormatList() != null && sportModel.getSportFormatList() != null &&
                                        sportModel.getSportFormatList().size() > 0 && sportModels.get(i).getSportFormatList().size() > 0 &&
                                        sportModel.getSportFormatList().get(0).get_id().equals(sportModels.get(i).getSportFormatList().get(0).get_id())) {

                            selectedMap.put(i, sportModels.get(i));
                            sportModels.get(i).setIsSelected(true);
                            // Stops at the first matching row, so each wanted sport selects at
                            // most one row; entries of selectedSportList need non-null ids.
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_team_step2, parent, false);
        return new VSportsdHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof VSportsdHolder) {

            // Selected rows get the red circle background and others a transparent one; both
            // branches run on each bind, so a recycled holder does not keep the previous row's
            // look.
            if (selectedMap.containsKey(position)) {
                ((VSportsdHolder) viewHolder).relativeLayout.setBackgroundResource(R.drawable.shape_cricle_red);
                if (showTour) {

                    // During the tour a selected row gets a tooltip above its icon, and tapping it
                    // cleans up every guide in the list, not only this one.
                    ToolTip toolTip = new ToolTip()
                            .setDescription(mContext.getResources().getString(R.string.tour_sport_select))
                            .setTextColor(mContext.getResources().getColor(R.color.tool_tip_text_color))
                            .setBackgroundColor(mContext.getResources().getColor(R.color.tool_tip_bg_color))
                            .setShadow(true)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    for (TourGuide tourGuideHanlder : mTutorialHandlerList) {
                                        // cleanup everything
                                        tourGuideHanlder.cleanUp();
                                    }
                                }
                            })
                            .setGravity(Gravity.TOP);

                    TourGuide mTutorialHandler = TourGuide.init(mContext).with(TourGuide.Technique.Click)
                            .setToolTip(toolTip)
                            .playOn(((VSportsdHolder) viewHolder).iv_sports_selection);


                    mTutorialHandlerList.add(mTutorialHandler);

                }
            } else {
                ((VSportsdHolder) viewHolder).relativeLayout.setBackgroundColor(Color.TRANSPARENT);

                if (showTour) {
                    // An unselected row gets only an overlay in the given color over its icon;
                    // tapping it cleans up all guides in the same way.
                    Overlay overlay = new Overlay()
                            .setBackgroundColor(Color.parseColor("#1b000000"))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    for (TourGuide tourGuideHanlder : mTutorialHandlerList) {
                                        // cleanup everything
                                        tourGuideHanlder.cleanUp();
                                    }
                                }
                            });
                    TourGuide mTutorialHandler = TourGuide.init(mContext).with(TourGuide.Technique.Click)
                            .setOverlay(overlay)
                            .playOn(((VSportsdHolder) viewHolder).iv_sports_selection);


                    mTutorialHandlerList.add(mTutorialHandler);

                }
            }

            try {
                String url = "http://api.media.example/pub/download/" + Utils.getString(sportModels.get(position).getImageIcon());
                Utils.picassoWrapper(mContext, url, null, null, R.drawable.ic_blank, new CircleTransform(), ((VSportsdHolder) viewHolder).iv_sports_selection);
            } catch (Exception ex) {
                // A failure while setting up the image is printed, and the rest of the row is
                // still bound.
                ex.printStackTrace();
            }


            // Exactly one format appends its name, e.g. "Cricket T20"; a null format list shows
            // the name only.
            if (sportModels.get(position).getSportFormatList() != null && sportModels.get(position).getSportFormatList().size() > 0 && sportModels.get(position).getSportFormatList().size() == 1) {

                ((VSportsdHolder) viewHolder).game.setText(String.format("%s %s", sportModels.get(position).getName(), sportModels.get(position).getSportFormatList().get(0).getName()));

            } else
                ((VSportsdHolder) viewHolder).game.setText(Utils.getString(sportModels.get(position).getName()));

            ((VSportsdHolder) viewHolder).iv_sports_selection.setTag(sportModels.get(position));
            ((VSportsdHolder) viewHolder).relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position was captured when this row was bound. Deselecting clears the
                    // model's flag; selecting takes the model from the icon's tag, which this bind
                    // set to the row's model.
                    if (selectedMap.containsKey(position)) {
                        sportModels.get(position).setIsSelected(false);
                        selectedMap.remove(position);
                    } else {
                        SportModel sportModel = (SportModel) ((VSportsdHolder) viewHolder).iv_sports_selection.getTag();
                        sportModel.setIsSelected(true);
                        selectedMap.put(position, sportModel);
                    }

                    // the first selection in tutorial mode starts the tour over all items
                    if (mTutorialHandlerList != null && mTutorialHandlerList.size() == 0) {
                        showTour = true;
                        // A full rebind lets every visible row attach its guide while showTour is
                        // true.
                        notifyDataSetChanged();
                    } else {
                        // Once guides exist, and on every tap without a tutorial, the tour flag is
                        // cleared and only this row is rebound to update its background.
                        showTour = false;
                        notifyItemChanged(position);
                    }


                }
            });

            // Each bind gives this inner layout full width and wrapped height, replacing the
            // parameters it was inflated with.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ((VSportsdHolder) viewHolder).rl_selectsporet.setLayoutParams(layoutParams);
        }
    }

    public List<SportModel> getSportlist() {
        // Returns a new list, so callers can change it without touching the selection; its order
        // follows the HashMap, not row positions.
        return new ArrayList<>(selectedMap.values());
    }

    @Override
    public int getItemCount() {
        return sportModels.size();
    }

    private class VSportsdHolder extends RecyclerView.ViewHolder {

        public ImageView iv_sports_selection;
        TextView game;
        RelativeLayout relativeLayout, rl_selectsporet;

        public VSportsdHolder(View v) {
            super(v);
            game = v.findViewById(R.id.tv_gamenameselected);
            iv_sports_selection = v.findViewById(R.id.iv_sports_selection);
            relativeLayout = v.findViewById(R.id.relativeLayout);
            rl_selectsporet = v.findViewById(R.id.rl_selectsporet);
        }
    }
}
