/*
 * Shows the teams the user id kept in preferences has ACCEPTED as a paged list, ten entries per
 * request, wired like the invite tab but with extra offset bookkeeping. onResume, pull-to-refresh
 * and a downward scroll near the bottom call getMyTeam. getMyTeam appends a null footer row and
 * requests entries starting at the adapter's item count plus removedTeams. The reply puts entries
 * with a team id and ACCEPTED status into al for the adapter's setData and counts the rest in
 * removedTeams, so later offsets still step past them. A non-empty page makes getMyTeam run again
 * for the next page, and only the request held in pageCall may change the list.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import com.telverio.sportelos.gameon.adapter.TeamsAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.endpoint.api.UserApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.model.user.UserTeamInfoModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamMyFragment extends Fragment {

    public RecyclerView mRecyclerView;
    public TeamsAdapter teamsAdapter;
    /** The page request made last; a reply to one made before a refresh is dropped. */
    private Call<ResponseData<MemberModel>> pageCall;
    /**
     * Rows left below the last visible one before the next page is asked for.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    private DomainModel dmSelected;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds only the latest page's kept entries, in reverse of the order received.
     */
    private ArrayList<UserTeamInfoModel> al;
    private TextView tv_empty_msg;
    private LinearLayout ll_msg;
    /**
     * Count of received entries not shown; added to the offset so they are not asked for again.
     * Reset to 0 whenever the list is reloaded.
     */
    private int removedTeams;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_myteam, container, false);
        mRecyclerView = view.findViewById(R.id.myteam_recyclerView);
        ll_msg = view.findViewById(R.id.ll_msg);
        ImageView iv_empty_img = view.findViewById(R.id.iv_empty_img);
        tv_empty_msg = view.findViewById(R.id.tv_empty_msg);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.yellow, R.color.red);
        swipeRefreshLayout.setEnabled(true);
        al = new ArrayList<>();
        Utils.showHideProgressbar(getContext(), view,true);
        initView();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the rows and removedTeams together makes the next offset 0.
                teamsAdapter.teamsModels= new ArrayList<>();
                teamsAdapter.notifyDataSetChanged();
                removedTeams=0;
                getMyTeam();
            }
        });
        return view;
    }

    private void initView() {
        // Starts with no data; the list is loaded by onResume.
        teamsAdapter = new TeamsAdapter(getActivity(), null);
        mRecyclerView.setAdapter(teamsAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable divider_drawable = ContextCompat.getDrawable(getActivity(),R.drawable.shape_divider);
        dividerItemDecoration.setDrawable(divider_drawable);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        pagination();
    }

    private void pagination() {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Downward scrolls only. With 10 rows and the last visible position 9, 10 <= 9
                    // + 1 starts a load.
                    if (dy > 0 && !teamsAdapter.isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Set before the listener runs so repeated scroll events cannot start a
                        // second request.
                        teamsAdapter.isLoading = true;
                        if (teamsAdapter.mOnLoadMoreListener != null) {
                            teamsAdapter.mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
        teamsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMyTeam();   //calling Async to get team list
            }
        });
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible and Utils.isRecyclerScrollable reports false, the list is
        // scrolled to the top.
        if (isVisibleToUser && mRecyclerView != null && !Utils.isRecyclerScrollable(mRecyclerView))
            mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    public void getMyTeam() {
        teamsAdapter.isLoading=true;
        int offset = 0;
        if (teamsAdapter != null) {
            // Offset covers shown rows plus skipped entries: with 8 rows shown and 2 entries
            // skipped, the next request starts at 10.
            offset = teamsAdapter.getItemCount()+removedTeams;
            teamsAdapter.teamsModels.add(null);
            teamsAdapter.notifyItemInserted(teamsAdapter.teamsModels.size() - 1);
        }
        if (getActivity() != null) {
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String token = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        dmSelected = (DomainModel) JsonUtil.jsonToObject(sharedPreferences.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);
        UserApi iUser = RestApi.userApi;
        // Asks for 10 ACCEPTED entries from the offset, passing the stored user id twice and the
        // selected domain id.
        Call<ResponseData<MemberModel>> callback = iUser.getUserById(token, sharedPreferences.getString("USER_ID", ""), offset, 10, "ACCEPTED", sharedPreferences.getString("USER_ID", ""), dmSelected != null ? dmSelected.get_id() : null);
        // Kept so a reply to a request replaced by a later refresh or reload can be recognized.
        pageCall = callback;
        callback.enqueue(new Callback<ResponseData<MemberModel>>() {
            @Override
            public void onResponse(Call<ResponseData<MemberModel>> call, Response<ResponseData<MemberModel>> response) {
                // A reply to a page asked for before the list was refreshed is dropped.
                if (call != pageCall) {
                    return;
                }
                teamsAdapter.setLoaded();
                boolean moreTeams=false;
                if(response.body()!=null) {
                    // The data is copied into a MemberModel by a round trip through JSON.
                    MemberModel memberModel = (MemberModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()), MemberModel.class);
                    if(memberModel!=null) {
                        List<UserTeamInfoModel> teamInfoModels = (List<UserTeamInfoModel>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(memberModel.getUserTeamInfo()), UserTeamInfoModel.class);
                        // Replaced on every reply, so al never carries entries from an earlier
                        // page.
                        al= new ArrayList<>();
                        if(teamInfoModels !=null && teamInfoModels.size()>0) {
                            // The loop between this read and the next changes only al and
                            // removedTeams, so the two counts match and any non-empty page sets
                            // moreTeams.
                            int currentCount = teamsAdapter.getItemCount();
                            for (UserTeamInfoModel userTeamInfoModel:teamInfoModels){
                                if(userTeamInfoModel.getTeamid() != null && userTeamInfoModel.getInvStatus().equalsIgnoreCase("ACCEPTED")) {
                                    // Inserting at index 0 reverses the page: A, B, C arrive and
                                    // al becomes C, B, A.
                                    al.add(0, userTeamInfoModel);
                                } else {
                                    removedTeams+=1;
                                }
                            }
                            if (teamsAdapter.getItemCount()-currentCount == 0)
                                moreTeams=true;
                        }
                        // The reply's domain list is stored as USER_DOMAINS; commit writes it at
                        // once.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("USER_DOMAINS", JsonUtil.listObjectToJsonArray(memberModel.getDomainList()));
                        editor.commit();
                        Log.d("MBL data: ",JsonUtil.objectToJson(teamInfoModels));
                        // The list is shown when this page kept entries, rows already exist, or
                        // entries were skipped, so a page of only skipped entries still goes to
                        // setData.
                        if (al!=null && (al.size() > 0 || teamsAdapter.teamsModels.size()>0 || removedTeams>0)) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            ll_msg.setVisibility(View.GONE);
                            teamsAdapter.setData(al);
                        }
                    }
                }
                // Tested after setData, so the empty message shows only when the adapter's list
                // holds nothing.
                if (teamsAdapter.teamsModels.size() == 0) {
                    ll_msg.setVisibility(View.VISIBLE);
                    tv_empty_msg.setText("No Team Created");
                    mRecyclerView.setVisibility(View.GONE);
                }
                // Only one indicator is active: the pull spinner after a refresh, otherwise the
                // progress bar from onCreateView.
                if(swipeRefreshLayout!=null && swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                else
                Utils.showHideProgressbar(getContext(), getView(), false);
                // Asked for after the UI update. The chain stops on an empty page, a reply without
                // data, or a failure.
                if (moreTeams)
                    getMyTeam();
            }
            @Override
            public void onFailure(Call<ResponseData<MemberModel>> call, Throwable t) {
                if (call != pageCall) {
                    return;
                }
                // On failure the loading flag is cleared and the footer row removed; no empty
                // message is shown.
                Log.e("MBL : ", "Failure:"+t.getMessage());
                teamsAdapter.setLoaded();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                Utils.showHideProgressbar(getContext(), getView(), false);
            }
        });
        }
    }
    @Override
    public void onResume() {
        // The host must be an AfxBaseActivity or this cast throws. Both branches reload the list
        // from the first page. When g_updateRequired is set, the header animator is also reset to
        // scroll position 0.
        if(((AfxBaseActivity)getActivity()).g_updateRequired) {
            reloadMyTeams();
            MaterialViewPagerHelper.getAnimator(getActivity()).onMaterialScrolled(null,0);
        }else {
            reloadMyTeams();
        }
        super.onResume();
    }

    /**
     * Resets removedTeams along with the rows so the request starts again at offset 0.
     */
    private void reloadMyTeams() {
        // A page still loading is left to finish.
        if (!teamsAdapter.isLoading) {
            teamsAdapter.teamsModels= new ArrayList<>();
            teamsAdapter.notifyDataSetChanged();
            removedTeams=0;
            getMyTeam();
        }
    }
}
