/*
 * Shows the matches of one tournament, passed in through the launching intent, in one of two modes
 * picked by the "title" extra: unpublished matches, which can be published, or scheduled matches,
 * which can be cancelled or deleted. A long press opens a contextual action mode, and later taps
 * toggle matches in multiSelectList; the active adapter reads that list and matchList to draw rows
 * and checkmarks. A confirmed action removes each selected match from both lists at once and sends
 * one asynchronous REST request per match. Each response sets isUpdated and ends the action mode.
 * Publishing chains two requests per match and, for cricket, offers a man-of-the-match screen.
 * Going back broadcasts a tournament update only if isUpdated was set.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.FixturesAdapter;
import com.telverio.sportelos.gameon.adapter.ResultAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.util.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentUnpublishedScheduledMatch extends AppCompatActivity {
    /**
     * Tournament from the intent; its sport decides the one-match cricket rule when publishing,
     * its name is the subtitle, and it rides along in the update broadcast.
     */
    private TournamentModel tournamentModel;
    /**
     * Matches on screen, handed as the same object to the adapter and shrunk in place as matches
     * are deleted, cancelled or published; stays null if the intent has no "matchList" extra.
     */
    private ArrayList<MatchOverviewModel> matchList;
    /**
     * Selected matches. It is replaced by a new list when a selection starts and when the action
     * mode ends, so refreshAdapter must hand the current object to the adapter each time.
     */
    public ArrayList<MatchOverviewModel> multiSelectList = new ArrayList<>();
    private RecyclerView rv_matches;


    private ResultAdapter resultAdapter;
    private FixturesAdapter fixtureAdapter;

    /**
     * matchType holds the "title" extra and, lower-cased, picks the mode in initData, the action
     * menu and refreshAdapter; auth is the header sent with every request; userid is stored as the
     * user who cancelled a match.
     */
    private String matchType, auth, userid;
    /**
     * Set by any response callback, whatever its HTTP status, and read only in onBackPressed to
     * decide on the broadcast.
     */
    private boolean isUpdated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_unpublished_match);
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so the update broadcast still happens.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads intent extras and stored credentials, then builds the list with the adapter for the
     * mode and wires taps and long presses to selection.
     */
    private void initData() {
        TextView tv_note = findViewById(R.id.tv_unpublished_msg);
        Intent pastIntent = getIntent();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (pastIntent.hasExtra("matchList")) {
            // Unchecked cast of the serialized extra back to a list of matches.
            matchList = (ArrayList<MatchOverviewModel>) pastIntent.getSerializableExtra("matchList");
        }

        if (pastIntent.hasExtra("title")) {
            matchType = pastIntent.getStringExtra("title");
            getSupportActionBar().setTitle(pastIntent.getStringExtra("title"));
        }

        if (pastIntent.hasExtra("tournamentModel")) {
            tournamentModel = (TournamentModel) pastIntent.getSerializableExtra("tournamentModel");
            getSupportActionBar().setSubtitle(tournamentModel.getName());
        }

        // Token and user id come from the app's private preferences; missing keys fall back to
        // empty strings.
        SharedPreferences sp = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        auth = "BEARER " + sp.getString("USER_AUTH", "");
        userid = sp.getString("USER_ID", "");


        rv_matches = findViewById(R.id.rv_matches);
        // Lower-casing lets the title match in any case, e.g. "Unpublished Match" becomes
        // "unpublished match" and picks ResultAdapter; any other title sets no adapter.
        switch (matchType.toLowerCase()) {
            case "unpublished match":
                tv_note.setText("Long-Press matches you want to select to publish");
                // Both adapters get the same two lists, so they can draw selection from
                // multiSelectList.
                resultAdapter = new ResultAdapter(this, matchList, multiSelectList);
                rv_matches.setAdapter(resultAdapter);
                break;
            case "scheduled match":
                tv_note.setText("Scheduled Match yet to complete");
                fixtureAdapter = new FixturesAdapter(this, matchList, multiSelectList);
                rv_matches.setAdapter(fixtureAdapter);
                break;

        }

        rv_matches.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider));
        rv_matches.addItemDecoration(dividerItemDecoration);
        // Taps and long presses are caught on the RecyclerView itself rather than inside the
        // adapters.
        rv_matches.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_matches, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // While selecting, a tap toggles the match; otherwise it opens the match info
                // screen.
                if (isMultiSelect)
                    multiSelect(position);
                else {
                    if (matchList != null && matchList.size() > 0) {
                        Intent intent = new Intent(TournamentUnpublishedScheduledMatch.this, ChallengeMatchInfoActivity.class);
                        // The tapped MatchOverviewModel is sent under the key "challengeModel".
                        intent.putExtra("challengeModel", matchList.get(position));
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Only the first long press starts a selection with a fresh list and the action
                // mode; later long presses just toggle, like taps.
                if (!isMultiSelect) {
                    multiSelectList = new ArrayList<>();
                    isMultiSelect = true;
                    if (actionMode == null) {
                        actionMode = startActionMode(mActionModeCallback);
                    }
                }
                multiSelect(position);
            }
        }));
    }

    /**
     * Non-null only while the contextual bar is shown; multiSelect ignores calls when it is null.
     */
    public ActionMode actionMode;
    /**
     * Set on the first long press and cleared in onDestroyActionMode; it routes taps to toggling.
     */
    private boolean isMultiSelect = false;
    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            // Below Android O the screen is held in portrait while the action mode is being
            // created and shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Makes visible the menu items that fit the mode: publish for unpublished matches,
            // cancel and delete for scheduled ones.
            switch (matchType.toLowerCase()) {
                case "unpublished match":
                    MenuItem itemPublish = menu.findItem(R.id.action_publish);
                    itemPublish.setVisible(true);
                    break;
                case "scheduled match":
                    MenuItem itemCancel = menu.findItem(R.id.action_cancel_match);
                    MenuItem itemDelete = menu.findItem(R.id.action_delete_match);
                    itemCancel.setVisible(true);
                    itemDelete.setVisible(true);
                    break;

            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Each known action returns true even when nothing is selected, showing a toast
            // instead; any other item id returns false.
            switch (item.getItemId()) {
                case R.id.action_cancel_match:
                    if (multiSelectList != null && multiSelectList.size() > 0) {
                        cancelMatches();
                    } else {
                        Toast.makeText(TournamentUnpublishedScheduledMatch.this, "choose match to cancel", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                case R.id.action_delete_match:
                    if (multiSelectList != null && multiSelectList.size() > 0) {
                        deleteMatch();
                    } else {
                        Toast.makeText(TournamentUnpublishedScheduledMatch.this, "Choose match to delete ", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                case R.id.action_publish:
                    if (multiSelectList != null && multiSelectList.size() > 0) {
                        // For a cricket tournament only one match may be published at a time,
                        // since publishing leads to a man-of-the-match choice for that match. With
                        // three selected, for example, a dialog appears and nothing is published.
                        // The sport name is compared without regard to case.
                        if (tournamentModel.getSportId() != null && tournamentModel.getSportId().getName().toUpperCase().equalsIgnoreCase("CRICKET")) {
                            if (multiSelectList.size() == 1) {
                                publishMatches();
                            } else {
                                AlertDialog.Builder builder;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    builder = new AlertDialog.Builder(TournamentUnpublishedScheduledMatch.this, R.style.CustomDialog);
                                } else {
                                    builder = new AlertDialog.Builder(TournamentUnpublishedScheduledMatch.this);
                                }
                                builder.setMessage("Please select one match to choose Man of the match award.");
                                // The positive button, labelled "Cancel", only closes the dialog;
                                // the selection stays.
                                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } else {
                            publishMatches();
                        }

                    } else {
                        Toast.makeText(TournamentUnpublishedScheduledMatch.this, "Choose match to publish", Toast.LENGTH_SHORT).show();
                    }
                    return true;
            }
            return false;

        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Runs however the mode ends: back press, a response callback, or deselecting the last
            // match. It resets selection state and redraws so checkmarks clear.
            actionMode = null;
            isMultiSelect = false;
            multiSelectList = new ArrayList<>();
            refreshAdapter();
        }
    };


    /**
     * Toggles matchList[position] in the selection; contains and remove use the model's equals.
     * The title shows the count, e.g. "2" after two picks, and removing the last pick finishes the
     * mode, which runs onDestroyActionMode.
     */
    private void multiSelect(int position) {
        if (actionMode != null) {
            if (matchList != null) {
                if (multiSelectList.contains(matchList.get(position)))
                    multiSelectList.remove(matchList.get(position));
                else
                    multiSelectList.add(matchList.get(position));

                if (multiSelectList.size() > 0)
                    actionMode.setTitle("" + multiSelectList.size());
                else {
                    actionMode.setTitle("");
                    actionMode.finish();
                }
            }
            // Redraws after every toggle so the row's selected state shows at once.
            refreshAdapter();
        }
    }

    /**
     * Reassigns both lists before notifying, because multiSelectList may be a new object since the
     * adapter was built.
     */
    private void refreshAdapter() {
        switch (matchType.toLowerCase()) {
            case "unpublished match":
                resultAdapter.selectedMatchList = multiSelectList;
                resultAdapter.matchOverviewModels = matchList;
                resultAdapter.notifyDataSetChanged();
                break;
            case "scheduled match":
                fixtureAdapter.selectedMatchList = multiSelectList;
                fixtureAdapter.chlngTeamsModels = matchList;
                fixtureAdapter.notifyDataSetChanged();

                break;

        }
    }


    /**
     * Asks for confirmation, then for each selected match finds the entry in matchList with the
     * same _id, sends a delete request and removes it from both lists. Removal goes through the
     * iterators so the lists can shrink while being walked. The list redraws at once, without
     * waiting for any response.
     */
    private void deleteMatch() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(TournamentUnpublishedScheduledMatch.this, R.style.CustomDialog);
        } else {
            builder = new AlertDialog.Builder(TournamentUnpublishedScheduledMatch.this);
        }
        builder.setMessage("Are you sure, you want to delete match");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Outer loop over selections, inner loop over all shown matches, so the cost grows
                // with both sizes.
                Iterator<MatchOverviewModel> iterator = multiSelectList.iterator();

                while (iterator.hasNext()) {
                    MatchOverviewModel multiSelectMatch = iterator.next();
                    Iterator<MatchOverviewModel> iterItem = matchList.iterator();
                    while (iterItem.hasNext()) {
                        MatchOverviewModel singleMatch = iterItem.next();
                        if (multiSelectList != null && multiSelectList.size() > 0) {
                            if (multiSelectMatch.get_id().equals(singleMatch.get_id())) {
                                deleteMatchAPI(singleMatch.get_id());
                                iterator.remove();
                                iterItem.remove();
                            }
                        }
                    }

                }
                refreshAdapter();
            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();


    }


    /**
     * Any response, success or error status, counts as an update, shows "Match deleted" and ends
     * the action mode; a network failure is only logged.
     */
    private void deleteMatchAPI(String selectedMatchId) {
        Call<ResponseData<Object>> call = RestApi.matchApi.deleteMatch(auth, selectedMatchId);
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                // body() is null for an error HTTP status, so the status message is logged then.
                Log.d("delete match", response.body() != null ? response.body().getMessage() : response.message());
                isUpdated = true;
                Toast.makeText(TournamentUnpublishedScheduledMatch.this, "Match deleted", Toast.LENGTH_SHORT).show();
                // Redraws the fixtures list, from which matches were already removed before the
                // request.
                fixtureAdapter.notifyDataSetChanged();
                if (actionMode != null) {
                    actionMode.finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.d("MBLFailure", String.valueOf(t.getMessage()));
            }
        });
    }


    /**
     * Same matching and removal as deleteMatch, but each match gets a cancel request. The body
     * looks like {_id: matchId, sportId: the match's sport id, matchStatusInfo: {status:
     * "CANCELED", byuser: userid}}.
     */
    private void cancelMatches() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(TournamentUnpublishedScheduledMatch.this, R.style.CustomDialog);
        } else {
            builder = new AlertDialog.Builder(TournamentUnpublishedScheduledMatch.this);
        }
        builder.setMessage("Are you sure, you want to cancel match");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Iterator<MatchOverviewModel> iterator = multiSelectList.iterator();

                while (iterator.hasNext()) {
                    MatchOverviewModel multiSelectMatch = iterator.next();
                    Iterator<MatchOverviewModel> iterItem = matchList.iterator();
                    while (iterItem.hasNext()) {
                        MatchOverviewModel singleMatch = iterItem.next();
                        if (multiSelectList != null && multiSelectList.size() > 0) {
                            if (multiSelectMatch.get_id().equals(singleMatch.get_id())) {
                                HashMap<String, Object> mp = new HashMap<>();
                                mp.put("_id", multiSelectMatch.get_id());
                                mp.put("sportId", multiSelectMatch.getSportId().get_id());

                                HashMap<String, String> mpMatchStatusInfo = new HashMap<>();
                                mpMatchStatusInfo.put("status", "CANCELED");
                                mpMatchStatusInfo.put("byuser", userid);

                                mp.put("matchStatusInfo", mpMatchStatusInfo);
                                cancelMatchAPI(multiSelectMatch.get_id(), mp);
                                iterator.remove();
                                iterItem.remove();
                            }
                        }
                    }

                }
                refreshAdapter();
            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();


    }

    /**
     * Sends a match-info update that carries the cancel status. Any response marks the tournament
     * updated and ends the action mode; a failure only logs.
     */
    private void cancelMatchAPI(String matchId, HashMap<String, Object> mp) {
        Call<ResponseData<Challenge1to1Model>> callRespnse = RestApi.matchApi.updateMatchInfo(auth, matchId, mp);
        // The callback is written for an Object body and cast through a raw Callback to fit the
        // call's Challenge1to1Model type; it reads only the status message, never the body.
        callRespnse.enqueue((Callback<ResponseData<Challenge1to1Model>>) (Callback) new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("Match Cancelled", response.message());
                isUpdated = true;
                fixtureAdapter.notifyDataSetChanged();
                if (actionMode != null) {
                    actionMode.finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }


    /**
     * Same matching and removal as deleteMatch; each match goes to updateVirtualMatchRealStatus,
     * which starts the two-step publish.
     */
    private void publishMatches() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(TournamentUnpublishedScheduledMatch.this, R.style.CustomDialog);
        } else {
            builder = new AlertDialog.Builder(TournamentUnpublishedScheduledMatch.this);
        }
        builder.setMessage("Are you sure, you want to publish  match ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Iterator<MatchOverviewModel> iterMultiSelect = multiSelectList.iterator();

                while (iterMultiSelect.hasNext()) {
                    MatchOverviewModel multiSelectMatch = iterMultiSelect.next();
                    Iterator<MatchOverviewModel> iterItem = matchList.iterator();
                    while (iterItem.hasNext()) {
                        MatchOverviewModel singleMatch = iterItem.next();
                        if (multiSelectList != null && multiSelectList.size() > 0) {
                            if (multiSelectMatch.get_id().equals(singleMatch.get_id())) {
                                updateVirtualMatchRealStatus(multiSelectMatch);
                                iterMultiSelect.remove();
                                iterItem.remove();
                            }
                        }
                    }

                }
                refreshAdapter();
            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();


    }

    /**
     * First step of publishing: a request sets the match's "virtual" flag to false. Only after
     * that request gets a response, of any status, is the score card published, so the two
     * requests always run in this order.
     */
    private void updateVirtualMatchRealStatus(MatchOverviewModel multiSelectMatch) {
        HashMap<String, Object> mp = new HashMap();
        mp.put("_id", multiSelectMatch.get_id());
        mp.put("virtual", false);
        RestApi.matchApi.updateMatchVirtualRealStatus(auth, multiSelectMatch.get_id(), mp).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("mbl", response.message());
                // New body for the publish request; it shadows the outer map.
                HashMap<String, Object> mp = new HashMap<>();
                mp.put("_id", multiSelectMatch.get_id());
                // A round named "warm-up" in any case sends considerStats false; other rounds omit
                // the key.
                if (multiSelectMatch.getRound() != null && multiSelectMatch.getRound().toUpperCase().equalsIgnoreCase("WARM-UP")) {
                    mp.put("considerStats", false);
                }
                publishMatchesAPI(mp, multiSelectMatch);
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Second step of publishing. Any response marks an update and ends the action mode; if the
     * match's own sport is cricket, the man-of-the-match prompt follows.
     */
    private void publishMatchesAPI(HashMap<String, Object> mp, MatchOverviewModel multiSelectMatch) {

        RestApi.matchApi.publishScoreCard(auth, mp).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {

                Log.d("MBL Publish Match", response.message());
                isUpdated = true;
                // Redraws the results list, from which the match was already removed.
                resultAdapter.notifyDataSetChanged();
                if (actionMode != null) {
                    actionMode.finish();
                }
                // Uses the match's sport rather than the tournament's, checked case-insensitively.
                if (multiSelectMatch.getSportId() != null && multiSelectMatch.getSportId().getName().toUpperCase().equalsIgnoreCase("CRICKET")) {
                    selectManOfTheMatch(multiSelectMatch);
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    //to select man of the match
    private void selectManOfTheMatch(MatchOverviewModel matchOverviewModel) {
        // A response can come back after the activity started finishing; the prompt is skipped
        // then, since a dialog needs a live window.
        if (!this.isFinishing()) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(TournamentUnpublishedScheduledMatch.this, R.style.CustomDialog);
            } else {
                builder = new AlertDialog.Builder(TournamentUnpublishedScheduledMatch.this);
            }
            builder.setMessage("Are you sure , you want to declare Man Of The Match award ?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent intent = new Intent(TournamentUnpublishedScheduledMatch.this, ManOfTheMatchActivity.class);
                    // The match is sent under the key "challenge1to1Model", with a screen title.
                    intent.putExtra("challenge1to1Model", matchOverviewModel);
                    intent.putExtra("title","Man Of The Match");
                    startActivity(intent);


                }
            });

            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }


    @Override
    public void onBackPressed() {
        // If any request got a response, sends a broadcast with action
        // "ACTION_TOURNAMENT_UPDATED", the default category and the tournament, so a listener can
        // reload; both the up arrow and the back key pass here.
        if (isUpdated) {
            Intent i = new Intent();
            i.setAction("ACTION_TOURNAMENT_UPDATED");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra("tournament", tournamentModel);
            sendBroadcast(i);
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super drops all saved view state, so a recreated activity
        // rebuilds only from its intent extras.
        outState.clear();
    }
}
