/*
 * Shows a list of sports as round icons with names and keeps a single selected position,
 * repainting every row through notifyDataSetChanged after each tap. When the tapped sport has
 * formats, the adapter builds a second instance of itself over those formats and places it in a
 * tooltip. That tooltip opens on the next bind of the tapped row and is anchored to that row. When
 * the tooltip is dismissed, the nested adapter's pick is combined with the parent sport.
 * getSelectedSport returns a copy of that result. Depending on the hosting activity, a tap also
 * loads a rules page into a WebView or scrolls the form to its bottom.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeCreateSportActivity;
import com.telverio.sportelos.gameon.activity.RulesActivity;
import com.telverio.sportelos.gameon.activity.TournamentCreateActivity;
import com.telverio.sportelos.gameon.model.sport.SportFormatModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.fenchtose.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportSingleSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    Context mContext;
    public List<SportModel> sportModels;
    /**
     * Adapter position drawn with the red circle, or -1 when nothing is selected.
     */
    public Integer selectedPosition;
    private View sportsFormatView;
    /**
     * Position of the sport whose formats are in the open tooltip; the dismiss listener reads the
     * parent sport from here.
     */
    private Integer sportFormatOfPosition;
    /**
     * Final choice reported by getSelectedSport; stays null while a sport with formats waits for a
     * format to be picked.
     */
    public SportModel selectedSportModel;
    public SportFormatModel selectedSportFormatModel;
    /**
     * Sport whose format tooltip is pending; while it is set, binding the row with the same id
     * shows the tooltip.
     */
    private SportModel sportModel;
    private boolean isSportFormat;
    /**
     * Nested adapter over the current sport's formats, kept so the dismiss listener can ask it for
     * the picked format.
     */
    private SportSingleSelectionAdapter sportFormatSingleSelectionAdapter;
    private SportModel tourSelectedSportModel;
    /**
     * Positions still waiting to be preselected on their first bind, filled by the three-argument
     * constructor.
     */
    Map<Integer, SportModel> selectedMap = new HashMap<>();

    /**
     * Container the tooltip is added into, taken from the first child of the activity's content
     * view when a sport with formats is tapped.
     */
    private ViewGroup root;

    /**
     * Starts with nothing selected; populateSportsFormat also uses this constructor for the format
     * grid.
     */
    public SportSingleSelectionAdapter(List<SportModel> sportModels, Context mContext) {
        this.sportModels = sportModels;
        this.mContext = mContext;
        selectedPosition = -1;
        sportFormatOfPosition = -1;
    }

    /**
     * Preselects only the first sport whose id equals sportModel1's id, by flagging it and
     * recording its position; the row is highlighted later, in onBindViewHolder. sportModel1 must
     * be non-null, or calling get_id on it throws.
     */
    public SportSingleSelectionAdapter(List<SportModel> sportModels, Context mContext, SportModel sportModel1) {
        this.mContext = mContext;
        this.sportModels = sportModels;
        tourSelectedSportModel = sportModel1;

        selectedPosition = -1;
        sportFormatOfPosition = -1;

        for (int i = 0; i < sportModels.size(); i++) {
            if (sportModels.get(i).get_id().equals(sportModel1.get_id())) {
                selectedMap.put(i, sportModels.get(i));
                sportModels.get(i).setIsSelected(true);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_create_team_step2, parent, false);
        return new VSportsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VSportsHolder) {
            if (position == selectedPosition) {
                ((VSportsHolder) holder).relativeLayout.setBackgroundResource(R.drawable.shape_cricle_red);

            } else {
                ((VSportsHolder) holder).relativeLayout.setBackgroundColor(Color.TRANSPARENT);

            }
            // Image failures are caught so the sport name and click handler are still bound.
            try {
                String imgPath = "http://api.gameapp.example/pub/download/" + Utils.getString(sportModels.get(position).getImageIcon());
                Utils.picassoWrapper(mContext, imgPath, null, null, R.drawable.basketball, new CircleTransform(), (((VSportsHolder) holder).iv_sports_selection));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((VSportsHolder) holder).game.setText(Utils.getString(sportModels.get(position).getName()));

            ((VSportsHolder) holder).iv_sports_selection.setTag(sportModels.get(position));

            // This check runs on the rebind that follows a tap. When the pending sport has formats
            // and matches this row's id, the tooltip holding the format grid is built here.
            if (sportModel != null && sportModel.getSportFormatList() != null && sportModel.getSportFormatList().size() > 0 && sportModel.get_id().equals(sportModels.get(position).get_id())) {
                Tooltip.Builder builder = new Tooltip.Builder(mContext);
                builder.anchor(((VSportsHolder) holder).relativeLayout, 1);
                builder.content(sportsFormatView);
                builder.into(root);
                builder.autoAdjust(true);
                builder.withPadding(20);
                builder.withListener(new Tooltip.Listener() {
                    @Override
                    public void onDismissed() {
                        // Called when the format tooltip is dismissed.
                        selectedSportModel = sportFormatSingleSelectionAdapter.getSelectedSport();
                        // a format was picked in the tooltip
                        if (selectedSportModel != null) {
                            selectedSportFormatModel = new SportFormatModel();
                            selectedSportFormatModel.set_id(selectedSportModel.get_id());
                            selectedSportFormatModel.setName(selectedSportModel.getName());
                            selectedSportFormatModel.setSportRule(selectedSportModel.getSportRule());
                            selectedSportModel = sportModels.get(sportFormatOfPosition);
                            sportModel = null;
                            Toast.makeText(mContext, selectedSportModel.getName() + " -- " + selectedSportFormatModel.getName(), Toast.LENGTH_SHORT).show();
                        } else {
                            // With no format picked, all selection state is cleared and the list
                            // is repainted so the highlight goes away.
                            selectedPosition = -1;
                            sportFormatOfPosition = -1;
                            selectedSportModel = null;
                            sportModel = null;
                            notifyDataSetChanged();
                        }
                    }
                });
                builder.withTip(new Tooltip.Tip(40, 30, Color.WHITE));
                ViewGroup viewGroup = builder.show();
                // Raised above its siblings in root so the tooltip draws over the list.
                viewGroup.bringToFront();
                Log.d("Tooltip:", "Shown - " + viewGroup.isShown());
            }
            ((VSportsHolder) holder).relativeLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Tapping the selected row again clears every selection field; on the rules
                    // screen it also switches back to the do/don't panel.
                    if (selectedPosition == position) {
                        sportModels.get(position).setIsSelected(false);
                        selectedPosition = -1;
                        sportFormatOfPosition = -1;
                        selectedSportModel = null;
                        selectedSportFormatModel = null;
                        sportModel = null;
                        if (mContext instanceof RulesActivity) {
                            ((RulesActivity) mContext).ll_do_dont.setVisibility(View.VISIBLE);
                            ((RulesActivity) mContext).ll_content.setVisibility(View.GONE);
                        }
                    } else {
                        sportModel = (SportModel) ((VSportsHolder) holder).iv_sports_selection.getTag();
                        // Selecting a new row drops any format chosen earlier, so a stale format
                        // is never paired with a different sport.
                        selectedPosition = position;
                        selectedSportFormatModel = null;
                        // A sport with formats is not a final choice yet, so selectedSportModel
                        // stays null until the tooltip is dismissed.
                        if (sportModel.getSportFormatList() != null && sportModel.getSportFormatList().size() > 0) {
                            isSportFormat = true;
                            selectedSportModel = null;
                            sportFormatOfPosition = position;
                            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                            sportsFormatView = inflater.inflate(R.layout.layout_sports_format, null);
                            sportsFormatView.findViewById(R.id.ll_root).setBackgroundResource(R.drawable.search_rounded_corners);
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            ((Activity) mContext).getWindowManager().getDefaultDisplay()
                                    .getMetrics(displayMetrics);
                            int width = displayMetrics.widthPixels;
                            // The tooltip is 250 px narrower than the screen; for example, a width
                            // of 1080 gives 830.
                            sportsFormatView.findViewById(R.id.ll_root).setLayoutParams(new ViewGroup.LayoutParams(width - 250, ViewGroup.LayoutParams.WRAP_CONTENT));
                            populateSportsFormat(sportsFormatView, sportModel, (VSportsHolder) holder);
                            // The tooltip is only prepared here; it is shown when
                            // notifyDataSetChanged below rebinds this row and the check on
                            // sportModel matches.
                            root = (ViewGroup) ((ViewGroup) ((Activity) mContext).findViewById(android.R.id.content)).getChildAt(0);
                        } else {
                            // A sport without formats is the final choice right away.
                            selectedSportModel = sportModel;
                        }
                        if (mContext instanceof RulesActivity) {
                            ((RulesActivity) mContext).ll_do_dont.setVisibility(View.GONE);
                            ((RulesActivity) mContext).ll_content.setVisibility(View.VISIBLE);
                            // Rules load only once a final choice exists. The name is upper-cased
                            // so the match ignores case. A name with no case leaves filePath null,
                            // and startWebView handles any load exception with a "Coming Soon"
                            // toast.
                            if (selectedSportModel != null) {
                                String filePath=null;
                                switch (selectedSportModel.getName().toUpperCase()) {
                                    case "BADMINTON":
                                        filePath = "rules/badminton.html";
                                        break;
                                    case "CRICKET":
                                        filePath = "rules/cricket.html";
                                        break;
                                    case "FOOTBALL":
                                        filePath = "rules/football.html";
                                        break;
                                    case "HOCKEY":
                                        filePath = "rules/hockey.html";
                                        break;
                                    case "BASKETBALL":
                                        filePath = "rules/basketball.html";
                                        break;
                                    case "KABADDI":
                                        filePath = "rules/kabaddi.html";
                                        break;
                                    case "VOLLEYBALL":
                                        filePath = "rules/volleyball.html";
                                        break;
                                }
                                startWebView(filePath, selectedSportModel);
                            }
                        }
                    }
                    // The match is on the exact class name, so subclasses of these activities take
                    // the last branch. Every branch ends in notifyDataSetChanged so the highlight
                    // and tooltip are redrawn.
                    if (mContext.getClass().getName().equalsIgnoreCase(TournamentCreateActivity.class.getName())) {
                        ((NestedScrollView) ((TournamentCreateActivity) mContext).findViewById(R.id.nsv_tour)).fullScroll(View.FOCUS_DOWN);
                        if (((TournamentCreateActivity) mContext).mTourGuideHandler != null) {
                            ((TournamentCreateActivity) mContext).mTourGuideHandler.cleanUp();
                        }
                        notifyDataSetChanged();
                    } else if (mContext.getClass().getName().equalsIgnoreCase(ChallengeCreateSportActivity.class.getName())) {
                        ((NestedScrollView) ((ChallengeCreateSportActivity) mContext).findViewById(R.id.nsv_challenge_create)).fullScroll(View.FOCUS_DOWN);
                        if (((ChallengeCreateSportActivity) mContext).mTourGuideHandler != null) {
                            ((ChallengeCreateSportActivity) mContext).mTourGuideHandler.cleanUp();
                        }
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }

                }
            });
            // preselect the sport passed in through the constructor, once
            if (selectedMap.containsKey(position)) {
                if (sportModels.get(position).isSelected()) {
                    ((VSportsHolder) holder).relativeLayout.setBackgroundResource(R.drawable.shape_cricle_red);
                    selectedPosition = position;
                    sportModels.get(position).setSelected(false);
                    selectedMap.remove(position);
                    selectedSportModel = tourSelectedSportModel;
                }
            }

        }
    }

    /**
     * Points the rules activity's WebView at the HTML loaded from filePath and shows a progress
     * dialog while the page loads.
     */
    private void startWebView(String filePath, final SportModel sportModel) {
        ((RulesActivity) mContext).webView.setWebViewClient(new WebViewClient() {

            public void onLoadResource(WebView view, String url) {
                // The dialog is created only while progDia is null, and onPageFinished dismisses
                // it without clearing the field. Later loads in the same activity therefore open
                // no new dialog.
                if (((RulesActivity) mContext).progDia == null) {
                    ((RulesActivity) mContext).progDia = new ProgressDialog(mContext);
                    ((RulesActivity) mContext).progDia.show();
                    ((RulesActivity) mContext).progDia.getWindow().setBackgroundDrawable(new ColorDrawable(
                            android.graphics.Color.TRANSPARENT));
                    ((RulesActivity) mContext).progDia.setContentView(new ProgressBar(mContext));
                    ((RulesActivity) mContext).progDia.setCancelable(true);
                }
            }

            public void onPageFinished(WebView view, String url) {
                try {
                    if (((RulesActivity) mContext).progDia != null) {
                        ((RulesActivity) mContext).webView.setVisibility(View.VISIBLE);
                        ((RulesActivity) mContext).progDia.dismiss();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        ((RulesActivity) mContext).webView.setVisibility(View.VISIBLE);
        WebSettings settings = ((RulesActivity) mContext).webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ((RulesActivity) mContext).webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the WebView shows no default long-press
                // behaviour.
                return true;
            }
        });

        ((RulesActivity) mContext).webView.setLongClickable(false);
        try {
            // If loading or setting the content throws, the user sees a toast and the WebView is
            // set to an empty page.
            CommonFunctions.setWebViewText(((RulesActivity) mContext).webView, CommonFunctions.loadContentFromFile(mContext, filePath));
        } catch (Exception e) {
            Toast.makeText(mContext, "Coming Soon", Toast.LENGTH_SHORT).show();
            CommonFunctions.setWebViewText(((RulesActivity) mContext).webView, "");
        }
    }

    /**
     * Turns each format into a SportModel so this same adapter can draw the formats, in a grid of
     * three columns. The nested adapter is kept in a field so the tooltip's dismiss listener can
     * read its choice.
     */
    private void populateSportsFormat(View sportsFormatView, SportModel sportModel, VSportsHolder holder) {
        List<SportFormatModel> sportFormatModels = sportModel.getSportFormatList();
        List<SportModel> models = new ArrayList<>();
        for (SportFormatModel sportFormatModel : sportFormatModels) {
            SportModel sportModel1 = new SportModel();
            sportModel1.setName(sportFormatModel.getName());
            sportModel1.set_id(sportFormatModel.get_id());
            sportModel1.setImageIcon(sportFormatModel.getImageIcon());
            sportModel1.setSportRule(sportFormatModel.getSportRule());
            models.add(sportModel1);
        }
        sportFormatSingleSelectionAdapter = new SportSingleSelectionAdapter(models, mContext);
        RecyclerView recyclerView = sportsFormatView.findViewById(R.id.rv_sport_format);
        recyclerView.setAdapter(sportFormatSingleSelectionAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
    }

    public SportModel getSelectedSport() {
        // A JSON round trip gives a copy, so callers can change the result without touching
        // adapter state.
        SportModel sportModel = (SportModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(selectedSportModel), SportModel.class);
        // When a format was picked, the copy's format list is replaced by a one-item list holding
        // only that format. Otherwise the list is left as it was copied.
        if (selectedSportFormatModel != null) {
            List<SportFormatModel> sportFormatModels = new ArrayList<>();
            sportFormatModels.add(selectedSportFormatModel);
            sportModel.setSportFormatList(sportFormatModels);
        }
        return sportModel;
    }

    @Override
    public int getItemCount() {
        return sportModels.size();
    }

    /**
     * Caches the row's name text, icon and clickable background.
     */
    private class VSportsHolder extends RecyclerView.ViewHolder {
        TextView game;
        RelativeLayout relativeLayout;
        public ImageView iv_sports_selection;

        public VSportsHolder(View itemView) {
            super(itemView);
            game = itemView.findViewById(R.id.tv_gamenameselected);
            iv_sports_selection = itemView.findViewById(R.id.iv_sports_selection);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }


}
