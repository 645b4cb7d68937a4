/*
 * Fills a RecyclerView of live score cards, one per match overview, and opens a full scoreboard
 * when a card's score button is tapped. Every row inflates the same layout, and the bind step
 * picks what to show from the sport name. Cricket rows show the batting pair and the current
 * bowler. Football, hockey, basketball and kabaddi reuse the cricket batsman slots to show the two
 * teams and their totals. Badminton and volleyball switch to a separate set-based block. A tap
 * fetches full match info by the row's id through the REST API and starts the screen for that
 * sport, with the row's model or the fetched model as an extra.
 */
package com.telverio.sportelos.gameon.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.badminton.BadmintonFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.basketball.BasketBallFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.cricket.CricketFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.kabaddi.KabaddiFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.soccer_hockey.SoccerFullScoreBoardActivity;
import com.telverio.sportelos.gameon.custom.AutoResizeTextView;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.game.BadmintonSetModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows are recycled, so the helpers below show or hide each block they rely on. A row whose helper
 * does not touch a view keeps what that view showed for an earlier item.
 */
public class CurrentScoreBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the context for image loading and SharedPreferences, and as the starting point for
     * the full scoreboard activities.
     */
    Activity activity;
    /**
     * Bound by reference, with no copy. getItemCount reads its size directly, so it must be
     * non-null by the time the RecyclerView asks for items. Changes to it are only shown after the
     * adapter is notified.
     */
    public List<MatchOverviewModel> matchOverviewModels;
    /**
     * Rebuilt on every score-button click from the token stored under USER_AUTH, prefixed with
     * "BEARER ". When no token is stored, the token part is empty.
     */
    private String auth;

    /**
     * Keeps both references as given. The list is the same object the caller holds.
     */
    public CurrentScoreBoardAdapter(List<MatchOverviewModel> matchOverviewModels, Activity activity) {
        this.matchOverviewModels = matchOverviewModels;
        this.activity = activity;
    }


    /**
     * Ignores viewType and inflates the same item layout for every row. The sport-specific look
     * comes entirely from visibility changes made in onBindViewHolder.
     */
    @SuppressLint("NonConstantResourceId")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_current_score, parent, false);

        RecyclerView.ViewHolder viewHolder = new VIHolder(view);


        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // With a null list the row is left exactly as it was inflated or last bound.
        if (matchOverviewModels != null) {
            VIHolder viHolder = (VIHolder) holder;
            // The model goes into the button's tag on every bind, so the click handler reads the
            // item this row shows now rather than one captured when the row was first bound.
            viHolder.btn_score.setTag(matchOverviewModels.get(position));

            // The name is upper-cased so any casing matches the cases. A sport name not listed
            // matches no case, and none of the row's score views are updated. A null sport or null
            // name throws here.
            switch (matchOverviewModels.get(position).getSportId().getName().toUpperCase()) {
                case "CRICKET":
                    // A cricket row is drawn only when at least one of bowler, striker or
                    // non-striker is present. With all three null the row keeps its earlier
                    // contents.
                    if (matchOverviewModels.get(position).getDerCurrentBowler() != null || matchOverviewModels.get(position).getDerCurrentStriker() != null || matchOverviewModels.get(position).getDerCurrentNonStriker() != null)
                        getCurrentInningBatBowl(matchOverviewModels.get(position), viHolder);
                    break;
                case "FOOTBALL":
                case "HOCKEY":
                    showLiveScoreBoardFootball(matchOverviewModels.get(position), viHolder);
                    break;
                case "BADMINTON":
                case "VOLLEYBALL":
                    showLiveScoreBoardBadminton(matchOverviewModels.get(position), viHolder, position);
                    break;
                case "BASKETBALL":
                case "KABADDI":
                    showLiveScoreBoardBasketBall(matchOverviewModels.get(position), viHolder, position);
                    break;
            }


            // A new listener is set on each bind and replaces the one from the row's previous
            // item.
            viHolder.btn_score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the tag set during bind, so the request uses the model the row shows
                    // at the moment of the click.
                    MatchOverviewModel matchOverviewModel = (MatchOverviewModel) ((VIHolder) holder).btn_score.getTag();

                    // Private preferences file SP_GAMEON. The token is read fresh on each click,
                    // so a login change takes effect on the next tap.
                    final SharedPreferences preferences = activity.getSharedPreferences("SP_GAMEON",
                            Context.MODE_PRIVATE);

                    auth = "BEARER " + preferences.getString("USER_AUTH", "");

                    // Fetches the full match by the row's id. enqueue runs the request off the
                    // main thread, and Retrofit on Android delivers the callback on the main
                    // thread, so starting an activity inside it is allowed.
                    Call<ResponseData<Challenge1to1Model>> call = RestApi.matchApi.getMatchInfoById(matchOverviewModel.get_id());
                    call.enqueue(new Callback<ResponseData<Challenge1to1Model>>() {

                        // Holds the decoded payload of the latest response for this one request.
                        public Challenge1to1Model challenge1to1Model;

                        @Override
                        public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                            // Logs the HTTP status message whether or not the call succeeded.
                            Log.d("MBL", response.message());

                            // Retrofit gives a null body for unsuccessful responses, so an error
                            // status opens no screen.
                            if (response.body() == null) return;
                            // getData() must be non-null for the sport checks below; a null here
                            // throws inside the callback.
                            challenge1to1Model = response.body().getData();


                            // Routing uses the sport name from the fetched match, compared
                            // ignoring case, not the name on the list row. Only the cricket screen
                            // receives the fetched Challenge1to1Model. Every other screen receives
                            // the row's MatchOverviewModel under the key "matchOverviewModel".
                            if (challenge1to1Model.getSportId().getName().equalsIgnoreCase("CRICKET")) {

                                Intent intent = new Intent(activity, CricketFullScoreBoardActivity.class);
                                // putExtra with an object needs it to be Serializable or
                                // Parcelable. The cricket screen must read the extra back under
                                // the key "challenge1to1Model".
                                intent.putExtra("challenge1to1Model", challenge1to1Model);
                                activity.startActivity(intent);

                            } else if (challenge1to1Model.getSportId().getName().equalsIgnoreCase("FOOTBALL") || challenge1to1Model.getSportId().getName().equalsIgnoreCase("HOCKEY")) {


                                // Football and hockey share one full scoreboard screen.
                                Intent intent = new Intent(activity, SoccerFullScoreBoardActivity.class);
                                intent.putExtra("matchOverviewModel", matchOverviewModel);
                                activity.startActivity(intent);

                            } else if (challenge1to1Model.getSportId().getName().equalsIgnoreCase("BADMINTON") || challenge1to1Model.getSportId().getName().equalsIgnoreCase("VOLLEYBALL")) {

                                // Badminton and volleyball share one full scoreboard screen.
                                Intent intent = new Intent(activity, BadmintonFullScoreBoardActivity.class);
                                intent.putExtra("matchOverviewModel", matchOverviewModel);
                                activity.startActivity(intent);

                            } else if (challenge1to1Model.getSportId().getName().equalsIgnoreCase("BASKETBALL")) {


                                // Basketball and kabaddi share a row layout in this adapter, but
                                // each opens its own full scoreboard screen.
                                Intent intent = new Intent(activity, BasketBallFullScoreBoardActivity.class);
                                intent.putExtra("matchOverviewModel", matchOverviewModel);
                                activity.startActivity(intent);

                            } else if (challenge1to1Model.getSportId().getName().equalsIgnoreCase("KABADDI")) {


                                // A sport name matching none of these branches opens nothing, and
                                // the tap has no visible effect.
                                Intent intent = new Intent(activity, KabaddiFullScoreBoardActivity.class);
                                intent.putExtra("matchOverviewModel", matchOverviewModel);
                                activity.startActivity(intent);

                            }
                        }

                        // Network or conversion failures are only logged twice under the MBL tag.
                        // The user sees no message and no screen opens.
                        @Override
                        public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                            Log.d("MBL", String.valueOf(t.getMessage()));
                            Log.e("MBL : ", "Failure:" + t.getMessage());
                        }
                    });

                }
            });
        }


    }

    /**
     * Shows a basketball or kabaddi row by reusing the cricket card. The first team goes in the
     * striker slot and the second team in the non-striker slot, each with its icon, its name and
     * its total points in the run field. The bowler block and the team labels are hidden.
     */
    private void showLiveScoreBoardBasketBall(MatchOverviewModel matchOverviewModel, VIHolder viHolder, int position) {
        viHolder.ll_current_score_Card.setVisibility(View.VISIBLE);

        // The cricket batting-team label and the badminton block would otherwise stay visible from
        // a recycled cricket or badminton row.
        viHolder.tv_firstTeam.setVisibility(View.GONE);
        viHolder.ll_item_badminton.setVisibility(View.GONE);


        // The icon URL is the download prefix followed by the team's image icon. ic_person is the
        // placeholder, and the image is cropped to a circle.
        String iconUrl = "http://api.scores.example/pub/download/" +
                matchOverviewModel.getFirstTeam().getImageIcon();
        Utils.picassoWrapper(activity, iconUrl,
                null, null, R.drawable.ic_person, new CircleTransform(), viHolder.iv_batsman_striker);

        viHolder.tv_batsman_striker.setText(matchOverviewModel.getFirstTeam().getName());

        // Team rows have no strike rate, so the cricket strike-rate line is hidden.
        viHolder.tv_batsman_striker_rate.setVisibility(View.GONE);

        // For a walkover no point total is written, so the run field keeps whatever text it
        // already held.
        if (!matchOverviewModel.getMatchStatusInfo().isWalkOver()) {
            // The basketball last event takes priority. The kabaddi last event is read only when
            // no basketball event exists. For example, a basketball event with a first-team total
            // of 54 shows "54".
            if (matchOverviewModel.getBasketLastEvent() != null) {
                viHolder.tv_striker_run.setText("" + matchOverviewModel.getBasketLastEvent().getFirstTeamTotalPoint());

            } else if (matchOverviewModel.getKabaddiLastEvent() != null) {
                // A kabaddi total that is null leaves the field unchanged instead of showing
                // "null".
                if (matchOverviewModel.getKabaddiLastEvent().getFirstTeamTotalPoint() != null) {
                    viHolder.tv_striker_run.setText("" + matchOverviewModel.getKabaddiLastEvent().getFirstTeamTotalPoint());
                }
            }
        }
        // setTextSize with a float uses sp units. The larger 18sp size stays on this recycled view
        // if a cricket row reuses it later.
        viHolder.tv_striker_run.setTextSize(18.0f);

        // Same icon rule for the second team, drawn in the non-striker slot.
        iconUrl = "http://api.scores.example/pub/download/" +
                matchOverviewModel.getSecondTeam().getImageIcon();
        Utils.picassoWrapper(activity, iconUrl,
                null, null, R.drawable.ic_person, new CircleTransform(), viHolder.iv_nonstriker_batsman);
        viHolder.tv_nonstriker_batsman.setText(matchOverviewModel.getSecondTeam().getName());

        viHolder.tv_nonstriker_batsman_strike_rate.setVisibility(View.GONE);

        // Same walkover and event-priority rules as for the first team, applied to the second
        // team's total.
        if (!matchOverviewModel.getMatchStatusInfo().isWalkOver()) {
            if (matchOverviewModel.getBasketLastEvent() != null) {
                viHolder.tv_nonstriker_run.setText("" + matchOverviewModel.getBasketLastEvent().getSecondTeamTotalPoint());

            } else if (matchOverviewModel.getKabaddiLastEvent() != null) {
                if (matchOverviewModel.getKabaddiLastEvent().getSecondTeamTotalPoint() != null)
                    viHolder.tv_nonstriker_run.setText("" + matchOverviewModel.getKabaddiLastEvent().getSecondTeamTotalPoint());

            }
        }

        viHolder.tv_nonstriker_run.setTextSize(18.0f);
        // Team rows have no bowler and no team labels, so these are hidden to clear a recycled
        // cricket row.
        viHolder.ll_current_bowler.setVisibility(View.GONE);
        viHolder.tv_secondTeam.setVisibility(View.GONE);
        viHolder.ll_item_badminton.setVisibility(View.GONE);
    }

    /**
     * Shows a badminton or volleyball row in the set-based block. It sets the heading, the current
     * point totals and the set-winner marker from the event data, loads both team icons, then
     * picks the singles, doubles or team-name layout by sport and player count.
     */
    private void showLiveScoreBoardBadminton(MatchOverviewModel matchOverviewModel, VIHolder viHolder, int position) {

        // Hides the cricket-style card so only the set block is visible for this row.
        viHolder.ll_current_score_Card.setVisibility(View.GONE);
        viHolder.ll_item_badminton.setVisibility(View.VISIBLE);
        viHolder.tv_set_desc.setVisibility(View.GONE);
        // Detailed heading applies only when the brief-score flag is off and both the last event
        // and the set list exist. With a message present it uses the last event's set number.
        // Without one it counts recorded sets plus one, so 2 recorded sets give "Set 3". Otherwise
        // a message, if any, becomes the heading, and with no message the heading keeps its
        // earlier text.
        if (!matchOverviewModel.isUiBriefScore() && matchOverviewModel.getLastEvent() != null && matchOverviewModel.getBadEventList() != null) {

            if (matchOverviewModel.getDerMessage() != null) {
                viHolder.tv__set_number.setText(String.format("Set %s", matchOverviewModel.getLastEvent().getSetNumber()));
            } else {
                viHolder.tv__set_number.setText(String.format("Set %s", matchOverviewModel.getBadEventList().size() + 1));
            }
        } else {
            if (matchOverviewModel.getDerMessage() != null) {
                viHolder.tv__set_number.setText(matchOverviewModel.getDerMessage());
            }
        }

        // Without a sport rule the doubles layout is used
        int numberOfPlayers = 100;
        // The sport rule is turned into JSON and parsed back as a plain map so its numberOfPlayer
        // key can be read. A value of 1 selects the singles layout below. A missing format,
        // missing rule or absent key leaves the default in place.
        if (matchOverviewModel != null && matchOverviewModel.getSportFormat() != null) {
            HashMap<String, Object> format = (HashMap<String, Object>) JsonUtil.jsonToObject(JsonUtil.objectToJson(matchOverviewModel.getSportFormat().getSportRule()), HashMap.class);
            if (format != null && format.containsKey("numberOfPlayer")) {
                numberOfPlayers = (Integer) format.get("numberOfPlayer");
            }
        }
        // Both winner markers start INVISIBLE, which keeps their space in the layout, so a
        // recycled row shows no stale winner. At most one is made visible below.
        viHolder.tv_set_status1.setVisibility(View.INVISIBLE);
        viHolder.tv_set_status2.setVisibility(View.INVISIBLE);

        // Status is compared ignoring case. A status that is neither LIVE nor COMPLETED leaves the
        // point fields and markers untouched apart from the reset above.
        if (matchOverviewModel.getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE")) {
            // For a live match with recorded sets, points come from the last event. The marker and
            // heading follow the team whose id equals the set winner's id. For example, a last
            // event for set 2 won by the second team shows tv_set_status2 and "Set 2".
            if (matchOverviewModel.getBadEventList() != null && matchOverviewModel.getBadEventList().size() != 0) {
                viHolder.tv_first_player_set_point.setText(matchOverviewModel.getLastEvent().getFirstTeamTotalPoint() + "");
                viHolder.tv_second_player_set_point.setText(matchOverviewModel.getLastEvent().getSecondTeamTotalPoint() + "");

                if (matchOverviewModel.getLastEvent().getSetWonByTeam() != null) {
                    if (matchOverviewModel.getLastEvent().getSetWonByTeam().get_id().equals(matchOverviewModel.getFirstTeam().get_id())) {
                        viHolder.tv_set_status1.setVisibility(View.VISIBLE);

                        viHolder.tv__set_number.setText(String.format("Set %s", matchOverviewModel.getLastEvent().getSetNumber()));

                    } else if (matchOverviewModel.getLastEvent().getSetWonByTeam().get_id().equals(matchOverviewModel.getSecondTeam().get_id())) {
                        viHolder.tv_set_status2.setVisibility(View.VISIBLE);

                        viHolder.tv__set_number.setText(String.format("Set %s", matchOverviewModel.getLastEvent().getSetNumber()));
                    }
                }

            } else {
                // A live match with no recorded sets still reads the last event, so getLastEvent()
                // must be non-null here.
                viHolder.tv_first_player_set_point.setText(matchOverviewModel.getLastEvent().getFirstTeamTotalPoint() + "");
                viHolder.tv_second_player_set_point.setText(matchOverviewModel.getLastEvent().getSecondTeamTotalPoint() + "");
            }
        } else if (matchOverviewModel.getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED")) {
            // For a completed match, the points shown are from the final entry of the set list,
            // not from the last event. The heading still uses the last event's set number.
            if (matchOverviewModel.getBadEventList() != null && matchOverviewModel.getBadEventList().size() != 0) {
                List<BadmintonSetModel> setModelList = matchOverviewModel.getBadEventList();
                BadmintonSetModel badmintonSetModel = setModelList.get(setModelList.size() - 1);

                viHolder.tv_first_player_set_point.setText(badmintonSetModel.getFirstTeamTotalPoint() + "");
                viHolder.tv_second_player_set_point.setText(badmintonSetModel.getSecondTeamTotalPoint() + "");

                if (badmintonSetModel.getSetWonByTeam() != null) {
                    if (badmintonSetModel.getSetWonByTeam().get_id().equals(matchOverviewModel.getFirstTeam().get_id())) {
                        viHolder.tv_set_status1.setVisibility(View.VISIBLE);
                        viHolder.tv__set_number.setText(String.format("Set %s", matchOverviewModel.getLastEvent().getSetNumber()));
                    } else if (badmintonSetModel.getSetWonByTeam().get_id().equals(matchOverviewModel.getSecondTeam().get_id())) {
                        viHolder.tv_set_status2.setVisibility(View.VISIBLE);
                        viHolder.tv__set_number.setText(String.format("Set %s", matchOverviewModel.getLastEvent().getSetNumber()));
                    }

                }
            } else {
                // With no set list, only brief-score or walkover matches get a value, and it is
                // each team's count of sets won. Other completed rows keep their earlier point
                // text.
                if (matchOverviewModel.isUiBriefScore() || matchOverviewModel.getMatchStatusInfo().isWalkOver()) {
                    viHolder.tv_first_player_set_point.setText(matchOverviewModel.getFirstTeam().getUiNumberOfSetWon() + "");
                    viHolder.tv_second_player_set_point.setText(matchOverviewModel.getSecondTeam().getUiNumberOfSetWon() + "");
                }
            }
        }


        // Each icon load is wrapped so that a missing team or a failed load only prints a stack
        // trace, and the rest of the row is still bound.
        try {
            String iconUrl = "http://api.scores.example/pub/download/" +
                    matchOverviewModel.getFirstTeam().getImageIcon();
            Utils.picassoWrapper(activity, iconUrl,
                    null, null, R.drawable.ic_team_green, new CircleTransform(), viHolder.iv_first_team);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String iconUrl = "http://api.scores.example/pub/download/" +
                    matchOverviewModel.getSecondTeam().getImageIcon();
            Utils.picassoWrapper(activity, iconUrl,
                    null, null, R.drawable.ic_team_green, new CircleTransform(), viHolder.iv_second_team);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The sport name is upper-cased again. Only badminton looks at the player count, so
        // volleyball always gets the team-name layout.
        switch (matchOverviewModel.getSportId().getName().toUpperCase()) {
            case "BADMINTON":
                // Doubles reads exactly the first two entries of each team's playing list. Each
                // list must hold at least two entries.
                if (numberOfPlayers > 1) {
                    viHolder.tv_first_player_name.setVisibility(View.GONE);
                    viHolder.tv_second_player_name.setVisibility(View.GONE);
                    viHolder.ll_first_team_name_doubles.setVisibility(View.VISIBLE);
                    viHolder.ll_second_team_name_doubles.setVisibility(View.VISIBLE);

                    viHolder.tv_first_team_name_doubles.setText(matchOverviewModel.getFirstTeam().getName());
                    viHolder.tv_second_team_name_doubles.setText(matchOverviewModel.getSecondTeam().getName());

                    // A walkover hides both member rows, since no playing lists are read for it.
                    if (!matchOverviewModel.getMatchStatusInfo().isWalkOver()) {

                        viHolder.ll_d_badmintonfirst_team_members.setVisibility(View.VISIBLE);
                        viHolder.ll_d_badminton_second_team_members.setVisibility(View.VISIBLE);
                        // Index 0 fills slot a and index 1 fills slot b for each team. The name
                        // lookups sit outside the try blocks, so a short or missing playing list
                        // throws out of the bind.
                        viHolder.tv_first_team_players_doubles_a.setText(matchOverviewModel.getFirstTeamInfo().getPlayingList().get(0).getUserid().getFullname());
                        try {
                            String iconUrl = "http://api.scores.example/pub/download/" +
                                    matchOverviewModel.getFirstTeamInfo().getPlayingList().get(0).getUserid().getImageIcon();
                            Utils.picassoWrapper(activity, iconUrl,
                                    null, null, R.drawable.ic_person, new CircleTransform(), viHolder.iv_first_team_user_a);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        viHolder.tv_first_team_players_doubles_b.setText(matchOverviewModel.getFirstTeamInfo().getPlayingList().get(1).getUserid().getFullname());

                        try {
                            String iconUrl = "http://api.scores.example/pub/download/" +
                                    matchOverviewModel.getFirstTeamInfo().getPlayingList().get(1).getUserid().getImageIcon();
                            Utils.picassoWrapper(activity, iconUrl,
                                    null, null, R.drawable.ic_person, new CircleTransform(), viHolder.iv_first_team_user_b);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        viHolder.tv_second_team_players_doubles_a.setText(matchOverviewModel.getSecondTeamInfo().getPlayingList().get(0).getUserid().getFullname());
                        try {
                            String iconUrl = "http://api.scores.example/pub/download/" +
                                    matchOverviewModel.getSecondTeamInfo().getPlayingList().get(0).getUserid().getImageIcon();
                            Utils.picassoWrapper(activity, iconUrl,
                                    null, null, R.drawable.ic_person, new CircleTransform(), viHolder.iv_second_team_a);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        viHolder.tv_second_team_players_doubles_b.setText(matchOverviewModel.getSecondTeamInfo().getPlayingList().get(1).getUserid().getFullname());

                        try {
                            String iconUrl = "http://api.scores.example/pub/download/" +
                                    matchOverviewModel.getSecondTeamInfo().getPlayingList().get(1).getUserid().getImageIcon();
                            Utils.picassoWrapper(activity, iconUrl,
                                    null, null, R.drawable.ic_person, new CircleTransform(), viHolder.iv_second_team_b);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        viHolder.ll_d_badmintonfirst_team_members.setVisibility(View.GONE);
                        viHolder.ll_d_badminton_second_team_members.setVisibility(View.GONE);
                    }

                } else {
                    // The singles layout shows each team's name and icon as the player, in the
                    // single-team rows.
                    viHolder.ll_first_team_name_doubles.setVisibility(View.GONE);
                    viHolder.ll_second_team_name_doubles.setVisibility(View.GONE);
                    viHolder.ll_first_single_team.setVisibility(View.VISIBLE);
                    viHolder.ll_second_single_team.setVisibility(View.VISIBLE);
                    viHolder.tv_first_player_name.setVisibility(View.VISIBLE);
                    viHolder.tv_second_player_name.setVisibility(View.VISIBLE);

                    viHolder.tv_first_player_name.setText(matchOverviewModel.getFirstTeam().getName());
                    try {
                        String iconUrl = "http://api.scores.example/pub/download/" +
                                matchOverviewModel.getFirstTeam().getImageIcon();
                        Utils.picassoWrapper(activity, iconUrl,
                                null, null, R.drawable.ic_team_green, new CircleTransform(), viHolder.iv_first_single_team);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    viHolder.tv_second_player_name.setText(matchOverviewModel.getSecondTeam().getName());
                    try {
                        String iconUrl = "http://api.scores.example/pub/download/" +
                                matchOverviewModel.getSecondTeam().getImageIcon();
                        Utils.picassoWrapper(activity, iconUrl,
                                null, null, R.drawable.ic_team_green, new CircleTransform(), viHolder.iv_second_single_team);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Volleyball shows only the two team names. The member rows are hidden whatever the
            // player count or walkover state.
            case "VOLLEYBALL":
                viHolder.tv_first_player_name.setVisibility(View.GONE);
                viHolder.tv_second_player_name.setVisibility(View.GONE);
                viHolder.ll_first_team_name_doubles.setVisibility(View.VISIBLE);
                viHolder.ll_second_team_name_doubles.setVisibility(View.VISIBLE);

                viHolder.tv_first_team_name_doubles.setText(matchOverviewModel.getFirstTeam().getName());
                viHolder.tv_second_team_name_doubles.setText(matchOverviewModel.getSecondTeam().getName());

                viHolder.ll_d_badmintonfirst_team_members.setVisibility(View.GONE);
                viHolder.ll_d_badminton_second_team_members.setVisibility(View.GONE);

                break;

        }


    }

    /**
     * Shows a football or hockey row in the same reused cricket slots as basketball. The
     * difference is that each team's value is its goal count and is written even for a walkover.
     */
    private void showLiveScoreBoardFootball(MatchOverviewModel matchOverviewModel, VIHolder viHolder) {
        viHolder.ll_current_score_Card.setVisibility(View.VISIBLE);


        // The cricket batting-team label and the badminton block would otherwise stay visible from
        // a recycled row.
        viHolder.tv_firstTeam.setVisibility(View.GONE);
        viHolder.ll_item_badminton.setVisibility(View.GONE);

        // The icon URL is the download prefix followed by the team's image icon, with ic_person as
        // the placeholder.
        String iconUrl = "http://api.scores.example/pub/download/" +
                matchOverviewModel.getFirstTeam().getImageIcon();
        Utils.picassoWrapper(activity, iconUrl,
                null, null, R.drawable.ic_person, new CircleTransform(), viHolder.iv_batsman_striker);

        viHolder.tv_batsman_striker.setText(matchOverviewModel.getFirstTeam().getName());

        viHolder.tv_batsman_striker_rate.setVisibility(View.GONE);


        // The goal count is turned into text by concatenation, so 2 goals show "2".
        viHolder.tv_striker_run.setText(matchOverviewModel.getFirstTeam().getUiNoOfGoal() + "");

        viHolder.tv_striker_run.setTextSize(18.0f);

        iconUrl = "http://api.scores.example/pub/download/" +
                matchOverviewModel.getSecondTeam().getImageIcon();
        Utils.picassoWrapper(activity, iconUrl,
                null, null, R.drawable.ic_person, new CircleTransform(), viHolder.iv_nonstriker_batsman);
        viHolder.tv_nonstriker_batsman.setText(matchOverviewModel.getSecondTeam().getName());

        viHolder.tv_nonstriker_batsman_strike_rate.setVisibility(View.GONE);

        // The second team's goal count goes in the non-striker run field in the same way.
        viHolder.tv_nonstriker_run.setText(matchOverviewModel.getSecondTeam().getUiNoOfGoal() + "");

        viHolder.tv_nonstriker_run.setTextSize(18.0f);
        // Football rows have no bowler and no team labels, so these are hidden to clear a recycled
        // cricket row.
        viHolder.ll_current_bowler.setVisibility(View.GONE);
        viHolder.tv_secondTeam.setVisibility(View.GONE);
        viHolder.ll_item_badminton.setVisibility(View.GONE);
    }

    /**
     * Shows a cricket row with the batting and bowling team labels, up to two batsmen with their
     * runs and strike rates, and the current bowler's figures. The whole body runs inside one try.
     * A null bowler or inning detail, or a bad format argument, stops the bind at that point, and
     * views not yet set keep their earlier values. The error is printed and reported to
     * Crashlytics.
     */
    private void getCurrentInningBatBowl(MatchOverviewModel matchOverviewModel, VIHolder viHolder) {
        try {
            if (matchOverviewModel != null) {

                viHolder.ll_item_badminton.setVisibility(View.GONE);
                // Shows every cricket block, since a recycled row may have had them hidden by a
                // team or badminton sport.
                viHolder.ll_current_score_Card.setVisibility(View.VISIBLE);
                viHolder.ll_current_bowler.setVisibility(View.VISIBLE);
                viHolder.tv_firstTeam.setVisibility(View.VISIBLE);
                viHolder.tv_secondTeam.setVisibility(View.VISIBLE);
                // A null wicket type means the batsman is still in. The trailing "*" marks the one
                // on strike. A batsman not yet chosen is hidden too.
                if (matchOverviewModel.getDerCurrentStriker() != null && matchOverviewModel.getDerCurrentStriker().getBatsmanWicketType() == null) {

                    viHolder.ll_striker_batsman.setVisibility(View.VISIBLE);
                    viHolder.tv_batsman_striker.setText(String.format("%s*", matchOverviewModel.getDerCurrentStriker().getBatsmanUserId().getFullname()));
                    String iconUrl = "http://api.scores.example/pub/download/" +
                            matchOverviewModel.getDerCurrentStriker().getBatsmanUserId().getImageIcon();
                    Utils.picassoWrapper(activity, iconUrl,
                            null, null, R.drawable.ic_person, new CircleTransform(), viHolder.iv_batsman_striker);
                } else {
                    viHolder.ll_striker_batsman.setVisibility(View.GONE);
                }
                // Same rule as for the striker: the non-striker row is shown only for a chosen
                // batsman who is not out, and it gets no "*".
                if (matchOverviewModel.getDerCurrentNonStriker() != null && matchOverviewModel.getDerCurrentNonStriker().getBatsmanWicketType() == null) {
                    viHolder.ll_non_striker.setVisibility(View.VISIBLE);
                    viHolder.tv_nonstriker_batsman.setText(matchOverviewModel.getDerCurrentNonStriker().getBatsmanUserId().getFullname());
                    String iconUrl = "http://api.scores.example/pub/download/" +
                            matchOverviewModel.getDerCurrentNonStriker().getBatsmanUserId().getImageIcon();
                    Utils.picassoWrapper(activity, iconUrl,
                            null, null, R.drawable.ic_person, new CircleTransform(), viHolder.iv_nonstriker_batsman);

                } else {
                    viHolder.ll_non_striker.setVisibility(View.GONE);
                }

                // Throws when there is no current bowler, even if batsmen exist. That skips the
                // team labels and every figure below.
                viHolder.tv_bowler_name.setText(matchOverviewModel.getDerCurrentBowler().getBowlerUserId().getFullname());
                // The batting side is always in the first label and the bowling side in the
                // second, whatever the fixture order.
                viHolder.tv_firstTeam.setText(matchOverviewModel.getInningDetail().getBatTeamId().getName());
                viHolder.tv_secondTeam.setText(matchOverviewModel.getInningDetail().getBowlTeamId().getName());
                String iconUrl = "http://api.scores.example/pub/download/" +
                        matchOverviewModel.getDerCurrentBowler().getBowlerUserId().getImageIcon();
                Utils.picassoWrapper(activity, iconUrl,
                        null, null, R.drawable.ic_person, new CircleTransform(), viHolder.iv_bowler);

            }
            // Runs and strike rates are written only when both batsmen exist. With only one
            // batsman, the run fields keep their earlier text.
            if (matchOverviewModel.getDerCurrentStriker() != null && matchOverviewModel.getDerCurrentNonStriker() != null) {


                if (matchOverviewModel.getDerCurrentStriker().getBatsmanWicketType() == null) {
                    // Formats score and balls faced. For example, 34 off 27 shows "34 ( 27 ) ". %d
                    // needs an integer type for balls played; any other type throws, and the catch
                    // below handles it.
                    viHolder.tv_striker_run.setText(String.format("%s ( %d ) ", matchOverviewModel.getDerCurrentStriker().getBatsmanScore(), matchOverviewModel.getDerCurrentStriker().getBatsmanBallsPlayed()));
                    viHolder.tv_batsman_striker_rate.setText("Strike Rate : " + matchOverviewModel.getDerCurrentStriker().getBatsmanAvg());
                    viHolder.tv_batsman_striker_rate.setVisibility(View.VISIBLE);

                } else {
                    viHolder.ll_striker_batsman.setVisibility(View.GONE);

                }

                // Same formatting for the non-striker, with the row hidden if that batsman is out.
                if (matchOverviewModel.getDerCurrentNonStriker().getBatsmanWicketType() == null) {
                    viHolder.tv_nonstriker_run.setText(String.format("%s ( %d ) ", matchOverviewModel.getDerCurrentNonStriker().getBatsmanScore(), matchOverviewModel.getDerCurrentNonStriker().getBatsmanBallsPlayed()));
                    viHolder.tv_nonstriker_batsman_strike_rate.setText("Strike Rate : " + matchOverviewModel.getDerCurrentNonStriker().getBatsmanAvg());
                    viHolder.tv_nonstriker_batsman_strike_rate.setVisibility(View.VISIBLE);

                } else {
                    viHolder.ll_non_striker.setVisibility(View.GONE);
                }

            }

            // Replaces the name set above with a version ending in "*" for the bowler currently
            // bowling.
            viHolder.tv_bowler_name.setText(matchOverviewModel.getDerCurrentBowler().getBowlerUserId().getFullname() + "*");
            // Overs, maidens, runs given and wickets are shown as plain text of whatever values
            // the model holds.
            viHolder.tv_over.setText(matchOverviewModel.getDerCurrentBowler().getBowlerNoOfOvers() + "");
            viHolder.tv_maiden.setText(matchOverviewModel.getDerCurrentBowler().getBowlerMaidenOvers() + "");
            viHolder.tv_run.setText(matchOverviewModel.getDerCurrentBowler().getBowlerRunsGiven() + "");
            viHolder.tv_wicket.setText(matchOverviewModel.getDerCurrentBowler().getBowlerWicketTaken() + "");
        } catch (Exception e) {
            e.printStackTrace();
            // Recorded as a non-fatal report, so the list keeps running with a partly bound row.
            Crashlytics.logException(e);
        }
    }

    /**
     * Counts rows from the list, which must be non-null here, unlike in onBindViewHolder.
     */
    @Override
    public int getItemCount() {
        return matchOverviewModels.size();
    }

    /**
     * Caches every view the bind helpers touch, for all sports, because every row uses the same
     * layout. Fields left null by a missing id would throw on first use.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_second_single_team, ll_first_single_team;
        ImageView iv_second_team_a, iv_second_team_b, iv_first_team_user_a, iv_first_team_user_b, iv_second_single_team, iv_first_single_team;
        ImageView iv_first_team, iv_second_team;
        ImageView iv_bowler;
        public TextView tv_batsman_striker_rate, tv_nonstriker_batsman_strike_rate;
        LinearLayout ll_striker_batsman, ll_non_striker, ll_current_bowler;
        Button btn_score;
        TextView tv_firstTeam, tv_secondTeam;
        private TextView tv__set_number, tv_first_player_name, tv_set_status1, tv_first_player_set_point, tv_second_player_name, tv_set_status2, tv_second_player_set_point, tv_first_team_name_doubles, tv_second_team_name_doubles, tv_set_desc;
        private AutoResizeTextView tv_first_team_players_doubles_a, tv_first_team_players_doubles_b, tv_second_team_players_doubles_a, tv_second_team_players_doubles_b;
        private LinearLayout ll_first_team_name_doubles, ll_second_team_name_doubles, ll_item_badminton, ll_d_badmintonfirst_team_members, ll_d_badminton_second_team_members;
        TextView tv_batsman_striker, tv_striker_run, tv_nonstriker_batsman, tv_bowler_name, tv_over, tv_maiden, tv_run, tv_wicket, tv_nonstriker_run;
        ImageView iv_batsman_striker, iv_nonstriker_batsman;
        private LinearLayout ll_current_score_Card;

        /**
         * Every lookup is by id in item_current_score. findViewById returns null for an id absent
         * from that layout.
         */
        public VIHolder(View itemView) {
            super(itemView);

            LinearLayout ll_score = itemView.findViewById(R.id.ll_score);
            // The score button carries the row's model as its tag and receives the click listener
            // on each bind.
            btn_score = itemView.findViewById(R.id.btn_score);

            ImageView iv_team_batting = itemView.findViewById(R.id.iv_team_batting);
            // These two image and text slot pairs serve the cricket batsmen, and also the two
            // teams in the football, basketball and kabaddi rows.
            iv_batsman_striker = itemView.findViewById(R.id.iv_batsman_striker);
            iv_nonstriker_batsman = itemView.findViewById(R.id.iv_nonstriker_batsman);

            TextView tv_total_score = itemView.findViewById(R.id.tv_total_score);
            TextView tv_total_over = itemView.findViewById(R.id.tv_total_over);
            TextView tv_batting_run_rate = itemView.findViewById(R.id.tv_batting_run_rate);
            tv_batsman_striker = itemView.findViewById(R.id.tv_batsman_striker);
            tv_striker_run = itemView.findViewById(R.id.tv_striker_run);
            tv_nonstriker_run = itemView.findViewById(R.id.tv_nonstriker_run);
            TextView tv_non_striker_ball_played = itemView.findViewById(R.id.tv_non_striker_ball_played);
            TextView tv_innings_play = itemView.findViewById(R.id.tv_innings_play);
            tv_nonstriker_batsman = itemView.findViewById(R.id.tv_nonstriker_batsman);
            tv_bowler_name = itemView.findViewById(R.id.tv_bowler_name);
            TextView tv_bowler_overs_detail = itemView.findViewById(R.id.tv_bowler_overs_detail);
            iv_bowler = itemView.findViewById(R.id.iv_bowler);

            btn_score = itemView.findViewById(R.id.btn_score);
            tv_batsman_striker_rate = itemView.findViewById(R.id.tv_batsman_striker_rate);
            tv_nonstriker_batsman_strike_rate = itemView.findViewById(R.id.tv_nonstriker_batsman_strike_rate);
            tv_over = itemView.findViewById(R.id.tv_over);
            tv_maiden = itemView.findViewById(R.id.tv_maiden);
            tv_run = itemView.findViewById(R.id.tv_run);
            tv_wicket = itemView.findViewById(R.id.tv_wicket);
            tv_secondTeam = itemView.findViewById(R.id.tv_secondTeam);
            tv_firstTeam = itemView.findViewById(R.id.tv_firstTeam);
            ll_striker_batsman = itemView.findViewById(R.id.ll_striker_batsman);
            ll_non_striker = itemView.findViewById(R.id.ll_non_striker);
            ll_current_bowler = itemView.findViewById(R.id.ll_current_bowler);

            // From here on the views belong to the set-based block used by badminton and
            // volleyball. The first one is the outer card that those sports hide.
            ll_current_score_Card = itemView.findViewById(R.id.ll_current_score_Card);
            tv__set_number = itemView.findViewById(R.id.tv__set_number);
            tv_first_player_name = itemView.findViewById(R.id.tv_first_player_name);
            tv_set_status1 = itemView.findViewById(R.id.tv_set_status1);
            tv_first_player_set_point = itemView.findViewById(R.id.tv_first_player_set_point);
            tv_second_player_name = itemView.findViewById(R.id.tv_second_player_name);
            tv_set_status2 = itemView.findViewById(R.id.tv_set_status2);
            tv_second_player_set_point = itemView.findViewById(R.id.tv_second_player_set_point);
            iv_first_team = itemView.findViewById(R.id.iv_first_team);
            iv_second_team = itemView.findViewById(R.id.iv_second_team);
            tv_set_desc = itemView.findViewById(R.id.tv_set_desc);
            ll_first_team_name_doubles = itemView.findViewById(R.id.ll_first_team_name_doubles);
            ll_second_team_name_doubles = itemView.findViewById(R.id.ll_second_team_name_doubles);

            ll_first_single_team = itemView.findViewById(R.id.ll_first_single_team);
            ll_second_single_team = itemView.findViewById(R.id.ll_second_single_team);

            ll_item_badminton = itemView.findViewById(R.id.ll_item_badminton);

            tv_first_team_name_doubles = itemView.findViewById(R.id.tv_first_team_name_doubles);
            // AutoResizeTextView is used for the doubles player names. It is a custom view class
            // in this app.
            tv_first_team_players_doubles_a = itemView.findViewById(R.id.tv_first_team_players_doubles_a);
            tv_first_team_players_doubles_b = itemView.findViewById(R.id.tv_first_team_players_doubles_b);
            tv_second_team_name_doubles = itemView.findViewById(R.id.tv_second_team_name_doubles);
            tv_second_team_players_doubles_a = itemView.findViewById(R.id.tv_second_team_players_doubles_a);
            tv_second_team_players_doubles_b = itemView.findViewById(R.id.tv_second_team_players_doubles_b);
            iv_first_team_user_a = itemView.findViewById(R.id.iv_first_team_user_a);
            iv_first_team_user_b = itemView.findViewById(R.id.iv_first_team_user_b);
            iv_second_team_a = itemView.findViewById(R.id.iv_second_team_a);
            iv_second_team_b = itemView.findViewById(R.id.iv_second_team_b);

            iv_second_single_team = itemView.findViewById(R.id.iv_second_single_team);

            iv_first_team_user_a = itemView.findViewById(R.id.iv_first_team_user_a);
            iv_first_team_user_b = itemView.findViewById(R.id.iv_first_team_user_b);
            iv_second_team_a = itemView.findViewById(R.id.iv_second_team_a);
            iv_second_team_b = itemView.findViewById(R.id.iv_second_team_b);

            iv_first_single_team = itemView.findViewById(R.id.iv_first_single_team);

            // Member rows for doubles. They are hidden for walkovers and for volleyball.
            ll_d_badmintonfirst_team_members = itemView.findViewById(R.id.ll_d_badmintonfirst_team_members);
            ll_d_badminton_second_team_members = itemView.findViewById(R.id.ll_d_badminton_second_team_members);

        }
    }
}
