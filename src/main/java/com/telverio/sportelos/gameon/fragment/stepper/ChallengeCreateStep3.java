/*
 * Runs one step of a stepper where the user picks one of their own teams for the sport held in the
 * stepper's "MAP" extras. Each time the step becomes visible it builds a new adapter and grid,
 * then pages teams from the team API ten at a time, keeping only teams whose invited-member list
 * marks the current user as admin. Typing in the search box switches to the search API with the
 * same admin filter, and clearing the box returns to the team list. Scrolling near the end fires
 * the adapter's load-more listener, which picks the list or search path from searchText. nextIf
 * writes the chosen team's id back into the extras as "firstTeam".
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TeamCreateActivity;
import com.telverio.sportelos.gameon.adapter.ChallengeCreateStep3Adapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.ProjectionConstant;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengeCreateStep3 extends AbstractStep{

    /**
     * Set by nextIf when it refuses to advance and returned, wrapped in bold tags, by error().
     */
    String errorMsg;
    public EditText search;
    private ProgressBar pb_loading;
    private Button btn_create_team;
    private RelativeLayout rl_no_teams_found;
    private LinearLayout ll_create_team;
    public ChallengeCreateStep3Adapter challengeCreateStep3Adapter;
    RecyclerView recyclerView;
    /**
     * Items from the end at which another page is requested; with 1, a 10-item list loads more
     * once position 9 is visible, since 10 <= 9 + 1.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * hashMap is the stepper's "MAP" extras read in onStepVisible; searchHashMap is the search
     * request body built by initSearchData, whose "text" entry is overwritten on every query.
     */
    private HashMap hashMap, searchHashMap;
    /**
     * Read from "firstTeam" in the extras and passed to every new adapter.
     */
    public String firstTeamId;
    /**
     * Null means list mode and any non-empty value means search mode; onLoadMore and
     * afterTextChanged branch on it.
     */
    private String searchText;
    /**
     * Teams returned by getTeams but dropped by the admin filter; they still count toward the
     * server offset.
     */
    private int removedTeams;
    /**
     * When true, getSearchData continues from the adapter's item count; when false, it restarts at
     * offset 0.
     */
    private boolean loadMoreData = false;
    private String userid, domainId, auth;
    /**
     * Set when a getTeams response yields no list; it stops list paging until tabletSize or
     * onActivityResult clears it.
     */
    private boolean isAllDataLoaded;
    /**
     * Kept so addTextListener can detach the previous watcher before it adds a new one.
     */
    private TextWatcher textWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_teamselection, container, false);
        recyclerView = rootView.findViewById(R.id.teamsele_recycler_view);
        rl_no_teams_found = rootView.findViewById(R.id.rl_no_teams_found);
        btn_create_team = rootView.findViewById(R.id.btn_create_team);
        btn_create_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TeamCreateActivity.class);
                // Request code 1; onActivityResult reloads the list whatever code or result comes
                // back.
                startActivityForResult(intent, 1);
            }
        });
        ll_create_team = rootView.findViewById(R.id.ll_create_team);
        pb_loading = rootView.findViewById(R.id.pb_loading);
        search = rootView.findViewById(R.id.search_expanded_edit_text);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.requestFocus();
        recyclerView.requestFocus();
        rootView.findViewById(R.id.btnShow).setVisibility(View.GONE);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("USER_ID", "");
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

        return rootView;
    }

    /**
     * Must run after onStepVisible has set hashMap. The domainId filter is added only when the
     * extras carry one, so without it the search is limited to user and sport.
     */
    private void initSearchData() {
        searchHashMap = new HashMap();
        HashMap filter = new HashMap();
        filter.put("userId", userid);
        filter.put("sportId", hashMap.get("sportId"));
        if (domainId != null) {
            filter.put("domainId", domainId);
        }
        searchHashMap.put("filter", filter);
        List<String> entityList = new ArrayList<>();
        entityList.add("Team");
        searchHashMap.put("entityList", entityList);
        searchHashMap.put("projection", ProjectionConstant.teamList);
    }

    private void pagination() {
        // The layout manager is set by tabletSize, so this must run after it; if none is set, only
        // the load-more listener is attached.
        final GridLayoutManager gridLayoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
        if (gridLayoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    // Fires only on downward scrolls while no request is pending. isLoading is set
                    // before the callback so further scroll events do not start duplicate
                    // requests.
                    if (dy > 0 && !challengeCreateStep3Adapter.isLoading
                            && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        challengeCreateStep3Adapter.isLoading = true;
                        if (challengeCreateStep3Adapter.mOnLoadMoreListener != null) {
                            challengeCreateStep3Adapter.mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
        // This listener is set on the adapter current at this moment; afterTextChanged carries it
        // over to the replacement search adapter.
        challengeCreateStep3Adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // List mode pages only until all data is loaded, while search mode pages on with
                // loadMoreData set. A non-null empty searchText matches neither branch.
                if (!isAllDataLoaded && searchText == null) {
                    getTeams();
                }
                if (searchText != null && !searchText.equalsIgnoreCase("")) {
                    loadMoreData = true;
                    getSearchData(searchText);
                }
            }
        });
    }

    private void addTextListener() {

        if (textWatcher != null) {
            search.removeTextChangedListener(textWatcher);
        }
        search.addTextChangedListener(textWatcher = new TextWatcher() {
            // afterTextChanged acts only after onTextChanged has fired, and it clears the flag
            // each time, so each edit runs the reload once.
            boolean isOnTextChanged = false;
            public void afterTextChanged(Editable s) {
                Log.d("Query", "afterTextChanged: " + s.toString());
                if (isOnTextChanged) {
                    isOnTextChanged = false;
                    searchText = s.toString();
                    loadMoreData = false;
                    // tabletSize puts in a new empty adapter and resets the paging state, and
                    // pagination then hooks that new adapter to scrolling.
                    tabletSize();
                    pagination();
                    // An empty box becomes null so that onLoadMore goes back to getTeams, and the
                    // full list reloads from offset 0.
                    if (searchText == null || searchText.equalsIgnoreCase("")) {
                        searchText = null;
                        getTeams();
                    } else {
                        challengeCreateStep3Adapter.isLoading = true;
                        // A second fresh adapter replaces the one tabletSize just made, carrying
                        // over its load-more listener, so search results start in an empty list.
                        OnLoadMoreListener onLoadMoreListener = challengeCreateStep3Adapter.mOnLoadMoreListener;
                        challengeCreateStep3Adapter = new ChallengeCreateStep3Adapter(getActivity(), null, firstTeamId);
                        challengeCreateStep3Adapter.setOnLoadMoreListener(onLoadMoreListener);
                        recyclerView.setAdapter(challengeCreateStep3Adapter);
                        getSearchData(searchText);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 isOnTextChanged = true;
            }
        });

    }

    /**
     * Requests one page of 10 results for the query and appends the admin teams to the current
     * adapter. It does nothing when there is no adapter. The offset is 0 for a new query and the
     * adapter's item count when paging; unlike getTeams, it adds no skip count.
     */
    private void getSearchData(final String searchQueryText) {
        if (challengeCreateStep3Adapter != null) {
            challengeCreateStep3Adapter.isLoading = true;
            int startIndex = 0;
            if (loadMoreData) {
                startIndex = challengeCreateStep3Adapter.getItemCount();
            }
            // A null entry is appended and shown as a row while the request is running.
            challengeCreateStep3Adapter.teamsModels.add(null);
            challengeCreateStep3Adapter.notifyItemInserted(challengeCreateStep3Adapter.teamsModels.size() - 1);
            searchHashMap.put("text", searchQueryText);
            Call call = RestApi.searchApi.searchEntity(auth, startIndex, 10, searchHashMap);
            call.enqueue(new Callback<ResponseListData<Object>>() {
                @Override
                public void onResponse(Call<ResponseListData<Object>> call, Response<ResponseListData<Object>> response) {
                    Log.d("Search Result", response.message());
                    List<TeamsModel> TeamsModels;
                    // The adapter is marked loaded before the results are added, on success as
                    // well as on failure.
                    challengeCreateStep3Adapter.setLoaded();
                    if (response.body() != null) {
                        if (response.body().getData() != null) {
                            TeamsModels = JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(response.body().getData()), TeamsModel.class);
                            Log.d("MBL data: ", JsonUtil.objectToJson(TeamsModels));
                            if (TeamsModels != null) {
                                for (TeamsModel teamsModel : TeamsModels) {
                                    // A team is kept when a member entry has a user id equal to
                                    // the current user and the admin flag set; the break stops the
                                    // same team from being added twice.
                                    for (InvitedMemberModel userTeamRoleModel : teamsModel.getInvUserList()) {
                                        if (userTeamRoleModel != null && userTeamRoleModel.getUserid() != null && userTeamRoleModel.getUserid().get_id().equals(userid) && userTeamRoleModel.getAdmin()) {
                                            challengeCreateStep3Adapter.teamsModels.add(teamsModel);
                                            break;
                                        }
                                    }
                                }
                                recyclerView.setVisibility(View.VISIBLE);
                                rl_no_teams_found.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The progress bar is hidden only when nothing was found, and that case also
                    // shows the create-team row.
                    if (challengeCreateStep3Adapter.getItemCount() <= 0) {
                        pb_loading.setVisibility(View.GONE);
                        rl_no_teams_found.setVisibility(View.VISIBLE);
                        ll_create_team.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        rl_no_teams_found.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseListData<Object>> call, Throwable t) {
                    Log.e("Search", "Failure:" + t.getMessage());
                    challengeCreateStep3Adapter.setLoaded();
                }
            });
        }
    }

    /**
     * Requests the next page of 10 teams for the sport in the extras, passing the user, domain and
     * "admin", then applies the same admin filter as search. The adapter must already exist,
     * because isLoading is set on it first.
     */
    private void getTeams() {
        int startIndex = 0;
        challengeCreateStep3Adapter.isLoading = true;
        if (challengeCreateStep3Adapter != null) {
            // Teams the user is not admin of are filtered out, so the offset includes them
            startIndex = challengeCreateStep3Adapter.getItemCount() + removedTeams;
            challengeCreateStep3Adapter.teamsModels.add(null);
            challengeCreateStep3Adapter.notifyItemInserted(challengeCreateStep3Adapter.teamsModels.size() - 1);
        }
        HashMap dataMap = (HashMap) mStepper.getExtras().getSerializable("MAP");
        Call call = RestApi.teamApi.getTeamBySportId(dataMap.get("sportId") + "", startIndex, 10, userid, domainId, "admin");
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL :", response.message());
                pb_loading.setVisibility(View.GONE);
                ll_create_team.setVisibility(View.VISIBLE);

                if (response.body() != null) {
                    // The adapter leaves the loading state only when a body arrives, and the
                    // failure path below does not call setLoaded.
                    challengeCreateStep3Adapter.setLoaded();
                    List<TeamsModel> TeamsModels = JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(response.body().getData()), TeamsModel.class);
                    Log.d("MBL data: ", JsonUtil.objectToJson(TeamsModels));
                    if (challengeCreateStep3Adapter == null) {
                        tabletSize();
                    }
                    boolean isTeamsAvailableInList = false;
                    if (TeamsModels != null) {
                        int listCountBefore = challengeCreateStep3Adapter.teamsModels.size();
                        for (TeamsModel teamsModel : TeamsModels) {

                            for (InvitedMemberModel userTeamRoleModel : teamsModel.getInvUserList()) {
                                if (userTeamRoleModel != null && userTeamRoleModel.getUserid() != null && userTeamRoleModel.getUserid().get_id().equals(userid) && userTeamRoleModel.getAdmin()) {
                                    challengeCreateStep3Adapter.teamsModels.add(teamsModel);
                                    break;
                                }
                            }

                        }
                        int listCountAfter = challengeCreateStep3Adapter.teamsModels.size();
                        // Counts the dropped teams. For example, if 10 teams come back and 4 pass
                        // the filter, removedTeams grows by 6 and the next offset moves past all
                        // 10.
                        removedTeams += (TeamsModels.size() - (listCountAfter - listCountBefore));
                        if (listCountAfter - listCountBefore == 0 && !TeamsModels.isEmpty()) {
                            isTeamsAvailableInList = true;
                        }
                    }
                    if (challengeCreateStep3Adapter.teamsModels.size() > 0 || isTeamsAvailableInList) {
                        // A null list means the server has nothing more, which stops further list
                        // paging.
                        if (TeamsModels == null) {
                            isAllDataLoaded = true;
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        rl_no_teams_found.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        rl_no_teams_found.setVisibility(View.VISIBLE);
                    }
                    if (isTeamsAvailableInList) {
                        getTeams();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                // On failure only the progress bar and the create-team row change; the list is
                // left as it was.
                pb_loading.setVisibility(View.GONE);
                ll_create_team.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onStepVisible() {
        super.onStepVisible();
        hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");
        firstTeamId = (String) hashMap.get("firstTeam");
        domainId = (String) hashMap.get("domainId");
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        rl_no_teams_found.setVisibility(View.VISIBLE);
        tabletSize();
        pagination();
        getTeams();
        initSearchData();
        // Each visit to this step replaces the text watcher added on the previous visit.
        addTextListener();

    }

    /**
     * Resets the paging state, shows the progress bar, puts in a new empty adapter, and picks the
     * grid columns from the screen diagonal in inches. For example, 1080x1920 pixels at 420 dpi
     * gives 2.57 and 4.57 inches, a diagonal of about 5.24, and so 3 columns. A diagonal of 6
     * inches or more gives 5 columns and one under 4.3 gives 2. Callers here ignore the returned
     * value.
     */
    private double tabletSize() {
        removedTeams = 0;
        pb_loading.setVisibility(View.VISIBLE);
        ll_create_team.setVisibility(View.GONE);
        isAllDataLoaded = false;
        double screenInches = 0.0;
        challengeCreateStep3Adapter = new ChallengeCreateStep3Adapter(getActivity(), null, firstTeamId);
        recyclerView.setAdapter(challengeCreateStep3Adapter);
        try {
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            float yinches = displayMetrics.heightPixels / displayMetrics.ydpi;
            float xinches = displayMetrics.widthPixels / displayMetrics.xdpi;
            screenInches = Math.sqrt((Math.pow(xinches, 2) + Math.pow(yinches, 2)));
            if (screenInches >= 10.0) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            } else {
                if (screenInches >= 7.0) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
                } else {
                    if (screenInches >= 6.0) {
                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
                    } else {
                        if (screenInches >= 4.3) {
                            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                        } else {
                            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return screenInches;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from team creation, whatever the result code, reloads from the start and
        // clears the skip count and the current adapter's items.
        isAllDataLoaded = false;
        removedTeams = 0;
        // The adapter is emptied so that getTeams computes offset 0 from its item count.
        challengeCreateStep3Adapter.teamsModels.clear();
        challengeCreateStep3Adapter.notifyDataSetChanged();
        getTeams();
    }

    @Override
    public boolean nextIf() {
        if (challengeCreateStep3Adapter == null) {
            errorMsg = "Please create team";
            return false;
        }

        TeamsModel selectedTeam = challengeCreateStep3Adapter.getSelectedTeam();
        if (selectedTeam == null) {
            errorMsg = "Please select a Team to proceed";
            return false;
        } else {
            if (selectedTeam.get_id() != null) {
                hashMap.put("firstTeam", selectedTeam.get_id());
                mStepper.getExtras().putSerializable("MAP", hashMap);
            }
        }
        return true;
    }

    @Override
    public String error() {
        return "<b>" + errorMsg + "</b>";
    }


    @Override
    public String name() {
        return "My TEAM";
    }

    @Override
    public boolean isOptional() {
        // The stepper must not let the user skip this step.
        return false;
    }

    @Override
    public String optional() {
        return "Optional subtitle";
    }
}
