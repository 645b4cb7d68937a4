/*
 * Lists live match score cards with paging support, where a null entry in the list is drawn as a
 * loading spinner row. getItemViewType chooses the row type from whether the entry is null, and
 * binding skips null entries. Real entries are drawn through CommonFunctions.setLiveView, and both
 * team logos are then loaded. setLoaded drops the trailing entry and clears isLoading. isLoading
 * and mOnLoadMoreListener are public, for the code that drives paging.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.Utils;
import com.telverio.sportelos.gameon.util.ViewHolders;

import java.util.ArrayList;
import java.util.List;

public class LiveAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ViewHolders holders;
    /**
     * View type codes; getItemViewType returns only these two.
     */
    private int TYPE_RESULT = 0;
    private int TYPE_LOADING = 1;
    Activity activity;
    public List<MatchOverviewModel> matchOverviewModels;
    public boolean isLoading;
    public OnLoadMoreListener mOnLoadMoreListener;

    public LiveAdaper(List<MatchOverviewModel> matchOverviewModels, Activity activity) {
        this.matchOverviewModels = matchOverviewModels;
        this.activity=activity;
        // A null list is swapped for an empty one so size and get calls work.
        if(this.matchOverviewModels==null){
            this.matchOverviewModels = new ArrayList<MatchOverviewModel>();
        }
        holders = new ViewHolders();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == TYPE_RESULT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_live_score_with_card, parent, false);
            viewHolder = holders.getVLiveHolder(view);
        } else if (viewType == TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else {
            // Any view type other than the two codes throws here.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null entries are the loading rows, so only real entries are cast to VLiveHolder and
        // bound.
        if (matchOverviewModels.get(position) != null) {
            MatchOverviewModel matchOverviewModel = matchOverviewModels.get(position);
            ViewHolders.VLiveHolder  vliveHolder =(ViewHolders.VLiveHolder)holder;
                CommonFunctions.setLiveView(matchOverviewModel, vliveHolder, activity);
                try {
                    // Each logo is loaded with ic_team_green and a circle transform. A failure is
                    // printed and skipped, so one bad logo does not stop the other or the tag
                    // below.
                    String image = "http://api.media-host.example/pub/download/" + matchOverviewModels.get(position).getFirstTeam().getImageIcon();
                    Utils.picassoWrapper(activity,image,null,null, R.drawable.ic_team_green,new CircleTransform(),((ViewHolders.VLiveHolder) holder).civ_firstTeamImgIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String image = "http://api.media-host.example/pub/download/" + matchOverviewModels.get(position).getSecondTeam().getImageIcon();
                    Utils.picassoWrapper(activity,image,null,null, R.drawable.ic_team_green,new CircleTransform(),((ViewHolders.VLiveHolder) holder).civ_secondTeamImgIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Stores the model on the score view's tag so the model can be read back from that
            // view.
            vliveHolder.rl_score.setTag(matchOverviewModels.get(position));
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }
    /**
     * Removes the last entry and notifies its old index. For example, with 5 entries, index 4 is
     * removed and position 4 is notified. An empty list is left alone, and isLoading stays
     * unchanged.
     */
    public void setLoaded() {
        if (matchOverviewModels != null && matchOverviewModels.size() > 0) {
            matchOverviewModels.remove(matchOverviewModels.size() - 1);
            notifyItemRemoved(matchOverviewModels.size());
            isLoading = false;
        }
    }

    @Override
    public int getItemCount() {
        // Recreates the list if a caller set the public field to null, so the count is 0 rather
        // than failing.
        if(matchOverviewModels==null){
            matchOverviewModels = new ArrayList<MatchOverviewModel>();
        }
        return matchOverviewModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row.
        if (matchOverviewModels.get(position) !=null ) {
            return TYPE_RESULT;
        } else {
            return TYPE_LOADING;
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar mProgressBar;

        public LoadingViewHolder(View view) {
            super(view);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }


}
