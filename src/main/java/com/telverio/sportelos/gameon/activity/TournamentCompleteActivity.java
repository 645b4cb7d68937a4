/*
 * Shows a tournament's match summary and lets an admin complete, cancel or delete the tournament.
 * onCreate reads the serialized tournament from the intent and a bearer token from shared
 * preferences, binds the views, then initData fetches the matches; setData sorts them by status
 * into counter fields and two lists, sets card visibility and the button's mode, and then
 * tournamentTeamRanking fetches the tournament again to fill the ranking list. The counters, lists
 * and the button's tag are shared state read by the click handlers. A tournament-updated broadcast
 * zeroes that state and repeats the load. Completing or cancelling posts a status and closes with
 * RESULT_OK, and deleting closes with a "deleted" extra.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.TournamentTeamRankingAdapter;
import com.telverio.sportelos.gameon.custom.MblBroadcastReceiver;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.MblBroadCastInterface;
import com.telverio.sportelos.gameon.model.ClockModel;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentCompleteActivity extends AppCompatActivity {
    private RecyclerView rv_tour_team_ranking;
    /**
     * Comes from the "tournament" extra. onCreate, initViews and setData dereference it, so the
     * launching intent must carry it.
     */
    private TournamentModel tournamentModel;
    private LinearLayout ll_publish_matches,ll_scheduled_matches,ll_man_of_series;
    private TextView tv_total_matches, tv_scheduled_match_count, tv_published_count, tv_unpublished_count, tv_live_match_count, tv_canceled_match_count;
    private CardView cv_team_ranking, cv_scheduled_match, cv_publish_matches,cv_man_of_series;
    /**
     * setData only appends to these lists, so any reload must replace them first, as the broadcast
     * handler does. They are passed to TournamentUnpublishedScheduledMatch when their card is
     * tapped.
     */
    private ArrayList<MatchOverviewModel> unpublishedMatchList = null, scheduledMatchList = null;
    /**
     * Cumulative tallies from setData that the finish button's check reads. Without a reset before
     * a reload, every match would be counted twice.
     */
    private int unpublishedMatchCount, scheduledMatchCount, publishedMatchCount, liveMatchCount, canceledMatchCount;
    private Button btn_finish_tour;
    private ImageView iv_delete_tour;
    private ProgressDialog progDia;
    /**
     * Built once in onCreate and used by the delete, ranking and status calls. initData builds its
     * own local copy from the same preference.
     */
    private String auth;
    private MblBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_tournament);
        // The portrait lock is requested only below API 26 (Android O).
        if(Build.VERSION.SDK_INT <Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        if (intent.hasExtra("tournament")) {
            tournamentModel = (TournamentModel) intent.getSerializableExtra("tournament");
        }
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        initViews();
        // The load needs the tournament id, so it runs after initViews has bound every view that
        // the callbacks write to.
        initData(tournamentModel.get_id());
        btn_finish_tour.setOnClickListener(view -> {
            // Completing is allowed only when no match is unpublished, scheduled or live; canceled
            // and published matches do not block. When every match is scheduled (or there is
            // none), setData or initData tags the button "Cancel Tournament", and cancelling is
            // offered whatever the counts.
            if(btn_finish_tour.getTag() != null || (unpublishedMatchCount == 0 && scheduledMatchCount == 0 && liveMatchCount == 0)  ){
                // finishTournamentApi still asks for confirmation, and it reads the same tag to
                // choose between cancelling and completing.
                finishTournamentApi();
            }else{

                AlertDialog.Builder builder;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    builder = new AlertDialog.Builder(TournamentCompleteActivity.this, R.style.CustomDialog);
                else
                    builder = new AlertDialog.Builder(TournamentCompleteActivity.this);
                // This dialog only informs the user; its single button dismisses it and nothing is
                // sent.
                builder.setMessage("Please complete, publish or cancel the remaining matches");
                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
        iv_delete_tour.setOnClickListener(view -> {
            AlertDialog.Builder builder;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(TournamentCompleteActivity.this, R.style.CustomDialog);
            else
                builder = new AlertDialog.Builder(TournamentCompleteActivity.this);
            // The delete request is sent only from the YES button.
            builder.setMessage("Are you sure , you want to delete this tournament?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deleteTournamentAPI();
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        });
        // The filter matches the "ACTION_TOURNAMENT_UPDATED" action with the default category. Of
        // the callbacks below, only tournamentUpdated does anything here.
        IntentFilter filter = new IntentFilter("ACTION_TOURNAMENT_UPDATED");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new MblBroadcastReceiver(new MblBroadCastInterface() {
            @Override
            public void tournamentUpdated(TournamentModel tournamentModelData) {
                // Every counter and both lists are reset before reloading, because setData adds to
                // whatever values it finds.
                liveMatchCount = 0;
                scheduledMatchCount = 0;
                publishedMatchCount = 0;
                unpublishedMatchCount = 0;
                canceledMatchCount = 0;
                scheduledMatchList = new ArrayList<>();
                unpublishedMatchList = new ArrayList<>();
                // The incoming model replaces the current one only when both pos and posTeam are
                // set. Otherwise the screen keeps its current model and reloads with that model's
                // id.
                if (tournamentModelData.getPos() != null && tournamentModelData.getPosTeam() != null) {
                    tournamentModel = tournamentModelData;
                }
                initData(tournamentModel.get_id());
            }

            @Override
            public void matchUpdated(Intent d) {

            }

            @Override
            public void domainChanged(DomainModel domainModel) {

            }

            @Override
            public void scoreBoardUpdated(ScoreBoardModel scoreBoardModel) {

            }

            @Override
            public void clockUpdated(ClockModel clockModel) {

            }

            @Override
            public void skScoreUpdated(Object skModel) {

            }

            @Override
            public void skUndoSuccess(boolean isError) {

            }
        });
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        registerReceiver(receiver, filter);
    }
    private void deleteTournamentAPI(){

        // Deletes by the current tournament's id with the stored bearer token.
        Call<ResponseData<Object>> call = RestApi.tournamentApi.deleteTournament(auth,tournamentModel.get_id());
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {


                // Retrofit calls onResponse for any HTTP reply. This handler returns RESULT_OK
                // with "deleted" set to true and closes the screen.
                Intent intent = new Intent();
                intent.putExtra("deleted", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                // A network failure is only logged, and the activity stays open.
                Log.e("Delete", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Fetches the full tournament by id, passing an empty third argument, and builds the team
     * ranking list from its teams. It runs at the end of setData and ends the loading chain that
     * initData starts.
     */
    private void tournamentTeamRanking(String tournamentId) {
        Call<ResponseData<Object>> call = RestApi.tournamentApi.getTournamentById(auth, tournamentId, "");
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                if (response.body() != null && response.body().getData() != null) {

                    // The payload arrives as a generic Object, so it is turned back into JSON and
                    // then parsed into a TournamentModel.
                    String json = JsonUtil.objectToJson(response.body().getData());
                    Log.d("TournamentTeams", response.message());
                    TournamentModel model = (TournamentModel) JsonUtil.jsonToObject(json, TournamentModel.class);
                    ArrayList<TournamentTeamModel> tournamentTeamModelList = new ArrayList<>();
                    // A null element is put at index 0, so teams start at index 1; with no
                    // qualifying team the list still has size 1.
                    tournamentTeamModelList.add(null);
                    for (TournamentTeamModel tournamentTeamModel : model.getTeamList()) {
                        // A team is kept only if adminAction is "ACCEPTED", in any case, and won
                        // is not "0". For example, an accepted team with won "2" is listed, while
                        // one with won "0" is left out.
                        if(tournamentTeamModel.getAdminAction() != null && tournamentTeamModel.getAdminAction().equalsIgnoreCase("ACCEPTED")
                        && ! tournamentTeamModel.getWon().equalsIgnoreCase("0")) {
                            tournamentTeamModelList.add(tournamentTeamModel);
                        }
                    }
                    TournamentTeamRankingAdapter tournamentTeamRankingAdapter = new TournamentTeamRankingAdapter(TournamentCompleteActivity.this,tournamentTeamModelList,true);

                    // A new adapter and layout manager are set on every reload, replacing the
                    // previous list.
                    rv_tour_team_ranking.setAdapter(tournamentTeamRankingAdapter);
                    rv_tour_team_ranking.setLayoutManager(new LinearLayoutManager(TournamentCompleteActivity.this,LinearLayoutManager.VERTICAL,false));
                }
                // On the path through setData, this is where the dialog shown by initData is
                // dismissed, whether or not the body held data.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("TournamentTeams", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }


    /**
     * Chooses the status to send from the button's tag, then asks for confirmation; the request
     * goes out only from YES.
     */
    private void finishTournamentApi() {
        HashMap<String, String> jsonParams = new HashMap<>();
        AlertDialog.Builder builder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(TournamentCompleteActivity.this, R.style.CustomDialog);
        else
            builder = new AlertDialog.Builder(TournamentCompleteActivity.this);
        // The tag "Cancel Tournament" is set only by setData's all-scheduled branch or by
        // initData's empty-list branch. It maps to status "5", and any other state maps to status
        // "4" (complete).
        if(btn_finish_tour.getTag()!=null && btn_finish_tour.getTag().toString().toUpperCase().equalsIgnoreCase("CANCEL TOURNAMENT")){
            builder.setMessage("Are you sure, you want to cancel tournament?");
            jsonParams.put("status","5");
        }else{
            builder.setMessage("Are you sure, you want to complete tournament?");
            jsonParams.put("status","4");
        }

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The chosen status map is captured by the listener and sent unchanged.
                cancelFinishTournamentAPI(jsonParams);
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();


    }

    /**
     * Sends the status map as an update for this tournament's id. Only a successful HTTP reply
     * closes the screen; it returns RESULT_OK without a "deleted" extra, which tells the caller it
     * was not a delete. Error replies and network failures are only logged.
     */
    private void cancelFinishTournamentAPI(HashMap hashMap) {



        Call<ResponseData<Object>> updateTournament = RestApi.tournamentApi.addRemoveTournamentTeam(auth, hashMap, tournamentModel.get_id());
        updateTournament.enqueue(
                new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {

                        Log.d("tourCompleteCancel", response.message());
                        if (response.isSuccessful()) {

                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                        Log.d("MBL : ", "onFailure: " + t.getMessage());
                    }
                }
        );
    }

    /**
     * Runs once from onCreate. The offset decoration is added here, not in the reload path, so
     * reloads do not stack spacing.
     */
    private void initViews() {
        ll_publish_matches = findViewById(R.id.ll_publish_matches);
        ll_scheduled_matches = findViewById(R.id.ll_scheduled_matches);
        ll_man_of_series = findViewById(R.id.ll_man_of_series);
        tv_total_matches = findViewById(R.id.tv_total_matches);
        tv_scheduled_match_count = findViewById(R.id.tv_scheduled_match_count);
        tv_live_match_count = findViewById(R.id.tv_live_match_count);
        tv_published_count = findViewById(R.id.tv_published_count);
        tv_unpublished_count = findViewById(R.id.tv_unpublished_count);
        tv_canceled_match_count = findViewById(R.id.tv_canceled_match_count);
        rv_tour_team_ranking = findViewById(R.id.rv_tour_team_ranking);
        cv_team_ranking = findViewById(R.id.cv_team_ranking);
        cv_scheduled_match = findViewById(R.id.cv_scheduled_match);
        cv_publish_matches = findViewById(R.id.cv_publish_matches);
        cv_man_of_series = findViewById(R.id.cv_man_of_series);
        btn_finish_tour = findViewById(R.id.btn_finish_tour);
        iv_delete_tour = findViewById(R.id.iv_delete_tour);
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        rv_tour_team_ranking.addItemDecoration(itemOffsetDecoration);

        // The lists are created before the first load, so the card click handlers never see null.
        unpublishedMatchList = new ArrayList<>();
        scheduledMatchList = new ArrayList<>();

        // A tap with no unpublished matches does nothing; the scheduled card shows a toast in the
        // same case.
        ll_publish_matches.setOnClickListener(view -> {
            if (unpublishedMatchList.size() > 0) {
                Intent publishMatchIntent = new Intent(TournamentCompleteActivity.this, TournamentUnpublishedScheduledMatch.class);
                // The list goes into the intent as a Serializable extra, so each
                // MatchOverviewModel must be serializable at runtime.
                publishMatchIntent.putExtra("matchList", unpublishedMatchList);
                publishMatchIntent.putExtra("tournamentModel", tournamentModel);
                publishMatchIntent.putExtra("title", "Unpublished Match");
                startActivity(publishMatchIntent);
            }
        });


        ll_scheduled_matches.setOnClickListener(view -> {
            if (scheduledMatchList.size() > 0) {
                Intent scheduledMatchIntent = new Intent(TournamentCompleteActivity.this, TournamentUnpublishedScheduledMatch.class);
                scheduledMatchIntent.putExtra("matchList", scheduledMatchList);
                scheduledMatchIntent.putExtra("tournamentModel", tournamentModel);
                scheduledMatchIntent.putExtra("title", "Scheduled Match");
                startActivity(scheduledMatchIntent);
            } else {
                Toast.makeText(this, "No scheduled match!!", Toast.LENGTH_SHORT).show();
            }
        });

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Administration");
        mToolbar.setSubtitle(tournamentModel.getName());
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Each call creates and shows a new progress dialog. It is dismissed by the ranking callbacks,
     * the empty-body branch, the null-list branch or onFailure. The request is filtered by the
     * stored "USER_ID".
     */
    private void initData(String tournamentId) {
        progDia = new ProgressDialog(this);
        progDia.show();
        // The window exists only after show. Its background is made transparent and its content is
        // replaced by a bare ProgressBar, so only a spinner appears.
        progDia.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        // Cancelable, so the back key can dismiss the spinner while requests are still running.
        progDia.setCancelable(true);
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

        Call<ResponseData<Object>> call = RestApi.tournamentApi.getTournamentMatches(auth, tournamentId, sharedPreferences.getString("USER_ID", ""));
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL : ", response.message());

                // An error response with no body only dismisses the progress dialog.
                if (response.body() == null) {
                    progDia.dismiss();
                    return;
                }
                String jsonArray = JsonUtil.objectToJson(response.body().getData());
                // The data is converted to JSON and parsed as a list of MatchOverviewModel. When
                // the result is null, the screen is put in cancel mode below.
                List<MatchOverviewModel> matchList = (List<MatchOverviewModel>) JsonUtil.jsonArrayToListObject(jsonArray, MatchOverviewModel.class);
                if (matchList != null) {
                    setData(matchList);
                    // The total counts every match, including any whose status setData does not
                    // recognise.
                    tv_total_matches.setText("" + matchList.size());
                } else {
                    // With no match list, every count shows zero, all three cards are hidden and
                    // the button switches to cancel mode. The dialog is dismissed here because no
                    // ranking request follows.
                    tv_total_matches.setText("0");
                    tv_canceled_match_count.setText("0");
                    tv_published_count.setText("0");
                    tv_unpublished_count.setText("0");
                    tv_live_match_count.setText("0");
                    tv_scheduled_match_count.setText("0");
                    cv_publish_matches.setVisibility(View.GONE);
                    cv_team_ranking.setVisibility(View.GONE);
                    cv_scheduled_match.setVisibility(View.GONE);
                    btn_finish_tour.setText("Cancel Tournament");
                    btn_finish_tour.setTag("Cancel Tournament");
                    iv_delete_tour.setVisibility(View.VISIBLE);
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "onFailure: " + t.getMessage());
                progDia.dismiss();
            }
        });
    }


    /**
     * Sorts each match by upper-cased status and then derives the button mode and card visibility
     * from the counts. For example, LIVE, CANCELED, two SCHEDULED and one unpublished COMPLETED
     * give live 1, canceled 1, scheduled 2, unpublished 1 and published 0. The button stays in
     * finish mode, and a tap shows the warning dialog.
     */
    private void setData(List<MatchOverviewModel> list) {
        for (MatchOverviewModel model : list) {
            // Each match must have status info with a status. A status outside these four cases is
            // counted in no bucket.
            switch (model.getMatchStatusInfo().getStatus().toUpperCase()) {
                case "LIVE":
                    liveMatchCount++;
                    break;
                case "CANCELED":
                    canceledMatchCount++;
                    break;
                case "COMPLETED":
                    if (model.getMatchStatusInfo().isScoreBoardPublished()) {//published
                        publishedMatchCount++;
                    } else {//unpublished
                        unpublishedMatchCount++;
                        unpublishedMatchList.add(model);
                    }
                    break;
                case "SCHEDULED":
                    scheduledMatchCount++;
                    scheduledMatchList.add(model);
                    break;
            }
        }
        // A reload that finds played matches puts the button back in finish mode.
        btn_finish_tour.setTag(null);
        btn_finish_tour.setText("Finish tournament");
        iv_delete_tour.setVisibility(View.GONE);
        // Cancel mode is used only when every counted match is scheduled. For example, three
        // SCHEDULED matches give the "Cancel Tournament" tag and show the delete icon; adding one
        // CANCELED match keeps finish mode.
        if(scheduledMatchCount!=0 && liveMatchCount==0 && canceledMatchCount ==0 && publishedMatchCount==0 && unpublishedMatchCount==0){
            btn_finish_tour.setText("Cancel Tournament");
            btn_finish_tour.setTag("Cancel Tournament");
            cv_publish_matches.setVisibility(View.GONE);
            cv_team_ranking.setVisibility(View.GONE);
            cv_scheduled_match.setVisibility(View.VISIBLE);
            iv_delete_tour.setVisibility(View.VISIBLE);
        }

       // These checks set visibility from the counts alone. In cancel mode they give the same
       // result as the branch above: scheduled card shown, ranking and publish cards hidden.
       if (scheduledMatchCount > 0) {
            cv_scheduled_match.setVisibility(View.VISIBLE);
        } else {
            cv_scheduled_match.setVisibility(View.GONE);
        }
        if (publishedMatchCount > 0) {
            cv_team_ranking.setVisibility(View.VISIBLE);
        } else {
            cv_team_ranking.setVisibility(View.GONE);
        }
        if (unpublishedMatchCount > 0) {
            cv_publish_matches.setVisibility(View.VISIBLE);
        } else {
            cv_publish_matches.setVisibility(View.GONE);
        }
        // Hidden at the start of every load, so the card shows only when the condition below holds
        // for the current counts.
        cv_man_of_series.setVisibility(View.GONE);
        //show man of the series only for cricket, when pos is not set yet and all matches are published

        if(tournamentModel!=null && tournamentModel.getSportId() != null && tournamentModel.getSportId().getName().toUpperCase().equalsIgnoreCase("CRICKET") && scheduledMatchCount == 0 && publishedMatchCount > 0 && unpublishedMatchCount == 0  && liveMatchCount == 0 && tournamentModel.getPos()== null){
            cv_man_of_series.setVisibility(View.VISIBLE);

            ll_man_of_series.setOnClickListener(view -> {
                Intent mosIntent = new Intent( TournamentCompleteActivity.this, ManOfTheMatchActivity.class);
                mosIntent.putExtra("title","Man Of The Series");
                mosIntent.putExtra("tournamentModel", tournamentModel);
                startActivity(mosIntent);
            });
        }

        // The labels are written after classification, so they match the values the finish button
        // will check.
        tv_live_match_count.setText("" + liveMatchCount);
        tv_canceled_match_count.setText("" + canceledMatchCount);
        tv_scheduled_match_count.setText("" + scheduledMatchCount);
        tv_published_count.setText("" + publishedMatchCount);
        tv_unpublished_count.setText("" + unpublishedMatchCount);

        // Runs after every setData, and its callbacks dismiss the progress dialog that initData
        // showed.
        tournamentTeamRanking(tournamentModel.get_id());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so no broadcast reaches this activity after it
        // is destroyed.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super drops the state the framework just stored, so a
        // recreated activity rebuilds from the intent extras and reloads from the server.
        outState.clear();
    }
}
