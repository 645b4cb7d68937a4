package com.telverio.sportelos.gameon.activity;

import android.os.Bundle;
import android.util.Log;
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
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.ChallengeMatchTeamFragment;
import com.telverio.sportelos.gameon.fragment.tab.MatchInfoFragment;
import com.telverio.sportelos.gameon.fragment.tab.PhotoStreamingFragment;
import com.telverio.sportelos.gameon.fragment.tab.PlayersFragment;
import com.telverio.sportelos.gameon.fragment.tab.ScoreBoardFragment;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.InningDetailModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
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
 */
public class ChallengeMatchInfoActivity extends AppCompatActivity {

    public Challenge1to1Model challenge1to1Model;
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

        mViewPager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {
            @Override
            public void onHeaderChanged(int page) {
                showHeader();
            }
        });

        if (getIntent().hasExtra("challengeModel")) {
            challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challengeModel");
            showMatch();
        } else {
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
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                }
            });
        }
    }

    private void showMatch() {
        showHeader();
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
        Fragment scoreBoardFragment = new ScoreBoardFragment();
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

        mViewPager.getViewPager().setOffscreenPageLimit(pages.size());
        mViewPager.getViewPager().setAdapter(new PagesAdapter(getSupportFragmentManager(), pages.toArray(new Fragment[0]), titles.toArray(new String[0])));
        tab_layout.setupWithViewPager(mViewPager.getViewPager());
    }

    /**
     * Squads are shown once both teams are known (not tournament placeholders) and the match has a
     * status and both sides; a side's missing lists count as empty.
     */
    private static boolean hasSquads(Challenge1to1Model match) {
        if (match.getFirstTeam() == null || match.getSecondTeam() == null || match.getMatchStatusInfo() == null
                || match.getMatchStatusInfo().getStatus() == null || match.getFirstTeamInfo() == null || match.getSecondTeamInfo() == null) {
            return false;
        }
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

    /** A team's squad tab. */
    private ChallengeMatchTeamFragment squad(TeamsModel team) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("teamModel", team);
        bundle.putSerializable("challenge1to1Model", challenge1to1Model);
        ChallengeMatchTeamFragment fragment = new ChallengeMatchTeamFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Teams, sport and status from the match; scores and result once the scoreboard tab has the live summary. */
    private void showHeader() {
        Challenge1to1Model match = matchOverviewModel != null ? matchOverviewModel : challenge1to1Model;
        tv_first_team_name.setText(teamName(match.getFirstTeam(), match.getFirstTeamPlaceholder()));
        tv_second_team_name.setText(teamName(match.getSecondTeam(), match.getSecondTeamPlaceholder()));
        tv_sport_name.setText(match.getSportId() != null ? match.getSportId().getName() : "");
        tv_match_status.setText(match.getMatchStatusInfo() != null && match.getMatchStatusInfo().getStatus() != null
                ? match.getMatchStatusInfo().getStatus() : "SCHEDULED");
        if (match.getFirstTeam() != null) {
            Utils.picassoWrapper(this, "http://api.scores.example/pub/download/" + match.getFirstTeam().getImageIcon(), null, null,
                    R.drawable.ic_team_green, new CircleTransform(), iv_first_team);
        }
        if (match.getSecondTeam() != null) {
            Utils.picassoWrapper(this, "http://api.scores.example/pub/download/" + match.getSecondTeam().getImageIcon(), null, null,
                    R.drawable.ic_team_green, new CircleTransform(), iv_second_team);
        }
        if (matchOverviewModel == null || matchOverviewModel.getSportId() == null) {
            return;
        }
        String first = "", second = "";
        switch (matchOverviewModel.getSportId().getName().toUpperCase()) {
            case "CRICKET":
                if (matchOverviewModel.getInnings() != null) {
                    DecimalFormat overs = new DecimalFormat("0.0");
                    for (InningDetailModel inning : matchOverviewModel.getInnings()) {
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
        tv_result_msg.setText(matchOverviewModel.getDerMessage());
    }

    private static String teamName(TeamsModel team, String placeholder) {
        return team != null ? team.getName() : placeholder;
    }

    private static String valueOf(Integer value) {
        return value == null ? "0" : value.toString();
    }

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
