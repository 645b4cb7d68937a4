/*
 * Runs basketball score keeping for one match. onCreate reads the match from the intent and hides
 * each header clock that is set to 0 or less. It then builds a two-page pager whose pages are
 * fragment instances held in fields. The public view and adapter fields are left for the fragments
 * to fill. Clicks from the scoring layout and a successful point edit both end up as calls on that
 * same scoringFragment instance.
 */
package com.telverio.sportelos.gameon.activity.basketball;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.BasketBallFoulsViewAdapter;
import com.telverio.sportelos.gameon.adapter.BasketBallPointsViewAdapter;
import com.telverio.sportelos.gameon.fragment.tab.BasketballScoringFragment;
import com.telverio.sportelos.gameon.fragment.tab.BasketballTimerFragment;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;

import tourguide.tourguide.TourGuide;

/**
 * Basketball score keeping for the match in the "challengeModel" extra. The header (team points,
 * point-by-point strip, fouls per period, clocks) belongs to this screen; below it a pager holds
 * the scoring page (BasketballScoringFragment, which fills the header's views) and the clocks page
 * (BasketballTimerFragment). The scoring page's buttons name their handlers in the layout, so
 * they arrive here and are handed on to it.
 */
public class SKBasketballActivity extends AppCompatActivity {

    /**
     * Public so the fragments can read the match and write into the header. Of these fields, only
     * challenge1to1Model, timerFragment, vp_scoring_timer and the two clock views are assigned in
     * this class.
     */
    public Challenge1to1Model challenge1to1Model;
    public BasketballTimerFragment timerFragment;
    public BasketBallPointsViewAdapter pointsViewAdapter;
    public BasketBallFoulsViewAdapter team1FoulsViewAdapter, team2FoulsViewAdapter;
    public RecyclerView rv_point_by_point, rv_team1_period_fouls, rv_team2_period_fouls;
    public TextView tv_first_team_point, tv_second_team_point, tv_sport_type, tv_header_quarter_clock, tv_header_short_clock;
    public RelativeLayout rl_clock;
    public LinearLayout ll_stripe_close, ll_sport_image;
    public ViewPager vp_scoring_timer;
    public TourGuide mTutorialHandler;
    /**
     * Kept so that the click handlers and initViews reach the same instance the pager shows.
     */
    private BasketballScoringFragment scoringFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sk_basketball);
        // The match must be in the intent, because the clock checks below read it straight away.
        challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challengeModel");
        tv_header_quarter_clock = findViewById(R.id.tv_header_quarter_clock);
        tv_header_short_clock = findViewById(R.id.tv_header_short_clock);
        // Each clock label is hidden when its configured clock is 0 or less.
        if (challenge1to1Model.getQuarterClock() <= 0) {
            tv_header_quarter_clock.setVisibility(View.GONE);
        }
        if (challenge1to1Model.getShortClock() <= 0) {
            tv_header_short_clock.setVisibility(View.GONE);
        }

        scoringFragment = new BasketballScoringFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the match under the key "challenge1to1Model", not under the
        // "challengeModel" key this activity was opened with.
        bundle.putSerializable("challenge1to1Model", challenge1to1Model);
        scoringFragment.setArguments(bundle);
        timerFragment = new BasketballTimerFragment();

        vp_scoring_timer = findViewById(R.id.vp_scoring_timer);
        // With only two pages, a limit of 1 keeps both fragments alive, so switching tabs never
        // destroys the scoring fragment's view.
        vp_scoring_timer.setOffscreenPageLimit(1);
        vp_scoring_timer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter always hands back the two prebuilt instances, never new ones.
                return position == 0 ? scoringFragment : timerFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    /** Reloads the scoring page from the server (after an event was edited or deleted). */
    public void initViews() {
        // The view is null before the fragment has been laid out or after it has been destroyed;
        // in that case nothing is reloaded.
        if (scoringFragment.getView() != null) {
            scoringFragment.initData(scoringFragment.getView());
        }
    }

    /**
     * These click handlers need a public void method with one View parameter, since the layout
     * names them; renaming or changing one breaks its button.
     */
    public void pointPressed(View view) {
        scoringFragment.pointPressed(view);
    }

    public void substituteTeamClick(View view) {
        scoringFragment.substituteTeamClick(view);
    }

    public void closeClick(View view) {
        scoringFragment.closeClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A point edited in BasketBallEditPointActivity.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            initViews();
        }
    }
}
