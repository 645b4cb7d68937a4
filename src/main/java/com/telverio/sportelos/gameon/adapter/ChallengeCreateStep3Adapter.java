/*
 * Lists teams as selectable cards so the user can pick at most one, with a name filter and null
 * entries shown as loading rows. The constructor preselects the team whose id matches the given
 * one and reads the current user's id, which binding uses to flag teams the user administers.
 * Tapping a card selects or deselects its team and redraws every row, and getSelectedTeam hands
 * the choice to the caller. Filtering always searches the full list kept at construction and
 * replaces the displayed list with the matches.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import jp.shts.android.library.TriangleLabelView;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ChallengeCreateStep3Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The list shown on screen; filtering replaces it with the matching teams, so adapter
     * positions refer to this list.
     */
    public List<TeamsModel> teamsModels = null;
    public boolean isLoading;
    public OnLoadMoreListener mOnLoadMoreListener;
    /**
     * The full list given at construction; every filter pass searches it rather than the current
     * matches.
     */
    List<TeamsModel> filterteamsModels = null;
    /**
     * The selected team, compared by reference during binding; null when nothing is selected.
     */
    TeamsModel selectedmyteamModel;
    /**
     * Position of the selection at the moment it was made, or -1 when there is none.
     */
    int selectedPosition = -1;
    private Context context;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Current user's id from shared preferences, or an empty string when none is stored.
     */
    private String userId;

    /**
     * Only the first team whose id matches teamId, ignoring case, is preselected; for example,
     * "ab12" matches "AB12". A null teamId selects nothing.
     */
    public ChallengeCreateStep3Adapter(Context context, List<TeamsModel> teamsModels, String teamId) {
        if (teamsModels == null)
            teamsModels = new ArrayList<>();
        this.teamsModels = teamsModels;

        if (teamId != null) {
            for (int k = 0; k < teamsModels.size(); k++) {
                if (teamId != null && teamId.equalsIgnoreCase(teamsModels.get(k).get_id())) {
                    teamsModels.get(k).setIsSelected(true);
                    selectedPosition = k;
                    selectedmyteamModel = teamsModels.get(k);

                    break;
                }
            }

        }

        // Both lists start as the same object; the filter later swaps out only teamsModels.
        filterteamsModels = teamsModels;
        this.context = context;
        SharedPreferences sp = context.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        userId = sp.getString("USER_ID", "");
    }


    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }


    /**
     * Drops the last entry of the displayed list and reports removal at its former index. For
     * example, 6 entries become 5 and index 5 is notified; an empty list is left alone.
     */
    public void setLoaded() {
        if (this.teamsModels != null && this.teamsModels.size() > 0) {
            this.teamsModels.remove(this.teamsModels.size() - 1);
            notifyItemRemoved(this.teamsModels.size());
            isLoading = false;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry is a loading row (type 1), and any team is a card (type 2).
        return (teamsModels.get(position) != null ? 2 : 1);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_team, parent, false);
            return new VIHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        // Reached only for a type other than 1 or 2.
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VIHolder) {
            // Only teams with an id get colours, name, admin label, sport icons and picture; the
            // tag and click handlers below are set on every card.
            if (teamsModels.get(position).get_id() != null) {

                // The highlight is tied to the selected team, not to an adapter position, so it
                // stays on that team when a filter reorders or shrinks teamsModels.
                if (teamsModels.get(position) == selectedmyteamModel) {
                    ((VIHolder) holder).card_view.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    ((VIHolder) holder).game.setTextColor(Color.WHITE);
                } else {
                    ((VIHolder) holder).card_view.setCardBackgroundColor(Color.WHITE);
                    ((VIHolder) holder).game.setTextColor(Color.BLACK);
                }

                if (teamsModels.get(position).getName() != null) {
                    ((VIHolder) holder).game.setText(teamsModels.get(position).getName());

                }

                ((VIHolder) holder).tlv_my.setVisibility(View.GONE);
                // The admin label shows when any invited member matching the current user is an
                // admin. It is hidden just before this check so that a recycled card does not keep
                // it from an earlier team.
                if (teamsModels.get(position).getInvUserList() != null) {
                    List<InvitedMemberModel> invitedMemberModelList = teamsModels.get(position).getInvUserList();
                    if (invitedMemberModelList != null) {
                        for (int i = 0; i < invitedMemberModelList.size(); i++) {
                            if (invitedMemberModelList.get(i).getUserid() != null && invitedMemberModelList.get(i).getUserid().get_id().equals(userId)) {
                                if (invitedMemberModelList.get(i).getAdmin()) {
                                    ((VIHolder) holder).tlv_my.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }

                if (teamsModels.get(position).getSportList() != null) {
                    List sportModelList = teamsModels.get(position).getSportList();
                    List sportModels = new ArrayList<>();
                    int hiddenIcons = 0;
                    // show three icons and a trailing null entry for the rest
                    if (sportModelList.size() > 3) {
                        // For example, five sports give hiddenIcons 2 and a list of three sports
                        // followed by null.
                        hiddenIcons = sportModelList.size() - 3;
                        // subList is only a view of the team's own list, so it is copied first;
                        // adding the null entry to the view would change the team's sport list
                        // itself.
                        sportModelList = new ArrayList<>(sportModelList.subList(0, 3));
                        sportModelList.add(null);

                    }
                    // A new icon adapter and a horizontal layout manager are created on every
                    // bind.
                    SportListCircularImagAdapter sportDetailAdapter = new SportListCircularImagAdapter(context, sportModelList, hiddenIcons);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    ((VIHolder) holder).rv_sporticons.setAdapter(sportDetailAdapter);
                    ((VIHolder) holder).rv_sporticons.setLayoutManager(linearLayoutManager);
                }
                try {
                    String imageString = "http://api.teamplay.example/pub/download/" + teamsModels.get(position).getImageIcon();

                    // The team picture shows a blank placeholder while loading and the green team
                    // icon on error. It is then cropped to fill the view and given corners rounded
                    // by 6 pixels.
                    RequestCreator imagetargets = Picasso.with(context).load(imageString);
                    imagetargets.placeholder(R.drawable.ic_blank);
                    imagetargets.error(R.drawable.ic_team_green);
                    imagetargets.fit();
                    imagetargets.centerCrop();
                    imagetargets.transform(new RoundedCornersTransformation(6, 0));
                    imagetargets.into(((VIHolder) holder).iv_sports_selection);

                } catch (Exception e) {
                    // A failure is printed, and the card keeps the rest of its binding.
                    e.printStackTrace();
                }

            }
            ((VIHolder) holder).game.setTag(teamsModels.get(position));

            ((VIHolder) holder).card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The team comes from the tag set during this bind, so the click acts on the
                    // team this card shows.
                    TeamsModel teamsModel = (TeamsModel) ((VIHolder) holder).game.getTag();
                    // Tapping the selected team clears the selection, and tapping any other team
                    // makes it the selection.
                    if (selectedmyteamModel == teamsModel) {

                        teamsModel.setIsSelected(false);
                        selectedPosition = -1;
                        selectedmyteamModel = null;
                    } else {
                        teamsModel.setIsSelected(true);

                        // This is the position captured when the card was bound.
                        selectedPosition = position;
                        selectedmyteamModel = teamsModel;
                    }

                    // Rebinds every row so the previously highlighted card goes back to white.
                    ChallengeCreateStep3Adapter.this.notifyDataSetChanged();
                }
            });
            ((VIHolder) holder).iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context, ((VIHolder) holder).iv_menu);
                    // The single menu entry uses id 0, which the handler below maps to the team
                    // detail screen.
                    popupMenu.getMenu().add(0, 0, 0, context.getString(R.string.detail)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == 0) {
                                Intent intent = new Intent(context, TeamInfoActivity.class);
                                // Reads the team at the bound position from whichever list is
                                // displayed when the entry is tapped.
                                intent.putExtra("id", teamsModels.get(position).get_id());
                                context.startActivity(intent);
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });

        }

    }

    /**
     * Returns the team the user picked or the one preselected by id, or null if there is none.
     */
    public TeamsModel getSelectedTeam() {
        return selectedmyteamModel;
    }

    @Override
    public int getItemCount() {
        // Counts only the currently displayed, possibly filtered, list.
        return teamsModels.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Holder for the loading row; it only inflates the progress layout.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holds the views of one team card. Click handlers are attached in onBindViewHolder instead,
     * so each bind replaces them.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        TextView game;
        ImageView iv_menu;
        RecyclerView rv_sporticons;

        TriangleLabelView tlv_my;
        CardView card_view;
        public ImageView iv_sports_selection;

        public VIHolder(View itemView) {
            super(itemView);
            game = itemView.findViewById(R.id.tv_gamenameselected);
            iv_sports_selection = itemView.findViewById(R.id.iv_sports_selection);
            LinearLayout ll_team_name = itemView.findViewById(R.id.ll_team_name);
            card_view = itemView.findViewById(R.id.card_view);
            iv_menu = itemView.findViewById(R.id.iv_menu);
            rv_sporticons = itemView.findViewById(R.id.rv_sporticons);
            tlv_my = itemView.findViewById(R.id.tlv_my);

        }
    }

    /**
     * Name search: Filter runs performFiltering on a worker thread and publishResults on the main
     * thread.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching ignores case by lowering both sides, for example "fc" matches "Lions FC".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // The search always runs over the full list, so widening the text brings back teams
            // that an earlier, narrower search removed.
            final List<TeamsModel> list = filterteamsModels;

            int count = list.size();
            final ArrayList<TeamsModel> nlist = new ArrayList<>(count);

            TeamsModel team;

            for (int i = 0; i < count; i++) {
                team = list.get(i);
                if (team != null) {
                    // An empty search keeps every team, since every string contains the empty
                    // string.
                    if (team.getName().toLowerCase().contains(filterString)) {
                        nlist.add(team);
                    }
                }
                // Null loading entries are kept only when the search text is blank or whitespace,
                // so a name search never shows a loading row.
                if (filterString.trim().length() == 0) {
                    if (team == null) {
                        nlist.add(team);
                    }
                }


            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces only the displayed list, leaving the full list as it was, and then redraws
            // every row.
            teamsModels = (ArrayList<TeamsModel>) results.values;
            notifyDataSetChanged();
        }

    }


}
