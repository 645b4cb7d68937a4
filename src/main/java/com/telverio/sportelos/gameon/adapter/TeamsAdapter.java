/*
 * Shows a list of team records in a RecyclerView, where a null entry in teamsModels stands for a
 * loading-spinner row. getItemViewType maps each entry to a row type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills only team rows. setData appends teams taken from
 * user-team wrappers and refreshes the whole list, while setLoaded removes the last entry and
 * clears isLoading. Tapping a team row opens the team info screen for the team stored on that
 * row's tag, with a shared-element transition on its picture.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.UserTeamInfoModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public, so callers may change it directly; null entries are read as loading rows rather than
     * teams.
     */
    public List<TeamsModel> teamsModels;
    private Context context;
    /**
     * Public paging state; within this class only setLoaded clears isLoading, and the listener is
     * only stored, never called.
     */
    public boolean isLoading;
    public OnLoadMoreListener mOnLoadMoreListener;

    /**
     * The two values must differ, since onCreateViewHolder tells row kinds apart only by comparing
     * against them.
     */
    private int TYPE_RESULT = 0, TYPE_LOADING = 1;


    /**
     * Keeps the caller's list reference, so later changes through either reference show in the
     * adapter; a null list becomes an empty one so size calls never fail.
     */
    public TeamsAdapter(Context context, List<TeamsModel> teamsModels) {
        this.teamsModels = teamsModels;
        this.context = context;
        if (this.teamsModels == null)
            this.teamsModels = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, adding each wrapper's getTeamid() result; a null argument adds
     * nothing but still triggers a full refresh.
     */
    public void setData(List<UserTeamInfoModel> teamModelList) {
        if (teamModelList != null) {
            for (UserTeamInfoModel userTeamInfoModel : teamModelList) {
                this.teamsModels.add(userTeamInfoModel.getTeamid());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RESULT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tab_item_teams, parent, false);
            return new VIHolder(view);
        } else if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        // Any view type other than the two constants is rejected with an exception.
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        // Loading rows need no data, so only team holders are bound.
        if (holder instanceof VIHolder) {
            VIHolder viHolder = (VIHolder) holder;
            viHolder.tv_teamname.setText(teamsModels.get(position).getName());
            viHolder.tv_teammembers.setText(teamsModels.get(position).getInvUserList().size() + " Member");

            Date date = teamsModels.get(position).getCreatedAt();

            // The span is measured against the current time with seconds as the finest unit, so a
            // team created 90 seconds ago reads as one minute ago.
            if (date != null)
                viHolder.tv_team_created_time.setText(DateUtils.getRelativeTimeSpanString(date.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));

            // Hiding first and showing only when a domain exists keeps a recycled row from showing
            // the previous team's club name.
            viHolder.tv_club_name.setVisibility(View.GONE);
            if (teamsModels.get(position).getDomainId() != null) {
                viHolder.tv_club_name.setVisibility(View.VISIBLE);
                viHolder.tv_club_name.setText(teamsModels.get(position).getDomainId().getName());
            }

            if (teamsModels.get(position) != null && teamsModels.get(position).getSportList() != null) {
                List sportList = teamsModels.get(position).getSportList();

                // at most three icons are shown; a trailing null entry stands for the remaining count
                int moreicon = 0;
                List subList = new ArrayList<>();
                // Example: with 5 sports, the first 3 are copied, a null is appended and moreicon
                // is 2; with 3 or fewer, the list is passed as is and moreicon stays 0.
                if (sportList.size() > 3) {
                    moreicon = sportList.size() - 3;
                    subList = new ArrayList<>(sportList.subList(0, 3));
                    subList.add(null);
                } else {
                    subList = sportList;
                }
                SportListCircularImagAdapter sportListCircularImagAdapter = new SportListCircularImagAdapter(this.context, subList, moreicon);
                // A new inner adapter and horizontal layout manager are made on every bind, and
                // freezing the layout stops the icon row from scrolling.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                viHolder.rv_sporticons.setAdapter(sportListCircularImagAdapter);
                viHolder.rv_sporticons.setLayoutManager(mLayoutManager);
                viHolder.rv_sporticons.setLayoutFrozen(true);
            }
            try {
                // The picture address is a fixed download path with the team's icon name appended;
                // ic_team_green and a circle crop are passed to the loader, and any exception is
                // only printed so the rest of the row still binds.
                String image_url = "http://api.company.example/pub/download/" + teamsModels.get(position).getImageIcon();

                Utils.picassoWrapper(context, image_url,
                        null,
                        null,
                        R.drawable.ic_team_green,
                        new CircleTransform(),
                        ((VIHolder) holder).civ_team_pic);


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set on every bind so the click listener, created once per holder, opens the team
            // currently shown in this row.
            viHolder.ll_teamdetail.setTag(teamsModels.get(position));

            // The location falls back from city to street, and shows Unknown when there is no
            // address at all.
            if (teamsModels.get(position).getAddress() != null) {
                if (teamsModels.get(position).getAddress().getCity() != null) {

                    viHolder.tv_location_name.setText(teamsModels.get(position).getAddress().getCity());
                } else {
                    viHolder.tv_location_name.setText(teamsModels.get(position).getAddress().getStreet());
                }

            } else {
                viHolder.tv_location_name.setText("Unknown");
            }
        }

    }

    @Override
    public int getItemCount() {
        // Also swaps a null list for an empty one, so the count is 0 instead of failing.
        if (teamsModels == null)
            teamsModels = new ArrayList<>();
        return teamsModels.size();
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry selects the loading layout; any other entry is a team row.
        if (teamsModels.get(position) != null) {
            return TYPE_RESULT;
        } else {
            return TYPE_LOADING;
        }
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_teamname, tv_club_name;
        TextView tv_teammembers, tv_team_created_time;
        TextView tv_location_name;
        RecyclerView rv_sporticons;
        ImageView civ_team_pic;
        LinearLayout ll_teamdetail;

        public VIHolder(View v) {
            super(v);
            tv_location_name = (TextView) v.findViewById(R.id.tv_location_name);
            tv_teamname = (TextView) v.findViewById(R.id.tv_teamname);
            tv_teammembers = (TextView) v.findViewById(R.id.tv_teammembers);
            TextView tv_sportname = (TextView) v.findViewById(R.id.tv_sportname);
            tv_team_created_time = (TextView) v.findViewById(R.id.tv_team_created_time);
            tv_club_name = (TextView) v.findViewById(R.id.tv_club_name);
            ll_teamdetail = (LinearLayout) v.findViewById(R.id.ll_teamdetail);
            // The casts require the context to be a SuperMainBNVActivity and an AfxBaseActivity,
            // or the click throws ClassCastException. The team id goes in the id extra, and
            // RESULT_CODE_UPDATE is the request code for the result.
            ll_teamdetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TeamsModel teamsModel = (TeamsModel) ll_teamdetail.getTag();
                    Intent joinTeamIntent = new Intent(context, TeamInfoActivity.class);
                    joinTeamIntent.putExtra("id", teamsModel.get_id());
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(((SuperMainBNVActivity) context),
                                    civ_team_pic,
                                    "mTeamAnimation");

                    ActivityCompat.startActivityForResult(((SuperMainBNVActivity) context), joinTeamIntent, ((AfxBaseActivity) context).RESULT_CODE_UPDATE, options.toBundle());

                }
            });
            // Assigned after the listener is created, but the listener reads this field only when
            // clicked, by which point the constructor has finished.
            civ_team_pic = (ImageView) v.findViewById(R.id.civ_team_pic);

            rv_sporticons = (RecyclerView) v.findViewById(R.id.rv_sporticons);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View view) {
            super(view);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public void setOnLoadMoreListener(
            OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Nothing happens on an empty list. Example: with 11 entries, index 10 is removed and
     * notifyItemRemoved gets the new size 10, which is the old last position.
     */
    public void setLoaded() {
        if (teamsModels != null && teamsModels.size() > 0) {
            teamsModels.remove(teamsModels.size() - 1);
            notifyItemRemoved(teamsModels.size());
            isLoading = false;
        }
    }
}
