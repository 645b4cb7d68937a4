package com.telverio.sportelos.gameon.activity.badminton;

import com.telverio.sportelos.gameon.activity.parent.MatchSetupActivity;

/**
 * Sets up and starts a badminton or volleyball match ("challengeModel" extra, opened once both
 * line-ups are final): the match setup of its sport, sets and points per set, toss and scoring
 * type, then the set scoring screen.
 */
public class BadmintonMatchCreateStartActivity extends MatchSetupActivity {
}
