/*
 * Lists tournaments for the saved domain page by page, and hides draft tournaments from users who
 * are not among their admins. getTournaments sends fetchedCount as the offset, and that count
 * grows by the full size of each reply, so pages line up with the server even when drafts are
 * filtered out. As in the teams tab, a null placeholder row marks a load in progress. The
 * adapter's isLoading flag keeps scrolling from starting a second request, and a reply to a
 * superseded request is ignored. The first page is asked for in onCreateView, and onResume reloads
 * only when the activity's g_updateRequired flag is set.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.adapter.TournamentAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.tournament.MultipleTournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentFragment extends Fragment {
    RecyclerView rv_recyclerView;
    SwipeRefreshLayout swipe_refresh_layout;
    TournamentAdapter gameAdapter;
    /** The page request made last; a reply to one made before a refresh is dropped. */
    private Call<ResponseData<Object>> pageCall;
    private int lastVisibleItem, totalItemCount;
    private int visibleThreshold = 1;
    private LinearLayout ll_msg;
    private TextView tv_empty_msg;
    private DomainModel dmSelected;
    /**
     * Number of tournaments received since the last reset, used as the next offset; it is set back
     * to 0 whenever the list is replaced in initView, on refresh and in onResume.
     */
    private int fetchedCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_tournament, container, false);
        // Stays up until the first reply; on success it is hidden only when the swipe indicator
        // was not running.
        Utils.showHideProgressbar(getContext(), view, true);

        rv_recyclerView = (RecyclerView) view.findViewById(R.id.rv_recyclerView);
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);

        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        ll_msg = (LinearLayout) view.findViewById(R.id.ll_msg);
        ImageView iv_empty_img = (ImageView) view.findViewById(R.id.iv_empty_img);
        tv_empty_msg = (TextView) view.findViewById(R.id.tv_empty_msg);

        initView();

        // The first page is asked for here, once initView has made the adapter it fills.
        getTournaments();

        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Replacing the list and resetting the fetched count sets the offset to 0, so the
                // refresh starts again from the first page.
                gameAdapter.tournamentModels = new ArrayList<MultipleTournamentModel>();
                gameAdapter.notifyDataSetChanged();
                fetchedCount = 0;
                getTournaments();
            }
        });

        return view;
    }

    private void initView() {
        // Given no data; rows come only from getTournaments.
        gameAdapter = new TournamentAdapter(null, getActivity());
        fetchedCount = 0;
        rv_recyclerView.setAdapter(gameAdapter);
        rv_recyclerView.smoothScrollToPosition(33);
        rv_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
        rv_recyclerView.addItemDecoration(itemDecoration);
        // Must follow setLayoutManager, because pagination adds its scroll listener only when a
        // layout manager is set.
        pagination();
    }

    private void pagination() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_recyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            rv_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = (linearLayoutManager.getItemCount());
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Same trigger as the teams tab: a downward scroll, no load in flight, and the
                    // final row visible. For example, with 8 rows the load starts once position 7
                    // is on screen.
                    if (dy > 0 && !gameAdapter.isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        gameAdapter.isLoading = true;

                        if (gameAdapter.mOnLoadMoreListener != null) {
                            gameAdapter.mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }

        // Every load-more the scroll code starts through the adapter ends in getTournaments.
        gameAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getTournaments();
            }
        });
    }

    private void getTournaments() {
        int offset = 0;
        gameAdapter.isLoading = true;

        if (gameAdapter != null) {
            // The offset counts the tournaments returned by the server, including drafts that
            // were filtered out.
            offset = fetchedCount;

            //Load More
            gameAdapter.tournamentModels.add(null);
            gameAdapter.notifyItemInserted(gameAdapter.tournamentModels.size() - 1);
        }

        if (getActivity() != null) {
            final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
            //Header: 'BEARER'
            String server_token = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

            // Read again for each request, so a domain saved since the last page is used for the
            // next one.
            dmSelected = (DomainModel) JsonUtil.jsonToObject(sharedPreferences.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);

            // Asks for a page of 10 from the offset. Storing the call lets the callbacks drop
            // replies to requests that a refresh or reload has replaced.
            pageCall = RestApi.tournamentApi.getTournament(server_token, offset, 10,
                    sharedPreferences.getString("USER_ID", ""), dmSelected != null ? dmSelected.get_id() : null, "grouped");
            pageCall.enqueue(new Callback<ResponseData<Object>>() {
                        @Override
                        public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                            // A reply to a page asked for before the list was refreshed is dropped.
                            if (call != pageCall) {
                                return;
                            }
                            // Clears the loading state before the rows are added, so scrolling can
                            // ask for the next page.
                            gameAdapter.setLoaded();

                            if (response.body() != null && response.body().getData() != null) {
                                String mbl = JsonUtil.objectToJson(response.body().getData());
                                Log.d("MBL data TF: ", mbl);

                                List<MultipleTournamentModel> list = (List<MultipleTournamentModel>) JsonUtil.jsonArrayToListObject(mbl, MultipleTournamentModel.class);
                                if (list != null) {
                                    // Example: a reply of 10 holding 3 drafts the user does not
                                    // administer adds 7 rows but moves the offset by 10, so the
                                    // next request starts at 10.
                                    fetchedCount += list.size();
                                    // A member holding only the user's id is built for the admin
                                    // check; contains matches it through MemberModel's equals.
                                    MemberModel memberModel = new MemberModel();
                                    memberModel.set_id(sharedPreferences.getString("USER_ID", ""));

                                    // Drafts are only listed for their admins
                                    for (final MultipleTournamentModel model : list) {
                                        // The match ignores case, so a status such as "draft" or
                                        // "Draft" is also treated as a draft.
                                        if (model.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
                                            if (model.getAdminList() != null && model.getAdminList().size() > 0 && model.getAdminList().contains(memberModel)) {
                                                gameAdapter.tournamentModels.add(model);
                                            }
                                        } else {
                                            gameAdapter.tournamentModels.add(model);
                                        }
                                    }

                                }

                                // Once any rows exist, the message is hidden and the list shown.
                                if (gameAdapter.tournamentModels != null && gameAdapter.tournamentModels.size() > 0) {
                                    ll_msg.setVisibility(View.GONE);
                                    rv_recyclerView.setVisibility(View.VISIBLE);
                                    gameAdapter.notifyDataSetChanged();
                                }
                            }

                            // Runs whether or not the body had data, so a page made up only of
                            // hidden drafts, with no earlier rows, still shows the message.
                            if (gameAdapter.tournamentModels == null || gameAdapter.tournamentModels.size() == 0) {
                                ll_msg.setVisibility(View.VISIBLE);
                                tv_empty_msg.setText("No Tournament Created");
                                rv_recyclerView.setVisibility(View.GONE);
                            }

                            Log.d("MBL : ", "response.message: " + response.message());

                            // If the swipe indicator was running it is stopped; otherwise the
                            // progress bar from onCreateView is hidden.
                            if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                                swipe_refresh_layout.setRefreshing(false);
                            } else {
                                Utils.showHideProgressbar(getContext(), getView(), false);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                            // A reply to a request made before the latest one changes nothing.
                            if (call != pageCall) {
                                return;
                            }
                            // Clearing the loading state lets scrolling request the page again.
                            gameAdapter.setLoaded();
                            Log.e("MBL : ", "onFailure: " + t.getMessage());

                            if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                                swipe_refresh_layout.setRefreshing(false);
                            }
                            // Unlike onResponse, the progress bar is hidden on failure even when
                            // the swipe indicator was running.
                            Utils.showHideProgressbar(getContext(), getView(), false);
                        }
                    });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // On becoming the visible tab, a list that Utils.isRecyclerScrollable reports as not
            // scrollable is moved to the top; before the view exists the field is null and nothing
            // happens.
            if (rv_recyclerView != null && !Utils.isRecyclerScrollable(rv_recyclerView)) {
                rv_recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Without the update flag, a resume keeps the current list; with it, the list is reloaded
        // from the first page, unless a page is already loading, and the header is reset.
        if (((AfxBaseActivity) getActivity()).g_updateRequired) {
            // The isLoading check keeps an in-flight page from being replaced, but the header
            // below is reset either way.
            if (!gameAdapter.isLoading) {
                gameAdapter.tournamentModels = new ArrayList<MultipleTournamentModel>();
                gameAdapter.notifyDataSetChanged();
                fetchedCount = 0;
                getTournaments();
            }
            MaterialViewPagerHelper.getAnimator(getActivity())
                    .onMaterialScrolled(null, 0.0F);
        }
        super.onResume();
    }
}
