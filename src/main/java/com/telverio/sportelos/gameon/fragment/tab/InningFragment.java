/*
 * Shows the scorecard for one cricket innings inside a scoreboard tab: the team total, overs, run
 * rate, extras, batting and bowling tables, fall of wickets, players yet to bat and a horizontal
 * strip of ball-by-ball results. onCreateView reads the challenge, the innings and its index from
 * the fragment arguments. initData then fills the summary and tables, and setInningBowl builds the
 * ball strip. For a match that is not completed, a refresh icon refetches the whole scoreboard,
 * picks the innings at the stored position and runs the same two methods again; it may also pass
 * the new scoreboard to the host activity and send it as a broadcast. Tournament matches fetch top
 * player stats and then the tournament itself before the batting and bowling tables are built.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ProfileInfoActivity;
import com.telverio.sportelos.gameon.activity.cricket.CricketFullScoreBoardActivity;
import com.telverio.sportelos.gameon.adapter.QuickViewCircleAdapter;
import com.telverio.sportelos.gameon.adapter.SBBatsmanNotBatAdapter;
import com.telverio.sportelos.gameon.adapter.SBWicketFallAdapter;
import com.telverio.sportelos.gameon.adapter.ScoreBoardBatInningAdapter;
import com.telverio.sportelos.gameon.adapter.ScoreBoardBowlingAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.challenge.MatchScoreBoardModel;
import com.telverio.sportelos.gameon.model.challenge.RunKeeperModel;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.telverio.sportelos.gameon.model.match.InningModel;
import com.telverio.sportelos.gameon.model.match.InningWicketFallModel;
import com.telverio.sportelos.gameon.model.match.RunModel;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentCricketStatModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for one innings tab; its fields hold view references found once in onCreateView, plus
 * state shared between the refresh click and its network callback.
 */
public class InningFragment extends Fragment {

    TextView tv_team_inning_run;
    TextView tv_team_inning_name;

    /**
     * Match passed in through the arguments; every method reads it for team, sport, tournament and
     * scoreboard data, so it must be set before initData runs.
     */
    private Challenge1to1Model challenge1to1Model;
    private NestedScrollView nsv_inning;
    RecyclerView rv_scoreboard_bat, rv_scoreboard_bowl;

    private TextView tv_empty_msg, tv_run_rate;
    TextView tv_total_bat_score;
    private ImageView iv_team, iv_score_keeper;
    private LinearLayout ll_msg, ll_score_keeper;
    private SharedPreferences sharedPreferences;
    /**
     * token is the stored auth value behind a bearer prefix and is sent on each REST call;
     * challengeId is the match id used by the refresh request.
     */
    private String token, challengeId;
    /**
     * Spin animation on the refresh icon; it is created on each click and cancelled in the refresh
     * callback once a scoreboard with data arrives.
     */
    private Animation animation;
    /**
     * Latest scoreboard from a refresh, kept so its message and innings can be forwarded to the
     * host activity and the broadcast.
     */
    private ScoreBoardModel scoreBoardModel;
    /**
     * Index of this innings in the scoreboard's innings list; a refresh reads the innings at this
     * index, so it must match the order of innings the server returns.
     */
    private int position;
    /**
     * Scorecard number from the arguments; 0 selects the request without a scorecard parameter,
     * and any other value is sent as a string.
     */
    private int scorecardNo;
    TextView tv_extra_byes,tv_extra_leg_byes,tv_extra_noball,tv_extra_wideball,tv_inning_total_over;


    TextView tv_total_batting_extras;

    private TextView tv_match_max_overs,tv_scorekeeper;

    RecyclerView rv_scoreboard_wicket_fall,rv_bbb_quickview,rv_scoreboard_not_bat;
    LinearLayout ll_fall_of_wicket;
    ImageView iv_refresh;
    /**
     * Adapter of the ball strip; each setInningBowl call replaces it with a new empty one, so a
     * refresh rebuilds the strip instead of appending every ball a second time.
     */
    private QuickViewCircleAdapter quickViewCircleAdapter;
    private TextView tv_all_out;
    private LinearLayout ll_yet_to_bat;

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned view.
        View view = inflater.inflate(R.layout.tab_fragment_scoreboard_inning, container, false);

        // The auth value comes from private shared preferences; if it is missing the default is an
        // empty string, so the header holds only the prefix.
        sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        token = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

        nsv_inning = (NestedScrollView) view.findViewById(R.id.nsv_inning);
        rv_scoreboard_bat = (RecyclerView) view.findViewById(R.id.rv_scoreboard_bat);
        // Nested scrolling is turned off so both tables scroll with the outer NestedScrollView
        // instead of scrolling inside it.
        rv_scoreboard_bat.setNestedScrollingEnabled(false);
        rv_scoreboard_bowl = (RecyclerView) view.findViewById(R.id.rv_scoreboard_bowl);
        rv_scoreboard_bowl.setNestedScrollingEnabled(false);

        TextView tvInningsPlay=(TextView)view.findViewById(R.id.tv_innings_play);

        tv_total_batting_extras = (TextView) view.findViewById(R.id.tv_total_batting_extras);
        tv_extra_byes = (TextView) view.findViewById(R.id.tv_extra_byes);
        tv_extra_leg_byes = (TextView) view.findViewById(R.id.tv_extra_leg_byes);
        tv_extra_noball = (TextView) view.findViewById(R.id.tv_extra_noball);
        tv_extra_wideball = (TextView) view.findViewById(R.id.tv_extra_wideball);
        tv_total_bat_score = (TextView) view.findViewById(R.id.tv_total_bat_score);
        TextView tvTotalScore = (TextView) view.findViewById(R.id.tv_total_score);
        tv_inning_total_over = (TextView) view.findViewById(R.id.tv_inning_total_over);
        rv_scoreboard_wicket_fall = (RecyclerView) view.findViewById(R.id.rv_scoreboard_wicket_fall);
        iv_team = (ImageView) view.findViewById(R.id.iv_team);
        tv_team_inning_name = (TextView) view.findViewById(R.id.tv_team_inning_name);





        tv_team_inning_run = (TextView) view.findViewById(R.id.tv_team_inning_run);
        rv_scoreboard_not_bat = (RecyclerView) view.findViewById(R.id.rv_scoreboard_not_bat);
        iv_refresh=(ImageView)view.findViewById(R.id.iv_refresh);
        ll_fall_of_wicket = (LinearLayout) view.findViewById(R.id.ll_fall_of_wicket);
        tv_run_rate = (TextView) view.findViewById(R.id.tv_run_rate);
        ll_msg = (LinearLayout) view.findViewById(R.id.ll_msg);
        ImageView iv_empty_img = (ImageView) view.findViewById(R.id.iv_empty_img);
        tv_empty_msg = (TextView) view.findViewById(R.id.tv_empty_msg);
        tv_match_max_overs = (TextView) view.findViewById(R.id.tv_match_max_overs);
        ll_yet_to_bat = (LinearLayout) view.findViewById(R.id.ll_yet_to_bat);
        tv_all_out = (TextView) view.findViewById(R.id.tv_all_out);
        rv_bbb_quickview = view.findViewById(R.id.rv_bbb_quickview);

        tv_scorekeeper = view.findViewById(R.id.tv_scorekeeper);
        iv_score_keeper = (ImageView) view.findViewById(R.id.iv_score_keeper);
        ll_score_keeper = view.findViewById(R.id.ll_score_keeper);

        /**
         * Get match details from the fragment arguments
         */
        Bundle bundle = getArguments();
        // The challenge argument is required: its id, status and scoreboards are read straight
        // away, so a missing value ends onCreateView with an exception.
        challenge1to1Model = (Challenge1to1Model) bundle.getSerializable("challenge");
        InningModel inningData = (InningModel) bundle.getSerializable("inningData");
        // Bundle.getInt returns 0 for a missing key, so an absent position means the first innings
        // and an absent scorecardNo means the request without a scorecard number.
        position = bundle.getInt("position");
        scorecardNo=bundle.getInt("scorecardNo");

        /**
         * Get challenge Id from challenge model
         */
        challengeId = challenge1to1Model.get_id();

        /**
         * Initialize other variables, widgets
         */
        initData(inningData);

        // The ball strip is built from the same innings argument as the tables; a refresh later
        // rebuilds both from the fetched innings.
        setInningBowl(inningData);

        // Status is compared ignoring case; a completed match gets its refresh icon hidden and no
        // click listener attached.
        if(challenge1to1Model.getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED"))
        {
            iv_refresh.setVisibility(View.GONE);
        }
        else
        {
            iv_refresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Loaded again on every click, so the field always holds the newest animation, and
                // that is the one the callback cancels.
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.clockwise_refresh);
                animation.setRepeatCount(Animation.INFINITE);

                iv_refresh.startAnimation(animation);

                // The request is asynchronous; the views change later in its callback, not here.
                getInningScore();

            }
        });
        }

        // The scorekeeper section is filled only when the match has at least one scoreboard.
        if(challenge1to1Model.getScoreBoards()!=null && challenge1to1Model.getScoreBoards().size()>0)
        {
            // With exactly one scoreboard, its runkeeper list is scanned, and the first entry that
            // has a user is shown before the loop stops.
            if(challenge1to1Model.getScoreBoards()!=null && challenge1to1Model.getScoreBoards().size()==1)
            {
                for(RunKeeperModel runKeeperModel:challenge1to1Model.getScoreBoards().get(0).getRunkeeperList())
                {
                    if(runKeeperModel!=null && runKeeperModel.getUserId()!=null)
                    {
                        ll_score_keeper.setVisibility(View.VISIBLE);
                        // The user object is kept as the view's tag so the click listener below
                        // can open that user's profile.
                        ll_score_keeper.setTag(runKeeperModel.getUserId());
                        tv_scorekeeper.setText(runKeeperModel.getUserId().getFullname());
                        try
                        {
                            // The image icon name is appended to the download base path; a load
                            // error is printed and the person placeholder stays.
                            String imagePath = "http://api.scoreboard.example/pub/download/" + runKeeperModel.getUserId().getImageIcon();
                            Utils.picassoWrapper(getActivity(), imagePath, null, null, R.drawable.ic_person, new CircleTransform(), iv_score_keeper);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        break;
                    }
                }
            }else {
                // With several scoreboards only the primary ones are scanned, and there is no
                // break, so each runkeeper with a user overwrites the views and the last one found
                // stays shown.
                for (MatchScoreBoardModel matchScoreBoardModel:challenge1to1Model.getScoreBoards())
                {
                    if (matchScoreBoardModel.isPrimary())
                    {
                        for (RunKeeperModel runKeeperModel:matchScoreBoardModel.getRunkeeperList())
                        {

                            if(runKeeperModel!=null && runKeeperModel.getUserId()!=null)
                            {
                                ll_score_keeper.setVisibility(View.VISIBLE);
                                ll_score_keeper.setTag(runKeeperModel.getUserId());
                                tv_scorekeeper.setText(runKeeperModel.getUserId().getFullname());
                                try
                                {
                                    String imagePath = "http://api.scoreboard.example/pub/download/" + runKeeperModel.getUserId().getImageIcon();
                                    Utils.picassoWrapper(getActivity(), imagePath, null, null, R.drawable.ic_person, new CircleTransform(), iv_score_keeper);
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            // The listener is attached whenever scoreboards exist; it reads the tag written above
            // and passes that member's id to the profile screen.
            ll_score_keeper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MemberModel memberModel=(MemberModel)ll_score_keeper.getTag();
                    Intent intent=new Intent(getActivity(), ProfileInfoActivity.class);
                    intent.putExtra("userId",memberModel.get_id());
                    startActivity(intent);
                }
            });
        }


        return view;
    }
    /**
     * Builds the ball-by-ball strip. It creates an empty adapter with a horizontal layout, then
     * turns each ball of the innings, in list order, into a RunModel and appends it. The action
     * sequence id is passed for both id arguments. Exceptions are printed, and the strip keeps the
     * balls that were added before the failure.
     */
    public void setInningBowl(InningModel inningData) {
        try {
            // A fresh empty adapter on every call, so calling again after a refresh starts from an
            // empty list.
            quickViewCircleAdapter = new QuickViewCircleAdapter(getContext(), new ArrayList<>());
            rv_bbb_quickview.setAdapter(quickViewCircleAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

            rv_bbb_quickview.setLayoutManager(linearLayoutManager);


            for (BallByBallModel ballByBallModel : inningData.getInningBallList()) {
                RunModel runModel = null;
                String run = ballByBallModel.getRun() + "";
                // The wicket type is kept only for wicket balls and is null for every other ball.
                String wicketType = ballByBallModel.isWicket() ? ballByBallModel.getWicketType() : null;
                // For an extra the shown run is run_extra plus run, and the label comes from the
                // first flag that is set, in the order no-ball, bye, leg-bye, wide; a no-ball with
                // run_extra 1 and run 4 shows "5" labelled NB.
                if (ballByBallModel.isExtra()) {
                    if (ballByBallModel.isNoBall()) {
                        run = (ballByBallModel.getRun_extra() + ballByBallModel.getRun()) + "";
                        runModel = new RunModel(ballByBallModel.getActionSequenceId() + "",
                                run,
                                ballByBallModel.getActionSequenceId() + "",
                                "NB",wicketType, ballByBallModel);
                    } else if (ballByBallModel.isBye()) {
                        run = (ballByBallModel.getRun_extra() + ballByBallModel.getRun()) + "";
                        runModel = new RunModel(ballByBallModel.getActionSequenceId() + "",
                                run,
                                ballByBallModel.getActionSequenceId() + "",
                                "B",wicketType, ballByBallModel );
                    }
                    else if (ballByBallModel.isLegBye()) {
                        run = (ballByBallModel.getRun_extra() + ballByBallModel.getRun()) + "";
                        runModel = new RunModel(ballByBallModel.getActionSequenceId() + "",
                                run,
                                ballByBallModel.getActionSequenceId() + "",
                                "LB",wicketType, ballByBallModel );
                    }
                    else if (ballByBallModel.isWide()) {
                        run = (ballByBallModel.getRun_extra() + ballByBallModel.getRun()) + "";
                        runModel = new RunModel(ballByBallModel.getActionSequenceId() + "",
                                run,
                                ballByBallModel.getActionSequenceId() + "",
                                "WD",wicketType, ballByBallModel );
                    }
                } else {
                    runModel = new RunModel(ballByBallModel.getActionSequenceId() + "",
                            run,
                            ballByBallModel.getActionSequenceId() + "",
                            null,wicketType, ballByBallModel );
                }
                // Balls are added one at a time, and each addition redraws the list and scrolls to
                // the newest ball.
                showScoreByBall(runModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Appends one ball to the adapter's public runs list, notifies the adapter and scrolls so the
     * last ball is visible; with three balls in the list it scrolls to index 2.
     */
    private void showScoreByBall(RunModel run)
    {
        quickViewCircleAdapter.runs.add(run);
        quickViewCircleAdapter.notifyDataSetChanged();
        rv_bbb_quickview.scrollToPosition(quickViewCircleAdapter.runs.size() - 1);
    }

    /**
     * Fills the innings summary, the tables and the lists from one innings. A non-empty bowling
     * list is the sign that the innings has started; without it only the not-started message is
     * shown and nothing else is set. All of it runs inside one try block, so an exception stops
     * the remaining updates and is only printed. Called from onCreateView and after each refresh.
     */
    public void initData(InningModel inningData) {
        try {
            // The bowling list decides which is visible: the scrolling scorecard or the empty
            // message.
            if (inningData.getInningBowling() != null && inningData.getInningBowling().size() > 0) {
                ll_msg.setVisibility(View.GONE);
                nsv_inning.setVisibility(View.VISIBLE);
            } else {
                ll_msg.setVisibility(View.VISIBLE);
                tv_empty_msg.setText(R.string.inning_not_started);
                nsv_inning.setVisibility(View.GONE);
            }

            if (inningData.getInningBowling() != null && inningData.getInningBowling().size() > 0) {
                // Total shown as runs slash wickets; 145 runs and 6 wickets give "145/6".
                tv_total_bat_score.setText(String.format("%d/%d", inningData.getInningDetail().getInningScore(),inningData.getInningDetail().getInningWicket()));
                tv_total_batting_extras.setText(""+inningData.getInningDetail().getInningExtra());
                tv_inning_total_over.setText(""+inningData.getInningDetail().getInningOver());
                try
                {
                    String url = "http://api.scoreboard.example/pub/download/" + inningData.getInningDetail().getBatTeamId().getImageIcon();
                    Utils.picassoWrapper(getActivity(), url, null, null, R.drawable.ic_team_green, new CircleTransform(), iv_team);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                if(inningData!=null && inningData.getInningDetail()!=null && inningData.getInningDetail().getBatTeamId()!=null)
                {
                    tv_team_inning_name.setText(inningData.getInningDetail().getBatTeamId().getName());
                }



                // Overs are formatted with one decimal, so 7.3 shows "7.3" and 20 shows "20.0".
                float inningOvers = inningData.getInningDetail().getInningOver();
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String over = decimalFormat.format(inningOvers);
                tv_team_inning_run.setText(String.format("%d/%d (%s Over)", inningData.getInningDetail().getInningScore(),inningData.getInningDetail().getInningWicket(),over));

                // The four views read as one bracketed breakdown, with the opening bracket on byes
                // and the closing one on wides, for example "(2 b" "1 lb" "0 nb" "3 wb)".
                tv_extra_byes.setText(String.format("(%d b",inningData.getInningDetail().getInningExtraBye()));
                tv_extra_leg_byes.setText(String.format("%d lb",inningData.getInningDetail().getInningExtraLegbye()));
                tv_extra_noball.setText(String.format("%d nb",inningData.getInningDetail().getInningExtraNoball()));
                tv_extra_wideball.setText(String.format("%d wb)",inningData.getInningDetail().getInningExtraWide()));



                // Run rate is shown with two decimals, so 6.5 shows "6.50".
                float finalrate = inningData.getInningDetail().getInningRunRate();
                DecimalFormat df = new DecimalFormat("0.00");
                String runrate = df.format(finalrate);
                tv_run_rate.setText(runrate);

                // Cricket settings come from the challenge's additional info. fciOriginalOver is
                // used when present, otherwise noOfOvers; either is parsed from its string form
                // and shown with one decimal, so "20" shows "20.0". A missing map, or a missing
                // noOfOvers in the fallback, throws and ends initData.
                LinkedHashMap additionalInfo = (LinkedHashMap) challenge1to1Model.getAdditionalInfo().get("cricket");
                if (additionalInfo.get("fciOriginalOver") != null) {

                    float maxOvers = Float.parseFloat(additionalInfo.get("fciOriginalOver").toString());
                    DecimalFormat decimalFormat1 = new DecimalFormat("0.0");
                    String over1 = decimalFormat1.format(maxOvers);
                    tv_match_max_overs.setText(over1);
                } else {

                    float maxOvers = Float.parseFloat(additionalInfo.get("noOfOvers").toString());
                    DecimalFormat decimalFormat1 = new DecimalFormat("0.0");
                    String over1 = decimalFormat1.format(maxOvers);
                    tv_match_max_overs.setText(over1);
                }

                List<InningWicketFallModel> wicketFallModelList = inningData.getInningDetail().getInningWicketFall();
                // The fall-of-wickets list is built and its section shown only when the list is
                // non-empty.
                if (wicketFallModelList != null && wicketFallModelList.size() != 0) {
                    SBWicketFallAdapter sbWicketFallAdapter = new SBWicketFallAdapter(getActivity(), wicketFallModelList);
                    LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    rv_scoreboard_wicket_fall.setLayoutManager(layoutManager1);
                    rv_scoreboard_wicket_fall.setAdapter(sbWicketFallAdapter);
                    ll_fall_of_wicket.setVisibility(View.VISIBLE);
                }
                // Matches without a tournament build the batting and bowling tables at once using
                // the sport id; tournament matches wait for two chained requests.
                if (challenge1to1Model.getTournamentId() == null) {
                    ScoreBoardBatInningAdapter scoreBoardBatInningAdapter = new ScoreBoardBatInningAdapter(getActivity(), inningData.getInningBatting(), inningData, challenge1to1Model.getSportId());
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    rv_scoreboard_bat.setLayoutManager(layoutManager);
                    rv_scoreboard_bat.setAdapter(scoreBoardBatInningAdapter);

                    ScoreBoardBowlingAdapter scoreBoardBowlingAdapter = new ScoreBoardBowlingAdapter(getActivity(), inningData.getInningBowling(), inningData, challenge1to1Model.getSportId());
                    LinearLayoutManager layoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    rv_scoreboard_bowl.setLayoutManager(layoutManager3);
                    rv_scoreboard_bowl.setAdapter(scoreBoardBowlingAdapter);
                } else {

                                    // First tournament request: it loads top player stats, and a
                                    // success with data chains to getTournamentInfo, which builds
                                    // the tables. A failure only logs, so the tables stay empty.
                                    Call<ResponseListData<TournamentCricketStatModel>> call1 = RestApi.tournamentApi.getTournamentCricketTopPlayers(token, challenge1to1Model.getTournamentId().get_id());
                                    call1.enqueue(new Callback<ResponseListData<TournamentCricketStatModel>>() {
                                        @Override
                                        public void onResponse(Call<ResponseListData<TournamentCricketStatModel>> call,
                                                               Response<ResponseListData<TournamentCricketStatModel>> response) {
                                            Log.d("MBL Success", response.message());


                                            if (response.body() != null && response.body().getData() != null) {

                                                Log.d("Player Json", JsonUtil.objectToJson(response.body().getData()));
                                                List<TournamentCricketStatModel> playerStat = response.body().getData();

                                                // The tournament id is read from the challenge again
                                                // when the callback runs.
                                                getTournamentInfo(playerStat, inningData, challenge1to1Model.getTournamentId().get_id());


                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseListData<TournamentCricketStatModel>> call, Throwable t) {
                                            Log.e("TournamentStatError", "Failure:" + t.getMessage());

                                        }
                                    });
                }

                    // Picks the batting team's playing list: if the batting team id equals the
                    // first team's id the first list is used, and any other id takes the second
                    // team's list.
                    List<?> matchSquad = inningData.getInningDetail().getBatTeamId().get_id().equals(challenge1to1Model.getFirstTeamInfo().getTeamId().get_id())
                            ? challenge1to1Model.getFirstTeamInfo().getPlayingList()
                            : challenge1to1Model.getSecondTeamInfo().getPlayingList();
                    // The side is all out when the playing list has one more player than the
                    // wickets, for example 11 players and 10 wickets; then the yet-to-bat block is
                    // hidden and the all-out label is shown.
                    if (matchSquad.size() == (inningData.getInningDetail().getInningWicket() + 1)) {
                        ll_yet_to_bat.setVisibility(View.GONE);
                        tv_all_out.setVisibility(View.VISIBLE);
                    } else {
                        // The challenge is round-tripped through JSON, and the resulting object,
                        // not the field, is handed to the adapter for players who have not batted.
                        Challenge1to1Model comingChallenge = (Challenge1to1Model) JsonUtil.jsonToObject(JsonUtil.objectToJson(challenge1to1Model), Challenge1to1Model.class);

                        SBBatsmanNotBatAdapter sbBatsmanNotBatAdapter = new SBBatsmanNotBatAdapter(inningData, comingChallenge, getActivity());
                        // Players who have not batted are laid out in a grid of three columns.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                        rv_scoreboard_not_bat.setLayoutManager(gridLayoutManager);
                        rv_scoreboard_not_bat.setAdapter(sbBatsmanNotBatAdapter);
                    }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Second step of the tournament path. It fetches the tournament by id, converts the untyped
     * data to a TournamentModel through JSON, then builds the batting and bowling adapters with
     * the tournament and the player stats from the first request. A response without a body or
     * data leaves the tables as they were, and a failure only logs.
     */
    private void getTournamentInfo(List<TournamentCricketStatModel> playerStat, InningModel inningData, String tournamentId) {
        // The third argument is passed as an empty string.
        Call<ResponseData<Object>> call = RestApi.tournamentApi.getTournamentById(token, tournamentId, "");
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call,
                                   Response<ResponseData<Object>> response) {
                Log.d("MBL", response.message());

                if (response.body() != null && response.body().getData() != null) {


                    // The data arrives as a plain Object, so it is serialized to JSON and parsed
                    // back as a TournamentModel.
                    TournamentModel tournament = (TournamentModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()), TournamentModel.class);


                    ScoreBoardBatInningAdapter scoreBoardBatInningAdapter = new ScoreBoardBatInningAdapter(getActivity(), inningData.getInningBatting(), inningData, tournament, playerStat);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    rv_scoreboard_bat.setLayoutManager(layoutManager);
                    rv_scoreboard_bat.setAdapter(scoreBoardBatInningAdapter);

                    ScoreBoardBowlingAdapter scoreBoardBowlingAdapter = new ScoreBoardBowlingAdapter(getActivity(), inningData.getInningBowling(), inningData, tournament, playerStat);
                    LinearLayoutManager layoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    rv_scoreboard_bowl.setLayoutManager(layoutManager3);
                    rv_scoreboard_bowl.setAdapter(scoreBoardBowlingAdapter);
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {

                Log.e("TournamentError", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Refetches the scoreboard for this match. On success it replaces scoreBoardModel, takes the
     * innings at position and runs initData and setInningBowl again. It then forwards the result
     * message to the host and stops the spinner. It is called only from the refresh click.
     */
    private void getInningScore()
    {
        Call<ResponseData<ScoreBoardModel>> call;
        // scorecardNo 0 uses the request without a scorecard number; any other value, such as 2,
        // is sent as "2".
        if(scorecardNo==0)
        {
            call = RestApi.scoreApi.getScoreOnScoreBoard(token, challenge1to1Model.getSportId().getName(), challengeId);
        }else
        {
            call = RestApi.scoreApi.getScoreOnScoreBoard(token, challenge1to1Model.getSportId().getName(), challengeId,scorecardNo+"");
        }
        call.enqueue(new Callback<ResponseData<ScoreBoardModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ScoreBoardModel>> call, Response<ResponseData<ScoreBoardModel>> response) {

                if (response.body() != null && response.body().getData() != null) {

                    Log.d("Inning", response.message());
                    scoreBoardModel = response.body().getData();
                    // The returned innings list must have an entry at position, or reading it
                    // throws inside the callback.
                    InningModel inningData = scoreBoardModel.getInnings().get(position);

                    initData(inningData);

                    setInningBowl(inningData);

                    // Only a non-empty derMessage leads to updates in the host. The host is cast
                    // to the cricket scoreboard activity, and any exception from the cast or the
                    // updates is caught and printed.
                    if (scoreBoardModel != null && scoreBoardModel.getDerMessage() != null) {
                        if (scoreBoardModel.getDerMessage().length() > 0) {
                            try {
                                ((CricketFullScoreBoardActivity) getActivity()).tv_result_msg.setText(scoreBoardModel.getDerMessage().toString());
                                ((CricketFullScoreBoardActivity) getActivity()).setRequiredRunRate(scoreBoardModel);
                                if (((CricketFullScoreBoardActivity) getActivity()).viewPager.getAdapter() != null) {
                                    // The broadcast goes out only when the host's pager has an
                                    // adapter and its first tab is selected. It carries the whole
                                    // scoreboard under the scoreBoardModel extra, with the
                                    // ACTION_SCOREBOARD_UPDATED action and the default category.
                                    if (((CricketFullScoreBoardActivity) getActivity()).tabLayout.getSelectedTabPosition() == 0)
                                    {
                                        Intent intent = new Intent();
                                        intent.setAction("ACTION_SCOREBOARD_UPDATED");
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.putExtra("scoreBoardModel", scoreBoardModel);
                                        getContext().sendBroadcast(intent);

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // The spinner stops only after a response with data; the hasStarted check
                    // skips the cancel when no animation has begun.
                    if (animation != null && animation.hasStarted()) {
                        animation.cancel();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<ScoreBoardModel>> call, Throwable t) {

                // A failed request is only logged, and the views keep their previous values.
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }
}
