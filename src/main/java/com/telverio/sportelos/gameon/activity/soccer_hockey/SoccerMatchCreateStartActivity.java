package com.telverio.sportelos.gameon.activity.soccer_hockey;

import com.telverio.sportelos.gameon.activity.parent.MatchSetupActivity;

/**
 * Sets up and starts a soccer or hockey match ("challengeModel" extra): the match setup of its
 * sport, play time, toss and scoring type, then the scoring screen.
 */
public class SoccerMatchCreateStartActivity extends MatchSetupActivity {
}
