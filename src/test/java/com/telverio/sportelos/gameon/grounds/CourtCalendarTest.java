/*
 * Seeds a ground with two courts and three scheduled cricket matches directly on the server, then
 * opens the ground's page and taps the North court to open the calendar screen it launches. The
 * checks cover filtering by court, since the match on South must not show, and order, since the
 * earlier North match must come first.
 */
package com.telverio.sportelos.gameon.grounds;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.GroundInfoActivity;
import com.telverio.sportelos.gameon.activity.MatchCalendarActivity;
import com.telverio.sportelos.gameon.model.resource.CourtModel;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A court's booking calendar lists the matches on that court, from the ground's page. */
public class CourtCalendarTest extends GroundsTestBase {

    /**
     * Seeds a scheduled match and its two teams, owned by whoever signIn last stored as USER_ID,
     * so it only works after a signIn.
     */
    private static void match(String groundId, String courtId, long when, String first, String second) {
        String owner = prefs().getString("USER_ID", null);
        server.seed("matches", map("resourceId", groundId, "resourceCourtId", courtId, "scheduleTime", when,
                "sportId", sportId("Cricket"), "firstTeam", server.seed("teams", map("name", first), owner),
                "secondTeam", server.seed("teams", map("name", second), owner),
                "matchStatusInfo", map("status", "SCHEDULED")), owner);
    }

    @Test
    public void aCourtsCalendarShowsTheMatchesBookedOnIt() {
        String[] me = signIn("Calendar Keeper");
        Map<String, Object> ground = ground(me[1], "Kappa Oval", "PUBLIC", 73.84, 18.52, "North", "South");
        List<?> courts = (List<?>) ground.get("courts");
        String north = (String) ((Map<?, ?>) courts.get(0)).get("_id");
        String south = (String) ((Map<?, ?>) courts.get(1)).get("_id");
        // A day is 24 × 3,600,000 = 86,400,000 ms; the L suffix keeps the product in long
        // arithmetic. The later North match (Lions) is seeded first, so the order check depends on
        // sorting rather than on seeding order.
        long day = 24 * 3600_000L, now = System.currentTimeMillis();
        match((String) ground.get("_id"), north, now + 2 * day, "Lions", "Tigers");
        match((String) ground.get("_id"), north, now + day, "Eagles", "Hawks");
        match((String) ground.get("_id"), south, now + day, "Sharks", "Whales");

        GroundInfoActivity info = open(new Intent(app(), GroundInfoActivity.class).putExtra("resourceId", (String) ground.get("_id")));
        RecyclerView rows = view(info, R.id.court_recyclerView);
        settle(info, "the courts", () -> itemWith(rows, "North") != null);
        tapIn(rows, "North", R.id.cv_court_info);
        Intent calendarIntent = startedBy(info);
        // The court travels to the calendar as a whole CourtModel under courtModel, not just as an
        // id.
        assertEquals("North", ((CourtModel) calendarIntent.getSerializableExtra("courtModel")).getName());

        MatchCalendarActivity calendar = open(calendarIntent);
        // Waits for Lions, the later North match, then reads the screen text once for all the
        // checks.
        settle(calendar, "the court's matches", () -> text(calendar).contains("Lions"));
        String shown = text(calendar);
        assertTrue(shown.contains("Eagles") && shown.contains("Tigers") && shown.contains("Cricket"));
        assertFalse("a match on the other court", shown.contains("Sharks"));
        // Eagles at now + 1 day must appear before Lions at now + 2 days.
        assertTrue("earliest first", shown.indexOf("Eagles") < shown.indexOf("Lions"));
    }
}
