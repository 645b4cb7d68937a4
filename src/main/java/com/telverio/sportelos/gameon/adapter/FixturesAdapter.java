/*
 * Lists matches ordered by scheduled time, with null entries standing for a loading row at the
 * end. getItemViewType picks a schedule card for a model and a progress row for null. Binding
 * hands each match, together with the shared selectedMatchList, to
 * CommonFunctions.setScheduleView. Callers page the list from outside: they append a null to show
 * the loading row, then call setLoaded to remove it and clear isLoading. Tapping a card opens
 * ChallengeMatchInfoActivity.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.ViewHolders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FixturesAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ViewHolders holders;
    public List<MatchOverviewModel> chlngTeamsModels;
    public boolean isLoading;
    public List<MatchOverviewModel> selectedMatchList;
    public OnLoadMoreListener mOnLoadMoreListener;
    private Activity activity;
    private int TYPE_RESULT = 0, TYPE_LOADING = 1;

    public FixturesAdapter(Activity activity, List<MatchOverviewModel> chlngTeamsModels, List<MatchOverviewModel> selectedMatchList) {
        this.chlngTeamsModels = chlngTeamsModels;
        this.activity = activity;
        if (this.chlngTeamsModels == null)
            this.chlngTeamsModels = new ArrayList<>();
        else {
            // Sorts the caller's list in place, earliest scheduled time first, using the natural
            // order of the getScheduleTime values.
            Collections.sort(this.chlngTeamsModels, new Comparator<MatchOverviewModel>() {
                @Override
                public int compare(MatchOverviewModel matchOverviewModel1, MatchOverviewModel matchOverviewModel2) {
                    return matchOverviewModel1.getScheduleTime().compareTo(matchOverviewModel2.getScheduleTime());
                }
            });

        }
        holders = new ViewHolders();
        this.selectedMatchList = selectedMatchList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // The fixture card layout is inflated for every type and replaced for the loading type, so
        // the unexpected-type branch still inflates before it throws.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fixtures_cricket, parent, false);
        if (viewType == TYPE_RESULT) {
            viewHolder = holders.getVScheduleHolder(view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped view's tag must hold a Challenge1to1Model, otherwise the cast
                    // throws. The model is passed to the next screen under the key
                    // "challengeModel".
                    Challenge1to1Model challengeModel = (Challenge1to1Model) view.getTag();
                    Intent intent = new Intent(activity, ChallengeMatchInfoActivity.class);
                    intent.putExtra("challengeModel", challengeModel);
                    activity.startActivity(intent);
                }
            });
        } else if (viewType == TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolders.VScheduleHolder) {
            // Loading rows need no binding, and null entries are skipped here as well.
            if (chlngTeamsModels != null && chlngTeamsModels.get(position) != null) {
                CommonFunctions.setScheduleView(chlngTeamsModels.get(position),
                        selectedMatchList, ((ViewHolders.VScheduleHolder) holder), activity);
            }
        }

    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Whatever element is last gets removed, so callers must call this only after appending the
     * null placeholder, otherwise a real match disappears.
     */
    public void setLoaded() {
        // Drops the trailing loading placeholder
        if (chlngTeamsModels != null) {
            if (chlngTeamsModels.size() > 0) {
                chlngTeamsModels.remove(chlngTeamsModels.size() - 1);
                // After removal the old last index equals the new size. With 11 entries, index 10
                // is removed, the size drops to 10, and position 10 is reported removed.
                notifyItemRemoved(chlngTeamsModels.size());
                isLoading = false;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is replaced lazily, so the count is 0 rather than an exception.
        if (chlngTeamsModels == null)
            chlngTeamsModels = new ArrayList<>();
        return chlngTeamsModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (chlngTeamsModels.get(position) != null)
            return TYPE_RESULT;
        else return TYPE_LOADING;
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }
}
