/*
 * Runs a search screen whose entity types depend on a "title" extra. It sends each typed query to
 * a REST search endpoint and shows the results in a paged list. onCreate reads the extra and calls
 * setData, which loads the token, user id and selected domain from shared preferences into the
 * shared request map. Each text change replaces the list adapter, resets paging, re-arms scrolling
 * through pagination and calls getDataFromApi. That method appends a placeholder row, enqueues a
 * Retrofit call, and in the callback turns the raw JSON list into typed rows before switching
 * between the list, loading and empty views. Later pages come from the scroll listener, which
 * calls the adapter's load-more listener, which calls getDataFromApi again with loadMoreData set.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.MatchSearchAdapter;
import com.telverio.sportelos.gameon.adapter.NewsAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.home.NewsModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.MultipleTournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.ProjectionConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own query listener. onQueryTextChange assigns only one of the two adapter
 * fields, newsAdapter or matchSearchAdapter, chosen by whether title contains "Match". Shared code
 * checks newsAdapter first and treats matchSearchAdapter as the active one when newsAdapter is
 * null.
 */
public class SearchActivity extends AfxBaseActivity implements androidx.appcompat.widget.SearchView.OnQueryTextListener {

    private RecyclerView rv_search;
    private androidx.appcompat.widget.SearchView searchView;
    private String title;
    private Toolbar toolbar;
    private NewsAdapter newsAdapter;
    private MatchSearchAdapter matchSearchAdapter;
    /**
     * Request body reused by every call. setData fills "filter", "entityList" and "projection"
     * once, and getDataFromApi overwrites "text" before each request.
     */
    private HashMap hashMap;
    /**
     * Parsed from stored JSON with "{}" as the default. When it is null, no domain filter is added
     * to the body.
     */
    private DomainModel dmSelected;
    /**
     * auth is the stored token prefixed with "BEARER ". userId is used to keep draft tournaments
     * that the current user administers.
     */
    private String auth, userId;
    /**
     * Rows from the end at which the next page is requested. With 1, if there are 10 items and
     * position 9 is the last one visible, 10 <= 9 + 1 and load-more fires.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * False for a fresh query, so the request offset is 0. True when the request comes from
     * load-more, so the offset is the adapter's current item count.
     */
    private boolean loadMoreData;
    /**
     * Last query text. The load-more listeners reuse it so that later pages match the list already
     * on screen.
     */
    private String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Without the extra, title stays null and setData is not run, so the request body and
        // token stay unset.
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
            setData();
        }

        initView();
    }

    /**
     * Builds the request body from stored preferences and the title. Needs title to be non-null.
     */
    private void setData() {
        List<String> entityList = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // If no token is stored, the header becomes "BEARER " with nothing after it.
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        userId = sharedPreferences.getString("USER_ID", "");
        dmSelected = (DomainModel) JsonUtil.jsonToObject(sharedPreferences.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);

        hashMap = new HashMap();
        // Limits results to the domain the user selected, by nesting {"domainId": id} under
        // "filter".
        if (dmSelected != null) {
            Map<Object, Object> filter = new HashMap<>();
            filter.put("domainId", dmSelected.get_id());
            hashMap.put("filter", filter);
        }
        // The comparison ignores case, so "team" and "Team" both take this branch. Unlike the
        // other branches, it adds title as given to entityList, so "team" sends "team".
        if (title.toUpperCase().equalsIgnoreCase("TEAM")) {
            entityList.add(title);
            hashMap.put("entityList", entityList);
            hashMap.put("projection", ProjectionConstant.teamList);
        } else if (title.toUpperCase().equalsIgnoreCase("TOURNAMENT")) {
            entityList.add("Tournament");
            entityList.add("MasterTournament");
            hashMap.put("entityList", entityList);
            hashMap.put("projection", ProjectionConstant.tournamentList);
        } else if (title.toUpperCase().equalsIgnoreCase("RESOURCE")) {
            entityList.add("Resource");
            hashMap.put("entityList", entityList);
            hashMap.put("projection", ProjectionConstant.resourceList);
        } else if (title.toUpperCase().equalsIgnoreCase("MATCH")) {
            entityList.add("Match");
            hashMap.put("entityList", entityList);
            hashMap.put("projection", ProjectionConstant.matchList);
        } else if (title.toUpperCase().equalsIgnoreCase("SEARCH")) {
            entityList.add("Team");
            entityList.add("User");
            entityList.add("Tournament");
            entityList.add("MasterTournament");
            entityList.add("Match");
            entityList.add("Resource");
            hashMap.put("entityList", entityList);
            hashMap.put("projection", ProjectionConstant.multiSearch);
        }
    }

    /**
     * Sets up the toolbar with an Up button, the list divider and the initial "Type something"
     * prompt, and hides the spinner until the first query.
     */
    private void initView() {
        rv_search = (RecyclerView) findViewById(R.id.rv_search);
        ((TextView) findViewById(R.id.tv_empty_msg)).setText("Type something");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The Up arrow goes through onBackPressed, so it runs the same search-view handling as the
        // system back key.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider));
        rv_search.addItemDecoration(itemDecorator);
        findViewById(R.id.pb_loading).setVisibility(View.GONE);
    }

    /**
     * Attaches the scroll listener and load-more callback to whichever adapter is active. It reads
     * the layout manager once and the listener keeps that instance, so it must run after
     * onQueryTextChange sets the new layout manager.
     */
    private void pagination() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_search.getLayoutManager();

        if (linearLayoutManager != null) {
            // Removes the listener left by the previous query. Without this, every keystroke would
            // add another listener and one scroll could call load-more several times.
            rv_search.clearOnScrollListeners();
            rv_search.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Recomputed on each scroll event, because pages appended by earlier requests
                    // change the item count.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    if (newsAdapter != null) {
                        // Fires only when scrolling down (dy > 0), when no request is pending, and
                        // when the end is within visibleThreshold. Setting isLoading here blocks
                        // repeat triggers until the callback calls setLoaded.
                        if (dy > 0 && !newsAdapter.isLoading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            newsAdapter.isLoading = true;
                            if (newsAdapter.mOnLoadMoreListener != null) {
                                newsAdapter.mOnLoadMoreListener.onLoadMore();
                            }
                        }
                    } else {
                        if (dy > 0 && !matchSearchAdapter.isLoading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            matchSearchAdapter.isLoading = true;
                            if (matchSearchAdapter.mOnLoadMoreListener != null) {
                                matchSearchAdapter.mOnLoadMoreListener.onLoadMore();
                            }
                        }
                    }

                }
            });
        }
        if (newsAdapter != null) {
            // Load-more marks the request as a continuation, so getDataFromApi uses the item count
            // as the offset, and it reuses the stored query text.
            newsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreData = true;
                    getDataFromApi(searchText);
                }
            });
        } else {
            matchSearchAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreData = true;
                    getDataFromApi(searchText);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_new, menu);

        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        searchView = (androidx.appcompat.widget.SearchView) myActionMenuItem.getActionView();
        if (title != null) {
            if (!title.toUpperCase().equalsIgnoreCase("SEARCH"))
                searchView.setQueryHint("Search " + title);
            else
                searchView.setQueryHint("Search");

            if (title.toUpperCase().equalsIgnoreCase("RESOURCE")) {
                searchView.setQueryHint("Search Ground");
            }
        }
        // Any typed character reaches onQueryTextChange in this activity.
        searchView.setOnQueryTextListener(SearchActivity.this);
        // Keeps the search field expanded and editable instead of collapsing to an icon, and hides
        // the magnifier icon inside it.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.onActionViewExpanded();
        searchView.findViewById(R.id.search_mag_icon).setVisibility(View.GONE);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d("query", "" + newText);
        searchText = newText;
        loadMoreData = false;

        if (!title.contains("Match")) {
            newsAdapter = new NewsAdapter(this, null);
            rv_search.setAdapter(newsAdapter);
        } else {
            matchSearchAdapter = new MatchSearchAdapter(null, this);
            rv_search.setAdapter(matchSearchAdapter);
        }
        // This layout manager has to be in place before pagination() runs, because pagination
        // reads it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_search.setLayoutManager(layoutManager);
        rv_search.setNestedScrollingEnabled(false);
        pagination();
        // Empty text sends no request and shows the "Type Something" panel instead of the list.
        if (!searchText.equalsIgnoreCase("")) {
            findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_no_data).setVisibility(View.GONE);
            getDataFromApi(searchText);
        } else {
            rv_search.setVisibility(View.GONE);
            findViewById(R.id.ll_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
            findViewById(R.id.pb_loading).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_empty_msg)).setText("Type Something");
        }
        return false;
    }

    /**
     * Requests one page of 10 results for the text and appends them to the active adapter. It adds
     * a null row first as an in-list placeholder.
     */
    private void getDataFromApi(String text) {
        // This is an item offset, not a page index. With 10 rows shown, a load-more request asks
        // from offset 10.
        int page_num = 0;

        if (newsAdapter != null) {
            // Marked as loading so the scroll listener stays quiet until the callback calls
            // setLoaded.
            newsAdapter.isLoading = true;
            if (loadMoreData) {
                page_num = newsAdapter.getItemCount();
            }

            // The null entry is the placeholder row at the end of the list, and the insert notice
            // makes it appear.
            newsAdapter.newsModels.add(null);
            newsAdapter.notifyItemInserted(newsAdapter.newsModels.size() - 1);
        } else {
            matchSearchAdapter.isLoading = true;
            if (loadMoreData) {
                page_num = matchSearchAdapter.getItemCount();
            }
            matchSearchAdapter.challenge1to1Models.add(null);
            matchSearchAdapter.notifyItemInserted(matchSearchAdapter.challenge1to1Models.size() - 1);
        }
        // Blank text sends nothing and switches straight to the "No data" message.
        if (text != null && !text.equalsIgnoreCase("")) {
            // Only "text" changes between calls. The other keys come from setData.
            hashMap.put("text", text);
            Call<ResponseListData<Object>> responseRetrofitCall;
            // The adapters current at request time are kept so the callback can tell whether a
            // newer query has replaced them.
            final NewsAdapter requestNewsAdapter = newsAdapter;
            final MatchSearchAdapter requestMatchAdapter = matchSearchAdapter;

            // Titles containing "Search" use the multi-entity endpoint and all others use the
            // single-entity one. Both receive the token, the offset, a page size of 10 and the
            // body.
            if (title.contains("Search"))
                responseRetrofitCall = RestApi.searchApi.searchHomeEntity(auth, page_num, 10, hashMap);
            else
                responseRetrofitCall = RestApi.searchApi.searchEntity(auth, page_num, 10, hashMap);
            responseRetrofitCall.enqueue(new Callback<ResponseListData<Object>>() {
                @Override
                public void onResponse(Call<ResponseListData<Object>> call, Response<ResponseListData<Object>> response) {
                    // A response for an outdated query is dropped, so old results are never
                    // appended to the list of a newer one.
                    if (requestNewsAdapter != newsAdapter || requestMatchAdapter != matchSearchAdapter)
                        return;
                    Log.d("Search Result", response.message());
                    // Clears the loading state of the active adapter before rows are added.
                    if (newsAdapter != null)
                        newsAdapter.setLoaded();
                    else
                        matchSearchAdapter.setLoaded();

                    if (response.body() != null && response.body().getData() != null) {
                        List<Object> datamodelTemp = response.body().getData();
                        Log.d("Json", JsonUtil.objectToJson(datamodelTemp));
                        // Collects converted rows for the NewsAdapter path. The match path adds
                        // directly to its own adapter.
                        List<NewsModel> newsModels = new ArrayList<>();
                        // The branch is chosen with case-sensitive contains on title, and the
                        // first match wins. The generic result list is written back to a JSON
                        // array and parsed into typed models. For a title of "Team", each
                        // TeamsModel is wrapped with news type "Team".
                        if (title.contains("Team")) {
                            List<TeamsModel> teamModelTemp = (List<TeamsModel>) JsonUtil.jsonArrayToListObject(JsonUtil.listObjectToJsonArray(response.body().getData()), TeamsModel.class);
                            for (int i = 0; i < teamModelTemp.size(); i++) {
                                NewsModel newsModel = new NewsModel();
                                newsModel.setNewsType(title);
                                newsModel.setNewsItem(teamModelTemp.get(i));
                                newsModels.add(newsModel);
                            }
                        } else if (title.contains("Resource")) {
                            List<ResourceModel> resourceModelTemp = (List<ResourceModel>) JsonUtil.jsonArrayToListObject(JsonUtil.listObjectToJsonArray(response.body().getData()), ResourceModel.class);
                            for (int i = 0; i < resourceModelTemp.size(); i++) {
                                NewsModel newsModel = new NewsModel();
                                newsModel.setNewsType(title);
                                newsModel.setNewsItem(resourceModelTemp.get(i));
                                newsModels.add(newsModel);
                            }
                        } else if (title.contains("Tournament")) {
                            // A tournament that has a tournament list is typed "MASTERTOURNAMENT"
                            // and any other keeps title as its type.
                            List<MultipleTournamentModel> tournamentModelTemp = (List<MultipleTournamentModel>) JsonUtil.jsonArrayToListObject(JsonUtil.listObjectToJsonArray(response.body().getData()), MultipleTournamentModel.class);
                            for (int i = 0; i < tournamentModelTemp.size(); i++) {
                                NewsModel newsModel = new NewsModel();
                                if (tournamentModelTemp.get(i).getTournamentList() != null)
                                    newsModel.setNewsType("MASTERTOURNAMENT");
                                else
                                    newsModel.setNewsType(title);
                                newsModel.setNewsItem(tournamentModelTemp.get(i));
                                newsModels.add(newsModel);
                            }

                            // Second pass that removes draft tournaments the current user does not
                            // administer. Membership is tested with List.contains against a
                            // MemberModel that carries only the user id, so it depends on
                            // MemberModel equality. Drafts with a null admin list are kept.
                            // Iterator.remove allows deleting while iterating.
                            Iterator itr = newsModels.iterator();
                            while (itr.hasNext()) {
                                NewsModel newsM = (NewsModel) itr.next();
                                // Round-trips the stored item through JSON to read it as a
                                // MultipleTournamentModel.
                                MultipleTournamentModel newsItem = (MultipleTournamentModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(newsM.getNewsItem()), MultipleTournamentModel.class);
                                MemberModel memberModel = new MemberModel();
                                memberModel.set_id(userId);

                                if (newsItem.getStatus().toUpperCase().equalsIgnoreCase("DRAFT") && newsItem.getAdminList() != null && !newsItem.getAdminList().contains(memberModel)) {
                                    itr.remove();
                                }
                            }
                        } else if (title.contains("Match")) {
                            // Match results go straight into the match adapter and null entries
                            // are skipped. The list is shown only when the adapter holds at least
                            // one entry.
                            List<Challenge1to1Model> upcomingModels = (List<Challenge1to1Model>) JsonUtil.jsonArrayToListObject(JsonUtil.listObjectToJsonArray(response.body().getData()), Challenge1to1Model.class);
                            for (Challenge1to1Model apiModel : upcomingModels) {
                                if (apiModel != null) {
                                    matchSearchAdapter.challenge1to1Models.add(apiModel);
                                }
                            }
                            if (matchSearchAdapter.challenge1to1Models != null && matchSearchAdapter.challenge1to1Models.size() > 0) {
                                rv_search.setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_msg).setVisibility(View.GONE);
                                findViewById(R.id.ll_no_data).setVisibility(View.GONE);
                                matchSearchAdapter.notifyDataSetChanged();
                            }
                        } else if (title.contains("Search")) {
                            // Each result item is cast to LinkedHashMap, and its kind is inferred
                            // from which keys it has, checked in a fixed order. invUserList gives
                            // a team, adminList a tournament, address a resource and
                            // matchStatusInfo a match. An item with both adminList and address
                            // therefore becomes a tournament, and an item with none of these keys
                            // is dropped.
                            ArrayList<Object> searchItems = (ArrayList<Object>) datamodelTemp;
                            for (int i = 0; i < searchItems.size(); i++) {
                                String result = JsonUtil.objectToJson(searchItems.get(i));
                                if (((LinkedHashMap) searchItems.get(i)).containsKey("invUserList")) {
                                    TeamsModel teamsModel = (TeamsModel) JsonUtil.jsonToObject(result, TeamsModel.class);
                                    NewsModel newsModel = new NewsModel();
                                    newsModel.setNewsType("Team");
                                    newsModel.setNewsItem(teamsModel);
                                    newsModels.add(newsModel);
                                } else if (((LinkedHashMap) searchItems.get(i)).containsKey("adminList")) {
                                    MultipleTournamentModel tournamentModel = (MultipleTournamentModel) JsonUtil.jsonToObject(result, MultipleTournamentModel.class);
                                    NewsModel newsModel = new NewsModel();
                                    // As above, the presence of tournamentList marks a master
                                    // tournament.
                                    if (((LinkedHashMap) searchItems.get(i)).containsKey("tournamentList"))
                                        newsModel.setNewsType("MASTERTOURNAMENT");
                                    else
                                        newsModel.setNewsType("Tournament");
                                    newsModel.setNewsItem(tournamentModel);
                                    newsModels.add(newsModel);
                                } else if (((LinkedHashMap) searchItems.get(i)).containsKey("address")) {
                                    ResourceModel resourceModel = (ResourceModel) JsonUtil.jsonToObject(result, ResourceModel.class);
                                    NewsModel newsModel = new NewsModel();
                                    newsModel.setNewsType("Resource");
                                    newsModel.setNewsItem(resourceModel);
                                    newsModels.add(newsModel);
                                } else if (((LinkedHashMap) searchItems.get(i)).containsKey("matchStatusInfo")) {
                                    // The match row type comes from matchStatusInfo.status.
                                    // SCHEDULED becomes "Match", COMPLETED becomes "COMPLETED" and
                                    // LIVE becomes "LIVE". Any other status adds no row.
                                    LinkedHashMap linkedHashMap = (LinkedHashMap) ((LinkedHashMap) searchItems.get(i)).get("matchStatusInfo");
                                    if (linkedHashMap.get("status").toString().toUpperCase().equalsIgnoreCase("SCHEDULED")) {
                                        MatchOverviewModel matchModel = (MatchOverviewModel) JsonUtil.jsonToObject(result, MatchOverviewModel.class);
                                        NewsModel newsModel = new NewsModel();
                                        newsModel.setNewsType("Match");
                                        newsModel.setNewsItem(matchModel);
                                        newsModels.add(newsModel);
                                    } else if (linkedHashMap.get("status").toString().toUpperCase().equalsIgnoreCase("COMPLETED")) {
                                        MatchOverviewModel matchModel = (MatchOverviewModel) JsonUtil.jsonToObject(result, MatchOverviewModel.class);
                                        NewsModel newsModel = new NewsModel();
                                        newsModel.setNewsType("COMPLETED");
                                        newsModel.setNewsItem(matchModel);
                                        newsModels.add(newsModel);
                                    } else if (linkedHashMap.get("status").toString().toUpperCase().equalsIgnoreCase("LIVE")) {
                                        MatchOverviewModel matchModel = (MatchOverviewModel) JsonUtil.jsonToObject(result, MatchOverviewModel.class);
                                        NewsModel newsModel = new NewsModel();
                                        newsModel.setNewsType("LIVE");
                                        newsModel.setNewsItem(matchModel);
                                        newsModels.add(newsModel);
                                    }
                                }
                            }
                        }

                        // For non-match titles, converted rows are appended to what earlier pages
                        // loaded. The list is revealed only if it then holds something.
                        if (!title.contains("Match")) {
                            for (NewsModel newsModel : newsModels) {
                                if (newsModel != null)
                                    newsAdapter.newsModels.add(newsModel);
                            }

                            if (newsAdapter.newsModels != null && newsAdapter.newsModels.size() > 0) {
                                rv_search.setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_msg).setVisibility(View.GONE);
                                newsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Shows the "No data" panel when the active adapter's list ended up empty.
                    // This also covers responses with no body or no data.
                    if ((newsAdapter != null && newsAdapter.newsModels != null && newsAdapter.newsModels.size() == 0) || (matchSearchAdapter != null && matchSearchAdapter.challenge1to1Models != null && matchSearchAdapter.challenge1to1Models.size() == 0)) {
                        rv_search.setVisibility(View.GONE);
                        findViewById(R.id.ll_msg).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
                        findViewById(R.id.pb_loading).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.tv_empty_msg)).setText("No data");
                    }
                }

                @Override
                public void onFailure(Call<ResponseListData<Object>> call, Throwable t) {
                    if (newsAdapter != null)
                        newsAdapter.setLoaded();
                    else
                        matchSearchAdapter.setLoaded();
                    rv_search.setVisibility(View.GONE);
                    findViewById(R.id.ll_msg).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
                    findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.tv_empty_msg)).setText("No data");
                    Log.e("Search", "Failure:" + t.getMessage());
                }
            });
        } else {
            rv_search.setVisibility(View.GONE);
            findViewById(R.id.ll_msg).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_empty_msg)).setText("No data");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (searchView != null) {
            searchView.setIconified(false);
            searchView.setIconifiedByDefault(false);
        }
    }
}
