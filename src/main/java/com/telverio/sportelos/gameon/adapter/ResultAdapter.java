/*
 * Lists match results with paging support, and null entries show a loading row. Non-null entries
 * get their date, month and relative status time here. CommonFunctions.setResultView then fills
 * the rest of the row, given the model, the caller's selectedMatchList and the activity. Result
 * holders come from a ViewHolders instance created once per adapter.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.ViewHolders;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int TYPE_RESULT = 0, TYPE_LOADING = 1;
    public List<MatchOverviewModel> matchOverviewModels;
    private final ViewHolders holders;
    private Activity activity;

    public boolean isLoading;
    public OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Held by reference and passed to setResultView on every bind, so the caller and the adapter
     * share one list.
     */
    public List<MatchOverviewModel> selectedMatchList;

    public ResultAdapter(Activity ctx, List<MatchOverviewModel> matchOverviewModels, ArrayList<MatchOverviewModel> selectedMatchOverViewModels) {
        this.matchOverviewModels = matchOverviewModels;
        this.activity = ctx;

        // A null list becomes an empty one, so getItemCount and getItemViewType work before data
        // arrives.
        if (matchOverviewModels == null) {
            this.matchOverviewModels = new ArrayList<>();
        }
        this.selectedMatchList = selectedMatchOverViewModels;

        holders = new ViewHolders();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // The result layout is inflated first, and a loading row replaces it with the loading
        // layout.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_result_score, parent, false);

        if (viewType == TYPE_RESULT) {
            return holders.getVResultHolder(itemView);
        } else if (viewType == TYPE_LOADING) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(itemView);

        }
        // getItemViewType returns only the two known codes, so any other value throws.
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolders.VResultHolder) {

            // Day of month comes from Date.getDate, and the month from the "MMM" pattern in the
            // default locale. For example, 7 March shows "7" and "Mar".
            if (matchOverviewModels.get(position).getScheduleTime() != null) {
                Date scheduleTime = matchOverviewModels.get(position).getScheduleTime();
                ((ViewHolders.VResultHolder) holder).tv_match_date.setText(scheduleTime.getDate() + "");
                SimpleDateFormat month_date = new SimpleDateFormat("MMM");
                ((ViewHolders.VResultHolder) holder).tv_match_month.setText(month_date.format(scheduleTime.getTime()));
            }
            // getMatchStatusInfo must be non-null; only its update time is optional.
            if (matchOverviewModels.get(position).getMatchStatusInfo().getUtime() != null) {

                ((ViewHolders.VResultHolder) holder).tv_match_day.setText(DateUtils.getRelativeTimeSpanString(matchOverviewModels.get(position).getMatchStatusInfo().getUtime().getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));
            }

            // Everything else on the row, including any selection state, is bound by
            // setResultView.
            CommonFunctions.setResultView(matchOverviewModels.get(position), selectedMatchList,
                    (ViewHolders.VResultHolder) holder, activity);



        }
    }


    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Removes and notifies only when the list has entries. For example, with 21 entries the entry
     * at index 20 is dropped and notifyItemRemoved(20) is sent.
     */
    public void setLoaded() {
        if (matchOverviewModels != null && matchOverviewModels.size() > 0) {
            matchOverviewModels.remove(matchOverviewModels.size() - 1);
            this.notifyItemRemoved(matchOverviewModels.size());
            isLoading = false;
        }
    }

    @Override
    public int getItemCount() {
        // Guards against the public list having been set to null after construction.
        if (matchOverviewModels == null) {
            matchOverviewModels = new ArrayList<>();
        }
        return matchOverviewModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading placeholder.
        if (matchOverviewModels.get(position) != null) {
            return TYPE_RESULT;
        }
        return TYPE_LOADING;
    }


    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
            // The spinner is only looked up, not kept.
            ProgressBar progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

}
