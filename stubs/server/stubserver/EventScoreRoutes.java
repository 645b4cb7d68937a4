// Score routes of the app's stand-in REST server for the event sports: running scores, scorecards, event edits, resets, clocks, badminton and volleyball points, final scores.
package stubserver;

import stubserver.Router.Fail;
import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Store.blank;
import static stubserver.Store.castMap;
import static stubserver.Store.str;

/**
 * Soccer, hockey, basketball, kabaddi, badminton and volleyball matches are scored by the events
 * ScoreRoutes stores ("events", in arrival order); nothing derived is stored. Every read replays
 * a match's events into running totals: goals per side (an own goal counts for the other side),
 * basketball points and fouls per side, kabaddi points (successful and empty raids score for the
 * raiding side, unsuccessful raids and cards for the other side, points plus bonus, an event with
 * no side counted as the second side's), and badminton and volleyball sets (a set goes to the side
 * that reaches the set's points two ahead, in badminton also at nine past the target; the match to
 * the first side to win more than half of its sets, after which no point is taken). Final scores
 * entered instead of play ("briefscores") end the match with their result. The latest basketball
 * clock event of a match is kept in "clocks".
 */
final class EventScoreRoutes {

    static final String EVENTS = "events";
    static final String MATCHES = "matches";
    static final String BRIEF = "briefscores";
    static final String CLOCKS = "clocks";

    static {
        Store.REFS.put("pointsByTeam", "teams");
        Store.REFS.put("tackleUserId", "users");
        // The toss winner (tossInfo.team), read back as a TeamsModel by every screen that gets the match.
        Store.REFS.put("team", "teams");
    }

    private final Store db;

    EventScoreRoutes(Store db) {
        this.db = db;
    }

    void register(Router r) {
        r.post("pri/score/badminton", req -> point(req, "badminton"))
                .post("pri/score/volleyball", req -> point(req, "volleyball"))
                .get("pri/score/{sportsName}/getCurrentRS/{matchId}/{scorekeeperId}", this::currentScore)
                .get("pub/{sportsName}/scorecard/{matchId}", this::scorecard)
                .get("pub/{sportsName}/scorecard/{matchId}/{scorecardNo}", this::scorecard)
                .put("pri/score/{sportsName}/update", this::update)
                .put("pri/score/basketball/reset", this::reset)
                .post("pri/score/basketball/clock", this::clock)
                .post("pri/score/{sportsName}/briefscore", this::briefScore);
    }

    // ---- recording ---------------------------------------------------------------------------

    /** One point of the set in play; answers with the sets as they stand. */
    private Reply point(Req req, String sport) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = match(str(b, "matchId"), sport);
        String team = id(b.get("pointsByTeam"));
        if (!team.equals(id(m.get("firstTeam"))) && !team.equals(id(m.get("secondTeam")))) throw new Fail("pointsByTeam must be a team of this match");
        if (decided(m)) throw new Fail("The match is decided");
        Map<String, Object> doc = new LinkedHashMap<>(b);
        doc.remove("_id");
        doc.put("actionName", "POINT");
        doc.put("sport", sportName(m));
        db.insert(EVENTS, doc, req.userId());
        return Reply.ok(setBoard(m));
    }

    /** opr 1 sets the assist, 2 the foul type (and fouler), 3 edits who and how much, 4 deletes. */
    private Reply update(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> e = db.get(EVENTS, str(b, "_id"));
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
                db.coll(EVENTS).remove(str(e, "_id"));
                return Reply.ok(currentView(m));
            default:
                throw new Fail("Unknown opr: " + opr);
        }
        if (changes.isEmpty()) throw new Fail("Nothing to update");
        for (Map.Entry<String, Object> c : changes.entrySet()) {
            String target = Store.REFS.get(c.getKey());
            if (target != null && db.get(target, c.getValue()) == null) throw new Fail("Unknown " + c.getKey() + ": " + c.getValue());
        }
        db.patch(e, changes);
        return Reply.ok(currentView(m));
    }

    /** Drops every event of a basketball match. */
    private Reply reset(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = match(str(b, "matchId"), "basketball");
        if (!Boolean.TRUE.equals(b.get("reset"))) throw new Fail("reset must be true");
        db.coll(EVENTS).values().removeIf(e -> m.get("_id").equals(e.get("matchId")));
        return Reply.ok(currentView(m));
    }

    private Reply clock(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = match(str(b, "matchId"), "basketball");
        Map<String, Object> doc = new LinkedHashMap<>(b);
        doc.remove("_id");
        doc.put("refMatchId", m.get("_id"));
        db.coll(CLOCKS).values().removeIf(c -> m.get("_id").equals(c.get("refMatchId")));
        return Reply.ok(db.insert(CLOCKS, doc, req.userId()));
    }

    /**
     * The final score of a match not scored in detail: firstTeamScore and secondTeamScore (sets
     * won for badminton and volleyball, where one side must have won the match). Completes the
     * match for the higher score, or draws it.
     */
    private Reply briefScore(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = match(str(b, "matchId"), req.var("sportsName"));
        int first = nonNegative(b, "firstTeamScore"), second = nonNegative(b, "secondTeamScore");
        if (isSetSport(m)) {
            int toWin = sets(m) / 2 + 1;
            if (Math.max(first, second) != toWin || Math.min(first, second) >= toWin) {
                throw new Fail("One side must win " + toWin + " of " + sets(m) + " sets");
            }
        }
        db.coll(BRIEF).values().removeIf(d -> m.get("_id").equals(d.get("matchId")));
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("matchId", m.get("_id"));
        doc.put("firstTeamScore", first);
        doc.put("secondTeamScore", second);
        db.insert(BRIEF, doc, req.userId());
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("status", first == second ? "DRAW" : "COMPLETED");
        if (first != second) status.put("winningTeam", id(first > second ? m.get("firstTeam") : m.get("secondTeam")));
        status.put("utime", System.currentTimeMillis());
        Map<String, Object> changes = new LinkedHashMap<>();
        changes.put("matchStatusInfo", status);
        db.patch(m, changes);
        return Reply.ok(overview(m));
    }

    private static int nonNegative(Map<String, Object> b, String key) {
        Object v = b.get(key);
        if (!(v instanceof Number) || ((Number) v).intValue() < 0) throw new Fail(key + " must be a number of at least 0");
        return ((Number) v).intValue();
    }

    // ---- reading -----------------------------------------------------------------------------

    private Reply currentScore(Req req) {
        return Reply.ok(currentView(match(req.var("matchId"), req.var("sportsName"))));
    }

    private Reply scorecard(Req req) {
        Map<String, Object> m = match(req.var("matchId"), req.var("sportsName"));
        if (isSoccer(m)) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("soccerData", soccerData(m));
            card.put("derMessage", message(m));
            card.put("uiBriefScore", brief(m) != null);
            return Reply.ok(card);
        }
        return Reply.ok(overview(m));
    }

    /** What the scoring screens read back: the running score of the match's sport. */
    private Map<String, Object> currentView(Map<String, Object> m) {
        if (isSoccer(m)) return soccerData(m);
        if (isSetSport(m)) return setBoard(m);
        Map<String, Object> mv = db.view("matches", m);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sportId", mv.get("sportId"));
        out.put("firstTeam", mv.get("firstTeam"));
        out.put("secondTeam", mv.get("secondTeam"));
        List<Map<String, Object>> events = withTotals(m);
        String key = isKabaddi(m) ? "kabaddi" : "basket";
        out.put(key + "EventList", events);
        out.put(key + "LastEvent", events.isEmpty() ? null : events.get(events.size() - 1));
        Map<String, Object> clock = db.findOne(CLOCKS, c -> m.get("_id").equals(c.get("refMatchId")));
        if (clock != null) out.put("lastClockEvent", clock);
        return out;
    }

    /** The match (MatchOverviewModel) with the score summary of its sport and its result message. */
    Map<String, Object> overview(Map<String, Object> m) {
        Map<String, Object> out = db.view("matches", m);
        Map<String, Object> first = castMap(out.get("firstTeam")), second = castMap(out.get("secondTeam"));
        Map<String, Object> brief = brief(m);
        out.put("uiBriefScore", brief != null);
        List<Map<String, Object>> events = withTotals(m);
        if (isSoccer(m)) {
            int[] goals = score(m);
            first.put("uiNoOfGoal", goals[0]);
            second.put("uiNoOfGoal", goals[1]);
            out.put("eventList", events);
        } else if (isSetSport(m)) {
            int[] won = score(m);
            first.put("uiNumberOfSetWon", won[0]);
            second.put("uiNumberOfSetWon", won[1]);
            List<Map<String, Object>> finished = new ArrayList<>();
            for (Map<String, Object> e : events) if (e.get("setWonByTeam") != null) finished.add(e);
            out.put("badEventList", finished);
            out.put("lastEvent", events.isEmpty() ? null : events.get(events.size() - 1));
        } else {
            String key = isKabaddi(m) ? "kabaddi" : "basket";
            out.put(key + "EventList", events);
            out.put(key + "LastEvent", events.isEmpty() ? null : events.get(events.size() - 1));
        }
        out.put("derMessage", message(m));
        return out;
    }

    /** SoccerModel: the sides with their goals, the timeline, and each event type counted per side. */
    private Map<String, Object> soccerData(Map<String, Object> m) {
        Map<String, Object> mv = db.view("matches", m);
        int[] goals = score(m);
        Map<String, Object> first = castMap(mv.get("firstTeam")), second = castMap(mv.get("secondTeam"));
        first.put("uiNoOfGoal", goals[0]);
        second.put("uiNoOfGoal", goals[1]);
        Map<String, int[]> counts = new LinkedHashMap<>();
        String firstId = id(m.get("firstTeam"));
        for (Map<String, Object> e : events(m)) {
            if (e.get("actionTeamId") == null) continue;
            String type = "FOUL".equalsIgnoreCase(str(e, "actionName")) && str(e, "actionType") != null ? str(e, "actionType") : str(e, "actionName");
            counts.computeIfAbsent(type.toUpperCase(Locale.ROOT), k -> new int[2])[firstId.equals(id(e.get("actionTeamId"))) ? 0 : 1]++;
        }
        List<Object> summary = new ArrayList<>();
        for (Map.Entry<String, int[]> c : counts.entrySet()) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("type", c.getKey());
            s.put("firstTeam", String.valueOf(c.getValue()[0]));
            s.put("secondTeam", String.valueOf(c.getValue()[1]));
            summary.add(s);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("firstTeam", first);
        out.put("secondTeam", second);
        out.put("eventList", withTotals(m));
        out.put("resourceId", mv.get("resourceId"));
        out.put("sportId", mv.get("sportId"));
        out.put("scheduleTime", mv.get("scheduleTime"));
        out.put("summary", summary);
        return out;
    }

    /** BadmintonScoreBoardModel: every set started (points, winner when over), the last point, the set in play. */
    private Map<String, Object> setBoard(Map<String, Object> m) {
        Map<String, Object> mv = db.view("matches", m);
        List<Map<String, Object>> points = withTotals(m);
        List<Map<String, Object>> sets = new ArrayList<>();
        for (Map<String, Object> p : points) {
            if (!sets.isEmpty() && sets.get(sets.size() - 1).get("setNumber").equals(p.get("setNumber"))) sets.remove(sets.size() - 1);
            sets.add(p);
        }
        Map<String, Object> last = points.isEmpty() ? null : points.get(points.size() - 1);
        int current = last == null ? 1 : ((Number) last.get("setNumber")).intValue() + (last.get("setWonByTeam") != null ? 1 : 0);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("firstTeam", mv.get("firstTeam"));
        out.put("secondTeam", mv.get("secondTeam"));
        out.put("eventList", sets);
        out.put("lastEvent", last);
        out.put("currentSet", current);
        return out;
    }

    // ---- rules -------------------------------------------------------------------------------

    /** The match's events in order, references expanded, each with the running totals after it. */
    List<Map<String, Object>> withTotals(Map<String, Object> m) {
        String firstId = id(m.get("firstTeam")), secondId = id(m.get("secondTeam"));
        int goals1 = 0, goals2 = 0, p1 = 0, p2 = 0, f1 = 0, f2 = 0, set = 1, s1 = 0, s2 = 0;
        int target = pointsPerSet(m);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : events(m)) {
            Map<String, Object> v = db.view(EVENTS, e);
            String action = upper(str(e, "actionName")), type = upper(str(e, "actionType"));
            String team = id(e.get("actionTeamId") != null ? e.get("actionTeamId") : e.get("byTeam"));
            boolean byFirst = firstId.equals(team);
            if (isSoccer(m)) {
                if (action.equals("GOAL") && !team.isEmpty()) {
                    boolean forFirst = byFirst != type.equals("OWN_GOAL");
                    if (forFirst) goals1++;
                    else goals2++;
                    v.put("scoreTeamId", db.view("teams", db.get("teams", forFirst ? firstId : secondId)));
                }
                v.put("uiFirstTeamNoOfGoal", goals1);
                v.put("uiSecondTeamNoOfGoal", goals2);
            } else if (isSetSport(m)) {
                if (!action.equals("POINT")) continue;
                if (firstId.equals(id(e.get("pointsByTeam")))) s1++;
                else s2++;
                v.put("setNumber", set);
                v.put("firstTeamTotalPoint", s1);
                v.put("secondTeamTotalPoint", s2);
                if (setWon(s1, s2, target, isBadminton(m))) {
                    v.put("setWonByTeam", db.view("teams", db.get("teams", s1 > s2 ? firstId : secondId)));
                    set++;
                    s1 = 0;
                    s2 = 0;
                }
            } else {
                int pts = intOf(e.get("points"));
                if (isKabaddi(m)) {
                    pts += intOf(e.get("bonus"));
                    boolean toActing = type.equals("RAID_SUCCESSFUL") || type.equals("RAID_EMPTY");
                    boolean toOther = type.equals("RAID_UNSUCCESSFUL") || type.startsWith("FOUL_") && type.endsWith("_CARD");
                    if (toActing || toOther) {
                        if (byFirst == toActing) p1 += pts;
                        else p2 += pts;
                    }
                } else if (action.equals("POINTS")) {
                    if (byFirst) p1 += pts;
                    else p2 += pts;
                }
                if (action.equals("FOUL")) {
                    if (byFirst) f1++;
                    else f2++;
                }
                v.put("firstTeamTotalPoint", p1);
                v.put("secondTeamTotalPoint", p2);
                v.put("firstTeamTotalFoul", f1);
                v.put("secondTeamTotalFoul", f2);
            }
            out.add(v);
        }
        return out;
    }

    static boolean setWon(int a, int b, int target, boolean capped) {
        int hi = Math.max(a, b), lo = Math.min(a, b);
        return hi >= target && (hi - lo >= 2 || capped && hi >= target + 9);
    }

    /** Both sides' score: goals, sets won or points; a final score entered instead of play wins. */
    int[] score(Map<String, Object> m) {
        Map<String, Object> brief = brief(m);
        if (brief != null) return new int[]{intOf(brief.get("firstTeamScore")), intOf(brief.get("secondTeamScore"))};
        List<Map<String, Object>> events = withTotals(m);
        int[] s = new int[2];
        if (isSetSport(m)) {
            for (Map<String, Object> e : events) {
                if (e.get("setWonByTeam") != null) s[id(m.get("firstTeam")).equals(id(e.get("setWonByTeam"))) ? 0 : 1]++;
            }
            return s;
        }
        if (events.isEmpty()) return s;
        Map<String, Object> last = events.get(events.size() - 1);
        String a = isSoccer(m) ? "uiFirstTeamNoOfGoal" : "firstTeamTotalPoint", b = isSoccer(m) ? "uiSecondTeamNoOfGoal" : "secondTeamTotalPoint";
        return new int[]{intOf(last.get(a)), intOf(last.get(b))};
    }

    private boolean decided(Map<String, Object> m) {
        int[] won = score(m);
        return Math.max(won[0], won[1]) >= sets(m) / 2 + 1;
    }

    /** The result once the match is over, else the score so far. */
    private String message(Map<String, Object> m) {
        String status = upper(str(castMap(m.get("matchStatusInfo")), "status"));
        if (status.isEmpty() || status.equals("SCHEDULED")) return null;
        int[] s = score(m);
        int hi = Math.max(s[0], s[1]), lo = Math.min(s[0], s[1]);
        if (status.equals("COMPLETED") || status.equals("DRAW")) {
            if (s[0] == s[1]) return "Match drawn " + s[0] + "-" + s[1];
            return teamName(s[0] > s[1] ? m.get("firstTeam") : m.get("secondTeam")) + " won " + hi + "-" + lo;
        }
        return teamName(m.get("firstTeam")) + " " + s[0] + " - " + s[1] + " " + teamName(m.get("secondTeam"));
    }

    /** The set's points target: from the match setup, else the format's rule, else 21 (volleyball 25). */
    private int pointsPerSet(Map<String, Object> m) {
        int n = setting(m, "winPointPerSet", "pointsPerSet");
        return n > 0 ? n : isBadminton(m) ? 21 : 25;
    }

    private int sets(Map<String, Object> m) {
        int n = setting(m, "numberOfSet", "numberOfSet");
        return n > 0 ? n : isBadminton(m) ? 3 : 5;
    }

    private int setting(Map<String, Object> m, String setupKey, String ruleKey) {
        Object v = castMap(castMap(m.get("additionalInfo")).get(sportName(m))).get(setupKey);
        if (v == null) {
            Object format = m.get("sportFormat");
            if (!(format instanceof Map)) {
                for (Object f : (List<?>) castMap(db.get("sports", id(m.get("sportId")))).getOrDefault("sportFormatList", new ArrayList<>())) {
                    if (castMap(f).get("_id") != null && castMap(f).get("_id").equals(format)) format = f;
                }
            }
            v = castMap(castMap(format).get("sportRule")).get(ruleKey);
        }
        return intOf(v);
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** The match, which must be one of the path's sport. */
    private Map<String, Object> match(String matchId, String sport) {
        Map<String, Object> m = db.get(MATCHES, matchId);
        if (m == null) throw new Fail("Match not found");
        if (!sportName(m).equalsIgnoreCase(sport)) throw new Fail("The match is a " + sportName(m) + " match");
        return m;
    }

    private List<Map<String, Object>> events(Map<String, Object> m) {
        return db.find(EVENTS, e -> m.get("_id").equals(e.get("matchId")));
    }

    private Map<String, Object> brief(Map<String, Object> m) {
        return db.findOne(BRIEF, d -> m.get("_id").equals(d.get("matchId")));
    }

    private String sportName(Map<String, Object> m) {
        String name = str(db.get("sports", id(m.get("sportId"))), "name");
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    private boolean isSoccer(Map<String, Object> m) {
        return sportName(m).equals("football") || sportName(m).equals("hockey");
    }

    private boolean isSetSport(Map<String, Object> m) {
        return isBadminton(m) || sportName(m).equals("volleyball");
    }

    private boolean isBadminton(Map<String, Object> m) {
        return sportName(m).equals("badminton");
    }

    private boolean isKabaddi(Map<String, Object> m) {
        return sportName(m).equals("kabaddi");
    }

    private String teamName(Object team) {
        String name = str(db.get("teams", id(team)), "name");
        return name == null ? "" : name;
    }

    private static void copy(Map<String, Object> from, Map<String, Object> to, String... keys) {
        for (String k : keys) {
            if (from.get(k) != null) to.put(k, from.get(k));
        }
    }

    private static String upper(String s) {
        return s == null ? "" : s.toUpperCase(Locale.ROOT);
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
