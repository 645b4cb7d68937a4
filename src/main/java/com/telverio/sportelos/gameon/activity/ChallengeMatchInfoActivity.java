/*
 * Shows a single match and decides what the signed-in user may do with it. Once the match is in
 * hand, from the intent or from getMatchInfoById, showMatch draws the header, sets the action
 * buttons and builds the tab pages. The two squad tabs are added only when hasSquads allows. The
 * header reads matchOverviewModel once the scoreboard tab has filled it and falls back to the
 * match until then. Permissions come from the team member lists, the tournament's admin list, the
 * scoreboard keepers, the sides' scorekeepers and the match's initiator. onRestart fetches the
 * match again and redraws the header, buttons and scoreboard.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.google.android.material.tabs.TabLayout;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.parent.MatchSetupActivity;
import com.telverio.sportelos.gameon.activity.soccer_hockey.SoccerMatchCreateStartActivity;
import com.telverio.sportelos.gameon.activity.volleyball.VolleyballMatchStartActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.ChallengeMatchTeamFragment;
import com.telverio.sportelos.gameon.fragment.tab.MatchInfoFragment;
import com.telverio.sportelos.gameon.fragment.tab.PhotoStreamingFragment;
import com.telverio.sportelos.gameon.fragment.tab.PlayersFragment;
import com.telverio.sportelos.gameon.fragment.tab.ScoreBoardFragment;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.challenge.MatchScoreBoardModel;
import com.telverio.sportelos.gameon.model.challenge.RunKeeperModel;
import com.telverio.sportelos.gameon.model.match.InningDetailModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One match's page: a header with both teams, their score and the result, over tabs (info, each
 * team's squad, current scoreboard, players and photo stream). Opened with the match in "challengeModel", or
 * with its id in "matchId" (notifications and shared links), in which case the match is fetched
 * first. The scoreboard tab stores the live summary in matchOverviewModel and calls
 * mViewPager.notifyHeaderChanged() to redraw the header from it.
 * An admin of the match (of either team or of its tournament) or a scorekeeper of it starts a
 * scheduled match from here (the setup of its sport), a scorekeeper resumes a live one (the
 * scoring screen of its sport), and an admin opens the match admin screen.
 */
public class ChallengeMatchInfoActivity extends AppCompatActivity {

    /**
     * The match as last loaded; onRestart replaces it, and the button clicks and squad tabs read
     * it.
     */
    public Challenge1to1Model challenge1to1Model;
    /**
     * Filled by the scoreboard tab; while it is null the header shows no scores. showHeader uses
     * it as a Challenge1to1Model, so it carries the match's fields as well.
     */
    public MatchOverviewModel matchOverviewModel;
    public MaterialViewPager mViewPager;
    /** The squad tabs of the first and second team (ChallengeTeamAdapter starts the member pickers from them). */
    public ChallengeMatchTeamFragment challengeMatchTeamFragment1, challengeMatchTeamFragment2;
    private TabLayout tab_layout;
    private TextView tv_first_team_name;
    private TextView tv_second_team_name;
    private TextView tv_first_team_score;
    private TextView tv_second_team_score;
    private TextView tv_match_status;
    private TextView tv_result_msg;
    private TextView tv_sport_name;
    private ImageView iv_first_team;
    private ImageView iv_second_team;
    private Button btn_scoring;
    private Button btn_match_admin;
    private String userId;
    private ScoreBoardFragment scoreBoardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_match_info);
        mViewPager = findViewById(R.id.materialViewPager);
        tab_layout = findViewById(R.id.tab_layout);
        tv_first_team_name = findViewById(R.id.tv_first_team_name);
        tv_second_team_name = findViewById(R.id.tv_second_team_name);
        tv_first_team_score = findViewById(R.id.tv_first_team_score);
        tv_second_team_score = findViewById(R.id.tv_second_team_score);
        tv_match_status = findViewById(R.id.tv_match_status);
        tv_result_msg = findViewById(R.id.tv_result_msg);
        tv_sport_name = findViewById(R.id.tv_sport_name);
        iv_first_team = findViewById(R.id.iv_first_team);
        iv_second_team = findViewById(R.id.iv_second_team);
        btn_scoring = findViewById(R.id.btn_scoring);
        btn_match_admin = findViewById(R.id.btn_match_admin);
        btn_match_admin.setText("Match Admin");
        userId = getSharedPreferences("SP_GAMEON", MODE_PRIVATE).getString("USER_ID", "");
        btn_scoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scoring() chooses the target from the match's current status, so the same button
                // starts or resumes scoring.
                startActivity(scoring().putExtra("challengeModel", challenge1to1Model));
            }
        });
        btn_match_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChallengeMatchInfoActivity.this, MatchAdminActivity.class).putExtra("challenge1to1Model", challenge1to1Model));
            }
        });

        // The page number is ignored; any header change redraws the whole header through
        // showHeader.
        mViewPager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {
            @Override
            public void onHeaderChanged(int page) {
                showHeader();
            }
        });

        // A passed match is shown at once; otherwise the tabs appear only after the fetch returns.
        if (getIntent().hasExtra("challengeModel")) {
            challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challengeModel");
            showMatch();
        } else {
            // The id comes from matchId, or from _id when matchId is absent.
            String matchId = getIntent().hasExtra("matchId") ? getIntent().getStringExtra("matchId") : getIntent().getStringExtra("_id");
            RestApi.matchApi.getMatchInfoById(matchId).enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
                @Override
                public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                    if (response.body() != null && response.body().getData() != null) {
                        challenge1to1Model = response.body().getData();
                        showMatch();
                    } else {
                        Toast.makeText(ChallengeMatchInfoActivity.this, "Match not found", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                    // A network failure leaves the page with no tabs and no header data.
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                }
            });
        }
    }

    private void showMatch() {
        // matchOverviewModel is still null at this point, so the header shows names and status
        // from the match but no scores.
        showHeader();
        showActions();
        // Pages and titles are parallel lists, and each page's index must match its title. With
        // squads the order is Info, first team, second team, Scoreboard, Players, Photos; without
        // them it is Info, Scoreboard, Players, Photos.
        final List<Fragment> pages = new ArrayList<>();
        final List<String> titles = new ArrayList<>();

        Bundle info = new Bundle();
        info.putSerializable("resource", challenge1to1Model);
        pages.add(new MatchInfoFragment());
        pages.get(0).setArguments(info);
        titles.add("Info");

        if (hasSquads(challenge1to1Model)) {
            challengeMatchTeamFragment1 = squad(challenge1to1Model.getFirstTeam());
            challengeMatchTeamFragment2 = squad(challenge1to1Model.getSecondTeam());
            pages.add(challengeMatchTeamFragment1);
            titles.add(challenge1to1Model.getFirstTeam().getName());
            pages.add(challengeMatchTeamFragment2);
            titles.add(challenge1to1Model.getSecondTeam().getName());
        }

        Bundle scoreboard = new Bundle();
        scoreboard.putSerializable("challengeModel", challenge1to1Model);
        scoreBoardFragment = new ScoreBoardFragment();
        scoreBoardFragment.setArguments(scoreboard);
        pages.add(scoreBoardFragment);
        titles.add("Scoreboard");

        // The players tab wants the match as a MatchOverviewModel, which carries the same fields.
        Bundle players = new Bundle();
        players.putSerializable("matchOverviewModel", JsonUtil.jsonToObject(JsonUtil.objectToJson(challenge1to1Model), MatchOverviewModel.class));
        Fragment playersFragment = new PlayersFragment();
        playersFragment.setArguments(players);
        pages.add(playersFragment);
        titles.add("Players");

        Bundle photos = new Bundle();
        photos.putSerializable("challengeModel", challenge1to1Model);
        Fragment photosFragment = new PhotoStreamingFragment();
        photosFragment.setArguments(photos);
        pages.add(photosFragment);
        titles.add("Photos");

        // The limit covers every page, so each page stays loaded once created while swiping
        // between tabs.
        mViewPager.getViewPager().setOffscreenPageLimit(pages.size());
        mViewPager.getViewPager().setAdapter(new PagesAdapter(getSupportFragmentManager(), pages.toArray(new Fragment[0]), titles.toArray(new String[0])));
        tab_layout.setupWithViewPager(mViewPager.getViewPager());
    }

    /**
     * Squads are shown once both teams are known (not tournament placeholders) and the match has a
     * status and both sides; a side's missing lists count as empty.
     */
    private static boolean hasSquads(Challenge1to1Model match) {
        // Any missing piece means no squad tabs: a placeholder team, a match without a status, or
        // a side without playing info.
        if (match.getFirstTeam() == null || match.getSecondTeam() == null || match.getMatchStatusInfo() == null
                || match.getMatchStatusInfo().getStatus() == null || match.getFirstTeamInfo() == null || match.getSecondTeamInfo() == null) {
            return false;
        }
        // Missing lists are replaced with empty ones on the match object itself, so later readers
        // of the match find empty lists instead of null.
        for (PlayingTeamModel side : new PlayingTeamModel[]{match.getFirstTeamInfo(), match.getSecondTeamInfo()}) {
            if (side.getPlayingList() == null) {
                side.setPlayingList(new ArrayList<>());
            }
            if (side.getPlayingListOffField() == null) {
                side.setPlayingListOffField(new ArrayList<>());
            }
        }
        for (TeamsModel team : new TeamsModel[]{match.getFirstTeam(), match.getSecondTeam()}) {
            if (team.getInvUserList() == null) {
                team.setInvUserList(new ArrayList<>());
            }
        }
        return true;
    }

    /** A team's squad tab, with a copy of the team: the tab adds its placeholder row to the team's list, not the match's. */
    private ChallengeMatchTeamFragment squad(TeamsModel team) {
        Bundle bundle = new Bundle();
        // The JSON round trip makes the separate copy of the team.
        bundle.putSerializable("teamModel", JsonUtil.jsonToObject(JsonUtil.objectToJson(team), TeamsModel.class));
        bundle.putSerializable("challenge1to1Model", challenge1to1Model);
        ChallengeMatchTeamFragment fragment = new ChallengeMatchTeamFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Teams, sport and status from the match; scores and result once the scoreboard tab has the live summary. */
    private void showHeader() {
        // Once the scoreboard tab has stored its summary, names and status come from it too, not
        // only the scores.
        Challenge1to1Model match = matchOverviewModel != null ? matchOverviewModel : challenge1to1Model;
        tv_first_team_name.setText(teamName(match.getFirstTeam(), match.getFirstTeamPlaceholder()));
        tv_second_team_name.setText(teamName(match.getSecondTeam(), match.getSecondTeamPlaceholder()));
        tv_sport_name.setText(match.getSportId() != null ? match.getSportId().getName() : "");
        tv_match_status.setText(match.getMatchStatusInfo() != null && match.getMatchStatusInfo().getStatus() != null
                ? match.getMatchStatusInfo().getStatus() : "SCHEDULED");
        // Images are requested only for known teams, with the team's image id appended to the
        // download path; a placeholder side's ImageView is left as it was.
        if (match.getFirstTeam() != null) {
            Utils.picassoWrapper(this, "http://api.scores.example/pub/download/" + match.getFirstTeam().getImageIcon(), null, null,
                    R.drawable.ic_team_green, new CircleTransform(), iv_first_team);
        }
        if (match.getSecondTeam() != null) {
            Utils.picassoWrapper(this, "http://api.scores.example/pub/download/" + match.getSecondTeam().getImageIcon(), null, null,
                    R.drawable.ic_team_green, new CircleTransform(), iv_second_team);
        }
        // Without the live summary or its sport, the score views and the result message are left
        // untouched.
        if (matchOverviewModel == null || matchOverviewModel.getSportId() == null) {
            return;
        }
        String first = "", second = "";
        // Each sport keeps its score in a different place: cricket in innings, football and hockey
        // in goals, badminton and volleyball in sets won, basketball and kabaddi in the last
        // event's totals. An unlisted sport shows empty scores.
        switch (matchOverviewModel.getSportId().getName().toUpperCase()) {
            case "CRICKET":
                if (matchOverviewModel.getInnings() != null) {
                    DecimalFormat overs = new DecimalFormat("0.0");
                    for (InningDetailModel inning : matchOverviewModel.getInnings()) {
                        // For example, 145 runs, 6 wickets and 18.3 overs format as "145/6
                        // (18.3)". An inning not batted by the first team goes to the second
                        // score, and when a team has several innings the last one listed wins.
                        String score = inning.getInningScore() + "/" + inning.getInningWicket() + " (" + overs.format(inning.getInningOver()) + ")";
                        if (inning.getBatTeamId() != null && matchOverviewModel.getFirstTeam() != null
                                && inning.getBatTeamId().get_id().equals(matchOverviewModel.getFirstTeam().get_id())) {
                            first = score;
                        } else {
                            second = score;
                        }
                    }
                }
                break;
            case "FOOTBALL":
            case "HOCKEY":
                // Missing counts show as 0 through valueOf.
                first = valueOf(matchOverviewModel.getFirstTeam().getUiNoOfGoal());
                second = valueOf(matchOverviewModel.getSecondTeam().getUiNoOfGoal());
                break;
            case "BADMINTON":
            case "VOLLEYBALL":
                first = valueOf(matchOverviewModel.getFirstTeam().getUiNumberOfSetWon());
                second = valueOf(matchOverviewModel.getSecondTeam().getUiNumberOfSetWon());
                break;
            case "BASKETBALL":
                if (matchOverviewModel.getBasketLastEvent() != null) {
                    first = valueOf(matchOverviewModel.getBasketLastEvent().getFirstTeamTotalPoint());
                    second = valueOf(matchOverviewModel.getBasketLastEvent().getSecondTeamTotalPoint());
                }
                break;
            case "KABADDI":
                if (matchOverviewModel.getKabaddiLastEvent() != null) {
                    first = valueOf(matchOverviewModel.getKabaddiLastEvent().getFirstTeamTotalPoint());
                    second = valueOf(matchOverviewModel.getKabaddiLastEvent().getSecondTeamTotalPoint());
                }
                break;
            default:
                break;
        }
        tv_first_team_score.setText(first);
        tv_second_team_score.setText(second);
        // The result message comes only from the live summary.
        tv_result_msg.setText(matchOverviewModel.getDerMessage());
    }

    /** Back from scoring or the match admin screen: the match may have started, changed hands or been scored. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Nothing to refresh when the first fetch never completed.
        if (challenge1to1Model == null) {
            return;
        }
        // A failed fetch keeps the current view unchanged.
        RestApi.matchApi.getMatchInfoById(challenge1to1Model.get_id()).enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
            @Override
            public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    challenge1to1Model = response.body().getData();
                    showHeader();
                    showActions();
                    // The scoreboard tab reads the score again, and the header shows it.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof ScoreBoardFragment) {
                            scoreBoardFragment = (ScoreBoardFragment) fragment;
                        }
                    }
                    if (scoreBoardFragment != null) {
                        scoreBoardFragment.initView(challenge1to1Model);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Upper-cased so that comparisons with SCHEDULED and LIVE ignore case; a match without a
     * status counts as SCHEDULED.
     */
    private static String status(Challenge1to1Model match) {
        return match.getMatchStatusInfo() != null && match.getMatchStatusInfo().getStatus() != null
                ? match.getMatchStatusInfo().getStatus().toUpperCase() : "SCHEDULED";
    }

    /** Scoring for a scheduled match's admins and scorekeepers and a live match's scorekeepers; match admin for its admins. */
    private void showActions() {
        String status = status(challenge1to1Model);
        boolean admin = isAdmin(challenge1to1Model), keeper = isScoreKeeper(challenge1to1Model);
        // Scoring needs both teams, a sport, and a scoring screen registered for that sport in
        // MatchSetupActivity.SCORING_SCREENS.
        boolean scorable = challenge1to1Model.getFirstTeam() != null && challenge1to1Model.getSecondTeam() != null
                && challenge1to1Model.getSportId() != null && MatchSetupActivity.SCORING_SCREENS.containsKey(challenge1to1Model.getSportId().getName().toUpperCase());
        btn_scoring.setText(status.equals("SCHEDULED") ? "Start Scoring" : "Resume Scoring");
        // && binds tighter than ||, so the button shows when the match is scorable and either
        // scheduled with an admin or keeper, or live with a keeper. Any other status, such as a
        // finished match, hides it even though the text says Resume.
        btn_scoring.setVisibility(scorable && (status.equals("SCHEDULED") && (admin || keeper) || status.equals("LIVE") && keeper) ? View.VISIBLE : View.GONE);
        btn_match_admin.setVisibility(admin ? View.VISIBLE : View.GONE);
    }

    /**
     * A scheduled match starts with the setup of its sport: soccer and hockey in their own host,
     * badminton and volleyball with the line-up of the user's team first, the others in the match
     * setup; a live match opens the scoring screen of its sport.
     */
    private Intent scoring() {
        // The button shows only for scorable matches, so the sport and its scoring screen exist
        // when this runs.
        String sport = challenge1to1Model.getSportId().getName().toUpperCase();
        if (!status(challenge1to1Model).equals("SCHEDULED")) {
            // Any status other than scheduled goes straight to the sport's scoring screen in
            // SCORING_SCREENS.
            return new Intent(this, MatchSetupActivity.SCORING_SCREENS.get(sport));
        } else if (sport.equals("FOOTBALL") || sport.equals("HOCKEY")) {
            return new Intent(this, SoccerMatchCreateStartActivity.class);
        } else if (sport.equals("BADMINTON") || sport.equals("VOLLEYBALL")) {
            // myTeam picks which side's line-up the user sets first.
            return new Intent(this, VolleyballMatchStartActivity.class).putExtra("myTeam", myTeam());
        }
        return new Intent(this, MatchSetupActivity.class);
    }

    /**
     * The team whose line-up the user sets: the first one they run whose line-up is not final,
     * else the one they run, else the first team.
     */
    private TeamsModel myTeam() {
        // sides and teams are paired by index: 0 is the first team and 1 the second.
        PlayingTeamModel[] sides = {challenge1to1Model.getFirstTeamInfo(), challenge1to1Model.getSecondTeamInfo()};
        TeamsModel[] teams = {challenge1to1Model.getFirstTeam(), challenge1to1Model.getSecondTeam()};
        for (int i = 0; i < teams.length; i++) {
            // getFreezed TRUE marks a side's line-up as final; a missing side counts as not final.
            if (runs(teams[i]) && (sides[i] == null || !Boolean.TRUE.equals(sides[i].getFreezed()))) {
                return teams[i];
            }
        }
        // The second team is chosen only when the user runs it and not the first; otherwise the
        // first team is returned, even when the user runs neither. For example, a user who runs
        // both teams, with both line-ups final, gets the first team.
        return runs(teams[1]) && !runs(teams[0]) ? teams[1] : teams[0];
    }

    /** The user is an admin member of the team. */
    private boolean runs(TeamsModel team) {
        if (team != null && team.getInvUserList() != null) {
            for (InvitedMemberModel member : team.getInvUserList()) {
                // Null entries and members without a user are skipped; admin rights need getAdmin
                // to be exactly TRUE.
                if (member != null && member.getUserid() != null && userId.equals(member.getUserid().get_id()) && Boolean.TRUE.equals(member.getAdmin())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An admin of either team or of the match's tournament. */
    private boolean isAdmin(Challenge1to1Model match) {
        // Team admins are checked first; the tournament's list matters only when neither team
        // makes the user an admin.
        if (runs(match.getFirstTeam()) || runs(match.getSecondTeam())) {
            return true;
        }
        if (match.getTournamentId() != null && match.getTournamentId().getAdminList() != null) {
            for (MemberModel admin : match.getTournamentId().getAdminList()) {
                // Tournament admins are matched on their own _id, unlike team members, whose id
                // sits on getUserid.
                if (admin != null && userId.equals(admin.get_id())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An active keeper of one of the match's scoreboards, the scorekeeper a side named, or the user who started it. */
    private boolean isScoreKeeper(Challenge1to1Model match) {
        if (match.getScoreBoards() != null) {
            for (MatchScoreBoardModel board : match.getScoreBoards()) {
                // A board without a keeper list counts as having none, and inactive keepers do not
                // count.
                for (RunKeeperModel keeper : board.getRunkeeperList() != null ? board.getRunkeeperList() : new ArrayList<RunKeeperModel>()) {
                    if (keeper.isActive() && keeper.getUserId() != null && userId.equals(keeper.getUserId().get_id())) {
                        return true;
                    }
                }
            }
        }
        // A side's named scorekeeper counts even without a scoreboard entry.
        for (PlayingTeamModel side : new PlayingTeamModel[]{match.getFirstTeamInfo(), match.getSecondTeamInfo()}) {
            if (side != null && side.getRunkeeper() != null && userId.equals(side.getRunkeeper().get_id())) {
                return true;
            }
        }
        // Last case: the user who initiated the match.
        return match.getMatchInitiatedBy() != null && userId.equals(match.getMatchInitiatedBy().get_id());
    }

    private static String teamName(TeamsModel team, String placeholder) {
        // When the team is not set, its placeholder text is shown instead.
        return team != null ? team.getName() : placeholder;
    }

    private static String valueOf(Integer value) {
        // null reads as "0", for example a team with no goals recorded yet.
        return value == null ? "0" : value.toString();
    }

    /**
     * Serves the fixed arrays of pages and titles built by showMatch; each position maps one page
     * to one title.
     */
    private static class PagesAdapter extends FragmentPagerAdapter {
        private final Fragment[] pages;
        private final String[] titles;

        PagesAdapter(FragmentManager fm, Fragment[] pages, String[] titles) {
            super(fm);
            this.pages = pages;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
