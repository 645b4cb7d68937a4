/*
 * A stepper page that lets the user pick one team for one side of a tournament match, either "Team
 * A" or the other side named by the tab title. Each time the step becomes visible it reads the
 * shared "MAP" from the stepper extras, takes the tournament model and any earlier picks from it,
 * and filters the tournament's teams. The remaining teams show in a grid whose column count
 * follows the physical screen size; if none remain, a no-teams panel shows instead. Text typed in
 * the search box filters that grid, and nextIf writes the chosen team id back into the map for the
 * steps that follow. The arguments field is only set when name() runs, so onStepVisible and nextIf
 * rely on name() having been called first.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TeamCreateActivity;
import com.telverio.sportelos.gameon.adapter.ChallengeCreateStep3Adapter;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.ArrayList;
import java.util.HashMap;

public class TournamentManualScheduleStep3 extends AbstractStep {
    /**
     * Only created when at least one team passes the filter, so null here means the grid is empty;
     * nextIf and the search listener both test for that.
     */
    public ChallengeCreateStep3Adapter challengeCreateStep3Adapter;
    /**
     * Shared state from the stepper extras under "MAP", holding "tournamentModel", "firstTeam" and
     * "secondTeam".
     */
    private HashMap hashMap;
    RecyclerView recyclerView;
    String errorMsg;
    private ArrayList<TeamsModel> teamsModels;
    public EditText search;
    private TournamentModel tournamentModel;
    private Bundle arguments;
    private Button btn_create_team;
    private RelativeLayout rl_no_teams_found;
    /**
     * Id already stored for this tab's side, or null; it is handed to the adapter when the grid is
     * built.
     */
    public String selTeamId;
    private LinearLayout ll_create_team;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_teamselection, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.teamsele_recycler_view);
        rl_no_teams_found = (RelativeLayout) view.findViewById(R.id.rl_no_teams_found);
        btn_create_team = (Button) view.findViewById(R.id.btn_create_team);
        ll_create_team = (LinearLayout) view.findViewById(R.id.ll_create_team);

        btn_create_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TeamCreateActivity.class);
                // The result comes back to onActivityResult, which only passes it on to super, so
                // the list is not reloaded here.
                startActivityForResult(intent, 1);
            }
        });

        search = (EditText) view.findViewById(R.id.search_expanded_edit_text);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.requestFocus();
        recyclerView.requestFocus();

        view.findViewById(R.id.btnShow).setVisibility(View.GONE);
        return view;
    }

    /**
     * Rebuilds the list from scratch on every call. It skips entries with a null id and keeps only
     * those whose admin action is null or "ACCEPTED" in any case. On any tab other than "Team A"
     * it also drops the team already stored as "firstTeam", so one team cannot fill both sides.
     * For example, if firstTeam is "x", the Team B tab leaves out team "x", while the Team A tab
     * keeps it.
     */
    private void setTournamentTeams() {
        teamsModels = new ArrayList<>();
        if (tournamentModel != null) {
            for (TournamentTeamModel tournamentTeamModel : tournamentModel.getTeamList()) {

                if (tournamentTeamModel.get_id() != null) {
                    if (tournamentTeamModel.getAdminAction() == null
                            || tournamentTeamModel.getAdminAction().toUpperCase().equalsIgnoreCase("ACCEPTED")) {
                        if (!hashMap.containsKey("firstTeam")
                                || arguments.getString("TAB_TITLE").equalsIgnoreCase("Team A") ||
                            !((String) hashMap.get("firstTeam")).equalsIgnoreCase(tournamentTeamModel.getTeamId().get_id())){
                            teamsModels.add(tournamentTeamModel.getTeamId());
                        }
                    }
                }
            }

            // If tournamentModel is null, neither branch runs and the no-teams panel shown by
            // onStepVisible stays up.
            if (teamsModels.size()>0) {
                recyclerView.setVisibility(View.VISIBLE);
                rl_no_teams_found.setVisibility(View.GONE);
                tabletSize();
            } else {
                recyclerView.setVisibility(View.GONE);
                rl_no_teams_found.setVisibility(View.VISIBLE);
                ll_create_team.setVisibility(View.VISIBLE);
                // The loading spinner is hidden only on the empty path.
                getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
            }
        }
    }

    private void addTextListener() {
        // This runs on every onStepVisible, so each visit adds another watcher to the same field.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No adapter exists when the tournament has no teams
                if (challengeCreateStep3Adapter != null) {
                    // Filtering is handed to the adapter with the full current text.
                    challengeCreateStep3Adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                recyclerView.setSelected(true);
            }
        });
    }

    @Override
    public void onStepVisible() {
        super.onStepVisible();
        // The step expects the map to be in the extras already, since it is used without a null
        // check.
        hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");
        // The tab title decides which stored pick to preselect: "firstTeam" for "Team A" and
        // "secondTeam" for any other title.
        if (arguments.containsKey("TAB_TITLE")) {
            if (arguments.getString("TAB_TITLE").equalsIgnoreCase("Team A")) {
                selTeamId = (String) hashMap.get("firstTeam");
            } else {
                selTeamId = (String) hashMap.get("secondTeam");
            }
        }
        if(recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        // The grid starts hidden with the no-teams panel showing, and setTournamentTeams then sets
        // the final state.
        rl_no_teams_found.setVisibility(View.VISIBLE);
        tournamentModel = (TournamentModel) hashMap.get("tournamentModel");
        setTournamentTeams();
        addTextListener();
    }

    @Override
    public String name() {
        // Caches the fragment arguments for later use and returns an empty title when there is no
        // "TAB_TITLE".
        arguments = getArguments();
        if (arguments != null && arguments.containsKey("TAB_TITLE")) {
            return arguments.getString("TAB_TITLE");
        }
        return "";
    }

    /**
     * Builds and attaches the adapter, then picks a column count from the screen diagonal in
     * inches. For 1080x1920 pixels at 420 dpi on both axes, the sides are 2.57 and 4.57 inches and
     * the diagonal is about 5.24. That is at least 4.3 but below 6, so the grid gets 3 columns. A
     * diagonal of 6 or more gives 5 columns and anything under 4.3 gives 2. The caller ignores the
     * returned size.
     */
    private double tabletSize() {
        double size = 0.0;
        challengeCreateStep3Adapter = new ChallengeCreateStep3Adapter(getActivity(), teamsModels, selTeamId);
        recyclerView.setAdapter(challengeCreateStep3Adapter);
        try {
            // Compute screen size
            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            size = Math.sqrt(Math.pow(screenWidth, 2) +
                    Math.pow(screenHeight, 2));

            if (size >= 10) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            } else if (size >= 7.0) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            } else if (size >= 6) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            } else if (size >= 4.3) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            }
        } catch (Throwable t) {
        }

        return size;
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean nextIf() {
        // A null adapter means no team passed the filter, so the step asks the user to create one.
        if (challengeCreateStep3Adapter == null) {
            errorMsg = "Please create team";
            return false;
        }
        TeamsModel teamsModel = challengeCreateStep3Adapter.getSelectedTeam();
        if (teamsModel == null) {
            errorMsg = "Please select Team to proceed";
            return false;
        } else if (teamsModel.get_id() != null) {
            if (arguments.containsKey("TAB_TITLE")) {
                if (arguments.getString("TAB_TITLE").equalsIgnoreCase("Team A")) {
                    hashMap.put("firstTeam", teamsModel.get_id());
                } else {
                    hashMap.put("secondTeam", teamsModel.get_id());
                }
            }
            // Puts the updated map back so later steps and the other team tab see the choice.
            mStepper.getExtras().putSerializable("MAP", hashMap);
        }
        return true;
    }

    @Override
    public String optional() {
        return "Optional subtitle";
    }

    @Override
    public String error() {
        // The message is wrapped in bold tags and shows whichever text the last failed nextIf set.
        return "<b>" + errorMsg + "</b>";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
