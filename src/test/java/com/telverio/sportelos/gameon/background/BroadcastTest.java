/*
 * ScoringScreen records the score and undo callbacks that MblBroadcastReceiver passes to it. The
 * first test registers the receiver for the score and undo actions, then queues a
 * BasketBallEventJob to save 2 points. It checks the delivered model's id against the server's
 * stored event. It then queues a second job that undoes that event by id, expecting one undo
 * without error and no events left. The second test starts the main screen, removes the active
 * network, and sends the connectivity broadcast, expecting the no-internet toast.
 */
package com.telverio.sportelos.gameon.background;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.custom.MblBroadcastReceiver;
import com.telverio.sportelos.gameon.endpoint.jobs.BasketBallEventJob;
import com.telverio.sportelos.gameon.interfaces.MblBroadCastInterface;
import com.telverio.sportelos.gameon.model.ClockModel;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The app's update broadcasts and the system's network broadcast reach the screens that listen for them. */
public class BroadcastTest extends AppTestBase {

    /** Listens the way the basketball scoring screen does: saved points and undos. */
    private static final class ScoringScreen implements MblBroadCastInterface {
        /**
         * Broadcasts fill both lists, and the tests wait on their sizes inside waitUntil.
         */
        final List<Object> scores = new ArrayList<>();
        final List<Boolean> undos = new ArrayList<>();

        @Override public void skScoreUpdated(Object skScoreModel) { scores.add(skScoreModel); }
        @Override public void skUndoSuccess(boolean isError) { undos.add(isError); }
        /**
         * The remaining callbacks do nothing, because the filter below passes only the score and
         * undo actions.
         */
        @Override public void clockUpdated(ClockModel clockModel) { }
        @Override public void matchUpdated(Intent intent) { }
        @Override public void tournamentUpdated(TournamentModel tournament) { }
        @Override public void scoreBoardUpdated(ScoreBoardModel scoreBoard) { }
        @Override public void domainChanged(DomainModel domainModel) { }
    }

    @Test
    public void pointsSavedAndUndoneByTheirJobsReachTheScoringScreen() {
        ScoringScreen screen = new ScoringScreen();
        IntentFilter filter = new IntentFilter("ACTION_SK_SCORE_UPDATED");
        filter.addAction("ACTION_SK_UNDO_SUCCESS");
        // With CATEGORY_DEFAULT added, intents that carry that category still match; intents with
        // no category match either way.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The receiver is registered on the application, so it does not depend on any activity
        // being open.
        app().registerReceiver(new MblBroadcastReceiver(screen), filter);

        SportModel basketball = new SportModel();
        basketball.setName("Basketball");
        Challenge1to1Model match = new Challenge1to1Model();
        match.setSportId(basketball);
        HashMap<String, Object> points = new HashMap<>();
        points.put("matchId", "m-basket");
        points.put("period", "1");
        points.put("points", 2);
        points.put("actionName", "POINT");
        BasketballEventModel shown = new BasketballEventModel();
        shown.setPoints(2);
        shown.setC_id("c-1");
        // The job is given a points map and a shown model, which here saves 2 points for the
        // match.
        MyApplication.getInstance().getJobManager().addJobInBackground(new BasketBallEventJob("BEARER ", points, shown, match));
        waitUntil("the saved points", () -> screen.scores.size() == 1);
        // The delivered model carries the id the server assigned, which must equal the first
        // stored event's _id for the match.
        String eventId = ((BasketballEventModel) screen.scores.get(0)).get_id();
        assertEquals(server.scoreEvents("m-basket").get(0).get("_id"), eventId);

        HashMap<String, Object> undo = new HashMap<>();
        undo.put("matchId", "m-basket");
        undo.put("eventId", eventId);
        // The same job class, given an eventId instead of points and a null model, undoes that
        // event.
        MyApplication.getInstance().getJobManager().addJobInBackground(new BasketBallEventJob("BEARER ", undo, null, match));
        waitUntil("the undo", () -> screen.undos.size() == 1);
        // false means the undo reported no error.
        assertFalse(screen.undos.get(0));
        assertEquals(0, server.scoreEvents("m-basket").size());
    }

    @Test
    public void aLostNetworkReachesTheOpenScreen() {
        start(SuperMainBNVActivity.class);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. The broadcast below then tells the open
        // screen to react to it.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("the no-network message", () -> app().getString(R.string.no_internet_connection).equals(lastToast()));
    }
}
