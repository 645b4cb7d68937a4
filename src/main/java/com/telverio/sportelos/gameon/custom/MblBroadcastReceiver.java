/*
 * Chooses a listener callback by the intent's action string and passes on either the intent itself
 * or the Serializable extra under a fixed key. Actions it does not know are ignored.
 */
package com.telverio.sportelos.gameon.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telverio.sportelos.gameon.interfaces.MblBroadCastInterface;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;

/**
 * Hands the app's own update broadcasts to the screen that registered it, one callback per action,
 * with the model the sender put in the extras.
 */
public class MblBroadcastReceiver extends BroadcastReceiver {

    /**
     * Every matched action calls this listener, so it must not be null.
     */
    private final MblBroadCastInterface listener;

    public MblBroadcastReceiver(MblBroadCastInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast with no action cannot be matched, and a switch on a null String would throw.
        if (action == null) {
            return;
        }
        switch (action) {
            case "ACTION_MATCH_UPDATED":
                // The whole intent is passed, so the listener reads whichever extras it needs.
                listener.matchUpdated(intent);
                break;
            case "ACTION_TOURNAMENT_UPDATED":
                // getSerializableExtra returns null when the key is absent, so the listener may
                // receive null.
                listener.tournamentUpdated((TournamentModel) intent.getSerializableExtra("tournament"));
                break;
            case "ACTION_SCOREBOARD_UPDATED":
                listener.scoreBoardUpdated((ScoreBoardModel) intent.getSerializableExtra("scoreBoardModel"));
                break;
            case "ACTION_SK_SCORE_UPDATED":
                // Basketball jobs send "basketballEventModel", soccer and hockey jobs "goalModel".
                Object model = intent.getSerializableExtra("basketballEventModel");
                listener.skScoreUpdated(model != null ? model : intent.getSerializableExtra("goalModel"));
                break;
            case "ACTION_SK_UNDO_SUCCESS":
                // The undo reached the server, so no error.
                listener.skUndoSuccess(false);
                break;
        }
    }
}
