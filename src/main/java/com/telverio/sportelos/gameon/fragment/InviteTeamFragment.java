/*
 * Lets the user pick teams for a challenge from a paged grid and returns the chosen teams to the
 * hosting activity as JSON. onCreateView reads the arguments and builds the search request body,
 * onViewCreated installs a fresh adapter and grid through tabletSize and wires paging through
 * pagination, and onResume fetches the first page. The field searchText picks the mode: null means
 * browsing through the team API in getTeams, and non-empty text means the search API in
 * getSearchData. Each reload replaces challengeCreatestep4Adapter, and each successful reply is
 * checked against the adapter it was sent for, so late replies are dropped.
 */
package com.telverio.sportelos.gameon.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TeamCreateActivity;
import com.telverio.sportelos.gameon.adapter.ChallengeCreatestep4Adapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.challenge.ChallengeModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.ProjectionConstant;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteTeamFragment  extends Fragment  {

    private String auth;
    Button btnShow;
    ChallengeModel challenge;
    private String searchText;
    /**
     * Request body for the search API, built once in initSearchData; getSearchData overwrites its
     * text key on every search, so filter, entityList and projection carry over between queries.
     */
    private HashMap searchHashMap;

    private Button btn_create_team;
    private RelativeLayout rl_no_teams_found;
    private String adminUserId;
    /**
     * Read together with numberPlayer: a one-player sport outside a tournament switches both the
     * search filter and getTeams to singles teams.
     */
    private boolean isTournament;
    private LinearLayout ll_create_team;
    private ProgressBar pb_loading;
    private String domainId;
    /**
     * Scroll slack for paging: a load starts once the last visible position is within one item of
     * the end, e.g. 10 items with position 9 visible gives 10 <= 9 + 1.
     */
    private int visibleThreshold = 1;
    public ChallengeCreatestep4Adapter challengeCreatestep4Adapter;
    private int totalItemCount, lastVisibleItem;
    /**
     * Chooses the search offset: false restarts at 0 for a new query or reload, true appends after
     * the items already in the adapter.
     */
    private boolean loadMoreData = false;
    public EditText search;
    /**
     * Passed to each adapter created here; this class reads it but never assigns it.
     */
    public String firstTeamId;
    RecyclerView recyclerView;

    /**
     * Players per team from the sport rule; the default 100 keeps singles mode off when no rule is
     * found, and initSearchData must set it before getTeams picks its endpoint.
     */
    private int numberPlayer = 100;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teamselection, container, false);


        Bundle bundle = getArguments();
        // getArguments must be non-null and hold a ChallengeModel under teamModel, because the
        // search filter and every reply handler dereference challenge.
        challenge = (ChallengeModel) bundle.getSerializable("teamModel");

        if (bundle.containsKey("teamAdmin")) {
            adminUserId = bundle.getString("teamAdmin");
        }

        if (bundle.containsKey("challenge")) {
            bundle.getBoolean("challenge");
        }

        if (bundle.containsKey("isTournament")) {
            isTournament = bundle.getBoolean("isTournament");
        }

        // May be null; then neither the search filter nor the team request is narrowed by domain.
        domainId = bundle.getString("domainId");

        recyclerView = (RecyclerView) view.findViewById(R.id.teamsele_recycler_view);
        rl_no_teams_found = (RelativeLayout) view.findViewById(R.id.rl_no_teams_found);
        btn_create_team = (Button) view.findViewById(R.id.btn_create_team);
        btn_create_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TeamCreateActivity.class);
                // Request code 1; onActivityResult reloads the list for any result, so a newly
                // created team can appear.
                startActivityForResult(intent, 1);
            }
        });

        ll_create_team = (LinearLayout) view.findViewById(R.id.ll_create_team);
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);

        search = (EditText) view.findViewById(R.id.search_expanded_edit_text);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.requestFocus();
        Utils.hideSoftKeyboard(search, getActivity());

        btnShow = (Button) view.findViewById(R.id.btnShow);
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                // The adapter's selection is serialized before the empty check; a non-empty
                // selection travels back under MESSAGE with result code 2, and the hosting
                // activity is finished.
                List<TeamsModel> memberlist = challengeCreatestep4Adapter.getMemberlist();
                String str = JsonUtil.listObjectToJsonArray(memberlist);
                if (memberlist.size() == 0) {
                    Toast.makeText(getActivity(), "Please Select Team", Toast.LENGTH_LONG).show();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", str);
                    getActivity().setResult(2, returnIntent);
                    getActivity().finish();
                }


            }
        });

        // Runs before onViewCreated and onResume, so auth, numberPlayer and the filter are ready
        // before the first request.
        addTextListener();
        initSearchData();

        return view;

    }
/**
 * Builds the shared search body: a filter that always holds the sport id and, when present, the
 * admin user id and domain id, plus the entity list and projection.
 */
private void initSearchData() {
    auth = "BEARER " + getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_AUTH", "");
    searchHashMap = new HashMap();
    Map filerData = new HashMap();
    filerData.put("sportId", challenge.getSportId().get_id());
    if (adminUserId != null) {
        filerData.put("userId", adminUserId);
    }

    if (domainId != null) {
        filerData.put("domainId", domainId);
    }

    if (challenge.getSportFormat() != null) {
        Object object = challenge.getSportFormat().getSportRule();
        if (object != null) {
            String sportRuleJson = JsonUtil.objectToJson(object);
            // The sport rule arrives as an untyped object, so it is round-tripped through JSON
            // into a map to read numberOfPlayer.
            HashMap rules = (HashMap) JsonUtil.jsonToObject(sportRuleJson, HashMap.class);
            numberPlayer = (Integer) rules.get("numberOfPlayer");
            // single-player challenges outside tournaments only search single teams
            if (numberPlayer == 1 && !isTournament) {
                filerData.put("singleTeam", true);
            }
        }
    }

    searchHashMap.put("filter", filerData);

    List entityList = new ArrayList();
    entityList.add("Team");
    searchHashMap.put("entityList", entityList);
    searchHashMap.put("projection", ProjectionConstant.teamList);
}
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabletSize();
        pagination();
    }

    /**
     * Adds a scroll listener that fires the adapter's load-more callback, then sets that callback
     * on the current adapter; each call adds one more scroll listener, and all of them read
     * challengeCreatestep4Adapter at scroll time.
     */
    private void pagination() {
        // The layout manager comes from tabletSize, which must run first; if none was set, no
        // scroll listener is added, but the load-more callback still is.
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (gridLayoutManager!= null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    // Loads only while scrolling down, when no request is active on the current
                    // adapter, and near the end of the list.
                    if (dy > 0 && !challengeCreatestep4Adapter.isLoading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Set before the callback so further scroll events during the request
                        // don't start a second one.
                        challengeCreatestep4Adapter.isLoading = true;
                        if (challengeCreatestep4Adapter.mOnLoadMoreListener != null) {
                            challengeCreatestep4Adapter.mOnLoadMoreListener.onLoadMore();

                        }
                    }
                }
            });
        }
        challengeCreatestep4Adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Browse mode pages through getTeams; search mode appends the next page of
                // results; an empty searchText triggers neither.
                if (searchText==null){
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


        search.addTextChangedListener(new TextWatcher() {
            // Set by onTextChanged so that afterTextChanged acts only on changes that went through
            // onTextChanged.
            boolean isOnTextChanged = false;
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isOnTextChanged= true;
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                Log.d("Query", " afterTextChanged: "+s.toString());
                if (isOnTextChanged) {
                    isOnTextChanged = false;
                    searchText = s.toString();
                   loadMoreData = false;
                   // Each change discards the list: tabletSize installs an empty adapter and shows
                   // the spinner, and pagination wires it up again.
                   tabletSize();
                   pagination();
                   if (searchText != null && !searchText.equalsIgnoreCase(""))  {
                    // The load-more callback set by pagination is moved onto a second fresh
                    // adapter, so the search starts at offset 0 on an empty list and any reply
                    // still bound to an older adapter is dropped.
                    OnLoadMoreListener loadMoreListener = challengeCreatestep4Adapter.mOnLoadMoreListener;
                    challengeCreatestep4Adapter.isLoading = true;
                    challengeCreatestep4Adapter = new ChallengeCreatestep4Adapter(getActivity(), null, firstTeamId, null);
                    recyclerView.setAdapter(challengeCreatestep4Adapter);
                    challengeCreatestep4Adapter.setOnLoadMoreListener(loadMoreListener);
                    getSearchData(searchText);
                } else {
                       // Cleared text switches back to browse mode; the fresh adapter is empty, so
                       // getTeams restarts at offset 0.
                       searchText= null;
                    getTeams();
                }
            }
            }
        });
    }

    /**
     * Fetches one page of 10 search results for query and appends it to the adapter that was
     * current when the call was made.
     */
    private void getSearchData (String query) {

        challengeCreatestep4Adapter.isLoading = true;
        if (challengeCreatestep4Adapter != null) {
            int offset = 0;
            // The offset is read before the null entry is added, so that entry is not counted;
            // e.g. 10 results already shown give offset 10.
            if (loadMoreData) {
                offset = challengeCreatestep4Adapter.getItemCount();
            }
            challengeCreatestep4Adapter.addTeamInList(null);
            searchHashMap.put("text", query);

            Call searchCall = RestApi.searchApi.searchEntity(auth, offset, 10, searchHashMap);
            // Captured so the reply can tell whether the adapter was replaced while the call was
            // out.
            final ChallengeCreatestep4Adapter requestAdapter = challengeCreatestep4Adapter;
            searchCall.enqueue(new Callback<ResponseListData<Object>>() {
                @Override
                public void onResponse(Call<ResponseListData<Object>> call, Response<ResponseListData<Object>> response) {
                    Log.d("MBL :", response.message());
                    if (requestAdapter != challengeCreatestep4Adapter) {
                        return;
                    }
                    pb_loading.setVisibility(View.GONE);
                    ll_create_team.setVisibility(View.VISIBLE);
               // Clears the loading flag so scrolling can request the next page.
               challengeCreatestep4Adapter.setLoaded();
                    if (response.body() != null) {
                        String listJson = JsonUtil.objectToJson(response.body().getData());
                        ArrayList<TeamsModel> teamsList = (ArrayList) JsonUtil.jsonArrayToListObject(listJson, TeamsModel.class);
                        if (adminUserId != null) {
                            if (teamsList != null) {
                                for (TeamsModel team : teamsList) {
                                    challengeCreatestep4Adapter.addTeamInList(team);
                                    // For an open challenge, the challenge's own first team is
                                    // added and then removed at once, so it never stays in the
                                    // list.
                                    if (challenge.isOpenChallenge()) {
                                        if (challenge.getFirstTeam().get_id().equals(team.get_id())) {
                                            challengeCreatestep4Adapter.removeTeamInList(team);
                                        }
                                    }

                                }
                            }
                        } else {
                            // Without an admin user, null entries in the reply are skipped.
                            if (teamsList != null) {
                                for (TeamsModel team : teamsList) {
                                    if (team != null) {
                                        challengeCreatestep4Adapter.addTeamInList(team);
                                        if (challenge.isOpenChallenge()) {
                                            if (challenge.getFirstTeam().get_id().equals(team.get_id())) {
                                                challengeCreatestep4Adapter.removeTeamInList(team);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Toggles between the grid and the no-teams panel by the adapter's item
                        // count after the page is merged.
                        if (challengeCreatestep4Adapter.getItemCount() <= 0) {
                            recyclerView.setVisibility(View.GONE);
                            rl_no_teams_found.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            rl_no_teams_found.setVisibility(View.GONE);
                        }
                    }

                }
                @Override
                public void onFailure(Call<ResponseListData<Object>> call, Throwable t) {
                    // Hides the spinner and shows the create-team panel; the list itself is left
                    // as it was.
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                    pb_loading.setVisibility(View.GONE);
                    ll_create_team.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Fetches the next page of 10 teams for the challenge's sport, starting after the items
     * already in the adapter.
     */
    private void getTeams() {
        challengeCreatestep4Adapter.isLoading = true;
        int offset = 0;
        if (challengeCreatestep4Adapter != null) {
            offset = challengeCreatestep4Adapter.getItemCount();
            challengeCreatestep4Adapter.addTeamInList(null);
        }

        String sportsId = challenge.getSportId().get_id();
        // Building a Retrofit Call does not send it; only the call chosen below is enqueued, so
        // this admin- and domain-filtered request goes out only outside singles mode.
        final Call teamBySportId = RestApi.teamApi.getTeamBySportId("" + sportsId, offset, 10, adminUserId, domainId, "admin");

        Call requestCall = null;
        // Singles outside tournaments use the singles endpoint, which takes only the sport id and
        // paging, matching the singleTeam search filter.
        if (numberPlayer == 1 && !isTournament) {
            requestCall = RestApi.teamApi.getSinglesTeamBySportId("" + sportsId, offset, 10);
        } else {
            requestCall = teamBySportId;
        }

        final ChallengeCreatestep4Adapter requestAdapter = challengeCreatestep4Adapter;
        requestCall.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL :", response.message());
                // A reply for an adapter that a search or a reload has replaced is dropped.
                if (requestAdapter != challengeCreatestep4Adapter) {
                    return;
                }

                pb_loading.setVisibility(View.GONE);
                ll_create_team.setVisibility(View.VISIBLE);
                challengeCreatestep4Adapter.setLoaded();
                // A reply without a body leaves the list unchanged, with loading already cleared.
                if (response.body() == null) {
                    return;
                }
                String listJson = JsonUtil.objectToJson(response.body().getData());
                ArrayList<TeamsModel> teamsList = (ArrayList) JsonUtil.jsonArrayToListObject(listJson, TeamsModel.class);
                if (adminUserId != null) {
                    if (teamsList != null) {
                        for (TeamsModel team : teamsList) {
                            challengeCreatestep4Adapter.addTeamInList(team);

                            if (challenge.isOpenChallenge()) {
                                if (challenge.getFirstTeam().get_id().equals(team.get_id())) {
                                    challengeCreatestep4Adapter.removeTeamInList(team);
                                }
                            }

                        }
                    }
                } else {
                    if (teamsList != null) {
                        for (TeamsModel team : teamsList) {
                            if (team != null) {
                                challengeCreatestep4Adapter.addTeamInList(team);

                                if (challenge.isOpenChallenge()) {
                                    if (challenge.getFirstTeam().get_id().equals(team.get_id())) {
                                        challengeCreatestep4Adapter.removeTeamInList(team);
                                    }
                                }
                            }
                        }
                    }
                }

                // Same empty-state toggle as the search reply.
                if (challengeCreatestep4Adapter.getItemCount() <= 0) {
                    recyclerView.setVisibility(View.GONE);
                    rl_no_teams_found.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    rl_no_teams_found.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                pb_loading.setVisibility(View.GONE);
                ll_create_team.setVisibility(View.VISIBLE);
                // The next resume asks again.
                requestAdapter.setLoaded();
            }
        });
    }

    /**
     * Besides choosing the column count, resets the list: shows the spinner, hides the create
     * panel and installs a new empty adapter, so callers run pagination afterwards to put the
     * load-more callback on it. Returns the screen diagonal in inches.
     */
    private double tabletSize() {
        double screenInches = 0;
        pb_loading.setVisibility(View.VISIBLE);
        ll_create_team.setVisibility(View.GONE);
        challengeCreatestep4Adapter = new ChallengeCreatestep4Adapter(getActivity(), null, firstTeamId, null);
        recyclerView.setAdapter(challengeCreatestep4Adapter);
        try {
            // Compute screen size
            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            // Diagonal from physical width and height, e.g. 1080 by 1920 pixels at 420 dpi gives
            // 2.57 and 4.57 inches, about 5.25 diagonal, so three columns.
            screenInches = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            // Six inches and up get five columns, 4.3 up to 6 get three, and smaller screens get
            // two.
            if (screenInches >= 10) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            } else if (screenInches >= 7) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            } else if (screenInches >= 6) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            } else if (screenInches >= 4.3) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            }

        } catch (Throwable t) {

            // If the metrics lookup throws, no layout manager is set here, and the diagonal
            // reached so far, 0 if none, is returned.
            return screenInches;
        }

        return screenInches;
    }

    /**
     * Runs for every request and result code, including a cancelled team creation; the list is
     * rebuilt and reloaded from offset 0 in whichever mode is active.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tabletSize();
        pagination();
        if (searchText == null) {
            getTeams();
        } else {
            loadMoreData = false;
            getSearchData(searchText);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In browse mode with no request in flight, each resume loads another page onto the
        // current adapter. The first resume after onViewCreated therefore fetches the initial page.
        if (searchText == null && !challengeCreatestep4Adapter.isLoading) {
            getTeams();
        }
    }


}
