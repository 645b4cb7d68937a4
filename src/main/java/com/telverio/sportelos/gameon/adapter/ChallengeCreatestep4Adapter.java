/*
 * Feeds a RecyclerView of opponent teams to pick from. Each non-null TeamsModel row becomes a team
 * card with name, image, up to three sport icons and an admin marker, and each null row becomes a
 * loading spinner. The constructor drops the team whose id equals myteamId and pre-selects the
 * given ids. Later additions skip that same id and count it in removedTeamCount. Selection is kept
 * in selectedMap keyed by team id, which binding reads for card colours and getMemberlist copies
 * out, while ItemFilter searches filterteamsModels by name and swaps its result into teamsModels.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.shts.android.library.TriangleLabelView;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**
 * View type 2 is a team card, 1 is a loading row and 3 is the open-challenge card; getItemViewType
 * here yields only 2 or 1.
 */
public class ChallengeCreatestep4Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Flipped by a click on the open-challenge card; any team card click sets it back to false.
     */
    public boolean openChallenge = false;
    private List<TeamsModel> teamsModels = null;
    /**
     * Counts teams skipped because their id matches removeTeamId, plus teams taken out through
     * removeTeamInList.
     */
    public  int  removedTeamCount  = 0 ;
    /**
     * Set once in the constructor to the same list object as teamsModels, so ItemFilter keeps
     * searching that list even after publishResults has pointed teamsModels at a filtered copy.
     */
    private List<TeamsModel> filterteamsModels = null;
    /**
     * Keyed by get_id(), so a team can be selected at most once; the values are what getMemberlist
     * hands back.
     */
    private Map<String ,TeamsModel>  selectedMap = new HashMap<>() ;
    private ItemFilter mFilter = new ItemFilter();
    private String removeTeamId;
    /**
     * Read from SharedPreferences in the constructor, falling back to an empty string; compared
     * with invited member ids to show the admin marker.
     */
    private String userId;

    /**
     * Appends one team at the old size and notifies that single insertion, unless its id equals
     * removeTeamId ignoring case, in which case only removedTeamCount grows. A null newTeam or a
     * null removeTeamId takes the else branch, so a null is appended and then renders as a loading
     * row. Returns the live list, not a copy.
     */
    public List<TeamsModel> addTeamInList(TeamsModel newTeam ){

       int lastPos =  teamsModels.size();
      if(newTeam != null && removeTeamId != null && newTeam.get_id().equalsIgnoreCase(removeTeamId)){
          if (newTeam.get_id().equalsIgnoreCase(removeTeamId)) {
              removedTeamCount++;
          }
        }
      else {
          teamsModels.add(newTeam);
          notifyItemInserted(lastPos);
      }

        return  teamsModels;

    }
    /**
     * Batch form of addTeamInList; null entries are appended as loading rows. Example: 10 rows,
     * and a batch of 5 holding the own team, gives 4 appended, notifyItemRangeInserted(10, 4) and
     * removedTeamCount + 1. With removeTeamId null, equalsIgnoreCase(null) is false, so every
     * entry is added.
     */
    public List<TeamsModel> addTeamsInList(List<TeamsModel> teamsModelList ){

        Iterator<TeamsModel> iterator = teamsModelList.iterator();
        int lastPos =  teamsModels.size();
        while (iterator.hasNext()){
            TeamsModel newTeam = iterator.next();
            if(newTeam != null && newTeam.get_id().equalsIgnoreCase(removeTeamId)){
                if (newTeam.get_id().equalsIgnoreCase(removeTeamId)) {
                    removedTeamCount++;
                }
                continue;
            }
            teamsModels.add(newTeam);
        }
        // Taken from the size difference, so skipped teams are not part of the notified range.
        int numItemInserted = teamsModels.size() - lastPos;
        notifyItemRangeInserted(lastPos,numItemInserted);
        return  teamsModels;
    }
    /**
     * Removes only the first row whose id matches newTeam's id ignoring case, then notifies that
     * index; if nothing matches, the list and removedTeamCount stay unchanged.
     */
    public List<TeamsModel> removeTeamInList(TeamsModel newTeam ){

        for (int i = 0; i < teamsModels.size(); i++) {
            if (teamsModels.get(i).get_id().equalsIgnoreCase(newTeam.get_id())) {
                teamsModels.remove(i);
                removedTeamCount++;
                notifyItemRemoved(i);
                break;
            }
        }

        return  teamsModels;

    }
    public OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Cleared by setLoaded; nothing else in this class sets it.
     */
    public boolean isLoading;
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Drops the last row, expected to be the null placeholder shown as a loading row, and notifies
     * its old index, which equals the new size. Example: 11 rows with the placeholder at 10
     * removes index 10 and calls notifyItemRemoved(10). On an empty list nothing happens and
     * isLoading keeps its value.
     */
    public void setLoaded() {
        if(teamsModels!=null && teamsModels.size() > 0){
            teamsModels.remove(teamsModels.size()-1);
            notifyItemRemoved( teamsModels.size());
            isLoading = false;
        }
    }
    @Override
    public int getItemViewType(int position) {

        if(position == 0) {
            teamsModels.get(position);
        }
        return teamsModels.get(position) != null ? 2 : 1;
    }


    /**
     * A null mlist becomes an empty list. The list is then held by reference, so the removal below
     * and the selected flags change the caller's list. The own team is removed before selections
     * are matched, so it can never start out selected.
     */
    public ChallengeCreatestep4Adapter(Context context , List<TeamsModel> mlist , String myteamId , List<String> selectedTeamsList) {
        this.context = context;


        if(mlist == null){
            mlist = new ArrayList<>() ;
        }

        teamsModels = mlist;

        this.removeTeamId = myteamId ;
        Iterator<TeamsModel> iterator = teamsModels.iterator();
        if(myteamId!=null ) {
            while (iterator.hasNext()) {
                TeamsModel newTeam = iterator.next();
                if (newTeam != null && newTeam.get_id().equalsIgnoreCase(myteamId)) {

                    // Iterator.remove is used so that removing while walking the list does not
                    // throw a concurrent modification error.
                    iterator.remove();
                }
            }
        }

        if(selectedTeamsList!=null && selectedTeamsList.size() >=0){

            // Each id selects only its first case-insensitive match; ids with no matching row are
            // ignored.
            for (String id : selectedTeamsList){
                for (int i = 0; i < teamsModels.size(); i++) {
                    String team_id =  teamsModels.get(i).get_id() ;
                    if(team_id!= null && id.equalsIgnoreCase(team_id)){
                        selectedMap.put(teamsModels.get(i).get_id(),teamsModels.get(i) ); //Adding Already selected opponent teams list

                        // mlist and teamsModels are the same list here, so this marks the very
                        // object just stored in selectedMap.
                        mlist.get(i).setSelected(true);

                        break;
                    }
                }
            }

        }

        filterteamsModels = mlist;
        SharedPreferences sp = context.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        userId = sp.getString("USER_ID", "");
    }

    /**
     * Picks the layout by view type; any type other than 1, 2 or 3 throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (viewType == 2) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_team, parent, false);
            VIHolder rcv = new VIHolder(layoutView);
            return rcv;

        }
        else if (viewType == 3) {
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_open_challenge, parent, false);
                VOCHolder rcv = new VOCHolder(layoutView);
                return rcv;

        }
        else if (viewType == 1) {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false));
        }

        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VIHolder) {
            if (teamsModels.get(position).getName() != null) {
                ((VIHolder) holder).game.setText(teamsModels.get(position).getName());
            }
            VIHolder viHolder  = ((VIHolder) holder)  ;


            // Holders are recycled, so the marker is hidden first and shown only if a current
            // match is found.
            viHolder.tlv_my.setVisibility(View.GONE );
            if(teamsModels.get(position).getInvUserList()!=null){

                List<InvitedMemberModel> invitedMemberModels = teamsModels.get(position).getInvUserList();

                if(invitedMemberModels != null) {

                    for (int i = 0; i < invitedMemberModels.size(); i++) {

                        // The marker needs an invited member whose user id equals userId exactly,
                        // case included, and whose admin flag is true.
                        if(invitedMemberModels.get(i).getUserid()!= null && invitedMemberModels.get(i).getUserid().get_id().equals(userId)
                                && invitedMemberModels.get(i).getAdmin()){
                            viHolder.tlv_my.setVisibility(View.VISIBLE );

                        }

                    }
                }

            }
            if(teamsModels.get(position).getSportList()!=null) {


                List<SportModel> sportlist = new ArrayList<>();
                sportlist = teamsModels.get(position).getSportList();
                int addedItemCount = 0 ;
                // Show at most three sport icons plus a trailing overflow entry
                if(sportlist.size() > 3){
                    // Example: 5 sports gives the first three plus a null overflow entry and
                    // addedItemCount 2, the number left out.
                    addedItemCount = sportlist.size() - 3 ;
                    // Copying the subList means adding the null does not change the team's own
                    // sport list.
                    sportlist = new ArrayList<>(sportlist.subList(0, 3));
                    sportlist.add(null);
                }

                SportListCircularImagAdapter gridAdapter = new SportListCircularImagAdapter(context, sportlist,addedItemCount);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                viHolder.rv_sporticons.setAdapter(gridAdapter);
                viHolder.rv_sporticons.setLayoutManager(layoutManager);
            }
            // Any exception while building the Picasso request is only printed, and the card still
            // binds without the image.
            try {
                String imageurl = "http://api.teamapp.example/pub/download/" + teamsModels.get(position).getImageIcon() ;



                RequestCreator requestCreator = Picasso.with(context).load(imageurl);
                requestCreator.placeholder(R.drawable.ic_blank);
                requestCreator.error(R.drawable.ic_team_green);
                requestCreator.fit();
                requestCreator.centerCrop();
                // Corner radius 6 and margin 0 for the rounded-corners transformation.
                requestCreator.transform(new RoundedCornersTransformation(6, 0));
                requestCreator.into(((VIHolder) holder).iv_sports_selection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //set selected chip  color
            if(selectedMap.containsKey(teamsModels.get(position).get_id())){
                viHolder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                viHolder.game.setTextColor(Color.WHITE);
            }else{
                viHolder.card_view.setCardBackgroundColor(Color.WHITE);
                viHolder.game.setTextColor(Color.BLACK);
            }

            // The tag keeps the bound model, so the click handler reads the team this holder
            // currently shows.
            viHolder.card_view.setTag(teamsModels.get(position));
            viHolder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TeamsModel teamsModel = (TeamsModel) viHolder.card_view.getTag();
                    // Choosing a team clears open-challenge mode.
                    openChallenge = false;

                    if (selectedMap.containsKey(teamsModel.get_id())) {
                        teamsModels.get(position).setIsSelected(false);
                        selectedMap.remove(teamsModel.get_id());

                    } else {
                        teamsModel.setIsSelected(true);
                        selectedMap.put(teamsModel.get_id() , teamsModel);
                    }
                    ChallengeCreatestep4Adapter.this.notifyItemChanged(position);
                    // On the first selection (map size becomes 1), row 0 is rebound as well as the
                    // clicked row.
                    if(selectedMap.size() == 1){
                        notifyItemChanged(0);
                    }

                }
            });

            // System-generated teams get no overflow menu.
            if(teamsModels.get(position).isSystem_gen_flag()){
                viHolder.iv_menu.setVisibility(View.GONE);
            }else {
                viHolder.iv_menu.setVisibility(View.VISIBLE);
                viHolder.iv_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PopupMenu popup = new PopupMenu(context, viHolder.iv_menu);
                        Menu menu = popup.getMenu();
                        // A single menu item with id 0, which the listener below turns into a
                        // TeamInfoActivity launch carrying the team id under "id".
                        menu.add(Menu.NONE, 0, Menu.NONE, context.getString(R.string.detail)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                case 0:
                                    Intent intent = new Intent(context, TeamInfoActivity.class);
                                    intent.putExtra("id", teamsModels.get(position).get_id());
                                    context.startActivity(intent);
                                    break;
                                }

                                return true;
                            }
                        });


                        popup.show();
                    }
                });

            }


        }
        else if (holder instanceof VOCHolder) {

            // Binds the open-challenge card and its toggle.
            final VOCHolder vocHolder = ((VOCHolder) holder);
            vocHolder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling drops every team selection by swapping in an empty map;
                    // notifyDataSetChanged then rebinds all rows so cards lose their selected
                    // colour.
                    selectedMap = new HashMap<>() ;
                    openChallenge  = !openChallenge ;
                    notifyDataSetChanged();
                }
            });

            // set selected chip
            if(openChallenge ){
                vocHolder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                vocHolder.tv_oc_msg.setTextColor(Color.WHITE);
            }else{
                vocHolder.card_view.setCardBackgroundColor(Color.WHITE);
                vocHolder.tv_oc_msg.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Null placeholder rows are counted too, since they are shown as loading rows.
     */
    @Override
    public int getItemCount() {
        return teamsModels.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }


    /**
     * Returns a fresh list of the selected teams; its order follows HashMap iteration, not display
     * order.
     */
    public List<TeamsModel> getMemberlist() {
        List<TeamsModel> selectedTeams ;
        selectedTeams = new ArrayList<>(selectedMap.values()) ;
        return selectedTeams ;
    }

    private class VIHolder extends RecyclerView.ViewHolder {

        /**
         * These are bound per row in onBindViewHolder; the card, name, image, menu, admin marker
         * and sport icon list all come from item_select_team.
         */
        public ImageView iv_sports_selection , iv_menu;
        TextView game;
        CardView card_view;
        TriangleLabelView tlv_my;
        RecyclerView rv_sporticons;
        public VIHolder(View v) {
            super(v);
            game = (TextView) v.findViewById(R.id.tv_gamenameselected);
            iv_sports_selection = (ImageView) v.findViewById(R.id.iv_sports_selection);
            LinearLayout ll_team_name = (LinearLayout) v.findViewById(R.id.ll_team_name);
            card_view = (CardView) v.findViewById(R.id.card_view);
            iv_menu = (ImageView)v.findViewById(R.id.iv_menu);
            rv_sporticons = (RecyclerView)v.findViewById(R.id.rv_sporticons);
            tlv_my = (TriangleLabelView) v.findViewById(R.id.tlv_my);

        }
    }
    /**
     * Holds the card and message text of the open-challenge row.
     */
    private class VOCHolder extends RecyclerView.ViewHolder {


        TextView tv_oc_msg;
        CardView card_view;
        public VOCHolder(View v) {
            super(v);
            card_view = (CardView) v.findViewById(R.id.card_view);
            tv_oc_msg = (TextView) v.findViewById(R.id.tv_oc_msg);
        }
    }
    /**
     * Wraps layout_loading_item; the progress bar needs no binding.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View view) {
            super(view);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
    /**
     * Name search over filterteamsModels; each query starts again from that full list, not from
     * the last result.
     */
    private class ItemFilter extends android.widget.Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Query and names are both lower-cased and matched with contains. Example: "Ab"
            // becomes "ab", which matches "Fab Five" through "fab five". An empty query matches
            // every team that has a name.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // performFiltering runs on a Filter worker thread and only reads this list, building a
            // new one.
            final List<TeamsModel> list = filterteamsModels;

            int count = list.size();
            final List<TeamsModel> nlist = new ArrayList<>(count);

            TeamsModel team ;

            for (int i = 0; i < count; i++) {
                team  = list.get(i);
                if(team!=null) {
                    if (team.getName() != null && team.getName().toLowerCase().contains(filterString)) {
                        nlist.add(team);
                    }
                }

                // Null placeholder rows survive only when the query is blank, so an active search
                // never shows the loading row.
                if( filterString.trim().length() == 0 && team == null){
                    nlist.add(team);

                }

            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        /**
         * Runs on the UI thread and points teamsModels at the new result list; later addTeamInList
         * and removeTeamInList calls then work on that result, not on filterteamsModels.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            teamsModels = (ArrayList<TeamsModel>) results.values;
            notifyDataSetChanged();
        }

    }
}
