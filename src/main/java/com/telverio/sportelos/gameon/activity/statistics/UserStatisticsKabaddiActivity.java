/*
 * Shows one user's kabaddi statistics screen: a header with photo, sport, nationality, height,
 * birth date, age, position and current teams, a season stats list, and the most recent kabaddi
 * match. onCreate and onNewIntent both read the target user id from the intent. They then start
 * two independent Retrofit calls, one for recent matches and one for per-sport statistics, and
 * either callback can dismiss the shared spinner dialog. The statistics callback fills the header,
 * which compares the stored USER_ID with the target id to decide whether the viewer owns the
 * profile. Only the owner gets tap targets to set a missing birth date, through
 * DatePickerFragment, or a missing position, through a key/value list dialog. Both choices are
 * posted back through updateUserMeta.
 */
package com.telverio.sportelos.gameon.activity.statistics;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import com.telverio.sportelos.gameon.activity.kabaddi.KabaddiFullScoreBoardActivity;
import com.telverio.sportelos.gameon.adapter.KeyValueArrayAdapter;
import com.telverio.sportelos.gameon.adapter.ProfileFavoriteTeamAdapter;
import com.telverio.sportelos.gameon.adapter.UserStatisticsSoccerAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.model.user.ProfileModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects the launching intent to carry a serializable "sportModel" and a "userId" string;
 * sportModel is read only in onCreate and reused for every later intent.
 */
public class UserStatisticsKabaddiActivity extends AfxBaseActivity {

    /**
     * Id of the user whose statistics are shown; replaced on each new intent and compared against
     * the stored USER_ID to tell the owner's profile from others.
     */
    private String intentUserId;
    private SportModel sportModel;
    private RecyclerView rv_current_team;
    RecyclerView rv_point;
    private LinearLayout ll_comon_sport, ll_cricket_sport, ll_match_tournament,ll_my_challenge_item, ll_current_team;
    private ImageView civ_secondTeamImgIcon_cs;
    private ProgressDialog progDia;
    private Activity activity;
    private ImageView civ_firstTeamImgIcon_cs;
    private TextView tv_firstTeamName_cs, tv_first_team_score_cs, tv_sportName_cs, tv_secondTeamName_cs
            , tv_second_team_score_cs, tv_match_date, tv_match_month, tv_match_day, tv_match_result, tv_tournament, tv_recent_match;
    LinearLayout ll_recent_match;
    ImageView iv_close;
    private ImageView iv_player_image;
    private TextView tv_player_name;
    private ImageView iv_sport;
    private TextView tv_sport_name;
    private TextView tv_user_nationality;
    private TextView tv_position;
    private TextView tv_height;
    private TextView tv_user_dob;
    private TextView tv_user_age;
    private LinearLayout ll_user_age;
    private LinearLayout ll_add_user_dob;
    private LinearLayout ll_add_user_position;
    /**
     * The open key/value dialog, kept so the item-click handler built in setUserProfileHeader can
     * dismiss it; replaced each time keyValueDialog runs.
     */
    private Dialog dialog;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so getIntent on the next line returns the new intent rather than the
        // one that first created the activity.
        setIntent(intent);
        intentUserId = getIntent().getStringExtra("userId");
        // The sport is not re-read from the new intent; both requests reuse the model from
        // onCreate with the new user id.
        showRecentMatch(sportModel);
        setAdapterData(sportModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_statistics_kabaddi);
        // Portrait is requested only below Android O; on O and later the requested orientation is
        // left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = this;
        sportModel = (SportModel) getIntent().getSerializableExtra("sportModel");
        intentUserId = getIntent().getStringExtra("userId");
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set after show() because ProgressDialog builds its own layout when it is first shown,
        // which would replace a content view set earlier; the bare ProgressBar on a transparent
        // window leaves just a spinner.
        progDia.setContentView(new ProgressBar(this));
        // Cancelable, so a back press closes the spinner even if neither callback dismisses it.
        progDia.setCancelable(true);
        // Views must be bound before the two requests start, because their callbacks write into
        // these fields.
        initViews();
        showRecentMatch(sportModel);
        setAdapterData(sportModel);
    }

    /**
     * Fetches the user's match results and shows the first one whose sport matches the given sport
     * and is kabaddi, so the server's ordering decides which match that is. If none matches, the
     * section stays hidden as initViews left it.
     */
    private void showRecentMatch(SportModel sport) {
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // The viewer's own id goes along as the last argument; an empty string is sent when none
        // is stored.
        String myUserId = sharedPreferences.getString("USER_ID", "");
        Call<ResponseListData<MatchOverviewModel>> call = RestApi.matchApi.getMatchResultByUserId(intentUserId, null, null, myUserId);
        call.enqueue(new Callback<ResponseListData<MatchOverviewModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<MatchOverviewModel>> call, Response<ResponseListData<MatchOverviewModel>> response) {
                Log.d("recentMatch", response.message());
                // An unsuccessful HTTP response has no body, so it goes straight to dismissing the
                // dialog.
                if (response.body() != null && response.body().getData() != null) {
                    // Round-tripping through JSON turns the generically typed response data into a
                    // typed list of MatchOverviewModel.
                    String json = JsonUtil.objectToJson(response.body().getData());
                    List<MatchOverviewModel> anArray = (List<MatchOverviewModel>) JsonUtil.jsonArrayToListObject(json, MatchOverviewModel.class);
                    for (MatchOverviewModel matchResult : anArray) {
                        if (matchResult.getSportId().getName().equalsIgnoreCase(sport.getName()) && matchResult.getSportId().getName().toUpperCase().equalsIgnoreCase("KABADDI")) {
                            tv_recent_match.setVisibility(View.VISIBLE);
                            ll_recent_match.setVisibility(View.VISIBLE);
                            showRecentMatchData(matchResult);
                            // Only one match is shown, so the loop stops at the first hit.
                            break;
                        }
                    }
                }
                // Runs whether or not a match was found, so an empty or non-kabaddi list still
                // ends the spinner.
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
     * Fills the single recent-match card from one match result and wires its click to the full
     * kabaddi scoreboard.
     */
    private void showRecentMatchData(MatchOverviewModel matchResult) {
        SportModel sportModel = matchResult.getSportId();
        // The match travels on the view's tag, so the click listener reads whichever match was
        // bound last.
        ll_my_challenge_item.setTag(matchResult);
        tv_match_result.setText(matchResult.getDerMessage());
        // Hidden first and shown again only when there is a tournament, so a card rebound after a
        // new intent does not keep a previous tournament name visible.
        ll_match_tournament.setVisibility(View.GONE);
        if (matchResult.getTournamentId() != null) {
            ll_match_tournament.setVisibility(View.VISIBLE);
            tv_tournament.setText(matchResult.getTournamentId().getName());
        }
        ll_cricket_sport.setVisibility(View.GONE);
        Date date = matchResult.getScheduleTime();

        // Date.getDate gives the day of the month in the default time zone, e.g. 7 for a match on
        // the seventh.
        tv_match_date.setText("" + matchResult.getScheduleTime().getDate());
        // MMM gives the short month name in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("MMM");
        tv_match_month.setText(format.format(date.getTime()));
        // Relative to now with second granularity, e.g. a match three days ago reads as "3 days
        // ago".
        tv_match_day.setText(DateUtils.getRelativeTimeSpanString(date.getTime(), new Date().getTime(),
                DateUtils.SECOND_IN_MILLIS));
        ll_comon_sport.setVisibility(View.VISIBLE);
        if (matchResult.getSportId() != null) {
            tv_sportName_cs.setText(matchResult.getSportId().getName());

        }
        // Scores come from the last kabaddi event; a match without one shows no score.
        if (matchResult.getKabaddiLastEvent() != null) {
        tv_first_team_score_cs.setText("" + matchResult.getKabaddiLastEvent().getFirstTeamTotalPoint());
        tv_second_team_score_cs.setText("" + matchResult.getKabaddiLastEvent().getSecondTeamTotalPoint());
        }

        // Team names and icon names are read without null checks, so both teams must be present on
        // the match.
        tv_firstTeamName_cs.setText(matchResult.getFirstTeam().getName());
        tv_secondTeamName_cs.setText(matchResult.getSecondTeam().getName());

        // Image URLs are the server's download path followed by the team's stored icon name.
        String firstTeamImgUrl = "http://api.vendor.example/pub/download/" + matchResult.getFirstTeam().getImageIcon();
        String secondTeamImgUrl = "http://api.vendor.example/pub/download/" + matchResult.getSecondTeam().getImageIcon();
        ll_my_challenge_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchOverviewModel matchResult = (MatchOverviewModel) ll_my_challenge_item.getTag();
                Intent intent = new Intent(UserStatisticsKabaddiActivity.this, KabaddiFullScoreBoardActivity.class);
                intent.putExtra("matchOverviewModel", matchResult);
                // The shared element transition animates the tapped card into the scoreboard
                // screen under this transition name.
                String transitionName = getString(R.string.transition_album_cover);
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(activity, ll_my_challenge_item, transitionName);
                ContextCompat.startActivity(activity, intent, options.toBundle());
            }
        });
        // Each load has its own try, so an exception for the first team still lets the second
        // team's image load; the green team drawable is the placeholder and both images are
        // cropped to circles.
        try {
            Utils.picassoWrapper(this, firstTeamImgUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), civ_firstTeamImgIcon_cs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Utils.picassoWrapper(this, secondTeamImgUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), civ_secondTeamImgIcon_cs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views used later and hides the recent-match section until showRecentMatch finds a
     * kabaddi match.
     */
    private void initViews() {
        rv_current_team = findViewById(R.id.rv_current_team);
        ll_comon_sport = findViewById(R.id.ll_comon_sport);
        ll_cricket_sport = findViewById(R.id.ll_crickrt_sport);
        ll_my_challenge_item = findViewById(R.id.ll_my_challenge_item);

        ll_match_tournament = findViewById(R.id.ll_match_tournament);
        civ_secondTeamImgIcon_cs = findViewById(R.id.civ_secondTeamImgIcon_cs);
        ImageView civ_firstTeamImgIcon = findViewById(R.id.civ_firstTeamImgIcon);
        ImageView civ_secondTeamImgIcon = findViewById(R.id.civ_secondTeamImgIcon);
        civ_firstTeamImgIcon_cs = findViewById(R.id.civ_firstTeamImgIcon_cs);
        ll_recent_match = findViewById(R.id.ll_recent_match);
        tv_firstTeamName_cs = findViewById(R.id.tv_firstTeamName_cs);
        tv_first_team_score_cs = findViewById(R.id.tv_first_team_score_cs);
        tv_sportName_cs = findViewById(R.id.tv_sportName_cs);
        tv_secondTeamName_cs = findViewById(R.id.tv_secondTeamName_cs);
        tv_second_team_score_cs = findViewById(R.id.tv_second_team_score_cs);

        TextView tv_sportName = findViewById(R.id.tv_sportName);
        TextView tv_firstTeamName = findViewById(R.id.tv_firstTeamName);
        TextView tv_secondTeamName = findViewById(R.id.tv_secondTeamName);
        TextView tv_created_at = findViewById(R.id.tv_date_time_fixture);

        tv_match_date = findViewById(R.id.tv_match_date);
        tv_match_month = findViewById(R.id.tv_match_month);
        tv_match_day = findViewById(R.id.tv_match_day);

        TextView tv_first_team_score = findViewById(R.id.tv_first_team_score);
        TextView tv_second_team_score = findViewById(R.id.tv_second_team_score);
        tv_match_result = findViewById(R.id.tv_match_result);
        tv_tournament = findViewById(R.id.tv_tournament);
        tv_recent_match = findViewById(R.id.tv_recent_match);
        ll_add_user_position = findViewById(R.id.ll_add_user_position);
        LinearLayout ll_user_height = findViewById(R.id.ll_user_height);

        iv_close = findViewById(R.id.iv_close);
        rv_point = findViewById(R.id.rv_point);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon behaves exactly like the system back button.
                onBackPressed();
            }
        });


        tv_recent_match.setVisibility(View.GONE);
        ll_recent_match.setVisibility(View.GONE);

        iv_player_image = findViewById(R.id.iv_player_image);
        tv_player_name = findViewById(R.id.tv_player_name);
        iv_sport = findViewById(R.id.iv_sport);
        tv_sport_name = findViewById(R.id.tv_sport_name);
        tv_user_nationality = findViewById(R.id.tv_user_nationality);
        tv_position = findViewById(R.id.tv_position);
        tv_height = findViewById(R.id.tv_height);
        tv_user_dob = findViewById(R.id.tv_user_dob);
        tv_user_age = findViewById(R.id.tv_user_age);
        ll_user_age = findViewById(R.id.ll_user_age);
        ll_add_user_dob = findViewById(R.id.ll_user_dob);
        ll_current_team = findViewById(R.id.ll_current_team);
    }

    /**
     * Loads the user's statistics for the given sport and fills the season list and the debut
     * date, then fills the profile header through setUserProfileHeader.
     */
    private void setAdapterData(SportModel sportModel) {

        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // The stored token is sent as a bearer authorization header; without a stored token the
        // header is just the prefix.
        String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

        TextView tv_no_data = findViewById(R.id.tv_no_data);
        Call<ResponseData<ProfileModel>> call = RestApi.userApi.getUserStatisticsBySport(auth, intentUserId, sportModel.get_id());
        call.enqueue(new Callback<ResponseData<ProfileModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ProfileModel>> call, Response<ResponseData<ProfileModel>> response) {
                Log.d("SoccerHockey", response.message());
                if (response.body() != null && response.body().getData() != null) {
                    String json = JsonUtil.objectToJson(response.body().getData());
                    ProfileModel profileModel = (ProfileModel) JsonUtil.jsonToObject(json, ProfileModel.class);
                    // Only the KABADDI case fills the list; any other sport name skips the switch
                    // and goes straight to the header.
                    switch (sportModel.getName().toUpperCase()) {
                        case "KABADDI":
                            // Season rows appear only when the list has at least one entry; with
                            // zero entries the no-data label takes the list's place.
                            if (profileModel.getKabaddiStats().getSeasonInfoList().size() > 0) {
                                rv_point.setVisibility(View.VISIBLE);
                                tv_no_data.setVisibility(View.GONE);
                                UserStatisticsSoccerAdapter userStatisticsWrestlingAdapter = new UserStatisticsSoccerAdapter(profileModel.getKabaddiStats().getSeasonInfoList(), UserStatisticsKabaddiActivity.this);
                                rv_point.setLayoutManager(new LinearLayoutManager(UserStatisticsKabaddiActivity.this));
                                rv_point.setAdapter(userStatisticsWrestlingAdapter);
                                findViewById(R.id.ll_match_debut).setVisibility(View.VISIBLE);
                                TextView tv_member_debut_date = findViewById(R.id.tv_member_debut_date);
                                // FORMAT_SHOW_YEAR includes the year in the formatted debut date,
                                // which is read without a null check whenever seasons exist.
                                tv_member_debut_date.setText(DateUtils.formatDateTime(UserStatisticsKabaddiActivity.this,
                                        profileModel.getUserInfo().getDebutDate().getTime(), DateUtils.FORMAT_SHOW_YEAR));
                            } else {
                                tv_no_data.setVisibility(View.VISIBLE);
                                rv_point.setVisibility(View.GONE);
                            }

                            break;
                    }
                    // The header is filled after the sport-specific part, and only when a body
                    // with data arrived.
                    setUserProfileHeader(profileModel);
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<ProfileModel>> call, Throwable t) {
                Log.d("MBL", "onFailure: " + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Fills the profile header. The owner, whose stored USER_ID equals intentUserId, gets tap
     * targets for a missing birth date or position, while another user's missing values read
     * "Unknown".
     */
    private void setUserProfileHeader(ProfileModel profileModel) {
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("USER_ID", "");
        // Player Image
        String signupCoverImage = "http://api.vendor.example/pub/download/" + profileModel.getUserInfo().getImageIcon();
        // The person drawable is the placeholder while the circular photo loads.
        Utils.picassoWrapper(this, signupCoverImage, null, null, R.drawable.ic_person, new CircleTransform(), iv_player_image);
        tv_player_name.setText(profileModel.getUserInfo().getFullname());

        // Sport
        Utils.picassoWrapper(this, "http://api.vendor.example/pub/download/" + sportModel.getImageIcon(), null, null, R.drawable.ic_team_green, new CircleTransform(), iv_sport);
        // The sport icon and name come from the activity's sportModel field, not from the profile
        // response.
        tv_sport_name.setText(sportModel.getName());

        // Nationality
        if (userId.equals(intentUserId)) {
            // For the owner the country is set as received; a null country leaves the field empty
            // instead of showing "Unknown".
            tv_user_nationality.setText(profileModel.getUserInfo().getCountry());
        } else {
            if (profileModel.getUserInfo().getCountry() != null) {
                tv_user_nationality.setText(profileModel.getUserInfo().getCountry());
            } else {
                if (profileModel.getUserInfo().getCountry() != null) {
                    tv_user_nationality.setText(profileModel.getUserInfo().getCountry());
                } else {
                    tv_user_nationality.setText("Unknown");
                }
            }
        }

        // Height
        tv_height.setText(profileModel.getUserInfo().getHeight());

        // DOB
        tv_user_dob.setVisibility(View.GONE);
        // A stored birth date hides the add control and shows both the formatted date and the age
        // derived from it.
        if (profileModel.getUserInfo().getDob() != null) {
            ll_add_user_dob.setVisibility(View.GONE);
            tv_user_dob.setVisibility(View.VISIBLE);
            tv_user_dob.setText(DateUtils.formatDateTime(this, profileModel.getUserInfo().getDob().getTime(),
                    DateUtils.FORMAT_SHOW_DATE));
            ll_user_age.setVisibility(View.VISIBLE);
            tv_user_age.setVisibility(View.VISIBLE);
            tv_user_age.setText(getAgeString(profileModel.getUserInfo().getDob().getTime()));
        } else {
            // The owner without a birth date sees the add control, which opens the date picker.
            if (intentUserId.equals(userId)) {
                ll_add_user_dob.setVisibility(View.VISIBLE);
                tv_user_dob.setVisibility(View.GONE);
                ll_add_user_dob.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTruitonDatePickerDialog(v);
                    }
                });
            } else {
                tv_user_dob.setVisibility(View.VISIBLE);
                tv_user_dob.setText("Unknown");
                ll_add_user_dob.setVisibility(View.GONE);
            }

        }

        // Position
        if (profileModel.getUserInfo().getSportRoles().size() != 0) {
            ll_add_user_position.setVisibility(View.GONE);
            tv_position.setVisibility(View.VISIBLE);
            // Only the first sport role is shown.
            tv_position.setText(profileModel.getUserInfo().getSportRoles().get(0).getName());
        } else {
            // The owner without a role gets a tap target that loads the sport list on every tap
            // and offers this sport's roles.
            if (intentUserId.equals(userId)) {
                ll_add_user_position.setVisibility(View.VISIBLE);
                tv_position.setVisibility(View.GONE);
                ll_add_user_position.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Call<ResponseListData<SportModel>> call = RestApi.sportApi.getSport();
                        call.enqueue(new Callback<ResponseListData<SportModel>>() {
                            @Override
                            public void onResponse(Call<ResponseListData<SportModel>> call, Response<ResponseListData<SportModel>> response) {
                                // The response is round-tripped through JSON to get typed
                                // SportModel entries, then searched for the one with the same id
                                // as the current sport.
                                if (response.body() != null && response.body().getData() != null) {
                                    String json = JsonUtil.objectToJson((response.body().getData()));
                                    ArrayList<SportModel> sportArray = (ArrayList<SportModel>)
                                            JsonUtil.jsonArrayToListObject(json, SportModel.class);
                                    for (int i = 0; i < sportArray.size(); i++) {
                                        if (sportModel.get_id().equals(sportArray.get(i).get_id())) {
                                            List<SportRoleModel> sportRoles = sportArray.get(i).getSportRoles();
                                            // Each role becomes a map with "key" holding its id
                                            // and "value" its name, the shape handed to
                                            // KeyValueArrayAdapter.
                                            ArrayList<HashMap> hobbiesArrList = new ArrayList<HashMap>();
                                            for (int j = 0; j < sportRoles.size(); j++) {
                                                HashMap<String, String> map = new HashMap<String, String>();
                                                map.put("key", sportRoles.get(j).get_id());
                                                map.put("value", sportRoles.get(j).getName());
                                                hobbiesArrList.add(map);
                                            }
                                            keyValueDialog(hobbiesArrList, "Position", new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    // The chosen entry is read from the row view's tag,
                                                    // not looked up by position, so each row view must
                                                    // carry its map as its tag.
                                                    HashMap hashMap = (HashMap) view.getTag();
                                                    tv_position.setVisibility(View.VISIBLE);
                                                    ll_add_user_position.setVisibility(View.GONE);
                                                    // The label updates at once, before the server
                                                    // answers.
                                                    tv_position.setText(hashMap.get("value").toString());
                                                    // Builds a body nested under the lower-cased sport
                                                    // name; e.g. picking a role with id r1 gives
                                                    // {kabaddi: {playingRole: [r1]}}, and updateUserMeta
                                                    // then adds _id and stats to it.
                                                    HashMap<String, Object> postMap = new HashMap<>();
                                                    HashMap<String, Object> postRequestData = new HashMap<>();
                                                    List<Object> playingRole = new ArrayList<>();
                                                    playingRole.add(hashMap.get("key"));
                                                    postRequestData.put("playingRole", playingRole);
                                                    postMap.put(sportModel.getName().toLowerCase(), postRequestData);
                                                    UserStatisticsKabaddiActivity.this.updateUserMeta(postMap);
                                                    // Closes the dialog stored by keyValueDialog.
                                                    UserStatisticsKabaddiActivity.this.dialog.dismiss();

                                                }
                                            });

                                        }

                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseListData<SportModel>> call, Throwable t) {
                                // On failure nothing is shown to the user; only a log entry is
                                // written.
                                Log.e("MBL : ", "Failure -" + t.getMessage());
                            }
                        });

                    }
                });


            } else {
                // Another user's missing role reads "Unknown" with no tap target.
                tv_position.setVisibility(View.VISIBLE);
                tv_position.setText("Unknown");
                ll_add_user_position.setVisibility(View.GONE);
            }
        }

        ArrayList<TeamsModel> currentTeamList = profileModel.getUserInfo().getTeams();

        // Current teams scroll horizontally; the section is hidden when the user has no teams.
        if (profileModel.getUserInfo() != null && profileModel.getUserInfo().getTeams().size() != 0) {
            ll_current_team.setVisibility(View.VISIBLE);
            ProfileFavoriteTeamAdapter profileFavoriteTeamAdapter = new ProfileFavoriteTeamAdapter(currentTeamList, this);
            LinearLayoutManager layoutMangaer = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rv_current_team.setLayoutManager(layoutMangaer);
            rv_current_team.setAdapter(profileFavoriteTeamAdapter);
        } else {
            ll_current_team.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the birth-date picker. Once a date is picked it shows the date and the derived age and
     * posts the date as the user's dob; closing without a date changes nothing.
     */
    private void showTruitonDatePickerDialog(View view) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
        // The listener is attached right after show(); the fragment keeps it and calls it from
        // onDismiss with the picked calendar or null.
        newFragment.DismissListner(new MyDialogCloseListener() {
            @Override
            public void handleDialogClose(DialogInterface dialog, Calendar calendar) {
                if (calendar != null) {
                    tv_user_dob.setText(DateUtils.formatDateTime(getApplicationContext(),
                            calendar.getTime().getTime(), DateUtils.FORMAT_SHOW_DATE));
                    tv_user_dob.setVisibility(View.VISIBLE);
                    ll_add_user_dob.setVisibility(View.GONE);

                    if (calendar != null) {
                        // Age is whole elapsed years of 365.25 days (3.15576E10 ms), floored; e.g.
                        // 9.5E11 ms gives about 30.1, shown as 30. Unlike getAgeString, no "
                        // years" suffix is added.
                        long msDiff = new Date().getTime() - calendar.getTime().getTime();
                        long ageInMileSec = msDiff;
                        int year = (int) Math.floor(ageInMileSec / 3.15576E10);
                        ll_user_age.setVisibility(View.VISIBLE);
                        tv_user_age.setVisibility(View.VISIBLE);
                        tv_user_age.setText("" + year);
                    }

                    HashMap<String, Object> postMap = new HashMap();
                    // The birth date is sent as epoch milliseconds under "dob".
                    postMap.put("dob", calendar.getTime().getTime());
                    updateUserMeta(postMap);
                }
            }
        });
    }

    /**
     * Turns a birth time in epoch milliseconds into whole years with a " years" suffix; a null
     * input leaves the difference at zero and yields "0 years".
     */
    private String getAgeString(Long milliSecond) {
        long ageInMileSec = 0;
        if (milliSecond != null) {
            long msDiff = new Date().getTime() - milliSecond;
            ageInMileSec = msDiff;
        }
        // Example: about 6.4E11 ms elapsed divided by 3.15576E10 is roughly 20.3, floored to 20,
        // giving "20 years".
        int year = (int) Math.floor(ageInMileSec / 3.15576E10);
        return year + " years";
    }

    /**
     * Shows a titleless dialog that lists key/value maps and has a No button that closes it; the
     * caller's listener handles a tap on a row and must dismiss the dialog itself.
     */
    private void keyValueDialog(ArrayList<HashMap> hsListData, String title, AdapterView.OnItemClickListener itemClickListener) {

        LayoutInflater l = getLayoutInflater();
        View dialogView = l.inflate(R.layout.dialog_key_value_list, null);

        // Stored in the field so the caller's item listener can reach and dismiss it.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(title);

        KeyValueArrayAdapter dataAdapter = new KeyValueArrayAdapter(this, R.layout.item_simple_list_item_1, hsListData);
        // The list is found in the inflated view, which became the dialog's content through
        // setContentView, so this lookup and the dialog lookups above reach the same view tree.
        ListView listView = (ListView) dialogView.findViewById(R.id.lv_app_assist);
        listView.setAdapter(dataAdapter);
        listView.setOnItemClickListener(itemClickListener);
        dialog.show();

    }

    /**
     * Posts the caller's map as a user-meta update after adding the stored user id under "_id" and
     * stats set to true; the caller's map is modified in place.
     */
    private void updateUserMeta(HashMap postMap) {
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        postMap.put("_id", sharedPreferences.getString("USER_ID", ""));
        postMap.put("stats", true);

        Call<ResponseData<MemberModel>> call = RestApi.userApi.updateUserMeta(auth, postMap);
        call.enqueue(new Callback<ResponseData<MemberModel>>() {
            @Override
            public void onResponse(Call<ResponseData<MemberModel>> call, Response<ResponseData<MemberModel>> response) {
                // The reply is only logged; the screen was already updated before the call.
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


    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops the saved view and fragment state. After recreation the
        // screen starts fresh and reloads from the intent instead of restoring, and a date picker
        // that was open is not recreated.
        outState.clear();
    }

    /**
     * Date picker dialog that records the picked date and reports it to the close listener
     * whenever the dialog goes away, however it was closed.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private Calendar selectedDate;
        /**
         * Not saved with the fragment state; it is set only through DismissListner.
         */
        private MyDialogCloseListener closeListener;

        /**
         * The framework recreates fragments through a public no-argument constructor, which is why
         * the class is static and has this empty one.
         */
        public DatePickerFragment() {
        }

        public void DismissListner(MyDialogCloseListener mdListener) {
            closeListener = mdListener;
        }

        @Override
        public void onDismiss(final DialogInterface dialog) {
            super.onDismiss(dialog);
            // selectedDate is still null when the dialog closes without a date being set, e.g.
            // through Cancel.
            if (closeListener != null) {
                closeListener.handleDialogClose(dialog, selectedDate);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Start the picker on January 1st, ten years before the current year
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog myDatePickerDialog = new DatePickerDialog(
                    getActivity(), R.style.MyDatePickerDialogTheme, this, year - 10, 0, 1);
            // The latest selectable date is the current time less a fixed millisecond offset, so
            // future dates cannot be picked.
            myDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime() - 118719488);
            myDatePickerDialog.setTitle("");
            // Not cancelable, so back presses and outside taps do nothing; only Cancel or the
            // confirm button close it.
            myDatePickerDialog.setCancelable(false);
            // The empty listener is enough: a click on a dialog button dismisses the dialog, which
            // runs onDismiss with no date.
            myDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                @Override

                public void onClick(DialogInterface dialog, int which) {
                }
            });
            return myDatePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, final int year, final int month,
                              final int day) {

            // Keep the picked date; it is handed to the listener when the dialog closes.
            selectedDate = Calendar.getInstance();
            // The month arrives zero-based and is stored as is, matching Calendar.MONTH.
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.MONTH, month);
            selectedDate.set(Calendar.DAY_OF_MONTH, day);
            // HOUR is the 12-hour field, so AM_PM, seconds and milliseconds keep the values from
            // Calendar.getInstance().
            selectedDate.set(Calendar.HOUR, 0);
            selectedDate.set(Calendar.MINUTE, 0);
        }
    }

    /**
     * Callback for the date picker closing; calendar is null when no date was set.
     */
    public interface MyDialogCloseListener {
        void handleDialogClose(DialogInterface dialog, Calendar calendar);
    }
}
