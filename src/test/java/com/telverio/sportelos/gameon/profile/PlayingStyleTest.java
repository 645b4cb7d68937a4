/*
 * Sets a user's cricket batting style, bowling style and playing role on that user's own
 * statistics screen. Each choice is picked from a list dialog opened by an add control. The test
 * waits for the choices to reach the stored user record. Then it switches the USER_ID preference
 * to view the same statistics as another user: the values show and the add controls are hidden.
 * Viewed the other way round, a user with no choices shows "Unknown".
 */
package com.telverio.sportelos.gameon.profile;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsCricketActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.sport.SportModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** On one's own cricket statistics the playing role and styles are chosen once and kept. */
public class PlayingStyleTest extends ProfileTestBase {

    private static UserStatisticsCricketActivity openCricket(String userId) throws Exception {
        // cricket stays null if the sport list has no entry with the CRICKET id; the screen is
        // then started with a null sportModel extra.
        SportModel cricket = null;
        for (SportModel s : RestApi.sportApi.getSport().execute().body().getData()) {
            if (CRICKET.equals(s.get_id())) cricket = s;
        }
        UserStatisticsCricketActivity stats = start(UserStatisticsCricketActivity.class,
                new Intent(app(), UserStatisticsCricketActivity.class).putExtra("sportModel", cricket).putExtra("_id", userId));
        // The player's name is filled only after the statistics load, so a non-empty name marks
        // the screen as ready.
        waitUntil("the statistics", () -> ((TextView) stats.findViewById(R.id.tv_player_name)).length() > 0);
        return stats;
    }

    private static String text(UserStatisticsCricketActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(UserStatisticsCricketActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the add control and the choice with this label in the list dialog it opens. */
    private static void choose(UserStatisticsCricketActivity stats, int addControl, String label) {
        // The dialog showing before the click is recorded, so the wait can tell a newly opened
        // dialog from an earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(stats.findViewById(addControl));
        waitUntil("the choices", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.lv_app_assist) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_app_assist);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built from the adapter to read its label, because the list is not laid
            // out and has no child views to search.
            View row = adapter.getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.text1)).getText().toString())) {
                // The row's position is also passed as its id; only the click on the choice with
                // the matching label counts.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Reaching here means no row carried the label, so the test fails naming the missing
        // choice.
        throw new AssertionError("no choice " + label);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void roleAndStylesChosenOnOwnStatisticsAreKeptAndShownToOthers() throws Exception {
        // Both users are logged in, and the later login is the one whose own statistics are opened
        // first.
        String other = login("Vic Viewer");
        String me = login("Sia Stylish");
        UserStatisticsCricketActivity stats = openCricket(me);
        // The add control shows on one's own statistics before any style is chosen.
        assertEquals(true, shown(stats, R.id.ll_add_batting_style));

        choose(stats, R.id.ll_add_batting_style, "Left-hand bat");
        choose(stats, R.id.ll_add_bowling_style, "Right-arm spin");
        choose(stats, R.id.ll_add_playing_role, "All Rounder");
        assertEquals("Left-hand bat", text(stats, R.id.tv_batting_style));
        // Saving happens in the background, so the test waits for playingRole to appear.
        // getOrDefault covers a record with no cricket member yet.
        waitUntil("the choices stored", () -> ((Map<String, Object>) record("users", me).getOrDefault("cricket", Map.of())).containsKey("playingRole"));
        Map<String, Object> cricket = (Map<String, Object>) record("users", me).get("cricket");
        assertEquals("Left-hand bat", cricket.get("battingStyle"));
        assertEquals("Right-arm spin", cricket.get("bowlingStyle"));
        // The role is stored as a one-item list of ids, not as the label shown on screen.
        assertEquals(List.of("5c1a00000000000000000203"), cricket.get("playingRole"));

        // Another user sees them, with nothing to add; a user without them shows as unknown.
        prefs().edit().putString("USER_ID", other).commit();
        UserStatisticsCricketActivity seen = openCricket(me);
        assertEquals("Left-hand bat", text(seen, R.id.tv_batting_style));
        assertEquals("Right-arm spin", text(seen, R.id.tv_bowling_style));
        assertEquals("All Rounder", text(seen, R.id.tv_playing_role));
        assertEquals(false, shown(seen, R.id.ll_add_batting_style));
        prefs().edit().putString("USER_ID", me).commit();
        UserStatisticsCricketActivity none = openCricket(other);
        // Viewing someone else hides the add control even when they have chosen nothing.
        assertEquals(false, shown(none, R.id.ll_add_batting_style));
        assertEquals("Unknown", text(none, R.id.tv_batting_style));
    }
}
