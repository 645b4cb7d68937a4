/*
 * Puts the shared challenge-creation flow of ChallengeCreateActivity into its single-player mode
 * by answering true to singles().
 */
package com.telverio.sportelos.gameon.activity;

/**
 * Creates a challenge in a single-player sport: the user plays as their own single-player team
 * (the "singleTeam" preference), so there is no own-team step; the opponents are other players'
 * single-player teams. An open singles challenge goes to the singles endpoint with the user's id.
 */
public class ChallengeSingleCreateActivity extends ChallengeCreateActivity {

    @Override
    protected boolean singles() {
        // A constant answer, so every instance of this activity runs the singles variant.
        return true;
    }
}
