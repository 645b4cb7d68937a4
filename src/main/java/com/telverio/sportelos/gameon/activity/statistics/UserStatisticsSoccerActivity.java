/*
 * Shows one user's football or hockey profile: a recent match card, per-season statistics and a
 * header with photo, nationality, height, birth date, age, position and current teams. onCreate
 * and onNewIntent start two independent network loads, the recent match and the statistics, which
 * share one progress dialog; whichever callback reaches a dismiss call first hides it. The
 * statistics response also fills the header, and when the viewed user id equals the logged-in id
 * from SharedPreferences, a missing birth date or position becomes a tappable row. A chosen date
 * or role is posted back through updateUserMeta. The recent match card opens a full scoreboard
 * activity with a shared-element transition.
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
import com.telverio.sportelos.gameon.activity.soccer_hockey.SoccerFullScoreBoardActivity;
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

public class UserStatisticsSoccerActivity extends AfxBaseActivity {

	RecyclerView rv_point;
	private TextView tv_match_month, tv_match_date, tv_match_day, tv_match_result, tv_first_team_score_cs, tv_second_team_score_cs, tv_tournament;
	private TextView tv_position, tv_user_dob, tv_height;
	private TextView tv_player_name;
	private ImageView iv_player_image;
	private ImageView iv_sport, iv__player_sport;
	ImageView iv_close;
	private TextView tv_sportName_cs, tv_firstTeamName_cs, tv_secondTeamName_cs;
	private ImageView civ_firstTeamImgIcon_cs, civ_secondTeamImgIcon_cs;
	private TextView tv_recent_match;
	private LinearLayout ll_user_dob, ll_cricket_sport, ll_match_tournament, ll_comon_sport, ll_add_user_position, ll_current_team, ll_user_age;
	LinearLayout ll_recent_match;
	private LinearLayout ll_my_challenge_item;
	private TextView tv_sport_name, tv_user_nationality, tv_user_age;
	private RecyclerView rv_current_team;
	/**
	 * Holds this activity so anonymous listeners can pass it as the Context and source for the
	 * scene transition.
	 */
	private Activity activity;
	/**
	 * Shared by every network callback in this class; it is shown once in onCreate and dismissed
	 * by several callbacks, including the profile updates.
	 */
	private ProgressDialog progDia;
	/**
	 * Read from the intent only in onCreate; showRecentMatch, setAdapterData, setUserProfileHeader
	 * and the position picker all read its name, id or icon, so it must be non-null.
	 */
	private SportModel sportModel;
	/**
	 * Set by keyValueDialog so that both its cancel button and the position item listener can
	 * close the same dialog.
	 */
	private Dialog dialog;
	/**
	 * The id of the user whose statistics are shown; it is compared with the stored logged-in id
	 * to decide whether the birth date and position can be edited.
	 */
	private String intentUserId;

	/**
	 * Reuses the running activity for another user: only the user id is re-read from the new
	 * intent, and both loads run again with the sport chosen in onCreate.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Here you have fresh intent containing onNewIntent Calling.
		intentUserId = getIntent().getStringExtra("userId");
		showRecentMatch(sportModel);
		setAdapterData(sportModel);
	}

	/**
	 * Reads the sport and user id extras, shows the spinner, binds the views, then starts both
	 * loads in parallel.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_statistics_football_hockey);
		// The portrait lock is only requested below API level 26.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			//noinspection SourceLockedOrientationActivity
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		activity = this;
		sportModel = (SportModel) getIntent().getSerializableExtra("sportModel");
		intentUserId = getIntent().getStringExtra("userId");
		// The dialog is shown before its content is replaced, so it appears as a bare ProgressBar
		// on a transparent window; setCancelable lets the user dismiss it with back.
		progDia = new ProgressDialog(this);
		progDia.show();
		progDia.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		progDia.setContentView(new ProgressBar(this));
		progDia.setCancelable(true);

		// Must run before the loads start, because their callbacks write into the view fields that
		// it assigns.
		initViews();
		showRecentMatch(sportModel);
		setAdapterData(sportModel);
	}
	/**
	 * Requests match results for the viewed user and passes the logged-in user id (empty string if
	 * none is stored) as the last argument. It then shows the first result whose sport name
	 * matches the selected sport, ignoring case, and only for Football or Hockey.
	 */
	private void showRecentMatch(final SportModel sportModel) {
		SharedPreferences prefs = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
		String userId = prefs.getString("USER_ID", "");
		RestApi.matchApi.getMatchResultByUserId(intentUserId, null, null, userId).enqueue(new Callback<ResponseListData<MatchOverviewModel>>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Call<ResponseListData<MatchOverviewModel>> call, Response<ResponseListData<MatchOverviewModel>> response) {
				Log.d("recentMatch", response.message());

				// The body is checked for null, and the progress dialog is only dismissed
				// on paths that reach a dismiss call.
				if (response.body() != null && response.body().getData() != null) {
					// Round-trips the response data through JSON to turn the generic payload into
					// typed MatchOverviewModel objects.
					List<MatchOverviewModel> matchOverviewModels = (List<MatchOverviewModel>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(response.body().getData()), MatchOverviewModel.class);
					// List order decides which match is shown, since the loop stops at the first
					// hit. For example, with the sport "hockey", a Football entry is skipped and
					// the first Hockey entry is shown.
					for (MatchOverviewModel model : matchOverviewModels) {
						// The Football branch dismisses the spinner and returns at once. The
						// Hockey branch breaks out instead and reaches the dismiss below, so
						// either way the dialog is dismissed once.
						if (model.getSportId().getName().equalsIgnoreCase(sportModel.getName()) && model.getSportId().getName().equalsIgnoreCase("Football")) {
							//Recent Match Results.
							tv_recent_match.setVisibility(View.VISIBLE);
							ll_recent_match.setVisibility(View.VISIBLE);
							showRecentMatchData(model);
							progDia.dismiss();
							return;
						} else if (model.getSportId().getName().equalsIgnoreCase(sportModel.getName()) && model.getSportId().getName().equalsIgnoreCase("Hockey")) {
							//Recent Match Results.
							tv_recent_match.setVisibility(View.VISIBLE);
							ll_recent_match.setVisibility(View.VISIBLE);
							showRecentMatchData(model);
							break;
						}
					}
				}
				// Reached when the body or its data is null, the list is empty, no entry matches,
				// or a Hockey match was shown. The recent match section then keeps whatever
				// visibility it had.
				progDia.dismiss();
			}

			@Override
			public void onFailure(Call<ResponseListData<MatchOverviewModel>> call, Throwable t) {
				// A transport failure only logs and hides the spinner; the recent match section
				// stays as it was.
				Log.d("MBL", "onFailure: " + t.getMessage());
				progDia.dismiss();
			}
		});
	}


	/**
	 * Fills the recent match card from one overview model and wires the card's click to the full
	 * scoreboard.
	 */
	private void showRecentMatchData(final MatchOverviewModel model) {
		//Set tag for Intent data.
		ll_my_challenge_item.setTag(model);

		model.getSportId();
		tv_match_result.setText(model.getDerMessage());
		// The tournament row is hidden first and shown only for a non-null tournament, so a reload
		// cannot leave a stale tournament name visible.
		ll_match_tournament.setVisibility(View.GONE);
		if (model.getTournamentId() != null) {
			//Visible Tournament name
			ll_match_tournament.setVisibility(View.VISIBLE);
			tv_tournament.setText(model.getTournamentId().getName());
		}
		// The cricket layout is always hidden here and the shared football/hockey layout is shown.
		ll_cricket_sport.setVisibility(View.GONE);
		//Show Match Date Time & Day.
		Date fixtureDate = model.getScheduleTime();
		// getDate returns the day of the month, so a fixture on the 5th shows "5". The "MMM"
		// pattern gives a short month name in the default locale, and the relative span gives text
		// such as "2 days ago" or "in 3 hours".
		tv_match_date.setText(model.getScheduleTime().getDate() + "");
		SimpleDateFormat df = new SimpleDateFormat("MMM");
		tv_match_month.setText(df.format(fixtureDate.getTime()));
		tv_match_day.setText(DateUtils.getRelativeTimeSpanString(fixtureDate.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));
		ll_comon_sport.setVisibility(View.VISIBLE);

		if (model.getSportId() != null) {
			tv_sportName_cs.setText(model.getSportId().getName());
		}
		// The goal counts are concatenated with an empty string so that setText receives text.
		tv_first_team_score_cs.setText(model.getFirstTeam().getUiNoOfGoal() + "");
		tv_second_team_score_cs.setText(model.getSecondTeam().getUiNoOfGoal() + "");
		tv_firstTeamName_cs.setText(model.getFirstTeam().getName());
		tv_secondTeamName_cs.setText(model.getSecondTeam().getName());

		// Image URLs are the download base path followed by each icon name from the model.
		final String firstTeamLogo = "http://api.sportsapp.example/pub/download/" + model.getFirstTeam().getImageIcon();
		final String secondTeamLogo = "http://api.sportsapp.example/pub/download/" + model.getSecondTeam().getImageIcon();
		final String sportIcon = "http://api.sportsapp.example/pub/download/" + model.getSportId().getImageIcon();



		// Opens SoccerFullScoreBoardActivity with the tagged model under "matchOverviewModel". The
		// card is the shared element, named by the transition_album_cover string.
		ll_my_challenge_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MatchOverviewModel matchOverviewModel = (MatchOverviewModel) ll_my_challenge_item.getTag();
				Intent i = new Intent(UserStatisticsSoccerActivity.this, SoccerFullScoreBoardActivity.class);
				i.putExtra("matchOverviewModel", matchOverviewModel);
				String transitionName = getString(R.string.transition_album_cover);
				ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, ll_my_challenge_item, transitionName);
				ContextCompat.startActivity(activity, i, transitionActivityOptions.toBundle());
			}
		});
		//Picasso
		try {
			Utils.picassoWrapper(this, firstTeamLogo, null, null, R.drawable.ic_team_green, new CircleTransform(), civ_firstTeamImgIcon_cs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Utils.picassoWrapper(this, secondTeamLogo, null, null, R.drawable.ic_team_green, new CircleTransform(), civ_secondTeamImgIcon_cs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Utils.picassoWrapper(this, sportIcon, null, null, R.drawable.ic_team_green, new CircleTransform(), iv_sport);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the layout's views to fields. It hides the recent match header and block so they
	 * appear only when showRecentMatch finds a matching result.
	 */
	private void initViews() {
		rv_current_team = findViewById(R.id.rv_current_team);
		ll_comon_sport = findViewById(R.id.ll_comon_sport);
		ll_cricket_sport = findViewById(R.id.ll_crickrt_sport);
		ll_my_challenge_item = findViewById(R.id.ll_my_challenge_item);
		ll_match_tournament = findViewById(R.id.ll_match_tournament);
		//ImageView in CS
		civ_secondTeamImgIcon_cs = findViewById(R.id.civ_secondTeamImgIcon_cs);
		ImageView civ_firstTeamImgIcon = findViewById(R.id.civ_firstTeamImgIcon);
		ImageView civ_secondTeamImgIcon = findViewById(R.id.civ_secondTeamImgIcon);
		civ_firstTeamImgIcon_cs = findViewById(R.id.civ_firstTeamImgIcon_cs);
		ll_recent_match = findViewById(R.id.ll_recent_match);

		//TextView in CS
		tv_firstTeamName_cs = findViewById(R.id.tv_firstTeamName_cs);
		tv_first_team_score_cs = findViewById(R.id.tv_first_team_score_cs);
		tv_sportName_cs = findViewById(R.id.tv_sportName_cs);
		tv_secondTeamName_cs = findViewById(R.id.tv_secondTeamName_cs);
		tv_second_team_score_cs = findViewById(R.id.tv_second_team_score_cs);

		//TextView
		TextView tv_sportName = findViewById(R.id.tv_sportName);
		TextView tv_firstTeamName = findViewById(R.id.tv_firstTeamName);
		TextView tv_secondTeamName = findViewById(R.id.tv_secondTeamName);
		TextView tv_date_time_fixture = findViewById(R.id.tv_date_time_fixture);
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
		// The close icon behaves like the back button.
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Starting hidden means that a failed or empty match result leaves no empty card on
		// screen.
		tv_recent_match.setVisibility(View.GONE);
		ll_recent_match.setVisibility(View.GONE);

		iv_player_image = findViewById(R.id.iv_player_image);
		tv_player_name = findViewById(R.id.tv_player_name);

		iv__player_sport = findViewById(R.id.iv__player_sport);
		iv_sport = findViewById(R.id.iv_sport);
		tv_sport_name = findViewById(R.id.tv_sport_name);
		tv_user_nationality = findViewById(R.id.tv_user_nationality);

		tv_position = findViewById(R.id.tv_position);

		tv_height = findViewById(R.id.tv_height);

		tv_user_dob = findViewById(R.id.tv_user_dob);
		tv_user_age = findViewById(R.id.tv_user_age);
		ll_user_age = findViewById(R.id.ll_user_age);
		ll_user_dob = findViewById(R.id.ll_user_dob);
		ll_current_team = findViewById(R.id.ll_current_team);
	}

	/**
	 * Fetches the viewed user's profile and per-season statistics for the selected sport with the
	 * stored bearer token. It then fills the season list and, through setUserProfileHeader, the
	 * header.
	 */
	private void setAdapterData(final SportModel sportModel) {
		final SharedPreferences prefs = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
		String userAuth = "BEARER " + prefs.getString("USER_AUTH", "");
		final TextView tv_no_data = findViewById(R.id.tv_no_data);

		RestApi.userApi.getUserStatisticsBySport(userAuth, intentUserId, sportModel.get_id()).enqueue(new Callback<ResponseData<ProfileModel>>() {
			@Override
			public void onResponse(Call<ResponseData<ProfileModel>> call, Response<ResponseData<ProfileModel>> response) {
				Log.d("SoccerHockey", response.message());
				// The spinner is dismissed in this block only after the header has been filled.
				if (response.body() != null && response.body().getData() != null) {
					// The response is turned into a ProfileModel by way of JSON, in the same way
					// as the match list.
					ProfileModel profileModel = (ProfileModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()), ProfileModel.class);
					// The sport name is upper-cased so that "Football" or "football" both select
					// the FOOTBALL case. Any other name fills no list, but the header is still set
					// below.
					switch (sportModel.getName().toUpperCase()) {
						case "FOOTBALL":
							// With at least one season, the list is shown with a vertical layout,
							// and the debut row shows the debut date formatted with the year.
							if (profileModel.getFootballStats().getSeasonInfoList().size() > 0) {
								rv_point.setVisibility(View.VISIBLE);
								tv_no_data.setVisibility(View.GONE);
								UserStatisticsSoccerAdapter userStatisticsSoccerAdapter = new UserStatisticsSoccerAdapter(profileModel.getFootballStats().getSeasonInfoList(), UserStatisticsSoccerActivity.this);
								rv_point.setLayoutManager(new LinearLayoutManager(UserStatisticsSoccerActivity.this));
								rv_point.setAdapter(userStatisticsSoccerAdapter);

								findViewById(R.id.ll_match_debut).setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.tv_member_debut_date)).setText(DateUtils.formatDateTime(UserStatisticsSoccerActivity.this, profileModel.getUserInfo().getDebutDate().getTime(), DateUtils.FORMAT_SHOW_YEAR));
							} else {
								tv_no_data.setVisibility(View.VISIBLE);
								rv_point.setVisibility(View.GONE);
							}
							break;
						// The hockey branch mirrors the football one but reads the hockey
						// statistics.
						case "HOCKEY":
							if (profileModel.getHockeyStats().getSeasonInfoList().size() > 0) {
								rv_point.setVisibility(View.VISIBLE);
								tv_no_data.setVisibility(View.GONE);
								rv_point.setLayoutManager(new LinearLayoutManager(UserStatisticsSoccerActivity.this));
								UserStatisticsSoccerAdapter userStatisticsSoccerAdapter = new UserStatisticsSoccerAdapter(profileModel.getHockeyStats().getSeasonInfoList(), UserStatisticsSoccerActivity.this);
								rv_point.setAdapter(userStatisticsSoccerAdapter);

								findViewById(R.id.ll_match_debut).setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.tv_member_debut_date)).setText(DateUtils.formatDateTime(UserStatisticsSoccerActivity.this, profileModel.getUserInfo().getDebutDate().getTime(), DateUtils.FORMAT_SHOW_YEAR));
							} else {
								tv_no_data.setVisibility(View.VISIBLE);
								rv_point.setVisibility(View.GONE);
							}
							break;
					}
					// Called only when the statistics body was present, so the header depends on
					// this response and not on the recent match call.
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
	 * Fills the header from the profile. my_user_id, the logged-in id, is compared with
	 * intentUserId: the owner gets tappable rows for a missing birth date or position, while other
	 * users see "Unknown".
	 */
	private void setUserProfileHeader(ProfileModel profileModel) {
		final SharedPreferences prefs = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
		String my_user_id = prefs.getString("USER_ID", "");

		String UserProfileImage = "http://api.sportsapp.example/pub/download/" + profileModel.getUserInfo().getImageIcon();
		//Set UserProfile Image
		Utils.picassoWrapper(this, UserProfileImage, null, null, R.drawable.ic_person, new CircleTransform(), iv_player_image);
		//Set Name
		tv_player_name.setText(profileModel.getUserInfo().getFullname());

		String iv__player_sportUrl = "http://api.sportsapp.example/pub/download/" + sportModel.getImageIcon();
		//Set Profile Image Sport
		Utils.picassoWrapper(this, iv__player_sportUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), iv__player_sport);

		//Set Name Sport
		tv_sport_name.setText(sportModel.getName());

		// The owner's country is shown as returned, while for another user a null country becomes
		// "Unknown".
		if (my_user_id.equals(intentUserId)) {
			tv_user_nationality.setText(profileModel.getUserInfo().getCountry());
		} else {
			if (profileModel.getUserInfo().getCountry() != null) {
				tv_user_nationality.setText(profileModel.getUserInfo().getCountry());
			} else if (profileModel.getUserInfo().getCountry() != null) {
				tv_user_nationality.setText(profileModel.getUserInfo().getCountry());
			} else {
				tv_user_nationality.setText("Unknown");
			}
		}

		//Set Height
		tv_height.setText(profileModel.getUserInfo().getHeight());

		// The date text starts hidden. A known birth date shows the date and an age, for example
		// "34 years". With no birth date, the owner sees the set-date row and others see
		// "Unknown".
		tv_user_dob.setVisibility(View.GONE);
		if (profileModel.getUserInfo().getDob() != null) {
			//Set DOB
			ll_user_dob.setVisibility(View.GONE);
			tv_user_dob.setVisibility(View.VISIBLE);
			tv_user_dob.setText(DateUtils.formatDateTime(this, profileModel.getUserInfo().getDob().getTime(), DateUtils.FORMAT_SHOW_DATE));

			//Set Age
			ll_user_age.setVisibility(View.VISIBLE);
			tv_user_age.setVisibility(View.VISIBLE);
			tv_user_age.setText(getAgeString(profileModel.getUserInfo().getDob().getTime()));
		} else {
			if (intentUserId.equals(my_user_id)) {
				ll_user_dob.setVisibility(View.VISIBLE);
				tv_user_dob.setVisibility(View.GONE);
				// Tapping the row opens the date picker. The chosen date is shown right away and
				// posted through updateUserMeta.
				ll_user_dob.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v2) {
						showTruitonDatePickerDialog(v2);
					}
				});
			} else {
				tv_user_dob.setVisibility(View.VISIBLE);
				tv_user_dob.setText("Unknown");
				ll_user_dob.setVisibility(View.GONE);
			}
		}

		//Set Sport Position of User
		if (profileModel.getUserInfo().getSportRoles().size() != 0) {
			ll_add_user_position.setVisibility(View.GONE);
			tv_position.setVisibility(View.VISIBLE);
			tv_position.setText(profileModel.getUserInfo().getSportRoles().get(0).getName());
		} else {
			if (intentUserId.equals(my_user_id)) {
				ll_add_user_position.setVisibility(View.VISIBLE);
				tv_position.setVisibility(View.GONE);
				// Tapping "add position" loads all sports, finds the one whose id equals the
				// selected sport's id, and offers its roles in a list dialog.
				ll_add_user_position.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						RestApi.sportApi.getSport().enqueue(new Callback<ResponseListData<SportModel>>() {
							@Override
							public void onResponse(Call<ResponseListData<SportModel>> call, Response<ResponseListData<SportModel>> response) {
								if (response.body() != null && response.body().getData() != null) {
									ArrayList<SportModel> sportList = (ArrayList<SportModel>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(response.body().getData()), SportModel.class);
									for (int i = 0; i < sportList.size(); i++) {
										if (sportModel.get_id().equals(sportList.get(i).get_id())) {
											List<SportRoleModel> sportRoleModel = sportList.get(i).getSportRoles();
											// Each role becomes a map holding its id under "key"
											// and its display name under "value", in the form the
											// key/value dialog lists.
											ArrayList<HashMap> sportNames = new ArrayList<>();
											for (int j = 0; j < sportRoleModel.size(); j++) {
												HashMap item = new HashMap();
												item.put("key", sportRoleModel.get(j).get_id());
												item.put("value", sportRoleModel.get(j).getName());
												sportNames.add(item);
											}

											keyValueDialog(sportNames, "Position", new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
													// The tapped row's tag is read back as the map for
													// that role, so the id sent and the name shown come
													// from the same entry.
													HashMap itemValue = (HashMap) view.getTag();
													tv_position.setVisibility(View.VISIBLE);
													ll_add_user_position.setVisibility(View.GONE);
													tv_position.setText(itemValue.get("value").toString());
													// Builds a payload such as {"hockey":
													// {"playingRole": [roleId]}}, keyed by the
													// lower-cased sport name; updateUserMeta then adds
													// the user id and the stats flag.
													HashMap localHashMap = new HashMap();
													HashMap innerhashMap = new HashMap();
													ArrayList playingRole = new ArrayList<>();
													playingRole.add(itemValue.get("key"));
													innerhashMap.put("playingRole", playingRole);
													localHashMap.put(sportModel.getName().toLowerCase(), innerhashMap);
													updateUserMeta(localHashMap);

													// Closes the dialog created by keyValueDialog, which
													// is held in the shared dialog field.
													dialog.dismiss();
												}
											});
										}
									}
								}
							}

							@Override
							public void onFailure(Call<ResponseListData<SportModel>> call, Throwable t) {
								// A failure to load sports is only logged, and no dialog opens.
								Log.e("MBL : ", "Failure -" + t.getMessage());
							}
						});
					}
				});
			} else {
				tv_position.setVisibility(View.VISIBLE);
				tv_position.setText("Unknown");
				ll_add_user_position.setVisibility(View.GONE);
			}
		}

		//Set Current Teams of the user;
		ArrayList<TeamsModel> teamsModels = profileModel.getUserInfo().getTeams();
		if (profileModel.getUserInfo() != null && profileModel.getUserInfo().getTeams().size() != 0) {
			ll_current_team.setVisibility(View.VISIBLE);
			ProfileFavoriteTeamAdapter followingTeamAdapter = new ProfileFavoriteTeamAdapter(teamsModels, this);

			LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
			rv_current_team.setLayoutManager(layoutManager);
			rv_current_team.setAdapter(followingTeamAdapter);
		} else {
			ll_current_team.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the date picker fragment, then registers a close listener. The listener receives the
	 * chosen Calendar, or null when the dialog closes with no date set.
	 */
	@SuppressWarnings("SameParameterValue")
	private void showTruitonDatePickerDialog(View view) {
		UserStatisticsSoccerActivity.DatePickerFragment dateFragment = new UserStatisticsSoccerActivity.DatePickerFragment();
		dateFragment.show(getFragmentManager(), "datePicker");
		// Setting the listener right after show() works because it is only read in onDismiss,
		// after the user closes the dialog.
		dateFragment.DismissListner(new MyDialogCloseListener() {
			@Override
			public void handleDialogClose(DialogInterface dialog, Calendar cal) {
				if (cal != null) {
					tv_user_dob.setText(DateUtils.formatDateTime(getApplicationContext(), cal.getTime().getTime(), DateUtils.FORMAT_SHOW_DATE));
					tv_user_dob.setVisibility(View.VISIBLE);
					ll_user_dob.setVisibility(View.GONE);

					if (cal != null) {
						// Age is the elapsed milliseconds divided by the fixed year constant and
						// floored, so an elapsed time of 2.9 times that constant shows 2.
						long ageInMillis = new Date().getTime() - cal.getTime().getTime();
						int ageDay = (int) Math.floor(ageInMillis / 31557600000.0);
						ll_user_age.setVisibility(View.VISIBLE);
						tv_user_age.setVisibility(View.VISIBLE);
						tv_user_age.setText("" + ageDay);
					}
					HashMap item = new HashMap();
					// The birth date is posted as epoch milliseconds under "dob".
					item.put("dob", cal.getTime().getTime());
					updateUserMeta(item);
				}
			}
		});
	}

	/**
	 * Converts a birth time in milliseconds to whole years using the same floor division as the
	 * picker path. A null input gives "0 years".
	 */
	private String getAgeString(Long dobInMilis) {
		int ageYears = 0;
		if (dobInMilis != null) {
			long ageInMillis = new Date().getTime() - dobInMilis;
			ageYears = (int) Math.floor(ageInMillis / 31557600000.0);
		}
		return ageYears + " years";
	}

	/**
	 * Date picker in a dialog fragment. It records the chosen date and reports it to the
	 * registered listener when it is dismissed.
	 */
	public static class DatePickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {
		/**
		 * Stays null unless onDateSet runs, so closing with CANCEL reports null to the listener.
		 */
		private Calendar selectedDate;
		private MyDialogCloseListener closeListener;

		//Call this for dismiss listener
		public void DismissListner(MyDialogCloseListener closeListener) {
			this.closeListener = closeListener;
		}


		/**
		 * Runs for both set and cancel; the listener tells the two apart by whether the Calendar
		 * is null.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);

			if (closeListener != null)
				closeListener.handleDialogClose(dialog, selectedDate);
		}

		/**
		 * Builds a non-cancelable picker that opens on January 1st ten years before the current
		 * year. The current month and day are read, but only the year feeds the start date. The
		 * latest selectable date is set from the current time minus a fixed offset.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Start the picker on January 1st, ten years back
			DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, year - 10, 0, 1);
			//Set Maximum date
			dateDialog.getDatePicker().setMaxDate(new Date().getTime() - 118719488);
			dateDialog.setTitle("");
			dateDialog.setCancelable(false);
			// The CANCEL button has an empty handler, so it only closes the dialog and leaves
			// selectedDate null.
			dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			return dateDialog;
		}

		/**
		 * Stores the date picked in the dialog. The month arrives zero-based, matching
		 * Calendar.MONTH, so it is set as given.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Remember the date chosen by the user
			selectedDate = Calendar.getInstance();
			selectedDate.set(Calendar.YEAR, year);
			selectedDate.set(Calendar.MONTH, month);
			selectedDate.set(Calendar.DATE, day);

			// HOUR is the 12-hour field and is set to 0 together with the minutes. Seconds and
			// milliseconds keep the values from the moment of selection.
			selectedDate.set(Calendar.HOUR, 0);
			selectedDate.set(Calendar.MINUTE, 0);
		}
	}

	/**
	 * Callback that DatePickerFragment uses to hand the chosen Calendar, or null, back to the
	 * activity.
	 */
	public interface MyDialogCloseListener {
		void handleDialogClose(DialogInterface dialog, Calendar cal);
	}

	/**
	 * Builds and shows a titled list dialog of key/value maps, with a cancel button. It stores the
	 * dialog in the field so the caller's item listener can dismiss it.
	 */
	private void keyValueDialog(ArrayList<HashMap> list, final String title, final AdapterView.OnItemClickListener listener) {
		LayoutInflater layoutInflaterAndroid = getLayoutInflater();
		View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_key_value_list, null);

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);

		Button btn_cancel = dialog.findViewById(R.id.btn_no);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView tv_title = dialog.findViewById(R.id.tv_title);
		tv_title.setText(title);
		KeyValueArrayAdapter arrayAdapter = new KeyValueArrayAdapter(this, R.layout.item_simple_list_item_1, list);
		// The list is looked up on the inflated view, which the dialog now uses as its content.
		ListView lv_app_assist = dialogView.findViewById(R.id.lv_app_assist);
		lv_app_assist.setAdapter(arrayAdapter);

		lv_app_assist.setOnItemClickListener(listener);

		dialog.show();
	}

	/**
	 * Posts a partial profile update with the bearer token. It adds the logged-in user's id under
	 * "_id" and true under "stats" to the caller's map before sending.
	 */
	private void updateUserMeta(HashMap item) {
		SharedPreferences prefs = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
		String userAuth = "BEARER " + prefs.getString("USER_AUTH", "");
		// The id comes from preferences, not intentUserId, so the update always targets the
		// logged-in user.
		item.put("_id", prefs.getString("USER_ID", ""));
		item.put("stats", true);
		RestApi.userApi.updateUserMeta(userAuth, item).enqueue(new Callback<ResponseData<MemberModel>>() {
			@Override
			public void onResponse(Call<ResponseData<MemberModel>> call, Response<ResponseData<MemberModel>> response) {
				Log.d("MBL : ", response.message());
				// Both outcomes dismiss the shared spinner, and neither changes the values already
				// shown on screen.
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
	 * The bundle is cleared after super has written to it, so nothing saved there, including view
	 * and fragment state, is restored when the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.clear();
	}
}
