/*
 * Callback contract with one method per kind of update: clock state as a ClockModel, match changes
 * as a raw Intent, tournament, scoreboard and domain models, an untyped sk score object, and a
 * boolean named isError after an sk undo.
 */
package com.telverio.sportelos.gameon.interfaces;

import android.content.Intent;

import com.telverio.sportelos.gameon.model.ClockModel;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;

public interface MblBroadCastInterface {
    void clockUpdated(ClockModel clockModel);
    void matchUpdated(Intent intent);
    void tournamentUpdated(TournamentModel tournament);
    void scoreBoardUpdated(ScoreBoardModel scoreBoard);
    void skScoreUpdated(Object skScoreModel);
    void skUndoSuccess(boolean isError);
    void domainChanged(DomainModel domainModel);
}
