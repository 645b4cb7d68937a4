/*
 * Calls the server's REST paths directly, with no screen, to check its ground rules. Only the
 * creator may change a ground or its courts; a court id the ground does not know is replaced; add
 * false removes a court only once; nearby search orders by distance; and a startTime filters a
 * ground's schedule. The calls in each test build on the state left by earlier ones, so their
 * order matters.
 */
package com.telverio.sportelos.gameon.grounds;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** The stand-in server's ground rules: who may change a ground, courts, nearness, a schedule from a time on. */
public class GroundRulesTest extends GroundsTestBase {

    @Test
    public void onlyTheCreatorChangesAGroundAndItsCourts() {
        String[] owner = signIn("Rule Owner");
        String[] stranger = signIn("Rule Stranger");
        Map<String, Object> ground = ground(owner[1], "Omega Ground", "PUBLIC", 73.84, 18.52, "Old");
        String id = (String) ground.get("_id");

        // A signed-in user who did not create the ground is refused with success false, both for
        // the ground and for its courts.
        Map<String, Object> refused = call("PUT", "pri/resource", map("_id", id, "name", "Taken"), stranger[1]);
        assertEquals(false, refused.get("success"));
        assertEquals(false, call("PUT", "pri/resource/courts", map("_id", id, "add", true, "court", map("name", "X")), stranger[1]).get("success"));

        // A court with an id the ground does not know is added under an id of the server's.
        List<?> courts = (List<?>) data(call("PUT", "pri/resource/courts", map("_id", id, "add", true,
                "court", map("_id", "new123", "name", "Fresh", "sports", Arrays.asList(map("_id", sportId("Hockey"))))), owner[1])).get("courts");
        assertEquals(2, courts.size());
        Map<?, ?> fresh = (Map<?, ?>) courts.get(1);
        assertNotEquals("new123", fresh.get("_id"));
        assertEquals("Hockey", ((Map<?, ?>) ((List<?>) fresh.get("sports")).get(0)).get("name"));

        // The same id updates the court; add false removes it, once.
        courts = (List<?>) data(call("PUT", "pri/resource/courts", map("_id", id, "add", true,
                "court", map("_id", fresh.get("_id"), "name", "Renewed")), owner[1])).get("courts");
        assertEquals("Renewed", ((Map<?, ?>) courts.get(1)).get("name"));
        // The same removal body is sent twice: the first call drops the ground to one court, and
        // the second fails because the court is gone.
        Map<String, Object> removal = map("_id", id, "add", false, "court", map("_id", fresh.get("_id")));
        assertEquals(1, ((List<?>) data(call("PUT", "pri/resource/courts", removal, owner[1])).get("courts")).size());
        assertEquals(false, call("PUT", "pri/resource/courts", removal, owner[1]).get("success"));
    }

    @Test
    public void nearbyGroundsComeNearestFirstAndASchedulesStartTimeLeavesOutEarlierMatches() {
        String[] me = signIn("Rule Walker");
        // Both grounds lie on latitude 50 and the query point is (10.0, 50.0), with longitude
        // first in the path. At that latitude, 0.028° of longitude is about 0.028 × 111.32 × cos
        // 50° ≈ 2.0 km, and 0.001° is about 70 m.
        ground(me[1], "Two Km Ground", "PUBLIC", 10.028, 50.0);
        ground(me[1], "Here Ground", "PUBLIC", 10.001, 50.0);
        List<?> near = (List<?>) call("GET", "pri/resource/loc/10.0/50.0", null, me[1]).get("data");
        assertEquals("Here Ground", ((Map<?, ?>) near.get(0)).get("name"));
        assertEquals("Two Km Ground", ((Map<?, ?>) near.get(1)).get("name"));
        // Timed Ground is made only after this query, so exactly the two grounds near the query
        // point are expected.
        assertEquals(2, near.size());

        Map<String, Object> ground = ground(me[1], "Timed Ground", "PUBLIC", 70.0, 20.0);
        String id = (String) ground.get("_id");
        long now = System.currentTimeMillis();
        // One match an hour before now and one an hour after.
        server.seed("matches", map("resourceId", id, "scheduleTime", now - 3600_000L, "round", "Earlier"), me[0]);
        server.seed("matches", map("resourceId", id, "scheduleTime", now + 3600_000L, "round", "Later"), me[0]);
        List<?> all = (List<?>) data(call("GET", "pri/resource/" + id, null, me[1])).get("scheduleList");
        // Passing startTime=now leaves out the match an hour earlier and keeps only Later.
        List<?> upcoming = (List<?>) data(call("GET", "pri/resource/" + id + "/?startTime=" + now, null, me[1])).get("scheduleList");
        assertEquals(2, all.size());
        assertEquals(1, upcoming.size());
        assertEquals("Later", ((Map<?, ?>) upcoming.get(0)).get("round"));
        // In schedule entries, resourceId comes back as something other than the plain id string
        // that was seeded.
        assertFalse(((Map<?, ?>) upcoming.get(0)).get("resourceId") instanceof String);
    }
}
