/*
 * Shows a paged news feed for the user's selected domain and, when the server cannot be reached, a
 * locally cached copy. The user id and selected domain come from shared preferences; initView
 * builds the adapter and a scroll listener, and getAllNews fetches pages of 10, offset by the
 * served count. Each reply is filtered, appended to the adapter's own list, topped with a
 * CIRCLE_BTN row and possibly an assistance info card. Swipe refresh clears the list, resets
 * served and fetches page one again. The fragment and adapter share newsModels and isLoading, and
 * newsCall marks which reply is current.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.adapter.NewsAdapter;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.dialog.AppAssistance;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.home.NewsModel;
import com.telverio.sportelos.gameon.model.tournament.MultipleTournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.sqllite.SqlliteDbHelper;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends Fragment {

    /**
     * Empty-state container and its text, shown in place of the list when nothing can be
     * displayed.
     */
    private LinearLayout ll_msg;
    private TextView tv_empty_msg;
    private SwipeRefreshLayout swipe_refresh_layout;

    public RecyclerView mRecyclerView;

    private NewsAdapter newsAdapter;

    private String userId;
    private DomainModel dmSelected;
    private SqlliteDbHelper dbHelper;
    /**
     * lastVisibleItem and totalItemCount are overwritten on every scroll event and are read only
     * inside that same event.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Loading starts once the last visible row is within this many rows of the end.
     */
    private int visibleThreshold = 1;
    /** Entries the server has sent since the last refresh: the next page's offset. */
    private int served;
    /** The page request made last; a reply to an earlier one (made before a refresh) is dropped. */
    private Call<ResponseListData<Object>> newsCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_fragment_news, container, false);
        // The database helper is read only when a request fails, to supply cached news.
        dbHelper = new SqlliteDbHelper(getContext());
        mRecyclerView = rootView.findViewById(R.id.news_recyclerView);
        tv_empty_msg = rootView.findViewById(R.id.tv_empty_msg);
        ll_msg = rootView.findViewById(R.id.ll_msg);
        swipe_refresh_layout = rootView.findViewById(R.id.swipe_refresh_layout);
        // The progress bar stays up until the first reply or failure hides it.
        Utils.showHideProgressbar(getContext(), rootView, true);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("USER_ID", "");
        // The selected domain is stored as JSON. The "{}" default still yields an object, so the
        // request can be sent before any domain is chosen.
        dmSelected = (DomainModel) JsonUtil.jsonToObject(sharedPreferences.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);
        initView();
        getAllNews();

        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The new empty list, served reset to 0 and the fresh newsCall set by getAllNews
                // together restart paging at offset 0. Any page still in flight then no longer
                // matches newsCall and is ignored.
                newsAdapter.newsModels = new ArrayList<>();
                served = 0;
                newsAdapter.notifyDataSetChanged();
                getAllNews();
            }
        });
        if (getActivity() instanceof SuperMainBNVActivity) {
            ((SuperMainBNVActivity) getActivity()).showHideViews(mRecyclerView);
        }
        return rootView;
    }

    private void initView() {
        // The adapter must exist before pagination(), because pagination() registers its load-more
        // listener on it.
        newsAdapter = new NewsAdapter(getActivity(), null);
        mRecyclerView.setAdapter(newsAdapter);
        // The layout manager is set here, before pagination() reads it back. Without it, no scroll
        // listener would be added.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
        mRecyclerView.addItemDecoration(itemDecorator);
        pagination();
    }

    private void getAllNews() {
        newsAdapter.isLoading = true;
        int offSet = 0;
        if (newsAdapter != null) {
            // The offset counts the server's entries only, not the CIRCLE_BTN row, info cards or
            // hidden drafts.
            offSet = served;
            // null entry acts as the loading footer
            newsAdapter.newsModels.add(null);
            newsAdapter.notifyItemInserted(newsAdapter.newsModels.size() - 1);
        }

        // Pages hold 10 entries. For example, after two full pages served is 20, so the next
        // request asks for offset 20 even if some of those entries were hidden. A null selected
        // domain sends a null domain id.
        newsCall = RestApi.matchApi.getNews(offSet, 10, userId, dmSelected != null ? dmSelected.get_id() : null);
        newsCall.enqueue(new Callback<ResponseListData<Object>>() {
            @Override
            public void onResponse(Call<ResponseListData<Object>> call, Response<ResponseListData<Object>> response) {
                // A tab already left, or a list refreshed since the request, takes no reply.
                if (call != newsCall || getActivity() == null) {
                    return;
                }
                Log.d("MBL : ", response.message());
                // setLoaded runs before the new entries are appended.
                newsAdapter.setLoaded();
                if (response.body() != null) {
                    List<NewsModel> newsModels = (List<NewsModel>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(response.body().getData()), NewsModel.class);
                    if (newsModels != null) {
                        // served grows by everything the server returned, before filtering. Ten
                        // entries with two missing a type and one hidden draft still add 10,
                        // though only 7 rows appear.
                        served += newsModels.size();
                        for (NewsModel newsModel : newsModels) {
                            // Entries lacking a type or an item are dropped silently.
                            if (newsModel.getNewsType() != null && newsModel.getNewsItem() != null)
                                if (!newsModel.getNewsType().toUpperCase().equalsIgnoreCase("TOURNAMENT") &&
                                        !newsModel.getNewsType().toUpperCase().equalsIgnoreCase("MASTERTOURNAMENT")) {
                                    newsAdapter.newsModels.add(newsModel);
                                } else {
                                    // The item must be a HashMap here, or the cast throws. It is
                                    // round-tripped through JSON to become a tournament model.
                                    MultipleTournamentModel tournamentModel = (MultipleTournamentModel) JsonUtil.jsonToObject(JsonUtil.objectToJson((HashMap) newsModel.getNewsItem()), MultipleTournamentModel.class);

                                    // A member carrying only the current user's id is checked
                                    // against the admin list with contains, so the result depends
                                    // on how MemberModel's equals compares members.
                                    MemberModel currUser = new MemberModel();
                                    currUser.set_id(userId);

                                    // draft tournaments are only shown to their admins
                                    if (tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
                                        if (tournamentModel.getAdminList().contains(currUser))
                                            newsAdapter.newsModels.add(newsModel);
                                    } else {
                                        newsAdapter.newsModels.add(newsModel);
                                    }
                                }
                        }

                        if (newsAdapter.newsModels != null && newsAdapter.newsModels.size() > 0) {
                            // The header row is added only when the first row is non-null and not
                            // already CIRCLE_BTN. On later pages it is already in place, so it is
                            // never added twice.
                            if (newsAdapter.newsModels.get(0) != null && newsAdapter.newsModels.get(0).getNewsType() != null && !newsAdapter.newsModels.get(0).getNewsType().equals("CIRCLE_BTN")) {
                                NewsModel newsModel = new NewsModel();
                                newsModel.setNewsType("CIRCLE_BTN");
                                newsAdapter.newsModels.add(0, newsModel);
                            }
                            ll_msg.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            newsAdapter.notifyDataSetChanged();
                        }
                        // This runs after every parsed page. An info card is still added at most
                        // once while the application's assistanceShown flag stays true.
                        insertInfoCard();
                    }
                }
                // This also covers a reply with no body, which leaves the list as it was.
                if (newsAdapter.newsModels == null || newsAdapter.newsModels.size() == 0) {
                    ll_msg.setVisibility(View.VISIBLE);
                    tv_empty_msg.setText("No News");
                    mRecyclerView.setVisibility(View.GONE);
                }
                // A swipe refresh shows its own spinner, so only one of the two indicators is
                // cleared: the spinner if refreshing, otherwise the initial progress bar.
                if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing())
                    swipe_refresh_layout.setRefreshing(false);
                else
                    Utils.showHideProgressbar(getContext(), getView(), false);

                // The host activity's postponed enter transition is started on both success and
                // failure, so it does not stay postponed.
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().supportStartPostponedEnterTransition();
            }

            @Override
            public void onFailure(Call<ResponseListData<Object>> call, Throwable t) {
                if (call != newsCall) {
                    return;
                }
                newsAdapter.setLoaded();
                // On network failure an empty list shows the cached news instead.
                List<NewsModel> newsModelList = dbHelper.getAllNews();
                if (newsModelList != null && newsModelList.size() > 0) {
                    // Cached news is shown only when nothing is listed yet. A failed later page
                    // keeps the rows already shown.
                    if (newsAdapter.newsModels.isEmpty())
                        newsAdapter.newsModels.addAll(newsModelList);
                    ll_msg.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // The adapter and a new layout manager are attached again to the list.
                    mRecyclerView.setAdapter(newsAdapter);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    setUserVisibleHint(isVisible());
                } else {
                    ll_msg.setVisibility(View.VISIBLE);
                    tv_empty_msg.setText("No News");
                    mRecyclerView.setVisibility(View.GONE);
                }
                // Unlike onResponse, this path stops the spinner and then also hides the progress
                // bar unconditionally.
                if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing())
                    swipe_refresh_layout.setRefreshing(false);
                Log.e("MBL : ", "Failure:" + t.getMessage());
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().supportStartPostponedEnterTransition();
                Utils.showHideProgressbar(getContext(), getView(), false);
            }

        });
    }

    private void pagination() {
        // The manager is read back from the list, so initView must set it first.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Three conditions must hold: the user is scrolling down, no load is running,
                    // and the end is within visibleThreshold. With 11 rows (positions 0 to 10) and
                    // a threshold of 1, loading fires once the last visible position reaches 10.
                    // isLoading is set before the listener runs so that further scroll events
                    // cannot start a second request.
                    if (dy > 0 && !newsAdapter.isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        newsAdapter.isLoading = true;
                        if (newsAdapter.mOnLoadMoreListener != null) {
                            newsAdapter.mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
        // Each load-more request goes through getAllNews, which reads served for its offset.
        newsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getAllNews();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void insertInfoCard() {
        showInfoCard();
    }

    /**
     * The check order is WELCOME, SPORT_PREFERENCE, CHALLENGE, TEAM, TOURNAMENT, and the first key
     * whose status is true picks card id 1 to 5. For example, WELCOME false and SPORT_PREFERENCE
     * true gives id 2. If none is true, assistType stays 0 and no card is added.
     */
    public void showInfoCard() {

        // The flag lives on the application object, so it is shared by every fragment instance for
        // as long as the process keeps it set.
        if(!MyApplication.getInstance().assistanceShown)
        {
            int id = 0;
            int assistType = 0;
            if(MyApplication.getInstance().getAssistanceStatus("ASSIST_WELCOME")) {
                id = 1;
                assistType = 1;
            } else if(MyApplication.getInstance().getAssistanceStatus("ASSIST_SPORT_PREFERENCE")) {
                id = 2;
                assistType = 1;
            } else if(MyApplication.getInstance().getAssistanceStatus("ASSIST_CHALLENGE")) {
                id = 3;
                assistType = 1;
            } else if(MyApplication.getInstance().getAssistanceStatus("ASSIST_TEAM")) {
                id = 4;
                assistType = 1;
            } else if(MyApplication.getInstance().getAssistanceStatus("ASSIST_TOURNAMENT")) {
                id = 5;
                assistType = 1;
            }

            if(assistType == 1) {
                // The flag is set only when a card is actually added, so a later page can still
                // add one if none applied before.
                MyApplication.getInstance().assistanceShown = true;
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
                String userName = sharedPreferences.getString("USER_Name", "");
                // The adapter's own list is passed along with the user's stored name, empty when
                // absent.
                AppAssistance.addInfoCard(id, getActivity(), newsAdapter.newsModels, userName);
            }
        }

    }
}
