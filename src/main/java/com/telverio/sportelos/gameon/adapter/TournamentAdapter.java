/*
 * Binds a list of tournament models into a RecyclerView. Each non-null entry is drawn as a
 * tournament card and each null entry as a loading row used while paging. getItemViewType picks
 * the row kind from nullness, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the card, showing either a nested horizontal list of sports or a single
 * sport with venue and open/selected label. The card's tag holds its model, which the click
 * listener set up in VGHolder reads to open a details screen. Callers append a null to show the
 * spinner and call setLoaded to drop it again, and the isLoading flag and load-more listener are
 * public state shared with them.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.MultiTournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.custom.GenericRecyclerViewHolder;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.tournament.MultipleTournamentModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TournamentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType; onCreateViewHolder compares against exactly these two
     * values and throws on any other.
     */
    private int TYPE_RESULT = 0;
    private int TYPE_LOADING = 1;
    /**
     * Public and shared with the caller, which may add or remove entries directly; a null entry
     * stands for the loading row. It is never null after construction.
     */
    public List<MultipleTournamentModel> tournamentModels;
    Activity activity;

    /**
     * A null list is replaced by an empty one so getItemCount and binding never see null; a
     * non-null list is kept as the same object, so later changes by the caller show here once the
     * caller notifies the adapter.
     */
    public TournamentAdapter(List<MultipleTournamentModel> tournamentModels, Activity activity) {
        this.tournamentModels = tournamentModels;
        this.activity = activity;
        if (tournamentModels == null) {
            this.tournamentModels = new ArrayList<>();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_RESULT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournament, parent, false);
            return new VGHolder(view);
        } else if (viewType == TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new TournamentAdapter.LoadingViewHolder(view);
        } else {
            // Reached only if a view type other than the two row kinds arrives, which
            // getItemViewType as written does not produce.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind, so only card holders with a non-null model go through
        // the steps below.
        if (holder instanceof VGHolder) {
            if (tournamentModels.get(position) != null) {

                VGHolder viewHolder = (VGHolder) holder;
                viewHolder.tv_tournament_name.setText(tournamentModels.get(position).getName());

                if (tournamentModels.get(position).getDomainId() != null) {
                    viewHolder.tv_club_name.setVisibility(View.VISIBLE);
                    viewHolder.tv_club_name.setText(tournamentModels.get(position).getDomainId().getName());
                } else {
                    viewHolder.tv_club_name.setVisibility(View.GONE);
                }

                // Converts the sport object to a SportModel by a JSON round trip through JsonUtil;
                // its image icon is read below only when getSportId is non-null.
                SportModel sportModel = (SportModel) JsonUtil.jsonToObject(
                        JsonUtil.objectToJson(tournamentModels.get(position).getSportId()),
                        SportModel.class);

                // Holders are recycled, so every optional section is hidden first and shown again
                // only when this model has the data; otherwise a previous row's sections would
                // stay visible.
                viewHolder.ll_sport.setVisibility(View.GONE);
                viewHolder.rv_sport_list.setVisibility(View.GONE);
                viewHolder.ll_resource.setVisibility(View.GONE);
                viewHolder.ll_tour_type.setVisibility(View.GONE);


                if (tournamentModels.get(position).getSportId() != null) {
                    viewHolder.ll_sport.setVisibility(View.VISIBLE);
                    // The sport icon path is appended to a fixed download base and loaded with the
                    // green team drawable as fallback and a CircleTransform.
                    String game_icon_url = "http://api.tourney.example/pub/download/" + sportModel.getImageIcon();

                    // Image-loading exceptions are printed and swallowed so a failed image does
                    // not stop the rest of the row from binding.
                    try {
                        Utils.picassoWrapper(activity, game_icon_url, null, null,
                                R.drawable.ic_team_green, new CircleTransform(),
                                ((VGHolder) holder).iv_sports);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With a format the two names are joined by a space, e.g. sport "Cricket" and
                    // format "T20" show "Cricket T20"; without a format only "Cricket" is shown.
                    if (tournamentModels.get(position).getSportFormat() == null) {
                        viewHolder.tv_sportname.setText(tournamentModels.get(position).getSportId().getName());
                    } else {
                        viewHolder.tv_sportname.setText(tournamentModels.get(position).getSportId().getName()
                                + " " + tournamentModels.get(position).getSportFormat().getName());
                    }

                }

                // A non-empty sport list marks a multi-sport tournament: it hides the
                // single-sport, venue and tour-type sections and shows a horizontal nested list
                // instead. Freezing the layout stops the nested list from scrolling or relaying
                // out on its own.
                if (tournamentModels.get(position).getSportList() != null && tournamentModels.get(position).getSportList().size() > 0) {
                    viewHolder.ll_resource.setVisibility(View.GONE);
                    viewHolder.ll_tour_type.setVisibility(View.GONE);
                    viewHolder.ll_sport.setVisibility(View.GONE);
                    viewHolder.rv_sport_list.setVisibility(View.VISIBLE);
                    SportListAdapter sportListAdapter = new SportListAdapter(activity,
                            tournamentModels.get(position).getSportList());
                    LinearLayoutManager sports_list_linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    viewHolder.rv_sport_list.setAdapter(sportListAdapter);
                    viewHolder.rv_sport_list.setLayoutManager(sports_list_linearLayoutManager);
                    viewHolder.rv_sport_list.setLayoutFrozen(true);

                } else {
                    // Single-sport case: the venue falls back to "Unknown" when there is no
                    // resource, and the type label comes from isOpenTournament.
                    if (tournamentModels.get(position).getResourceId() != null) {
                        viewHolder.tv_location_name.setText(tournamentModels.get(position).getResourceId().getName());
                    } else {
                        viewHolder.tv_location_name.setText("Unknown");
                    }
                    viewHolder.ll_resource.setVisibility(View.VISIBLE);
                    viewHolder.ll_tour_type.setVisibility(View.VISIBLE);
                    viewHolder.tv_tournament_type.setText(tournamentModels.get(position).isOpenTournament() ? "Open Tournament" : "Selected Teams");
                }

                // The tournament image uses the blank tournament drawable both as placeholder and
                // as error image, with no transform.
                String tournament_url = "http://api.tourney.example/pub/download/" + tournamentModels.get(position).getImageIcon();

                try {
                    Utils.picassoWrapper2(activity, tournament_url, null, null,
                            R.drawable.ic_tournament_blank, R.drawable.ic_tournament_blank,
                            null, ((VGHolder) holder).iv_tournament_pic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The creator avatar is requested only when a creator is set, loaded as a circle
                // with the person drawable as fallback.
                if (tournamentModels.get(position).getCreatedBy() != null) {
                    String created_by_url = "http://api.tourney.example/pub/download/" + tournamentModels.get(position).getCreatedBy().getImageIcon();
                    try {
                        Utils.picassoWrapper(activity, created_by_url, null, null,
                                R.drawable.ic_person, new CircleTransform(),
                                ((VGHolder) holder).iv_created_by);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Renders elapsed time as a relative phrase at second resolution, e.g. a creation
                // time two hours before now reads like "2 hours ago".
                Date created_date_time = tournamentModels.get(position).getCreatedAt();
                viewHolder.tv_created_date.setText(DateUtils.getRelativeTimeSpanString(created_date_time.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));

                // The tag carries the bound model to the click listener, which is created once per
                // holder and therefore cannot capture the position of the current bind.
                viewHolder.card_view.setTag(tournamentModels.get(position));

                // The status label is made INVISIBLE rather than GONE so it keeps its space in the
                // layout; ll_mode_type is hidden here and shown again if the type, age limit or
                // draft status below applies.
                viewHolder.tv_tour_save_mode.setVisibility(View.INVISIBLE);
                viewHolder.tv_tour_type_men_women.setVisibility(View.GONE);
                viewHolder.tv_age_limit.setVisibility(View.GONE);
                viewHolder.ll_mode_type.setVisibility(View.GONE);

                if (tournamentModels.get(position).getTournamentType() != null) {

                    viewHolder.tv_tour_type_men_women.setVisibility(View.VISIBLE);
                    viewHolder.tv_tour_type_men_women.setText(tournamentModels.get(position).getTournamentType());
                    viewHolder.ll_mode_type.setVisibility(View.VISIBLE);

                }

                if (tournamentModels.get(position).getAgeLimit() != null) {

                    viewHolder.tv_age_limit.setVisibility(View.VISIBLE);
                    // Category word and limit are joined by a space, e.g. "Under" and 16 give
                    // "Under 16".
                    viewHolder.tv_age_limit.setText(tournamentModels.get(position).getCategoryAboveUnder() + " " +
                            tournamentModels.get(position).getAgeLimit());
                    viewHolder.ll_mode_type.setVisibility(View.VISIBLE);

                }

                viewHolder.iv_paid.setVisibility(View.GONE);

                if (tournamentModels.get(position).isPaidTournament()) {
                    viewHolder.iv_paid.setVisibility(View.VISIBLE);
                }

                String save_mode_status = tournamentModels.get(position).getStatus();
                // The compare ignores case, so "draft" or "Draft" also shows the label, and the
                // label shows the status text exactly as stored.
                if (save_mode_status.toUpperCase().equalsIgnoreCase("DRAFT")) {
                    viewHolder.tv_tour_save_mode.setVisibility(View.VISIBLE);
                    viewHolder.tv_tour_save_mode.setText(tournamentModels.get(position).getStatus());
                    viewHolder.ll_mode_type.setVisibility(View.VISIBLE);
                }

                viewHolder.ll_category_type.setVisibility(View.GONE);
                // A non-empty category list gets its own horizontal frozen list; without one the
                // section stays hidden from the reset above.
                if (tournamentModels.get(position).getCategoryList() != null && tournamentModels.get(position).getCategoryList().size() > 0) {
                    viewHolder.ll_category_type.setVisibility(View.VISIBLE);
                    CategoryStringArrayAdapter categoryStringArrayAdapter = new CategoryStringArrayAdapter(activity,
                            tournamentModels.get(position).getCategoryList());
                    LinearLayoutManager category_list_linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    viewHolder.rv_category_list.setLayoutManager(category_list_linearLayoutManager);
                    viewHolder.rv_category_list.setAdapter(categoryStringArrayAdapter);
                    viewHolder.rv_category_list.setLayoutFrozen(true);

                }

                // Clearing the adapter first stops a recycled row from showing the previous
                // tournament's tags when this one has none.
                viewHolder.rv_tags.setAdapter(null);
                // For Tags
                if (tournamentModels.get(position).getTags() != null && tournamentModels.get(position).getTags().size() > 0) {

                    // Tags flow in rows, wrap onto new lines when full, and are pushed toward the
                    // end of each line.
                    FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
                    layoutManager.setFlexDirection(FlexDirection.ROW);
                    layoutManager.setFlexWrap(FlexWrap.WRAP);
                    layoutManager.setAlignItems(AlignItems.STRETCH);
                    layoutManager.setJustifyContent(JustifyContent.FLEX_END);

                    viewHolder.rv_tags.setLayoutManager(layoutManager);
                    GenericAdapter tagsAdapter = new GenericAdapter(activity,
                            new ArrayList<Object>(tournamentModels.get(position).getTags()),
                            R.layout.item_tags, GenericRecyclerViewHolder.TagsHolder.class);

                    viewHolder.rv_tags.setAdapter(tagsAdapter);

                }

                // Category tags, merged without duplicates, replace the tournament tags
                if (tournamentModels.get(position).getCategoryList() != null && tournamentModels.get(position).getCategoryList().size() > 0) {

                    // The HashSet drops repeats across categories as judged by the tags' equals
                    // and hashCode, so a tag on two categories appears once; the set has no
                    // defined order, so shown order may differ from the source lists.
                    Set<Object> unique = new HashSet<>();
                    for(int k =0;k < tournamentModels.get(position).getCategoryList().size();k++){
                        if(tournamentModels.get(position).getCategoryList().get(k).getTags() != null){
                            unique.addAll(tournamentModels.get(position).getCategoryList().get(k).getTags());
                        }
                    }
                    FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
                    layoutManager.setFlexDirection(FlexDirection.ROW);
                    layoutManager.setFlexWrap(FlexWrap.WRAP);
                    layoutManager.setAlignItems(AlignItems.STRETCH);
                    layoutManager.setJustifyContent(JustifyContent.FLEX_END);

                    viewHolder.rv_tags.setLayoutManager(layoutManager);

                    GenericAdapter tagsAdapter = new GenericAdapter(activity,
                            new ArrayList<Object>(unique),
                            R.layout.item_tags, GenericRecyclerViewHolder.TagsHolder.class);

                    viewHolder.rv_tags.setAdapter(tagsAdapter);
                }

            }
        }
    }

    /**
     * A null entry yields the loading row and any other entry a card, e.g. a list of three models
     * plus a trailing null gives card, card, card, loading.
     */
    @Override
    public int getItemViewType(int position) {
        return tournamentModels.get(position) != null ? TYPE_RESULT : TYPE_LOADING;
    }

    /**
     * Holds the spinner row shown for a null entry; nothing is bound to it.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);

        }
    }

    /**
     * Stored here and public, so code holding the adapter can read or call it.
     */
    public OnLoadMoreListener mOnLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Reset to false by setLoaded; setting it to true is left to the caller.
     */
    public boolean isLoading;

    /**
     * Removes the last entry, which the caller is expected to have appended as the null loading
     * row. E.g. with five entries, index 4 is removed and notifyItemRemoved(4) is sent, since size
     * is now 4. On an empty list nothing happens and isLoading keeps its value.
     */
    public void setLoaded() {
        if (tournamentModels != null && tournamentModels.size() > 0) {
            tournamentModels.remove(tournamentModels.size() - 1);
            notifyItemRemoved(tournamentModels.size());
            isLoading = false;
        }
    }


    @Override
    public int getItemCount() {
        // Counts loading entries too, since a null stays in the list as its own row.
        return tournamentModels.size();
    }

    /**
     * Looks up every card view once per inflated item so binding only sets values. The category
     * spacing and the click handler are also attached here, once per holder, so repeated binds do
     * not stack decorations or listeners.
     */
    private class VGHolder extends RecyclerView.ViewHolder {

        ImageView iv_tournament_pic, iv_created_by, iv_sports;
        TextView tv_tournament_name, tv_sportname, tv_created_date, tv_location_name, tv_tournament_type, tv_club_name;
        CardView card_view;

        TextView tv_tour_type_men_women;
        TextView tv_age_limit;
        ImageView iv_paid;
        TextView tv_tour_save_mode;

        RecyclerView rv_sport_list;
        RecyclerView rv_category_list;
        LinearLayout ll_sport, ll_resource, ll_tour_type, ll_category_type, ll_mode_type;

        RecyclerView rv_tags;

        public VGHolder(final View itemView) {
            super(itemView);

            iv_tournament_pic = (ImageView) itemView.findViewById(R.id.iv_tournament_pic);
            iv_created_by = (ImageView) itemView.findViewById(R.id.iv_created_by);
            iv_sports = (ImageView) itemView.findViewById(R.id.iv_sports);
            tv_tournament_name = (TextView) itemView.findViewById(R.id.tv_tournament_name);
            tv_sportname = (TextView) itemView.findViewById(R.id.tv_sportname);
            tv_created_date = (TextView) itemView.findViewById(R.id.tv_created_date);
            tv_location_name = (TextView) itemView.findViewById(R.id.tv_location_name);
            tv_tournament_type = (TextView) itemView.findViewById(R.id.tv_tournament_type);
            tv_club_name = (TextView) itemView.findViewById(R.id.tv_club_name);
            card_view = (CardView) itemView.findViewById(R.id.card_view);

            tv_tour_type_men_women = (TextView) itemView.findViewById(R.id.tv_tour_type_men_women);
            tv_age_limit = (TextView) itemView.findViewById(R.id.tv_age_limit);
            iv_paid = (ImageView) itemView.findViewById(R.id.iv_paid);
            tv_tour_save_mode = (TextView) itemView.findViewById(R.id.tv_tour_save_mode);

            rv_sport_list = (RecyclerView) itemView.findViewById(R.id.rv_sport_list);

            rv_category_list = (RecyclerView) itemView.findViewById(R.id.rv_category_list);

            ll_sport = (LinearLayout) itemView.findViewById(R.id.ll_sport);
            ll_resource = (LinearLayout) itemView.findViewById(R.id.ll_resource);
            ll_tour_type = (LinearLayout) itemView.findViewById(R.id.ll_tour_type);
            ll_category_type = (LinearLayout) itemView.findViewById(R.id.ll_category_type);

            // Added in the constructor rather than in bind, because each addItemDecoration call
            // adds another offset and rebinding would keep widening the gaps.
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(activity, R.dimen.item_offset);
            rv_category_list.addItemDecoration(itemDecoration);

            // Routing by model: no sport id and a non-null sport list opens
            // MultiTournamentInfoActivity; any other case, including a single sport id, opens
            // TournamentInfoActivity. The model travels as the "tournamentModel" extra.
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultipleTournamentModel tournamentModel = (MultipleTournamentModel) card_view.getTag();
                    if (tournamentModel.getSportId() == null) {
                        if (tournamentModel.getSportList() != null) {
                            Intent intent = new Intent(activity, MultiTournamentInfoActivity.class);
                            intent.putExtra("tournamentModel", tournamentModel);
                            ActivityOptionsCompat options =
                                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                                            activity,
                                            iv_tournament_pic,
                                            "mTourAnimation");
                            // The activity is cast to AfxBaseActivity to read RESULT_CODE_UPDATE
                            // as the request code, so the adapter must be given such an activity.
                            // The tournament image is shared under the name "mTourAnimation" for
                            // the scene transition.
                            ActivityCompat.startActivityForResult(activity, intent, ((AfxBaseActivity) activity).RESULT_CODE_UPDATE, options.toBundle());

                        } else {
                            Intent intent = new Intent(activity, TournamentInfoActivity.class);
                            intent.putExtra("tournamentModel", tournamentModel);
                            ActivityOptionsCompat options =
                                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                                            activity,
                                            iv_tournament_pic,
                                            "mTourAnimation");
                            ActivityCompat.startActivityForResult(activity, intent, ((AfxBaseActivity) activity).RESULT_CODE_UPDATE, options.toBundle());
                        }

                    } else {
                        Intent intent = new Intent(activity, TournamentInfoActivity.class);
                        intent.putExtra("tournamentModel", tournamentModel);
                        ActivityOptionsCompat options =
                                ActivityOptionsCompat.makeSceneTransitionAnimation(
                                        activity,
                                        iv_tournament_pic,
                                        "mTourAnimation");
                        ActivityCompat.startActivityForResult(activity, intent, ((AfxBaseActivity) activity).RESULT_CODE_UPDATE, options.toBundle());
                    }
                }
            });

            // Looked up after the click listener is attached; binding only runs after
            // construction, so this order does not affect it.
            ll_mode_type = (LinearLayout) itemView.findViewById(R.id.ll_mode_type);
            rv_tags = (RecyclerView) itemView.findViewById(R.id.rv_tags);
        }
    }
}
