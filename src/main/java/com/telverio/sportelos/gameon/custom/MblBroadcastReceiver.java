package com.telverio.sportelos.gameon.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telverio.sportelos.gameon.interfaces.MblBroadCastInterface;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;

/**
 * Hands the app's own update broadcasts to a callback: ACTION_MATCH_UPDATED,
 * ACTION_TOURNAMENT_UPDATED (extra "tournament"), ACTION_SCOREBOARD_UPDATED (extra
 * "scoreBoardModel"), ACTION_SK_SCORE_UPDATED (the saved event in "basketballEventModel" or
 * "goalModel") and ACTION_SK_UNDO_SUCCESS.
 */
public class MblBroadcastReceiver extends BroadcastReceiver {

    private final MblBroadCastInterface callback;

    public MblBroadcastReceiver(MblBroadCastInterface callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case "ACTION_MATCH_UPDATED":
                callback.matchUpdated(intent);
                break;
            case "ACTION_TOURNAMENT_UPDATED":
                callback.tournamentUpdated((TournamentModel) intent.getSerializableExtra("tournament"));
                break;
            case "ACTION_SCOREBOARD_UPDATED":
                callback.scoreBoardUpdated((ScoreBoardModel) intent.getSerializableExtra("scoreBoardModel"));
                break;
            case "ACTION_SK_SCORE_UPDATED":
                callback.skScoreUpdated(intent.hasExtra("basketballEventModel") ? intent.getSerializableExtra("basketballEventModel")
                        : intent.getSerializableExtra("goalModel"));
                break;
            case "ACTION_SK_UNDO_SUCCESS":
                callback.skUndoSuccess(false);
                break;
            default:
                break;
        }
    }
}
