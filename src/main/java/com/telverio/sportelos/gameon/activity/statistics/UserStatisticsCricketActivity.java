/*
 * Shows one user's cricket statistics for a single sport: career batting and bowling figures,
 * optional tournament figures passed in the intent, a profile header, and the user's most recent
 * cricket match. onCreate resolves the sport from a tournament, a sport extra or a sport-id
 * lookup, then initData starts the recent-match and per-sport statistics requests behind a
 * spinner. The statistics response fills the career views and then setUserProfileHeader. When the
 * viewed user is the signed-in user, that header offers pickers whose choices are written back
 * through updateUserMeta. The spinner, the current picker dialog, profileModel and sportModel are
 * fields shared by these asynchronous callbacks and the share button.
 */
package com.telverio.sportelos.gameon.activity.statistics;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.cricket.CricketFullScoreBoardActivity;
import com.telverio.sportelos.gameon.adapter.KeyValueArrayAdapter;
import com.telverio.sportelos.gameon.adapter.ProfileFavoriteTeamAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentCricketStatModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentPlayerRankingModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.model.user.ProfileModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserStatisticsCricketActivity extends AfxBaseActivity {

    /**
     * Id of the user whose statistics are shown, read from the "_id" extra. It is the subject of
     * every request, the key for the tournament lookup, and is compared with the stored USER_ID to
     * decide whether header fields can be edited.
     */
    private String intentUserId;
    /**
     * Holds the most recently built key/value dialog. Item listeners close the list through this
     * field, so each new keyValueDialog call replaces the reference.
     */
    private Dialog dialog;
    /**
     * Sport whose statistics are requested. showUserCricketStats, setUserProfileHeader and the
     * role picker dereference it, so it must be set before they run. The share button does nothing
     * while it is null.
     */
    private SportModel sportModel;
    private ImageView iv_player;
    private TextView tv_player_name_stat;
    /**
     * Spinner created in initData and dismissed by the statistics, recent-match and updateUserMeta
     * callbacks. Because both requests started by initData dismiss it, it disappears when the
     * first of them finishes.
     */
    private ProgressDialog progDia;
    /**
     * Filled from the statistics response. The share button also needs it for the title and image,
     * so sharing is ignored until that response has arrived.
     */
    private ProfileModel profileModel;
    /**
     * Allows up to two fraction digits and drops trailing zeros. For example, 123.456 formats as
     * "123.46" and 50.0 as "50".
     */
    private String pattern = "####.##";
    /**
     * Built in onCreate before setPlayerTournamentData, which formats strike rate, economy and
     * averages with it.
     */
    DecimalFormat decimalFormat;
    /**
     * Set only when the intent carries "tournamentModel". Its name labels the tournament block,
     * and its sportId is the preferred source of the sport.
     */
    private TournamentModel tournamentModel;
    /**
     * Only the first element is read, for its batsman and bowler ranking lists.
     */
    private ArrayList<TournamentCricketStatModel> cricketStatModelList;

    /**
     * Reloads the screen for a different user without recreating it. The new "_id" replaces
     * intentUserId, but the current sportModel is reused and any sport or tournament extras in the
     * new intent are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the intent the activity was created
        // with, and the old "_id" would be read.
        this.setIntent(intent);
        intentUserId = getIntent().getStringExtra("_id");
        showUserCricketStats(sportModel);
        showRecentMatch();
    }

    /**
     * Order matters here. initViews must run before any view is touched, and decimalFormat must
     * exist before setPlayerTournamentData formats numbers. The sport must be resolved before
     * initData sends the requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_statistics_cricket);

        // Portrait is locked only below Android O (API 26). On newer versions the orientation is
        // left to the manifest or theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();

        decimalFormat = new DecimalFormat(pattern);
        intentUserId = getIntent().getStringExtra("_id");
        // Tournament case: the list extra is cast without checks, so it must accompany
        // "tournamentModel". The sport comes from the tournament, with the "sportModel" extra as
        // fallback.
        if (getIntent().hasExtra("tournamentModel")) {
            tournamentModel = (TournamentModel) getIntent().getSerializableExtra("tournamentModel");
            cricketStatModelList = (ArrayList<TournamentCricketStatModel>) getIntent().getSerializableExtra("cricketStatModelList");
            if (tournamentModel.getSportId() != null) {
                sportModel = tournamentModel.getSportId();
            } else if (getIntent().hasExtra("sportModel")) {
                sportModel = (SportModel) getIntent().getSerializableExtra("sportModel");
            }
            // Runs synchronously from the intent data, so tournament figures appear before any
            // network response.
            setPlayerTournamentData();
        } else if (getIntent().hasExtra("sportModel")) {
            sportModel = (SportModel) getIntent().getSerializableExtra("sportModel");
        }

        // There are three outcomes. A resolved sport starts loading at once. A bare "sportId" is
        // looked up first, and initData runs when it is found. With neither extra, no request is
        // sent and only the tournament block, if any, is shown.
        if (sportModel != null) {
            initData();
        } else if (getIntent().hasExtra("sportId")) {
            String sportId = getIntent().getStringExtra("sportId");
            getSportById(sportId);
        }
    }

    /**
     * Fetches the full sport list and scans it linearly for the first entry whose _id equals
     * sportId.
     */
    private void getSportById(String sportId) {
        RestApi.sportApi.getSport().enqueue(new Callback<ResponseListData<SportModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<SportModel>> call, Response<ResponseListData<SportModel>> response) {
                Log.d("MBL : ", response.message());
                // Retrofit gives a null body for unsuccessful responses. In that case, and when no
                // id matches, nothing is loaded and no spinner was ever shown.
                if (response.body() != null) {
                    List<SportModel> sportModelList = response.body().getData();
                    Log.d("MBL data: ", JsonUtil.objectToJson(sportModelList));
                    for (SportModel sportModel : sportModelList) {
                        // The loop variable shadows the field, which is why the match is stored
                        // through the qualified UserStatisticsCricketActivity.this reference.
                        if (sportModel.get_id().equals(sportId)) {
                            UserStatisticsCricketActivity.this.sportModel = sportModel;
                            break;
                        }
                    }
                    // initData runs only when an id matched, since sportModel stays null otherwise.
                    if (UserStatisticsCricketActivity.this.sportModel != null) {
                        initData();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseListData<SportModel>> call, Throwable t) {
                // String.valueOf turns a null message into "null" instead of passing null to the
                // logger.
                Log.e("MBL : ", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Retrofit delivers callbacks later on the main thread. The recent-match request can therefore
     * be queued before progDia is created, because its callback runs only after this method has
     * returned and the dialog exists.
     */
    private void initData() {
        showRecentMatch();
        progDia = new ProgressDialog(this);
        progDia.show();
        // A transparent window background with a bare ProgressBar as content shows only the
        // spinning indicator, without the usual dialog frame or message.
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        // The spinner can be closed with back. The requests keep running, and their later dismiss
        // calls act on an already closed dialog.
        progDia.setCancelable(true);
        showUserCricketStats(sportModel);
    }

    /**
     * Fills the tournament block from data carried in the intent. All three sections are hidden
     * first, and each is revealed only when the viewed user appears in the matching ranking list
     * of the first stat entry. A user in neither list leaves the whole block hidden. The match is
     * found by comparing each entry's userid._id with intentUserId.
     */
    private void setPlayerTournamentData() {
        findViewById(R.id.ll_tour_stat).setVisibility(View.GONE);
        findViewById(R.id.ll_batting).setVisibility(View.GONE);
        findViewById(R.id.ll_bowling).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_tour)).setText(tournamentModel.getName());
        TournamentPlayerRankingModel battingModel = null;
        // With an empty batsman list the loop is skipped, battingModel stays null, and the batting
        // section remains hidden.
        if (cricketStatModelList.get(0).getBatsmanStats().size() > 0) {
            for (TournamentPlayerRankingModel tournamentPlayerRankingModel : cricketStatModelList.get(0).getBatsmanStats()) {
                if (tournamentPlayerRankingModel.getUserid().get_id().equals(intentUserId)) {
                    // The matching entry is converted to JSON and back into a
                    // TournamentPlayerRankingModel before its fields are read.
                    battingModel = (TournamentPlayerRankingModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(tournamentPlayerRankingModel), TournamentPlayerRankingModel.class);
                    break;
                }
            }

        }

        if (battingModel != null) {
            findViewById(R.id.ll_tour_stat).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_batting).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.tv_tour_bat_matches)).setText(battingModel.getPlayed());
            ((TextView) findViewById(R.id.tv_tour_bat_ing)).setText(battingModel.getInningCount());
            ((TextView) findViewById(R.id.tv_tour_bat_runs)).setText(battingModel.getTotalRunCount());
            ((TextView) findViewById(R.id.tv_tour_bat_fifties)).setText(battingModel.getTotalFifties());
            ((TextView) findViewById(R.id.tv_tour_bat_centuries)).setText(battingModel.getTotalCenturies());
            // Strike rate and average arrive as text and are parsed before formatting, so they
            // must be numeric strings. For example, "133.3333" is shown as "133.33".
            String strikeRate = decimalFormat.format(Float.parseFloat(battingModel.getStrikerRate()));
            ((TextView) findViewById(R.id.tv_tour_bat_strike_rate)).setText(strikeRate);
            String ave = decimalFormat.format(Float.parseFloat(battingModel.getAverage()));
            ((TextView) findViewById(R.id.tv_tour_bat_avg)).setText(ave);
            ((TextView) findViewById(R.id.tv_tour_bat_best_score)).setText(battingModel.getHighestScore());
        }

        // Same lookup for bowlers. Here the display code sits inside the size check, which has the
        // same effect because bowlingModel can only be non-null when the list had entries.
        TournamentPlayerRankingModel bowlingModel = null;
        if (cricketStatModelList.get(0).getBowlerStats().size() > 0) {
            for (TournamentPlayerRankingModel tournamentPlayerRankingModel : cricketStatModelList.get(0).getBowlerStats()) {
                if (tournamentPlayerRankingModel.getUserid().get_id().equals(intentUserId)) {
                    bowlingModel = (TournamentPlayerRankingModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(tournamentPlayerRankingModel), TournamentPlayerRankingModel.class);
                    break;
                }
            }

            // Either section alone makes the tournament block visible, so a bowler who never
            // batted still gets the block with only bowling shown.
            if (bowlingModel != null) {
                findViewById(R.id.ll_tour_stat).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bowling).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.tv_tour_bowler_match)).setText(bowlingModel.getPlayed());
                ((TextView) findViewById(R.id.tv_tour_bowler_ing)).setText(bowlingModel.getInningCount());
                ((TextView) findViewById(R.id.tv_tour_bowler_wickets)).setText(bowlingModel.getTotalWickets());
                // Economy is parsed and formatted the same way. For example, "6.6667" becomes
                // "6.67".
                String economy = decimalFormat.format(Float.parseFloat(bowlingModel.getEconomy()));
                ((TextView) findViewById(R.id.tv_tour_bowler_econ)).setText(economy);
                String ave = decimalFormat.format(Float.parseFloat(bowlingModel.getAverage()));
                ((TextView) findViewById(R.id.tv_tour_bowler_avg)).setText(ave);
                ((TextView) findViewById(R.id.tv_tour_bowler_best)).setText(String.format("%s/%s", bowlingModel.getWicketTaken(), bowlingModel.getRunGiven()));
            }
        }
    }

    /**
     * Wires the close and share controls and caches the name and photo views that the statistics
     * callback fills.
     */
    private void initViews() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close behaves exactly like the back key.
                onBackPressed();
            }
        });
        tv_player_name_stat = (TextView) findViewById(R.id.tv_player_name_stat);
        iv_player = (ImageView) findViewById(R.id.iv_player);

        findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs both the sport and the loaded profile for the link metadata and
                // title, so taps before the statistics arrive do nothing.
                if (sportModel == null || profileModel == null) {
                    return;
                }
                // The share control stays hidden while the link is generated and the stats view is
                // captured. It is made visible again only at the end of the link callback.
                findViewById(R.id.ll_share).setVisibility(View.INVISIBLE);
                // The link metadata records this activity's class name, the viewed user's id, and
                // the sport's name and id.
                ContentMetadata contentMetadata = new ContentMetadata();
                contentMetadata.addCustomMetadata("activity", UserStatisticsCricketActivity.class.getName());
                contentMetadata.addCustomMetadata("id", intentUserId);
                contentMetadata.addCustomMetadata("sportName", sportModel.getName());
                contentMetadata.addCustomMetadata("sportId", sportModel.get_id());

                // The viewed user's id is the canonical identifier. The title reads "<full name>'s
                // Profile" and the image is the user's profile icon.
                BranchUniversalObject buo = new BranchUniversalObject()
                        .setCanonicalIdentifier(intentUserId)
                        .setTitle(profileModel.getUserInfo().getFullname() + "'s Profile")
                        .setContentDescription("Check the complete stats here.")
                        .setContentImageUrl("http://api.images.example/pub/download/" + profileModel.getUserInfo().getImageIcon())
                        .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                        .setContentMetadata(contentMetadata);
                LinkProperties linkProperties = new LinkProperties()
                        .setStage("10")
                        .setCampaign("Android campaign")
                        .setDuration(100);

                // Link creation is asynchronous. The listener receives the short URL, or a
                // non-null BranchError when creation fails.
                buo.generateShortUrl(UserStatisticsCricketActivity.this, linkProperties, new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String s, BranchError branchError) {
                        findViewById(R.id.ll_share).setVisibility(View.INVISIBLE);
                        // On success the image of ll_complete_stat is shared with a message
                        // containing the link. On failure the same image is shared with null text,
                        // so sharing still happens without a link.
                        if (branchError == null) {
                            CommonFunctions.shareViewAsImage(findViewById(R.id.ll_complete_stat), "Please check this link " + s);
                        } else {
                            CommonFunctions.shareViewAsImage(findViewById(R.id.ll_complete_stat), null);
                        }
                        findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
                    }
                });

            }
        });
    }

    /**
     * Sends "BEARER " plus the stored USER_AUTH token; a missing token gives just "BEARER ". It
     * requests intentUserId's statistics for the given sport. The response is converted through
     * JSON into a ProfileModel, then the career views, debut row, name, photo and header are
     * filled. The spinner is dismissed on both success and failure.
     */
    private void showUserCricketStats(SportModel sportModel) {
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String sessionToken = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        RestApi.userApi.getUserStatisticsBySport(sessionToken, intentUserId, sportModel.get_id()).enqueue(new Callback<ResponseData<ProfileModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ProfileModel>> call, Response<ResponseData<ProfileModel>> response) {
                Log.d("userCricketStats", response.message());
                // A missing body or data skips all drawing; only the spinner is dismissed.
                if (response.body() != null && response.body().getData() != null) {
                    String jsonResponse = JsonUtil.objectToJson(response.body().getData());
                    profileModel = (ProfileModel) JsonUtil.jsonToObject(jsonResponse, ProfileModel.class);
                    // Without cricketStats nothing is drawn, not even the header. Career values
                    // are shown exactly as received, unlike the tournament figures, which are
                    // reformatted.
                    if (profileModel.getCricketStats() != null) {
                        ((TextView) findViewById(R.id.tv_bat_matches)).setText(profileModel.getCricketStats().getTotalNumberOfMatchesPlayed());
                        ((TextView) findViewById(R.id.tv_bat_ing)).setText(profileModel.getCricketStats().getTotalNumberOfInningsBated());
                        ((TextView) findViewById(R.id.tv_bat_fifties)).setText(profileModel.getCricketStats().getTotalFifties());
                        ((TextView) findViewById(R.id.tv_bat_centuries)).setText(profileModel.getCricketStats().getTotalCenturies());
                        ((TextView) findViewById(R.id.tv_bat_strike_rate)).setText(profileModel.getCricketStats().getBattingStrikeRate());
                        ((TextView) findViewById(R.id.tv_bat_avg)).setText(profileModel.getCricketStats().getBattingAvg());
                        ((TextView) findViewById(R.id.tv_bat_best_score)).setText(profileModel.getCricketStats().getHighestScore());
                        ((TextView) findViewById(R.id.tv_bat_runs)).setText(profileModel.getCricketStats().getTotalRunsScored());

                        ((TextView) findViewById(R.id.tv_bowler_match)).setText(profileModel.getCricketStats().getTotalNumberOfMatchesPlayed());
                        ((TextView) findViewById(R.id.tv_bowler_ing)).setText(profileModel.getCricketStats().getTotalNumberOfInningsBowled());
                        ((TextView) findViewById(R.id.tv_bowler_wickets)).setText(profileModel.getCricketStats().getTotalWicketTaken());
                        ((TextView) findViewById(R.id.tv_bowler_econ)).setText(profileModel.getCricketStats().getBowlingEconomy());
                        ((TextView) findViewById(R.id.tv_bowler_avg)).setText(profileModel.getCricketStats().getBowlingAvg());
                        ((TextView) findViewById(R.id.tv_bowler_best)).setText(String.format("%s/%s", profileModel.getCricketStats().getBestWicket(), profileModel.getCricketStats().getBestWicketRunsGiven()));

                        // The debut row is hidden first and shown only when a date exists. This
                        // way a reload from onNewIntent for a user without a debut date does not
                        // keep the previous user's row.
                        findViewById(R.id.ll_gameon_debut).setVisibility(View.GONE);
                        if (profileModel.getUserInfo() != null && profileModel.getUserInfo().getDebutDate() != null) {
                            ((TextView) findViewById(R.id.tv_member_debut_date)).setText(DateUtils.formatDateTime(UserStatisticsCricketActivity.this, profileModel.getUserInfo().getDebutDate().getTime(), DateUtils.FORMAT_SHOW_YEAR));
                            findViewById(R.id.ll_gameon_debut).setVisibility(View.VISIBLE);
                        }
                        tv_player_name_stat.setText(profileModel.getUserInfo().getFullname());
                        String imageUrl = "http://api.images.example/pub/download/" + profileModel.getUserInfo().getImageIcon();
                        // Loads the profile icon into the stats card with ic_person as placeholder
                        // and a circular transform. The header photo is loaded separately in
                        // setUserProfileHeader.
                        Utils.picassoWrapper(UserStatisticsCricketActivity.this, imageUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_player);

                        // The header is built only after the statistics are drawn, and from the
                        // same ProfileModel.
                        setUserProfileHeader(profileModel);
                    }
                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseData<ProfileModel>> call, Throwable t) {
                Log.d("MBL", "onFailure: " + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Fills the header. Playing role, batting style, bowling style and date of birth each follow
     * one three-way rule: a stored value is shown; a missing value on the signed-in user's own
     * profile shows an add control that opens a picker; a missing value on someone else's profile
     * shows "Unknown". Whose profile it is comes from comparing intentUserId with the stored
     * USER_ID.
     */
    private void setUserProfileHeader(final ProfileModel profileModel) {
        String myUserId = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_ID", "");


        String imageUrl = "http://api.images.example/pub/download/" + profileModel.getUserInfo().getImageIcon();
        Utils.picassoWrapper(this, imageUrl, null, null, R.drawable.ic_person, new CircleTransform(), ((ImageView) findViewById(R.id.iv_player_image)));
        ((TextView) findViewById(R.id.tv_player_name)).setText(profileModel.getUserInfo().getFullname());

        // The header sport icon and name come from the sportModel field, not from the profile.
        String sportImageUrl = "http://api.images.example/pub/download/" + sportModel.getImageIcon();
        Utils.picassoWrapper(this, sportImageUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ImageView) findViewById(R.id.iv_sport_header)));
        ((TextView) findViewById(R.id.tv_sport_name)).setText(sportModel.getName());

        // A null country shows "Unknown" in the nationality view.
        if (profileModel.getUserInfo().getCountry() != null) {
            ((TextView) findViewById(R.id.tv_user_nationality)).setText(profileModel.getUserInfo().getCountry());
        } else if (profileModel.getUserInfo().getCountry() != null) {
            ((TextView) findViewById(R.id.tv_user_nationality)).setText(profileModel.getUserInfo().getCountry());
        } else {
            ((TextView) findViewById(R.id.tv_user_nationality)).setText("Unknown");
        }

        // Teams appear in a horizontal RecyclerView only when the list is non-null and non-empty.
        // Otherwise only the RecyclerView is hidden, and the visibility of ll_current_team is left
        // as the layout sets it.
        if (profileModel.getUserInfo().getTeams() != null&&profileModel.getUserInfo().getTeams().size()!=0) {
            ((LinearLayout) findViewById(R.id.ll_current_team)).setVisibility(View.VISIBLE);
            ProfileFavoriteTeamAdapter profileFavoriteTeamAdapter = new ProfileFavoriteTeamAdapter(profileModel.getUserInfo().getTeams(), this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            ((RecyclerView) findViewById(R.id.rv_current_team)).setLayoutManager(layoutManager);
            ((RecyclerView) findViewById(R.id.rv_current_team)).setAdapter(profileFavoriteTeamAdapter);
        }else{
            ((RecyclerView) findViewById(R.id.rv_current_team)).setVisibility(View.GONE);
        }

        // Only the first role in getSportRoles is shown. The list itself is dereferenced without a
        // null check, so it must be non-null.
        if (profileModel.getUserInfo().getSportRoles().size() != 0) {
            ((TextView) findViewById(R.id.tv_playing_role)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_add_playing_role)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_playing_role)).setText(profileModel.getUserInfo().getSportRoles().get(0).getName());
        } else if (intentUserId.equals(myUserId)) {
            ((TextView) findViewById(R.id.tv_playing_role)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.ll_add_playing_role)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_add_playing_role)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping add fetches all sports, finds the one matching the sportModel field
                    // by _id, and offers that sport's roles in a list dialog.
                    RestApi.sportApi.getSport().enqueue(new Callback<ResponseListData<SportModel>>() {
                        @Override
                        public void onResponse(Call<ResponseListData<SportModel>> call, Response<ResponseListData<SportModel>> response) {
                            if (response.body().getData() != null) {
                                // The response data is converted through JSON into a typed
                                // SportModel list before the scan.
                                ArrayList<SportModel> sportModels = (ArrayList<SportModel>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(response.body().getData()), SportModel.class);
                                for (int i = 0; i < sportModels.size(); i++) {
                                    if (sportModel.get_id().equals(sportModels.get(i).get_id())) {
                                        List<SportRoleModel> sportRoleModels = sportModels.get(i).getSportRoles();
                                        // Each role becomes a map with its id under "key" and its
                                        // name under "value". For example, id "r1" named "Batsman"
                                        // becomes {key=r1, value=Batsman}, the shape
                                        // keyValueDialog and the item listener expect.
                                        ArrayList<HashMap> rolesList = new ArrayList<>();
                                        for (int j = 0; j < sportRoleModels.size(); j++) {
                                            HashMap hashMap = new HashMap();
                                            hashMap.put("key", sportRoleModels.get(j).get_id());
                                            hashMap.put("value", sportRoleModels.get(j).getName());
                                            rolesList.add(hashMap);
                                        }
                                        keyValueDialog(rolesList, "Playing Role", new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // The tapped row's tag is cast to its key/value map.
                                                // The display text comes from "value" and the saved
                                                // id comes from "key".
                                                HashMap hashMap = (HashMap) view.getTag();
                                                ((TextView) findViewById(R.id.tv_playing_role)).setVisibility(View.VISIBLE);
                                                ((LinearLayout) findViewById(R.id.ll_add_playing_role)).setVisibility(View.GONE);
                                                ((TextView) findViewById(R.id.tv_playing_role)).setText(hashMap.get("value").toString());
                                                // Builds the body {"cricket": {"playingRole":
                                                // [roleId]}}. The role id is wrapped in a
                                                // single-element list.
                                                HashMap hashMap1 = new HashMap();
                                                HashMap hashMap2 = new HashMap();
                                                ArrayList list = new ArrayList();
                                                list.add(hashMap.get("key"));
                                                hashMap2.put("playingRole", list);
                                                hashMap1.put("cricket", hashMap2);
                                                updateUserMeta(hashMap1);
                                                // Closes the dialog created by the keyValueDialog
                                                // call above, which is held in the dialog field.
                                                dialog.dismiss();
                                            }
                                        });

                                    }
                                }

                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseListData<SportModel>> call, Throwable t) {
                            Log.d("MBL", "onFailure: " + t.getMessage());
                        }
                    });


                }
            });
        } else {
            ((TextView) findViewById(R.id.tv_playing_role)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_playing_role)).setText("Unknown");
            ((LinearLayout) findViewById(R.id.ll_add_playing_role)).setVisibility(View.GONE);
        }


        // Batting style follows the same three-way rule. Its picker is filled from the
        // "PLAYING_STYLE" enum.
        if (profileModel.getUserInfo().getBattingStyle() != null) {
            ((TextView) findViewById(R.id.tv_batting_style)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_add_batting_style)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_batting_style)).setText(profileModel.getUserInfo().getBattingStyle());
        } else if (intentUserId.equals(myUserId)) {
            ((TextView) findViewById(R.id.tv_batting_style)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.ll_add_batting_style)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_add_batting_style)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEnumDialog("PLAYING_STYLE", "Batting Style", new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            HashMap hashMap = (HashMap) view.getTag();
                            ((TextView) findViewById(R.id.tv_batting_style)).setVisibility(View.VISIBLE);
                            ((LinearLayout) findViewById(R.id.ll_add_batting_style)).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.tv_batting_style)).setText(hashMap.get("value").toString());
                            HashMap hashMap1 = new HashMap();
                            HashMap hashMap2 = new HashMap();
                            // The display value, not the enum key, is stored under battingStyle.
                            // The body is {"cricket": {"battingStyle": value}}.
                            hashMap2.put("battingStyle", hashMap.get("value"));
                            hashMap1.put("cricket", hashMap2);
                            updateUserMeta(hashMap1);
                            dialog.dismiss();
                        }
                    });

                }
            });
        } else {
            ((TextView) findViewById(R.id.tv_batting_style)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_batting_style)).setText("Unknown");
            ((LinearLayout) findViewById(R.id.ll_add_batting_style)).setVisibility(View.GONE);
        }

        // Bowling style follows the same three-way rule.
        if (profileModel.getUserInfo().getBowlingStyle() != null) {
            ((LinearLayout) findViewById(R.id.ll_add_bowling_style)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_bowling_style)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_bowling_style)).setText(profileModel.getUserInfo().getBowlingStyle());
        } else if (intentUserId.equals(myUserId)) {
            ((LinearLayout) findViewById(R.id.ll_add_bowling_style)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_bowling_style)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.ll_add_bowling_style)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Bowling style is picked from the same "PLAYING_STYLE" enum as batting style,
                    // so both pickers offer the same entries.
                    showEnumDialog("PLAYING_STYLE", "Bowling Style", new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            HashMap hashMap = (HashMap) view.getTag();
                            ((TextView) findViewById(R.id.tv_bowling_style)).setVisibility(View.VISIBLE);
                            ((LinearLayout) findViewById(R.id.ll_add_bowling_style)).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.tv_bowling_style)).setText(hashMap.get("value").toString());
                            HashMap hashMap1 = new HashMap();
                            HashMap hashMap2 = new HashMap();
                            // The body is {"cricket": {"bowlingStyle": value}}. As with batting,
                            // the display value is what gets stored.
                            hashMap2.put("bowlingStyle", hashMap.get("value"));
                            hashMap1.put("cricket", hashMap2);
                            updateUserMeta(hashMap1);
                            dialog.dismiss();
                        }
                    });

                }
            });
        } else {
            ((TextView) findViewById(R.id.tv_bowling_style)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_bowling_style)).setText("Unknown");
            ((LinearLayout) findViewById(R.id.ll_add_bowling_style)).setVisibility(View.GONE);
        }

        // With a stored date, the birth date is shown with FORMAT_SHOW_DATE and the age row shows
        // getAgeString's whole years.
        if (profileModel.getUserInfo().getDob() != null) {
            ((LinearLayout) findViewById(R.id.ll_add_user_dob)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_user_dob)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_user_dob)).setText(DateUtils.formatDateTime(this, profileModel.getUserInfo().getDob().getTime(), DateUtils.FORMAT_SHOW_DATE));
            ((LinearLayout) findViewById(R.id.ll_user_age)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_user_age)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_user_age)).setText(getAgeString(profileModel.getUserInfo().getDob().getTime()));
        } else if (intentUserId.equals(myUserId)) {
            ((LinearLayout) findViewById(R.id.ll_add_user_dob)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_user_dob)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.ll_add_user_dob)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the signed-in user's own profile reaches this picker. The chosen date
                    // is displayed and saved in showTruitonDatePickerDialog.
                    showTruitonDatePickerDialog(view);
                }
            });
        } else {
            ((TextView) findViewById(R.id.tv_user_dob)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_user_dob)).setText("Unknown");
            ((LinearLayout) findViewById(R.id.ll_add_user_dob)).setVisibility(View.GONE);
        }

    }

    /**
     * Returns whole years between the given epoch milliseconds and now, using a year of 365.25
     * days and rounding down. For example, an age of 9.5e11 ms gives 9.5e11 / 3.15576e10 = 30.10,
     * which returns "30 years". A null date returns "0 years".
     */
    private String getAgeString(Long date) {
        int years = 0;
        if (date != null) {
            long ageMillis = new Date().getTime() - date;
            // 3.15576E10 ms is one year of 365.25 days
            years = (int) Math.floor(ageMillis / 3.15576E10);
        }
        return years + " years";
    }

    /**
     * Adds the signed-in user's id and "stats": true to the caller's map and posts it with the
     * bearer token. The caller has already updated the views, and neither callback changes them,
     * so the screen shows the new value whatever the outcome. The response is only logged before
     * the spinner is dismissed.
     */
    private void updateUserMeta(HashMap hashMap) {

        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        final String sessionToken = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

        // The "_id" comes from the stored USER_ID rather than intentUserId. The two are equal
        // here, because the edit controls appear only on the signed-in user's own profile.
        hashMap.put("_id", sharedPreferences.getString("USER_ID", ""));
        hashMap.put("stats", true);

        RestApi.userApi.updateUserMeta(sessionToken, hashMap).enqueue(new Callback<ResponseData<MemberModel>>() {
            @Override
            public void onResponse(Call<ResponseData<MemberModel>> call, Response<ResponseData<MemberModel>> response) {
                Log.d("MBL : ", response.message());
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseData<MemberModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure -" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Fetches the named enum as a map and turns each entry into {key=k, value=v.toString()} for
     * keyValueDialog. The rows follow the HashMap's key iteration order, which is unspecified, so
     * their order is not guaranteed to match the server's.
     */
    private void showEnumDialog(String enumName, final String title, final AdapterView.OnItemClickListener onItemClickListener) {
        RestApi.miscellaneousApi.getPlayingStyle(enumName).enqueue(new Callback<ResponseData<HashMap>>() {
            @Override
            public void onResponse(Call<ResponseData<HashMap>> call, Response<ResponseData<HashMap>> response) {
                // body() is read without a null check, so this callback expects a successful
                // response.
                if (response.body().getData() != null) {
                    HashMap hashMap = response.body().getData();
                    Set<String> keySet = hashMap.keySet();
                    ArrayList<HashMap> keyValueList = new ArrayList<>();
                    for (String key : keySet) {
                        HashMap map = new HashMap();
                        map.put("key", key);
                        map.put("value", hashMap.get(key).toString());
                        keyValueList.add(map);
                    }
                    keyValueDialog(keyValueList, title, onItemClickListener);
                }
            }

            @Override
            public void onFailure(Call<ResponseData<HashMap>> call, Throwable t) {
                Log.d("MBL", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Builds a fresh untitled dialog from dialog_key_value_list, stores it in the dialog field,
     * and fills its list through KeyValueArrayAdapter. The "no" button only dismisses. Item clicks
     * go to the caller's listener, which must dismiss the dialog itself through the field.
     */
    private void keyValueDialog(ArrayList<HashMap> arrayList, String title, AdapterView.OnItemClickListener onItemClickListener) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_key_value_list, null);
        dialog = new Dialog(UserStatisticsCricketActivity.this);
        // The window title is removed before setContentView, and the layout's own tv_title shows
        // the heading instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((Button) dialog.findViewById(R.id.btn_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final KeyValueArrayAdapter keyValueArrayAdapter = new KeyValueArrayAdapter(UserStatisticsCricketActivity.this, R.layout.item_simple_list_item_1, arrayList);
        ((ListView) view.findViewById(R.id.lv_app_assist)).setAdapter(keyValueArrayAdapter);
        ((ListView) view.findViewById(R.id.lv_app_assist)).setOnItemClickListener(onItemClickListener);
        dialog.show();
    }

    /**
     * Requests match results for intentUserId, passing the signed-in user's id as the last
     * argument and null for the two middle ones. Only the first result whose sport name equals
     * "Cricket", ignoring case, is shown. The recent-match section is made visible only on that
     * path.
     */
    private void showRecentMatch() {
        final String userId = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_ID", "");
        RestApi.matchApi.getMatchResultByUserId(intentUserId, null, null, userId).enqueue(new Callback<ResponseListData<MatchOverviewModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<MatchOverviewModel>> call, final Response<ResponseListData<MatchOverviewModel>> response) {
                Log.d("recentMatch", response.message());
                if (response.body() != null && response.body().getData() != null) {
                    String jsonMessage = JsonUtil.objectToJson(response.body().getData());
                    List<MatchOverviewModel> matchOverviewModels = (List<MatchOverviewModel>) JsonUtil.jsonArrayToListObject(jsonMessage, MatchOverviewModel.class);
                    for (final MatchOverviewModel matchOverviewModel : matchOverviewModels) {
                        // Null entries are skipped. Each non-null entry must carry a sportId for
                        // the name comparison.
                        if (matchOverviewModel != null && matchOverviewModel.getSportId().getName().equalsIgnoreCase("Cricket")) {
                            ((TextView) findViewById(R.id.tv_recent_match)).setVisibility(View.VISIBLE);
                            ((LinearLayout) findViewById(R.id.ll_recent_match)).setVisibility(View.VISIBLE);
                            showRecentMatchData(matchOverviewModel);
                            break;
                        }
                    }
                }
                // Dismisses the shared spinner even when no cricket match was found.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseListData<MatchOverviewModel>> call, Throwable t) {
                Log.d("MBL", "onFailure: " + t.getMessage());
                progDia.dismiss();
            }
        });
    }


    /**
     * The local sportModel shadows the field and holds the match's own sport. Storing the match in
     * ll_my_challenge_item's tag lets the click handler read it back later.
     */
    private void showRecentMatchData(final MatchOverviewModel matchOverviewModel) {
        SportModel sportModel = matchOverviewModel.getSportId();
        ((LinearLayout) findViewById(R.id.ll_my_challenge_item)).setTag(matchOverviewModel);
        ((TextView) findViewById(R.id.tv_match_result)).setText(matchOverviewModel.getDerMessage());
        ((LinearLayout) findViewById(R.id.ll_match_tournament)).setVisibility(View.GONE);
        // The tournament row is hidden first and shown only for matches that belong to a
        // tournament.
        if (matchOverviewModel.getTournamentId() != null) {
            ((LinearLayout) findViewById(R.id.ll_match_tournament)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_tournament)).setText(matchOverviewModel.getTournamentId().getName());
        }
        ((LinearLayout) findViewById(R.id.ll_comon_sport)).setVisibility(View.GONE);
        // Date.getDate() gives the day of the month, so a match on 7 March shows "7". "MMM" gives
        // the month abbreviation in the default locale, and the relative span gives text such as
        // "2 days ago".
        Date date = matchOverviewModel.getScheduleTime();
        ((TextView) findViewById(R.id.tv_match_date)).setText(matchOverviewModel.getScheduleTime().getDate() + "");
        SimpleDateFormat sdf = new SimpleDateFormat("MMM");
        String dateString = sdf.format(date.getTime());
        ((TextView) findViewById(R.id.tv_match_month)).setText(dateString);
        ((TextView) findViewById(R.id.tv_match_day)).setText(DateUtils.getRelativeTimeSpanString(date.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));
        ((LinearLayout) findViewById(R.id.ll_comon_sport)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.tv_first_team_score_cs)).setText(matchOverviewModel.getFirstTeam().getUiNoOfGoal() + "");

        ((TextView) findViewById(R.id.tv_second_team_score_cs)).setText(matchOverviewModel.getSecondTeam().getUiNoOfGoal() + "");

        ((TextView) findViewById(R.id.tv_firstTeamName_cs)).setText(matchOverviewModel.getFirstTeam().getName());

        ((TextView) findViewById(R.id.tv_secondTeamName_cs)).setText(matchOverviewModel.getSecondTeam().getName());

        ((LinearLayout) findViewById(R.id.ll_crickrt_sport)).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.tv_sportName)).setText(sportModel.getName());

        String sportImgUrl = "http://api.images.example/pub/download/" + sportModel.getImageIcon();
        try {
            Utils.picassoWrapper(UserStatisticsCricketActivity.this, sportImgUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ImageView) findViewById(R.id.iv_cricket)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String firstTeamImgUrl = null;
        String secondTeamImgUrl = null;

        // Innings names, scores, the round label and the click-through are set only when there are
        // at least two innings. Otherwise both team image URLs stay null when passed to the loader
        // below.
        if (matchOverviewModel.getInnings().size() > 1) {
            ((TextView) findViewById(R.id.tv_firstTeamName)).setText(matchOverviewModel.getInnings().get(0).getBatTeamId().getName());
            ((TextView) findViewById(R.id.tv_secondTeamName)).setText(matchOverviewModel.getInnings().get(1).getBatTeamId().getName());
            firstTeamImgUrl = "http://api.images.example/pub/download/" + matchOverviewModel.getInnings().get(0).getBatTeamId().getImageIcon();
            secondTeamImgUrl = "http://api.images.example/pub/download/" + matchOverviewModel.getInnings().get(1).getBatTeamId().getImageIcon();
            //Round off the over to 1 decimal place.
            float overs = matchOverviewModel.getInnings().get(0).getInningOver();
            // For example, an inning over value of 19.47 formats as "19.5", and 20 formats as
            // "20.0".
            DecimalFormat df = new DecimalFormat("0.0");
            String oversString = df.format(overs);
            ((TextView) findViewById(R.id.tv_first_team_score)).setText(String.format("%d / %d (%s)", matchOverviewModel.getInnings().get(0).getInningScore(), matchOverviewModel.getInnings().get(0).getInningWicket(), oversString));
            //Round off the over to 1 decimal place.
            overs = matchOverviewModel.getInnings().get(1).getInningOver();
            df = new DecimalFormat("0.0");
            // The second team's line mirrors the first, with overs in front. For example, 145 for
            // 7 in 18.2 overs reads "(18.2) 145 / 7".
            oversString = df.format(overs);
            ((TextView) findViewById(R.id.tv_second_team_score)).setText(String.format("(%s) %d / %d", oversString, matchOverviewModel.getInnings().get(1).getInningScore(), matchOverviewModel.getInnings().get(1).getInningWicket()));

            // The round label is shown only when the match has one.
            if (matchOverviewModel.getRound() != null) {
                ((TextView) findViewById(R.id.tv_tour_cricket_round)).setText(matchOverviewModel.getRound());
                findViewById(R.id.tv_tour_cricket_round).setVisibility(View.VISIBLE);
            }

            ((LinearLayout) findViewById(R.id.ll_my_challenge_item)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the match back from the view's tag, and uses its id to fetch the full
                    // match details.
                    MatchOverviewModel matchOverviewModel1 = (MatchOverviewModel) ((LinearLayout) findViewById(R.id.ll_my_challenge_item)).getTag();

                    final SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
                    final String sessionToken = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

                    // Only after the details arrive is CricketFullScoreBoardActivity started. It
                    // receives both the fetched challenge model and the overview model.
                    RestApi.matchApi.getMatchInfoById(matchOverviewModel1.get_id()).enqueue(new Callback<ResponseData<Challenge1to1Model>>() {

                        public Challenge1to1Model challenge1to1Model;
                        @Override
                        public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                            Log.d("MBL", response.message());
                            // The body is read without a null check, so this path expects a
                            // successful response.
                            challenge1to1Model = response.body().getData();
                            Intent intent = new Intent(UserStatisticsCricketActivity.this, CricketFullScoreBoardActivity.class);

                            intent.putExtra("challenge1to1Model", challenge1to1Model);
                            intent.putExtra("matchOverviewModel", matchOverviewModel);


                            // Uses a shared-element transition from the match card. The transition
                            // name string must also be set on the matching view in the scoreboard
                            // screen for the animation to connect.
                            String transitionName = getString(R.string.transition_album_cover);
                            View viewStart = findViewById(R.id.ll_my_challenge_item);
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(UserStatisticsCricketActivity.this, viewStart, transitionName);
                            ContextCompat.startActivity(UserStatisticsCricketActivity.this, intent, options.toBundle());


                        }

                        @Override
                        public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                            Log.e("MBL : ", "onFailure: "+t.getMessage() );
                        }
                    });

                }
            });

        }


        // Each team image load is wrapped in its own try block, so a failure on one image is only
        // printed and does not stop the other load.
        try {
            Utils.picassoWrapper(UserStatisticsCricketActivity.this, firstTeamImgUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ImageView) findViewById(R.id.civ_firstTeamImgIcon)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            Utils.picassoWrapper(UserStatisticsCricketActivity.this, secondTeamImgUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ImageView) findViewById(R.id.civ_secondTeamImgIcon)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the date picker and registers the close listener right after show(). Because the
     * listener is called from onDismiss, it is in place before the dialog can close. A cancelled
     * pick arrives as null and changes nothing.
     */
    private void showTruitonDatePickerDialog(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");

        newFragment.DismissListner(new MyDialogCloseListener() {
            @Override
            public void handleDialogClose(DialogInterface dialog, Calendar date) {
                // With a date, the birth-date view is updated and the age is computed. The date is
                // then saved as {"dob": epochMillis} through updateUserMeta.
                if (date != null) {
                    ((TextView) findViewById(R.id.tv_user_dob)).setText(DateUtils.formatDateTime(getApplicationContext(), date.getTime().getTime(), DateUtils.FORMAT_SHOW_DATE));
                    ((TextView) findViewById(R.id.tv_user_dob)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.ll_add_user_dob)).setVisibility(View.GONE);
                    if (date != null) {
                        long ageMillis = new Date().getTime() - date.getTime().getTime();
                        // Uses the same 365.25-day year as getAgeString, but the age view gets
                        // only the number, without the " years" suffix.
                        int years = (int) Math.floor(ageMillis / 3.15576E10);
                        ((LinearLayout) findViewById(R.id.ll_user_age)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_user_age)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_user_age)).setText(years + "");
                    }
                    HashMap hashMap = new HashMap();
                    // The birth date is sent as epoch milliseconds taken from the Calendar.
                    hashMap.put("dob", date.getTime().getTime());
                    updateUserMeta(hashMap);

                }
            }
        });
    }

    /**
     * Clearing the bundle after super discards everything the framework saved. A recreated
     * activity therefore restores neither view nor fragment state and rebuilds only from its
     * intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * Called when the date dialog closes. The calendar is null when no date was set.
     */
    public interface MyDialogCloseListener {
        public void handleDialogClose(DialogInterface dialog, Calendar calendar);
    }

    /**
     * DialogFragment subclasses must be public static with a no-argument constructor so the
     * framework can instantiate them.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private MyDialogCloseListener closeListener;
        private Calendar selectedDate;

        /**
         * Stores the listener in a plain field. It is not part of the fragment's saved arguments.
         */
        public void DismissListner(MyDialogCloseListener listener) {
            closeListener = listener;
        }

        /**
         * Dismissal happens both after a date is set and after cancel. selectedDate is non-null
         * only if onDateSet ran first.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (closeListener != null) {
                closeListener.handleDialogClose(dialog, selectedDate);
            }
        }

        /**
         * The picker opens on 1 January ten years before the current year. The month argument is
         * 0-based, so 0 is January.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, year - 10, 0, 1);
            // Dates later than now minus the fixed millisecond offset cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime() - 118719488L);
            datePickerDialog.setTitle("");
            // Back and outside touches cannot cancel the dialog, so it closes only through its
            // buttons.
            datePickerDialog.setCancelable(false);
            // The CANCEL handler is empty. The button still closes the dialog, and onDismiss then
            // reports a null date.
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            return datePickerDialog;
        }

        /**
         * Starts from the current time and overwrites the year, month and day. Calendar.HOUR is
         * the 12-hour field, so the AM/PM half and the current seconds are kept. For example, a
         * pick made at 15:20:45 yields 12:00:45 in the afternoon on the chosen date.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            selectedDate = Calendar.getInstance();
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.MONTH, month);
            selectedDate.set(Calendar.DAY_OF_MONTH, day);
            selectedDate.set(Calendar.HOUR, 0);
            selectedDate.set(Calendar.MINUTE, 0);
        }
    }
}
