// Score routes of the app's stand-in REST server for the event sports: badminton and volleyball points, event edits, basketball resets and clocks, final scores.
package stubserver;

import stubserver.Router.Fail;
import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static stubserver.Store.blank;
import static stubserver.Store.castMap;
import static stubserver.Store.str;

/**
 * The scoring calls of soccer, hockey, basketball, kabaddi, badminton and volleyball that change
 * a match's events ("events", where ScoreBoardRoutes stores them) or stand for them; what they answer
 * is computed by ScoreBoardRoutes. A badminton or volleyball point is refused once a side has won
 * more than half of the match's sets. A final score entered instead of play ("briefscores") ends
 * the match: completed for the higher score, a draw for equal ones. The latest basketball clock
 * event of a match is kept in "clocks".
 */
final class EventScoreRoutes {

    static {
        // The toss winner (tossInfo.team), read back as a TeamsModel by every screen that gets the match.
        Store.REFS.put("team", "teams");
    }

    private final Store db;
    private final ScoreBoardRoutes board;

    EventScoreRoutes(Store db, ScoreBoardRoutes board) {
        this.db = db;
        this.board = board;
    }

    void register(Router r) {
        r.post("pri/score/badminton", req -> point(req, "badminton"))
                .post("pri/score/volleyball", req -> point(req, "volleyball"))
                .put("pri/score/{sportsName}/update", this::update)
                .put("pri/score/basketball/reset", this::reset)
                .post("pri/score/basketball/clock", this::clock)
                .post("pri/score/{sportsName}/briefscore", this::briefScore);
    }

    /** One point of the set in play; answers with the sets as they stand. */
    private Reply point(Req req, String sport) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = match(str(b, "matchId"), sport);
        String team = id(b.get("pointsByTeam"));
        if (!team.equals(id(m.get("firstTeam"))) && !team.equals(id(m.get("secondTeam")))) throw new Fail("pointsByTeam must be a team of this match");
        int[] won = board.score(m);
        if (Math.max(won[0], won[1]) >= sets(m) / 2 + 1) throw new Fail("The match is decided");
        Map<String, Object> doc = new LinkedHashMap<>(b);
        doc.remove("_id");
        doc.put("actionName", "POINT");
        doc.put("sport", sport);
        db.insert("events", doc, req.userId());
        return Reply.ok(board.setBoard(m));
    }

    /** opr 1 sets the assist, 2 the foul type (and fouler), 3 edits who and how much, 4 deletes. */
    private Reply update(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> e = db.get("events", str(b, "_id"));
        if (e == null || !req.var("sportsName").equalsIgnoreCase(str(e, "sport"))) throw new Fail("Event not found");
        Map<String, Object> m = match(str(e, "matchId"), req.var("sportsName"));
        String opr = str(b, "opr") == null ? "" : str(b, "opr");
        Map<String, Object> changes = new LinkedHashMap<>();
        switch (opr) {
            case "1":
                copy(b, changes, "assistByUserId");
                break;
            case "2":
                copy(b, changes, "foulType", "byUserId");
                break;
            case "3":
                copy(b, changes, "actionUserId", "assistByUserId", "inUserId", "outUserId", "byUserId", "points", "actionType");
                break;
            case "4":
                db.coll("events").remove(str(e, "_id"));
                return Reply.ok(scores(m));
            default:
                throw new Fail("Unknown opr: " + opr);
        }
        if (changes.isEmpty()) throw new Fail("Nothing to update");
        for (Map.Entry<String, Object> c : changes.entrySet()) {
            String target = Store.REFS.get(c.getKey());
            if (target != null && db.get(target, c.getValue()) == null) throw new Fail("Unknown " + c.getKey() + ": " + c.getValue());
        }
        db.patch(e, changes);
        return Reply.ok(scores(m));
    }

    /** What the scoring screens read back after a change: the timeline of soccer and hockey, else the running score. */
    private Map<String, Object> scores(Map<String, Object> m) {
        String sport = board.sportName(m).toUpperCase(Locale.ROOT);
        return sport.equals("FOOTBALL") || sport.equals("HOCKEY") ? board.soccerData(m) : board.current(m);
    }

    /** Drops every event of a basketball match. */
    private Reply reset(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = match(str(b, "matchId"), "basketball");
        if (!Boolean.TRUE.equals(b.get("reset"))) throw new Fail("reset must be true");
        db.coll("events").values().removeIf(e -> m.get("_id").equals(e.get("matchId")));
        return Reply.ok(board.current(m));
    }

    private Reply clock(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = match(str(b, "matchId"), "basketball");
        Map<String, Object> doc = new LinkedHashMap<>(b);
        doc.remove("_id");
        doc.put("refMatchId", m.get("_id"));
        db.coll("clocks").values().removeIf(c -> m.get("_id").equals(c.get("refMatchId")));
        return Reply.ok(db.insert("clocks", doc, req.userId()));
    }

    /**
     * The final score of a match not scored in detail: firstTeamScore and secondTeamScore (sets
     * won for badminton and volleyball, where one side must have won the match).
     */
    private Reply briefScore(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = match(str(b, "matchId"), req.var("sportsName"));
        int first = nonNegative(b, "firstTeamScore"), second = nonNegative(b, "secondTeamScore");
        String sport = board.sportName(m).toUpperCase(Locale.ROOT);
        if (sport.equals("BADMINTON") || sport.equals("VOLLEYBALL")) {
            int toWin = sets(m) / 2 + 1;
            if (Math.max(first, second) != toWin || Math.min(first, second) >= toWin) {
                throw new Fail("One side must win " + toWin + " of " + sets(m) + " sets");
            }
        }
        db.coll("briefscores").values().removeIf(d -> m.get("_id").equals(d.get("matchId")));
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("matchId", m.get("_id"));
        doc.put("firstTeamScore", first);
        doc.put("secondTeamScore", second);
        db.insert("briefscores", doc, req.userId());
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("status", first == second ? "DRAW" : "COMPLETED");
        if (first != second) status.put("winningTeam", id(first > second ? m.get("firstTeam") : m.get("secondTeam")));
        status.put("utime", System.currentTimeMillis());
        Map<String, Object> changes = new LinkedHashMap<>();
        changes.put("matchStatusInfo", status);
        db.patch(m, changes);
        return Reply.ok(board.overview(m));
    }

    private static int nonNegative(Map<String, Object> b, String key) {
        Object v = b.get(key);
        if (!(v instanceof Number) || ((Number) v).intValue() < 0) throw new Fail(key + " must be a number of at least 0");
        return ((Number) v).intValue();
    }

    /** Sets in the match: as set up for it, else its format's, else 3 (volleyball 5). */
    private int sets(Map<String, Object> m) {
        String sport = board.sportName(m).toLowerCase(Locale.ROOT);
        int n = intOf(castMap(castMap(m.get("additionalInfo")).get(sport)).get("numberOfSet"));
        if (n <= 0) n = intOf(castMap(castMap(board.formatOf(m)).get("sportRule")).get("numberOfSet"));
        return n > 0 ? n : sport.equals("volleyball") ? 5 : 3;
    }

    /** The match, which must be one of the path's sport. */
    private Map<String, Object> match(String matchId, String sport) {
        Map<String, Object> m = db.get("matches", matchId);
        if (m == null) throw new Fail("Match not found");
        if (!board.sportName(m).equalsIgnoreCase(sport)) throw new Fail("The match is a " + board.sportName(m) + " match");
        return m;
    }

    private static void copy(Map<String, Object> from, Map<String, Object> to, String... keys) {
        for (String k : keys) {
            if (from.get(k) != null) to.put(k, from.get(k));
        }
    }

    /** The id of a reference sent as an id or as an object with _id. */
    static String id(Object ref) {
        if (ref instanceof Map) return String.valueOf(castMap(ref).get("_id"));
        return ref == null ? "" : ref.toString();
    }

    static int intOf(Object v) {
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof String && !blank((String) v)) {
            try {
                return (int) Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
