/*
 * Lists teams for the chosen sport in a grid so the user can pick opponents or tournament
 * entrants, then writes the picks into the stepper's shared "MAP" extras. Each time the step
 * becomes visible, onStepVisible reads MAP, rebuilds the adapter and grid through tabletSize,
 * wires scroll paging, requests the first page with getTeams and builds the search body. Typing in
 * the search field switches to paged search requests through getSearchData, and clearing the field
 * switches back to team listing. Network callbacks compare the adapter they started with against
 * the current field and drop stale replies. nextIf validates the selection and stores it under
 * mode-specific MAP keys.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TeamCreateActivity;
import com.telverio.sportelos.gameon.adapter.ChallengeCreatestep4Adapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.ProjectionConstant;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengeCreateStep4 extends AbstractStep {
    RecyclerView recyclerView;
    public ChallengeCreatestep4Adapter challengeCreatestep4Adapter;
    private String errorMsg;
    public EditText search;
    private HashMap hashMap, searchHashMap;
    private Boolean isTournament;
    /**
     * With a threshold of 1, a downward scroll requests more once the last visible position plus
     * one reaches the item count.
     */
    private int visibleThreshold = 1, lastVisibleItem, totalItemCount;
    private RelativeLayout rl_no_teams_found;
    /**
     * isAllDataLoaded stops onLoadMore from calling getTeams after an empty page; only tabletSize
     * clears it. loadMoreData is true only while paging search results, which makes getSearchData
     * use the current item count as its offset instead of 0.
     */
    private boolean isAllDataLoaded, loadMoreData = false;
    /**
     * searchText is null in browse mode and holds the query in search mode; auth is the header
     * value that initSearchData builds.
     */
    private String domainId, searchText, auth;
    public String firstTeamId;
    private List<String> selteamsModel;
    private Button btn_create_team;
    private LinearLayout ll_create_team;
    private ProgressBar pb_loading;
    /**
     * The default of 100 is replaced in getTeams by the sport rule's "numberOfPlayer". A value of
     * 1 selects the singles endpoint and adds the singleTeam search filter.
     */
    private int numberPlayer = 100;
    private SportModel sportModel;
    private TournamentModel tournamentModel;
    /**
     * Holds the EditText that already has the watcher. A recreated view brings a new search field,
     * which then gets its own watcher.
     */
    private EditText watchedSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_challenge_create4, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.teamsele_recycler_view_four);
        this.rl_no_teams_found = (RelativeLayout) rootView.findViewById(R.id.rl_no_teams_found);
        this.btn_create_team = (Button) rootView.findViewById(R.id.btn_create_team);
        // Launches team creation with request code 1; onActivityResult reloads the list on return.
        btn_create_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TeamCreateActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        this.ll_create_team = (LinearLayout) rootView.findViewById(R.id.ll_create_team);
        this.pb_loading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        this.search = (EditText) rootView.findViewById(R.id.search_expanded_edit_text);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.requestFocus();
        // The field takes focus but the soft keyboard is hidden, so the keyboard appears only when
        // the user taps.
        Utils.hideSoftKeyboard(search, getActivity());
        rootView.findViewById(R.id.btnShow).setVisibility(View.GONE);

        return rootView;
    }

    private void pagination() {
        // tabletSize sets this layout manager beforehand; if it is still null, no scroll listener
        // is added, though the load-more listener below is still set.
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (gridLayoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    // Example: with 10 items and last visible position 9, 10 <= 9 + 1 triggers a
                    // load. isLoading blocks repeats until a callback calls setLoaded.
                    if (dy > 0 && !challengeCreatestep4Adapter.isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        challengeCreatestep4Adapter.isLoading = true;
                        // The listener is read through the current adapter field, so it still
                        // reaches the adapter that the search path puts in place later.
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
                // Browse paging runs only while searchText is null. Search paging needs a
                // non-empty query, and an emptied field is turned into null before this runs.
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
        if (watchedSearch == search) {
            return;
        }
        watchedSearch = search;

        // The flag makes afterTextChanged act only after onTextChanged has fired for the same
        // edit.
        search.addTextChangedListener(new TextWatcher() {
            boolean isOnTextChanged = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isOnTextChanged = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("Query", " afterTextChanged: " + editable.toString());
                if (isOnTextChanged) {
                    isOnTextChanged = false;
                    searchText = editable.toString();
                    loadMoreData = false;
                    // Each edit resets the grid and adapter and attaches paging again before
                    // either request starts.
                    tabletSize();
                    pagination();
                    if (searchText != null && !searchText.equalsIgnoreCase("")) {
                        // A second adapter replaces the one tabletSize just made and inherits its
                        // load-more listener. Callbacks from the earlier adapter's requests then
                        // fail the identity check and are ignored.
                        challengeCreatestep4Adapter.isLoading = true;
                        OnLoadMoreListener loadMoreListener = challengeCreatestep4Adapter.mOnLoadMoreListener;
                        challengeCreatestep4Adapter = new ChallengeCreatestep4Adapter(getActivity(), null, firstTeamId, selteamsModel);
                        challengeCreatestep4Adapter.setOnLoadMoreListener(loadMoreListener);
                        recyclerView.setAdapter(challengeCreatestep4Adapter);
                        getSearchData(searchText);
                    } else {
                        // An empty field returns to browse mode, and the listing starts again from
                        // offset 0.
                        searchText = null;
                        getTeams();
                    }
                }
            }

        });
    }

    private void getSearchData(String searchText) {
        challengeCreatestep4Adapter.isLoading = true;
        if (challengeCreatestep4Adapter != null) {
            // Example: a load-more with 20 items shown asks for offset 20 with page size 10, while
            // a new query starts at 0.
            final int total = loadMoreData ? challengeCreatestep4Adapter.getItemCount() : 0;
            // A null entry is appended to the adapter before the request goes out.
            challengeCreatestep4Adapter.addTeamInList(null);
            // The body comes from initSearchData, which must have run first; only "text" changes
            // from query to query.
            searchHashMap.put("text", searchText);
            // The adapter is captured here so the response can tell whether a newer reload
            // replaced it while the call was in flight.
            final ChallengeCreatestep4Adapter requestAdapter = challengeCreatestep4Adapter;
            Call<ResponseListData<Object>> call = RestApi.searchApi.searchEntity(auth, total, 10, searchHashMap);
            call.enqueue(new Callback<ResponseListData<Object>>() {
                @Override
                public void onResponse(Call<ResponseListData<Object>> call, Response<ResponseListData<Object>> response) {
                    if (requestAdapter != challengeCreatestep4Adapter) {
                        return;
                    }
                    Log.d("MBL :", response.message());
                    pb_loading.setVisibility(View.GONE);
                    ll_create_team.setVisibility(View.VISIBLE);
                    challengeCreatestep4Adapter.setLoaded();
                    // Search mode never sets isAllDataLoaded, so scrolling can keep requesting
                    // further search pages.
                    if (response.body() != null && response.body().getData() != null) {
                        Bundle bundle = getArguments();
                        isTournament = bundle.getBoolean("tournament");

                        List<TeamsModel> teamsModelList = JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(response.body().getData()), TeamsModel.class);
                        Log.d("MBL data: ", JsonUtil.objectToJson(teamsModelList));
                        if (teamsModelList != null) {
                            if (challengeCreatestep4Adapter == null) {
                                tabletSize();
                            }
                            challengeCreatestep4Adapter.addTeamsInList((ArrayList<TeamsModel>) teamsModelList);
                        }

                    }
                    // An empty adapter swaps the grid for the no-teams panel.
                    if (challengeCreatestep4Adapter.getItemCount() <= 0) {
                        recyclerView.setVisibility(View.GONE);
                        rl_no_teams_found.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        rl_no_teams_found.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseListData<Object>> call, Throwable t) {
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                    pb_loading.setVisibility(View.GONE);
                    ll_create_team.setVisibility(View.VISIBLE);
                    // Failure releases the adapter that sent the request, even if it has since
                    // been replaced.
                    requestAdapter.setLoaded();
                }
            });

        }
    }

    private void initSearchData() {
        // The header is "BEARER " followed by the token stored under USER_AUTH, or by an empty
        // string when no token is stored.
        auth = "BEARER " + getActivity().getSharedPreferences("SP_GAMEON", getActivity().MODE_PRIVATE).getString("USER_AUTH", "");
        searchHashMap = new HashMap<>();
        HashMap<String, Object> entityRequestMap = new HashMap<>();
        entityRequestMap.put("sportId", hashMap.get("sportId"));
        if (domainId != null) {
            entityRequestMap.put("domainId", domainId);
        }
        // numberPlayer is only up to date here because onStepVisible calls getTeams, which reads
        // the sport rule synchronously, before this method.
        if (numberPlayer == 1) {
            entityRequestMap.put("singleTeam",true);
        }
        // The search body carries the filter (sportId, optional domainId, optional singleTeam), an
        // entity list of just "Team", and the team projection.
        searchHashMap.put("filter", entityRequestMap);
        List<String> entityListArray = new ArrayList<>();
        entityListArray.add("Team");
        searchHashMap.put("entityList", entityListArray);
        searchHashMap.put("projection", ProjectionConstant.teamList);
    }

    private void getTeams() {
        challengeCreatestep4Adapter.isLoading = true;
        Call<ResponseData<Object>> call = null;
        int totalData = 0;
        if (challengeCreatestep4Adapter != null) {
            // Removed teams still count toward the server offset; for example, 20 shown plus 2
            // removed asks for offset 22.
            totalData = challengeCreatestep4Adapter.getItemCount() + challengeCreatestep4Adapter.removedTeamCount;
            challengeCreatestep4Adapter.addTeamInList(null);
        }

        // The sportId is turned into a string by concatenation, so a missing id is sent as the
        // text "null".
        call = RestApi.teamApi.getTeamBySportId(hashMap.get("sportId") + "", totalData, 10, null, domainId, null);

        boolean isOpenChallenge = true;
        // A MAP without "openTournament" is treated as an open challenge.
        if (hashMap != null && hashMap.get("openTournament") != null){
            isOpenChallenge = (boolean) hashMap.get("openTournament");
        }
        if (isOpenChallenge) {
            if (sportModel.getSportFormatList() != null && sportModel.getSportFormatList().size() > 0) {
                Object sportRule = sportModel.getSportFormatList().get(0).getSportRule();
                if (sportRule != null) {
                    // The first format's rule is turned into JSON and read back as a HashMap to
                    // get "numberOfPlayer". A value of 1 replaces the default call with the
                    // singles request at the same offset.
                    numberPlayer = (int) ((HashMap) JsonUtil.jsonToObject(JsonUtil.objectToJson(sportRule), HashMap.class)).get("numberOfPlayer");
                    if (numberPlayer == 1) {
                        call = RestApi.teamApi.getSinglesTeamBySportId(hashMap.get("sportId") + "", totalData, 10);
                    }
                }
            }
        }
        final ChallengeCreatestep4Adapter requestAdapter = challengeCreatestep4Adapter;
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                // A reply for an adapter that a later reload replaced is dropped without touching
                // the UI.
                if (requestAdapter != challengeCreatestep4Adapter) {
                    return;
                }
                Log.d("MBL :", response.message());
                pb_loading.setVisibility(View.GONE);
                ll_create_team.setVisibility(View.VISIBLE);
                if (response.body() != null) {
                    // The loading flag is released only when the body is non-null; a null body
                    // leaves isLoading set.
                    challengeCreatestep4Adapter.setLoaded();
                    Bundle bundle = getArguments();
                    isTournament = bundle.getBoolean("tournament");

                    List<TeamsModel> teamsModelList = JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(response.body().getData()), TeamsModel.class);
                    Log.d("MBL data: ", JsonUtil.objectToJson(teamsModelList));
                    if (teamsModelList != null) {
                        if (challengeCreatestep4Adapter == null) {
                            tabletSize();
                        }
                        challengeCreatestep4Adapter.addTeamsInList((ArrayList<TeamsModel>) teamsModelList);
                    }
                    if (challengeCreatestep4Adapter.getItemCount() <= 0) {
                        recyclerView.setVisibility(View.GONE);
                        rl_no_teams_found.setVisibility(View.VISIBLE);
                    } else {
                        // A null list with items already shown marks the end of data, so
                        // onLoadMore stops calling getTeams.
                        if (teamsModelList == null) {
                            isAllDataLoaded = true;
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        rl_no_teams_found.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                pb_loading.setVisibility(View.GONE);
                ll_create_team.setVisibility(View.VISIBLE);
                requestAdapter.setLoaded();
            }
        });
    }

    /**
     * Each call starts a fresh adapter, shows the spinner and clears isAllDataLoaded. It then
     * picks grid columns from the screen diagonal in inches: 5 at 6 or more, 3 at 4.3 or more, 2
     * below that.
     */
    private double tabletSize() {
        pb_loading.setVisibility(View.VISIBLE);
        ll_create_team.setVisibility(View.GONE);
        isAllDataLoaded = false;
        challengeCreatestep4Adapter = new ChallengeCreatestep4Adapter(getActivity(), null, firstTeamId, selteamsModel);
        recyclerView.setAdapter(challengeCreatestep4Adapter);
        double dr = 0;
        try {
            // Compute diagonal size in inches
            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            double x = dm.widthPixels / dm.xdpi;
            double y = dm.heightPixels / dm.ydpi;
            // Example: 1080x1920 pixels at 440 dpi gives about 2.45 by 4.36 inches and a diagonal
            // near 5.0, so the grid gets 3 columns.
            dr = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            if (dr >= 10.0) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            } else if (dr >= 7.0) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            } else if (dr >= 6.0) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            } else if (dr >= 4.3) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            }

        } catch (Throwable t) {

        }
        return dr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result from the team-create screen, whether or not a team was created, reloads the
        // list from the start in the current mode.
        tabletSize();
        // Paging is attached again to the new adapter before the reload request starts.
        pagination();
        if (searchText == null) {
            getTeams();
        } else {
            // The search reload starts at offset 0 instead of continuing from the shown count.
            loadMoreData = false;
            getSearchData(searchText);
        }
    }

    @Override
    public String name() {
        // The tab title comes from the fragment arguments; "All Teams" is used when none is given.
        if (getArguments().containsKey("TAB_TITLE")) {
            return (getArguments().getString("TAB_TITLE"));
        } else {
            return "All Teams";
        }
    }

    @Override
    public String optional() {
        return "Optional subtitle";
    }

    @Override
    public boolean nextIf() {
        // With no adapter, a plain challenge fails with "Please create team" and a tournament
        // passes.
        isTournament = getArguments().getBoolean("tournament");
        if (challengeCreatestep4Adapter == null) {
            if (!isTournament) {
                errorMsg = "Please create team";
                return false;
            } else {
                return true;
            }
        } else {


            // The selection comes from the adapter. This local map, which hides the field of the
            // same name, is read again from the stepper extras.
            List<TeamsModel> challengeMemModels = challengeCreatestep4Adapter.getMemberlist();
            HashMap<String, Object> hashMap = (HashMap<String, Object>) mStepper.getExtras().getSerializable("MAP");
            boolean isOpenChallenge = challengeCreatestep4Adapter.openChallenge;
            // In a closed challenge, a plain challenge needs at least one selected team, and the
            // selected ids go under "secondTeam". A tournament stores them under "teamList" and
            // may pass with none selected.
            if (!isOpenChallenge) {
                if (challengeMemModels.size() == 0 && !isTournament) {
                    errorMsg = "Please select team";
                    return false;
                } else {
                    List<String> listStringSelect = new ArrayList<>();
                    for (TeamsModel teamsModelElement : challengeMemModels) {
                        listStringSelect.add(teamsModelElement.get_id());
                    }
                    if (!isTournament) {
                        hashMap.put("secondTeam", listStringSelect);
                    } else {

                        if (tournamentModel == null) {
                            hashMap.put("teamList", listStringSelect);
                        } else {
                            // When a tournament model exists, each id is wrapped as a
                            // TournamentTeamModel holding only the team id. The new picks come
                            // first, followed by the model's existing teams.
                            List<TournamentTeamModel> teamList = new ArrayList<>();
                            for (String id : listStringSelect) {
                                TournamentTeamModel tournamentTeamModel = new TournamentTeamModel();
                                TeamsModel teamsModel = new TeamsModel();
                                teamsModel.set_id(id);
                                tournamentTeamModel.setTeamId(teamsModel);
                                teamList.add(tournamentTeamModel);
                            }
                            if (tournamentModel.getTeamList() != null && tournamentModel.getTeamList().size() > 0) {
                                for (TournamentTeamModel tournamentTeamModel : tournamentModel.getTeamList()) {
                                    teamList.add(tournamentTeamModel);
                                }
                            }
                            hashMap.put("teamList", teamList);
                        }
                    }
                }
            } else {
                // An open challenge stores only the flag, and any selection is ignored.
                hashMap.put("openChallenge", isOpenChallenge);

            }

            // The updated map is put back so later steps read the new keys.
            mStepper.getExtras().putSerializable("MAP", hashMap);
            return true;
        }
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public String error() {
        // errorMsg is set only on the failing paths of nextIf and is wrapped in HTML bold tags.
        return "<b>" + errorMsg + "</b>";
    }

    @Override
    public void onStepVisible() {
        super.onStepVisible();

        // Every entry into this step reads the shared "MAP" extras again and rebuilds the adapter.
        // It also sends a first getTeams() page request and adds another scroll listener, so the
        // listener count grows each time the step becomes visible. The text watcher is added once.
        hashMap = (HashMap<String, Object>) mStepper.getExtras().getSerializable("MAP");
        firstTeamId = (String) hashMap.get("firstTeam");
        selteamsModel = (List<String>) hashMap.get("teamList");
        sportModel = (SportModel) hashMap.get("sport");
        domainId = (String) hashMap.get("domainId");
        tabletSize();
        pagination();
        getTeams();
        // This must follow getTeams so that the singleTeam filter sees the numberPlayer read from
        // the sport rule.
        initSearchData();
        addTextListener();
        // The tournament model is read last; only nextIf uses it.
        if (hashMap.containsKey("tournamentModel")) {
            tournamentModel = (TournamentModel) hashMap.get("tournamentModel");
        }
    }
}
