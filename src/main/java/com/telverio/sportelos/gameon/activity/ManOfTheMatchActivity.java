/*
 * Shows the top batsmen and bowlers of a cricket match or tournament and lets the user pick a man
 * of the match. onCreate reads either a match model or a tournament model from the intent. The
 * match path may first refetch the full match when both teams arrive with empty invited-user
 * lists; either path then calls getMatchTopPlayers, which fills two ranking lists from the first
 * stat record returned. In match mode, tapping the team row opens a two-team chooser that launches
 * a player picker, and onActivityResult sends the chosen player either to a ranking adapter's
 * manOfTheMatchAPI or to this class's own request. Leaving the screen, by back or after the
 * man-of-the-match request gets a response, broadcasts an update action carrying the current
 * model.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.TournamentCricketBatsmanRankingAdapter;
import com.telverio.sportelos.gameon.adapter.TournamentCricketBowlerRankingAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentCricketStatModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentPlayerRankingModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManOfTheMatchActivity extends AppCompatActivity {

    /**
     * A non-null value marks match mode; getMatchTopPlayers, the adapter constructors,
     * manOftheMatchAPI and onBackPressed all branch on this null check.
     */
    public Challenge1to1Model challenge1to1Model;

    /**
     * Batsman ranking adapter, created only when the first stat record has batsman stats;
     * onActivityResult delegates to it when the chosen player is found among the batsmen.
     */
    private TournamentCricketBatsmanRankingAdapter tournamentPlayerRankingAdapter;
    /**
     * Bowler ranking adapter, created only when the first stat record has bowler stats; used by
     * onActivityResult only if the player was not found among the batsmen.
     */
    private TournamentCricketBowlerRankingAdapter tournamentPlayerRankingAdapter1;
    /**
     * Set only in tournament mode, where it is passed to the adapters and broadcast on leaving.
     */
    public TournamentModel tournamentModel;
    /**
     * Holds the list from the latest top-players response; onActivityResult reads its first
     * element to find the chosen player, so it stays null until that response arrives.
     */
    private List<TournamentCricketStatModel> tournamentCricketStatModels;
    private ProgressDialog progDia;
    /**
     * Set when a team row in the chooser is tapped; manOftheMatchAPI uses it to send the matching
     * team id as pomTeam.
     */
    private boolean isFirstTeamSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_man_of_the_match);
        // From Android O onward the orientation request is skipped, so the manifest or the system
        // decides orientation there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Assumes setSupportActionBar above installed the toolbar; getSupportActionBar would
        // return null otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (toolbar != null) {

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routed through the overridden onBackPressed so the toolbar's up arrow also
                    // sends the update broadcast.
                    onBackPressed();
                }
            });
        }
        if (getIntent().hasExtra("title"))
            toolbar.setTitle(getIntent().getStringExtra("title"));

        if (getIntent().hasExtra("challenge1to1Model")) {
            // The extra must be a serialized Challenge1to1Model; the cast fails otherwise.
            challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challenge1to1Model");
            // Teams without invited users are incomplete; reload the full match first
            if (challenge1to1Model.getFirstTeam() != null && challenge1to1Model.getFirstTeam().getInvUserList() != null && challenge1to1Model.getFirstTeam().getInvUserList().size() == 0
                    && challenge1to1Model.getSecondTeam() != null && challenge1to1Model.getSecondTeam().getInvUserList() != null && challenge1to1Model.getSecondTeam().getInvUserList().size() == 0) {
                // On success the refetched match replaces the field before top players are loaded,
                // so later team lookups use the complete teams; on failure only a log line is
                // written and no rankings load.
                RestApi.matchApi.getMatchInfoById(challenge1to1Model.get_id()).enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                        Log.d("MBL Success", response.message());
                        if (response.body() != null && response.body().getData() != null) {
                            challenge1to1Model = response.body().getData();
                            getMatchTopPlayers(challenge1to1Model.get_id());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                        Log.e("MatchInfoError", "Failure:" + t.getMessage());
                    }
                });
            } else {
                // Teams that already have invited users, or a team with a null list, skip the
                // refetch and load rankings directly.
                getMatchTopPlayers(challenge1to1Model.get_id());
            }
        } else if (getIntent().hasExtra("tournamentModel")) {
            tournamentModel = (TournamentModel) getIntent().getSerializableExtra("tournamentModel");
            // In tournament mode the tournament id is sent in place of a match id, and
            // getMatchTopPlayers picks the tournament endpoint because challenge1to1Model is still
            // null.
            getMatchTopPlayers(((TournamentModel) getIntent().getSerializableExtra("tournamentModel")).get_id());
            // Hiding the team selection row makes the man-of-the-match flow reachable only in
            // match mode, which manOftheMatchAPI relies on since it reads challenge1to1Model.
            findViewById(R.id.ll_other_selection).setVisibility(View.GONE);
        }
        ((LinearLayout) findViewById(R.id.ll_other_selection)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LayoutInflater inflater = getLayoutInflater();
                // The run-out player layout is reused: its striker row stands for the first team
                // and its non-striker row for the second, with the texts set below.
                final View dialogView = inflater.inflate(R.layout.dialog_select_runout_player, null);

                AlertDialog.Builder dialogBuilderSingleChoose;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialogBuilderSingleChoose = new AlertDialog.Builder(ManOfTheMatchActivity.this, R.style.CustomDialog);
                } else {
                    dialogBuilderSingleChoose = new AlertDialog.Builder(ManOfTheMatchActivity.this);
                }

                dialogBuilderSingleChoose.setView(dialogView);

                LinearLayout llNonStriker = dialogView.findViewById(R.id.ll_non_striker);
                LinearLayout llStrikerRunOut = dialogView.findViewById(R.id.ll_striker_run_out);
                ImageView ivRunOutStriker = dialogView.findViewById(R.id.iv_runout_striker);
                ImageView ivRunOutNonStriker = dialogView.findViewById(R.id.iv_runout_nonstriker);
                TextView tvStrikerRunOut = dialogView.findViewById(R.id.tv_striker_run_out);
                TextView tvNonStrikerRunOut = dialogView.findViewById(R.id.tv_non_striker_run_out);
                TextView tvTitle = dialogView.findViewById(R.id.tv_title);
                TextView tvSelectPlayer = dialogView.findViewById(R.id.tv_select_player);
                tvTitle.setText("Man Of The Match");
                tvSelectPlayer.setText("Select team");

                // Any exception while building the icon URL or loading the image is printed and
                // skipped, so the team name on the next line is still set.
                try {
                    String imgURl = "http://api.teamhub.example/pub/download/" + challenge1to1Model.getFirstTeam().getImageIcon();
                    Utils.picassoWrapper(ManOfTheMatchActivity.this, imgURl,
                            null, null, R.drawable.ic_team_green, new CircleTransform(), ivRunOutStriker);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvStrikerRunOut.setText(challenge1to1Model.getFirstTeam().getName());
                // Same loading and fallback icon as above, for the second team.
                try {
                    String imgURls = "http://api.teamhub.example/pub/download/" + challenge1to1Model.getSecondTeam().getImageIcon();
                    Utils.picassoWrapper(ManOfTheMatchActivity.this, imgURls,
                            null, null, R.drawable.ic_team_green, new CircleTransform(), ivRunOutNonStriker);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvNonStrikerRunOut.setText(challenge1to1Model.getSecondTeam().getName());

                // Created before the listeners so each row can dismiss this same dialog after
                // launching the picker.
                final AlertDialog alertDialog = dialogBuilderSingleChoose.create();

                llStrikerRunOut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ManOfTheMatchActivity.this, TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", challenge1to1Model.getFirstTeam());
                        intent.putExtra("title", "Man Of The Match");
                        // Request code 3 is what onActivityResult checks for; the picker is given
                        // only the tapped team.
                        startActivityForResult(intent, 3);
                        alertDialog.dismiss();
                        // Stays true until another tap on the second team's row, so the last team
                        // chosen decides pomTeam.
                        isFirstTeamSelected = true;
                    }
                });
                llNonStriker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ManOfTheMatchActivity.this, TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", challenge1to1Model.getSecondTeam());
                        intent.putExtra("title", "Man Of The Match");
                        startActivityForResult(intent, 3);
                        alertDialog.dismiss();
                        isFirstTeamSelected = false;
                    }
                });

                alertDialog.show();

            }
        });
    }

    /**
     * Shows a spinner, then fetches the stat list with the stored auth token and fills the ranking
     * views from its first element.
     */
    private void getMatchTopPlayers(String matchId) {
        progDia = new ProgressDialog(this);
        progDia.show();
        // Setting the background and content view after show leaves just a bare spinner on a
        // transparent window.
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ProgressBar pbProgress = new ProgressBar(this);
        progDia.setContentView(pbProgress);
        // Cancelable so the user can dismiss the spinner: it is dismissed in code only when the
        // response has a body with data.
        progDia.setCancelable(true);

        SharedPreferences sharedPref = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);

        // A missing stored token yields just the prefix, and the request is still sent.
        String token = "BEARER " + sharedPref.getString("USER_AUTH", "");
        Call<ResponseListData<TournamentCricketStatModel>> call = null;
        // Match mode uses the match endpoint and tournament mode the tournament endpoint, each
        // with the same id parameter.
        if (challenge1to1Model != null)
            call = RestApi.matchApi.getMatchCricketTopPlayers(token, matchId);
        else
            call = RestApi.tournamentApi.getTournamentCricketTopPlayers(token, matchId);

        call.enqueue(new Callback<ResponseListData<TournamentCricketStatModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<TournamentCricketStatModel>> call, Response<ResponseListData<TournamentCricketStatModel>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    Log.d("MBL Success", response.message());
                    Log.d("Player Json", JsonUtil.objectToJson(response.body().getData()));
                    tournamentCricketStatModels = response.body().getData();
                    // Only the first element of the returned list is read; an empty data list
                    // just dismisses the dialog.
                    if (tournamentCricketStatModels.isEmpty()) {
                        progDia.dismiss();
                        return;
                    }
                    // The batsman list is shown only when the first record has at least one
                    // batsman.
                    if (tournamentCricketStatModels.get(0).getBatsmanStats() != null && tournamentCricketStatModels.get(0).getBatsmanStats().size() > 0) {
                        findViewById(R.id.rv_batsman_rank).setVisibility(View.VISIBLE);
                        // Leading null entry, followed by at most five players
                        ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModelsObj = new ArrayList<>();
                        // Index 0 holds null and is handed to the adapter as its first item, so
                        // player entries start at index 1.
                        tournamentPlayerRankingModelsObj.add(0, null);
                        for (TournamentPlayerRankingModel tournamentPlayerRankingModel : tournamentCricketStatModels.get(0).getBatsmanStats()) {
                            // Adding happens while the size is at most 5, so with eight batsmen
                            // the sizes go 1 to 5, the fifth add makes 6, and the last three are
                            // skipped.
                            if (tournamentPlayerRankingModelsObj.size() <= 5)
                                tournamentPlayerRankingModelsObj.add(tournamentPlayerRankingModel);
                        }
                        // The adapter receives whichever model matches the current mode, plus the
                        // whole stat list.
                        if (challenge1to1Model != null)
                            tournamentPlayerRankingAdapter = new TournamentCricketBatsmanRankingAdapter(ManOfTheMatchActivity.this, tournamentPlayerRankingModelsObj, challenge1to1Model, tournamentCricketStatModels);
                        else
                            tournamentPlayerRankingAdapter = new TournamentCricketBatsmanRankingAdapter(ManOfTheMatchActivity.this, tournamentPlayerRankingModelsObj, tournamentModel, tournamentCricketStatModels);
                        ((RecyclerView) findViewById(R.id.rv_batsman_rank)).setLayoutManager(new LinearLayoutManager(ManOfTheMatchActivity.this));
                        ((RecyclerView) findViewById(R.id.rv_batsman_rank)).setAdapter(tournamentPlayerRankingAdapter);
                    }

                    // Same trimming to a leading null plus at most five entries, applied to
                    // bowlers.
                    if (tournamentCricketStatModels.get(0).getBowlerStats() != null && tournamentCricketStatModels.get(0).getBowlerStats().size() > 0) {
                        findViewById(R.id.rv_bowler_rank).setVisibility(View.VISIBLE);
                        ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModelsObjBowler = new ArrayList<>();
                        tournamentPlayerRankingModelsObjBowler.add(0, null);
                        for (TournamentPlayerRankingModel tournamentPlayerRankingModel : tournamentCricketStatModels.get(0).getBowlerStats()) {
                            if (tournamentPlayerRankingModelsObjBowler.size() <= 5)
                                tournamentPlayerRankingModelsObjBowler.add(tournamentPlayerRankingModel);
                        }
                        if (challenge1to1Model != null)
                            tournamentPlayerRankingAdapter1 = new TournamentCricketBowlerRankingAdapter(ManOfTheMatchActivity.this, tournamentPlayerRankingModelsObjBowler, challenge1to1Model, tournamentCricketStatModels);
                        else
                            tournamentPlayerRankingAdapter1 = new TournamentCricketBowlerRankingAdapter(ManOfTheMatchActivity.this, tournamentPlayerRankingModelsObjBowler, tournamentModel, tournamentCricketStatModels);
                        ((RecyclerView) findViewById(R.id.rv_bowler_rank)).setAdapter(tournamentPlayerRankingAdapter1);
                        ((RecyclerView) findViewById(R.id.rv_bowler_rank)).setLayoutManager(new LinearLayoutManager(ManOfTheMatchActivity.this));

                    }
                    // Reached only for a non-null body with non-empty data; a null body or a
                    // failure leaves the spinner open until cancelled.
                    progDia.dismiss();

                }
            }

            @Override
            public void onFailure(Call<ResponseListData<TournamentCricketStatModel>> call, Throwable t) {
                // Only logs; the rankings stay hidden and the spinner stays up.
                Log.e("TournamentStatError", "Failure:" + t.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the team player picker; result code 2 is taken to mean a member was
        // chosen.
        if (requestCode == 3 && resultCode == 2) {
            // The picker returns an InvitedMemberModel under MEMBER, whose user object supplies
            // the name and id used below.
            final MemberModel memberModel = ((InvitedMemberModel) data.getSerializableExtra("MEMBER")).getUserid();

            AlertDialog.Builder dialogBuilderSingleChoose;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialogBuilderSingleChoose = new AlertDialog.Builder(this, R.style.CustomDialog);
            } else {
                dialogBuilderSingleChoose = new AlertDialog.Builder(this);
            }

            dialogBuilderSingleChoose.setMessage("Are you sure , you want to declare " + memberModel.getFullname() + " as Man Of The Match ?");
            dialogBuilderSingleChoose.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    // Guards the case where rankings have not loaded yet or came back empty, so
                    // both lists stay null.
                    boolean hasStats = tournamentCricketStatModels != null && !tournamentCricketStatModels.isEmpty();
                    List<TournamentPlayerRankingModel> tpBatsm = hasStats ? tournamentCricketStatModels.get(0).getBatsmanStats() : null;
                    List<TournamentPlayerRankingModel> tpBowler = hasStats ? tournamentCricketStatModels.get(0).getBowlerStats() : null;
                    boolean ifExistInBatsman = false;
                    boolean ifExistInBolwer = false;
                    // Batsmen are searched first by user id; a player listed as both batsman and
                    // bowler is therefore handled by the batsman adapter.
                    if (tpBatsm != null && tpBatsm.size() > 0)
                        for (TournamentPlayerRankingModel tpp : tpBatsm) {
                            if (tpp.getUserid().get_id().equals(memberModel.get_id())) {
                                if (tournamentPlayerRankingAdapter != null)
                                    tournamentPlayerRankingAdapter.manOfTheMatchAPI(tpp, null);
                                ifExistInBatsman = true;
                                break;
                            }
                        }
                    // Bowlers are searched only when the player was not among the batsmen.
                    if (!ifExistInBatsman && tpBowler != null && tpBowler.size() > 0)
                        for (TournamentPlayerRankingModel tpp : tpBowler) {
                            if (tpp.getUserid().get_id().equals(memberModel.get_id())) {
                                if (tournamentPlayerRankingAdapter1 != null)
                                    tournamentPlayerRankingAdapter1.manOfTheMatchAPI(tpp, null);
                                ifExistInBolwer = true;
                                break;
                            }
                        }
                    // A player in neither ranking list gets a second, non-cancelable confirmation
                    // and is then sent through this class's manOftheMatchAPI.
                    if (!ifExistInBatsman && !ifExistInBolwer) {
                        AlertDialog.Builder dialogBuilderSingleChoose1;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            dialogBuilderSingleChoose1 = new AlertDialog.Builder(ManOfTheMatchActivity.this, R.style.CustomDialog);
                        } else {
                            dialogBuilderSingleChoose1 = new AlertDialog.Builder(ManOfTheMatchActivity.this);
                        }
                        dialogBuilderSingleChoose1.setTitle("Man Of The Match");
                        dialogBuilderSingleChoose1.setMessage("You selected " + memberModel.getFullname());
                        dialogBuilderSingleChoose1.setCancelable(false);
                        dialogBuilderSingleChoose1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Sends the match id, the selected team's id and the member id.
                                manOftheMatchAPI(memberModel);

                                dialog.dismiss();
                            }
                        });
                        dialogBuilderSingleChoose1.show();
                    }
                }
            });
            dialogBuilderSingleChoose.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            dialogBuilderSingleChoose.show();

        }
    }

    /**
     * Posts the man-of-the-match choice with the stored auth token, then leaves the screen once
     * any response arrives.
     */
    private void manOftheMatchAPI(MemberModel memberModel) {
        SharedPreferences sharedPref = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String token = "BEARER " + sharedPref.getString("USER_AUTH", "");

        HashMap<String, Object> params = new HashMap<>();
        params.put("matchId", challenge1to1Model.get_id());
        // The team id follows the row tapped last in the chooser, not the team the member belongs
        // to.
        if (isFirstTeamSelected)
            params.put("pomTeam", challenge1to1Model.getFirstTeam().get_id());
        else
            params.put("pomTeam", challenge1to1Model.getSecondTeam().get_id());
        params.put("pom", memberModel.get_id());
        Call<ResponseData<Object>> call = RestApi.matchApi.playerOfMatch(token, params);

        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL", response.message());
                // Runs for any HTTP status, so an error response also broadcasts the update and
                // closes the screen.
                onBackPressed();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                // On a network failure only a log line is written and the screen stays open.
                Log.e("Player of match", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Every exit through back or the toolbar sends an update broadcast before the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // Match mode broadcasts the match action with the match model; otherwise the tournament
        // action with the tournament model, which may be null when neither extra was given.
        if (challenge1to1Model != null) {
            i.setAction("ACTION_MATCH_UPDATED");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra("challengeModel", challenge1to1Model);
        } else {
            i.setAction("ACTION_TOURNAMENT_UPDATED");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra("tournament", tournamentModel);
        }
        sendBroadcast(i);

        // Called last so the broadcast goes out before the activity finishes.
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops all saved view state, so a recreated activity rebuilds its
        // screen only from the intent extras in onCreate.
        outState.clear();
    }
}
