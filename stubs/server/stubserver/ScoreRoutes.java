// Score routes of the app's stand-in REST server: cricket balls and innings set-up, other sports' scoring events, undo, match updates.
package stubserver;

import stubserver.Router.Fail;
import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.blank;
import static stubserver.Store.str;

/**
 * What the scoring jobs send, stored per match in arrival order: cricket balls in "balls", the
 * other sports' events (points, goals, fouls, substitutions) in "events" with their sport, the
 * innings set-ups in "innings" (one per match and innings). A ball edit replaces the last
 * editBallCounts balls of its innings with the edited ball; an undo removes one event. Matches
 * ("matches") are updated by deep merge. Bad requests and unknown records get HTTP 400 / 404, which
 * the jobs log as failures; the scorer is whoever the token or createdBy header names.
 */
final class ScoreRoutes {

    static final String BALLS = "balls";
    static final String EVENTS = "events";
    static final String INNINGS = "innings";
    static final String MATCHES = "matches";

    static {
        // Event fields naming teams and players: sent as ids, read back as TeamsModel / MemberModel.
        for (String f : new String[]{"byTeam", "actionTeamId"}) Store.REFS.put(f, "teams");
        for (String f : new String[]{"byUserId", "actionUserId", "inUserId", "outUserId", "assistByUserId"}) Store.REFS.put(f, "users");
    }

    private final Store db;

    ScoreRoutes(Store db) {
        this.db = db;
    }

    void register(Router r) {
        r.post("pri/score/cricket", this::addBall)
                .put("pri/score/cricket", this::editBall)
                .post("pri/score/cricket/init", this::initInnings)
                .post("pri/score/{sportsName}", this::addEvent)
                .put("pri/score/{sportsName}", this::undoEvent)
                .put("pri/match/{matchId}", this::updateMatch);
    }

    /** The balls and events stored for a match, in arrival order (for tests). */
    List<Map<String, Object>> events(String matchId) {
        synchronized (db) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String coll : new String[]{BALLS, EVENTS}) {
                for (Map<String, Object> d : db.find(coll, e -> matchId.equals(str(e, "matchId")))) {
                    out.add(castCopy(d));
                }
            }
            return out;
        }
    }

    // ---- cricket -------------------------------------------------------------------------

    private Reply addBall(Req req) {
        Map<String, Object> b = req.json();
        require(b, "matchId", "innings");
        return Reply.ok(db.view(BALLS, db.insert(BALLS, without(b, "_id"), req.userId())));
    }

    /** The scorer stepped back editBallCounts balls (at least one); the edited ball takes their place. */
    private Reply editBall(Req req) {
        Map<String, Object> b = req.json();
        require(b, "matchId", "innings");
        int back = Math.max(1, number(b, "editBallCounts"));
        List<Map<String, Object>> innings = db.find(BALLS, d -> sameInnings(d, b));
        if (innings.size() < back) throw new Fail(404, "Only " + innings.size() + " balls to edit in this innings");
        for (Map<String, Object> old : innings.subList(innings.size() - back, innings.size())) {
            db.coll(BALLS).remove((String) old.get("_id"));
        }
        return Reply.ok(db.view(BALLS, db.insert(BALLS, without(b, "_id"), req.userId())));
    }

    /** Starts (or restarts) an innings: who bats, who bowls. */
    private Reply initInnings(Req req) {
        Map<String, Object> b = req.json();
        require(b, "matchId", "innings", "batTeamId", "bowlTeamId");
        Map<String, Object> doc = db.findOne(INNINGS, d -> sameInnings(d, b));
        doc = doc == null ? db.insert(INNINGS, without(b, "_id"), req.userId()) : db.patch(doc, without(b, "_id"));
        return Reply.ok(db.view(INNINGS, doc));
    }

    // ---- other sports --------------------------------------------------------------------

    private Reply addEvent(Req req) {
        String sport = sport(req);
        Map<String, Object> b = req.json();
        require(b, "matchId");
        for (Map.Entry<String, Object> e : b.entrySet()) {
            String target = Store.REFS.get(e.getKey());
            if (target != null && e.getValue() instanceof String && db.get(target, e.getValue()) == null) {
                throw new Fail(404, "Unknown " + e.getKey() + ": " + e.getValue());
            }
        }
        Map<String, Object> doc = without(b, "_id");
        doc.put("sport", sport);
        return Reply.ok(db.view(EVENTS, db.insert(EVENTS, doc, req.userId())));
    }

    /** Undo: removes the match's event named by eventId and answers with it. */
    private Reply undoEvent(Req req) {
        String sport = sport(req);
        Map<String, Object> b = req.json();
        require(b, "matchId", "eventId");
        Map<String, Object> event = db.get(EVENTS, str(b, "eventId"));
        if (event == null || !str(b, "matchId").equals(str(event, "matchId")) || !sport.equals(event.get("sport"))) {
            throw new Fail(404, "No such event in this match");
        }
        db.coll(EVENTS).remove(str(b, "eventId"));
        return Reply.ok(db.view(EVENTS, event));
    }

    // ---- matches -------------------------------------------------------------------------

    private Reply updateMatch(Req req) {
        Map<String, Object> match = db.get(MATCHES, req.var("matchId"));
        if (match == null) throw new Fail(404, "Match not found");
        db.patch(match, without(req.json(), "_id", "createdBy", "createdAt"));
        if (req.json().get("matchStatusInfo") != null) ChallengeRoutes.scoreBoardStatus(match, str(req.json(), "runkeeperId"));
        return Reply.ok(db.view(MATCHES, match));
    }

    // ---- helpers -------------------------------------------------------------------------

    /** The path's sport, lower case, if it is one of the seeded sports (cricket has its own routes). */
    private String sport(Req req) {
        String name = req.var("sportsName").toLowerCase();
        if (db.findOne("sports", s -> name.equalsIgnoreCase(str(s, "name"))) == null) throw new Fail(404, "Unknown sport: " + name);
        return name;
    }

    private static boolean sameInnings(Map<String, Object> d, Map<String, Object> b) {
        return str(b, "matchId").equals(str(d, "matchId")) && String.valueOf(b.get("innings")).equals(String.valueOf(d.get("innings")));
    }

    private static void require(Map<String, Object> b, String... keys) {
        for (String k : keys) {
            if (blank(str(b, k))) throw new Fail(400, k + " is required");
        }
    }

    private static int number(Map<String, Object> b, String key) {
        Object v = b.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    private static Map<String, Object> without(Map<String, Object> b, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>(b);
        for (String k : keys) out.remove(k);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castCopy(Map<String, Object> d) {
        return (Map<String, Object>) Store.copy(d);
    }
}
