/*
 * Shows a soccer or hockey match's scoreboard once its summary is available. The summary either
 * arrives as an extra or is fetched with getLiveMatchById, and only then does showScoreBoard fill
 * the header and build the two tabs, so nothing is drawn while the fetch is pending. The timeline
 * fragment is asked to load its scorecard only once its view exists, either through a fragment
 * lifecycle callback or directly when a view is already there. The summary fragment, colours and
 * the venue and result views are public so other classes can reach them.
 */
package com.telverio.sportelos.gameon.activity.soccer_hockey;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.SoccerSummaryFragment;
import com.telverio.sportelos.gameon.fragment.tab.SoccerTimeLineFragment;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full scoreboard of a soccer or hockey match: a header with the teams, goals, venue, date and
 * result over two tabs, the timeline of events and the summary of counts per event type. Opened
 * with "matchOverviewModel", or with "matchId" and "scorecardNo" (a score keeper's own card), in
 * which case the match summary is fetched first. The timeline tab loads the scorecard and fills
 * the goals, the result and the summary tab.
 */
public class SoccerFullScoreBoardActivity extends AppCompatActivity {

    /**
     * Public and replaced by the restored instance after recreation, so it always points at the
     * fragment shown in the pager.
     */
    public SoccerSummaryFragment soccerSummaryFragment;
    /**
     * Team colours come from the app's primary and accent colours.
     */
    public int vibrantFirstTeam;
    public int vibrantDarkSecondTeam;
    public TextView tv_venue;
    /**
     * Result line, filled from derMessage when the summary has one.
     */
    public TextView tv_result_msg;
    private MatchOverviewModel matchOverviewModel;
    private SoccerTimeLineFragment soccerTimeLineFragment;
    /**
     * Zero means no particular scorecard was asked for; only a non-zero value is passed on to the
     * fragments.
     */
    private int scorecardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soccer_full_scoreboard);
        tv_venue = findViewById(R.id.tv_venue);
        tv_result_msg = findViewById(R.id.tv_result_msg);
        vibrantFirstTeam = ContextCompat.getColor(this, R.color.colorPrimary);
        vibrantDarkSecondTeam = ContextCompat.getColor(this, R.color.colorAccent);
        // The close button behaves exactly like the back button.
        findViewById(R.id.iv_close).setOnClickListener(v -> onBackPressed());

        // With the summary in the intent, the board shows at once; otherwise it is fetched by
        // "matchId" for the stored user.
        if (getIntent().hasExtra("matchOverviewModel")) {
            matchOverviewModel = (MatchOverviewModel) getIntent().getSerializableExtra("matchOverviewModel");
            showScoreBoard();
        } else {
            // Read only on this path, so opening with a summary always leaves it at zero.
            scorecardNo = getIntent().getIntExtra("scorecardNo", 0);
            String userId = getSharedPreferences("SP_GAMEON", MODE_PRIVATE).getString("USER_ID", "");
            RestApi.matchApi.getLiveMatchById(getIntent().getStringExtra("matchId"), userId).enqueue(new Callback<ResponseData<MatchOverviewModel>>() {
                @Override
                public void onResponse(Call<ResponseData<MatchOverviewModel>> call, Response<ResponseData<MatchOverviewModel>> response) {
                    // An empty body or a failure leaves the screen without a board, and there is
                    // no retry.
                    if (response.body() != null && response.body().getData() != null) {
                        matchOverviewModel = response.body().getData();
                        showScoreBoard();
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<MatchOverviewModel>> call, Throwable t) {
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                }
            });
        }
    }

    private void showScoreBoard() {
        displayHeaderData();
        Bundle args = new Bundle();
        args.putSerializable("matchOverviewModel", matchOverviewModel);
        if (scorecardNo != 0) {
            args.putInt("scorecardNo", scorecardNo);
        }
        soccerTimeLineFragment = new SoccerTimeLineFragment();
        soccerTimeLineFragment.setArguments(args);
        soccerSummaryFragment = new SoccerSummaryFragment();
        soccerSummaryFragment.setArguments(args);
        // After recreation the fragment manager already holds the old fragments, and
        // FragmentPagerAdapter reuses them instead of calling getItem. Picking them up here keeps
        // the fields pointing at the fragments actually on screen.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof SoccerTimeLineFragment) {
                soccerTimeLineFragment = (SoccerTimeLineFragment) restored;
            } else if (restored instanceof SoccerSummaryFragment) {
                soccerSummaryFragment = (SoccerSummaryFragment) restored;
            }
        }

        final Fragment[] pages = {soccerTimeLineFragment, soccerSummaryFragment};
        final String[] titles = {"Timeline", "Summary"};
        ViewPager viewPager = findViewById(R.id.viewPager);
        // Keeps both pages alive, so the summary tab exists while the timeline is still loading.
        viewPager.setOffscreenPageLimit(pages.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        // The timeline loads the scorecard once its view exists (the pager adds it on layout).
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // Identity check, so only the timeline fragment's view triggers the load.
                if (f == soccerTimeLineFragment) {
                    soccerTimeLineFragment.setAdapterData();
                }
            }
        }, false);
        // A view that already exists will not be reported by the callback, so the load starts here
        // instead.
        if (soccerTimeLineFragment.getView() != null) {
            soccerTimeLineFragment.setAdapterData();
        }
    }

    /** Teams, goals so far, venue, date and round from the match summary. */
    public void displayHeaderData() {
        ((TextView) findViewById(R.id.tv_first_team_name)).setText(matchOverviewModel.getFirstTeam().getName());
        ((TextView) findViewById(R.id.tv_second_team_name)).setText(matchOverviewModel.getSecondTeam().getName());
        ((TextView) findViewById(R.id.tv_first_team_goal)).setText(String.valueOf(goals(matchOverviewModel.getFirstTeam().getUiNoOfGoal())));
        ((TextView) findViewById(R.id.tv_second_team_goal)).setText(String.valueOf(goals(matchOverviewModel.getSecondTeam().getUiNoOfGoal())));
        ((TextView) findViewById(R.id.tv_sport_name)).setText(matchOverviewModel.getSportId().getName());
        // The team icon's file name is appended to a fixed download path; Utils.picassoWrapper
        // also gets the team placeholder and a circular transform.
        Utils.picassoWrapper(this, "http://api.scores.example/pub/download/" + matchOverviewModel.getFirstTeam().getImageIcon(), null, null,
                R.drawable.ic_team_green, new CircleTransform(), (ImageView) findViewById(R.id.iv_first_team));
        Utils.picassoWrapper(this, "http://api.scores.example/pub/download/" + matchOverviewModel.getSecondTeam().getImageIcon(), null, null,
                R.drawable.ic_team_green, new CircleTransform(), (ImageView) findViewById(R.id.iv_second_team));
        // Venue, date and result are optional; when one is absent, that view keeps the layout's
        // text.
        if (matchOverviewModel.getResourceId() != null) {
            tv_venue.setText(matchOverviewModel.getResourceId().getName());
        }
        // The pattern gives the full month name, a two-digit day and the year, then "at" and the
        // 12-hour time with AM or PM.
        if (matchOverviewModel.getScheduleTime() != null) {
            ((TextView) findViewById(R.id.tv_date)).setText(DateFormat.format("MMMM dd, yyyy 'at'  hh:mm a", matchOverviewModel.getScheduleTime().getTime()));
        }
        if (matchOverviewModel.getDerMessage() != null) {
            tv_result_msg.setText(matchOverviewModel.getDerMessage());
        }
    }

    /**
     * A missing goal count shows as zero.
     */
    private static int goals(Integer goals) {
        return goals == null ? 0 : goals;
    }
}
