// Scoring routes of the app's stand-in REST server: cricket balls and innings, other sports' events, undo, and the scorecards and live state computed from them.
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
 * What the scoring jobs send, stored per match (matchId) in arrival order: cricket balls in
 * "balls", innings starts in "innings" (one per match and innings number), the events of the
 * other sports in "events" with their sport. References are stored as ids, the innings as a
 * number. A ball edit replaces the last editBallCounts balls of its innings with the edited ball;
 * an undo removes one event. Bad requests and unknown records get HTTP 400 / 404, which the jobs
 * log as failures; the scorer is whoever the token or createdBy header names.
 * Nothing derived is stored: scorecards, running totals, results, the live summary of a match and
 * the cricket scorer's live state are computed from these records on every read, balls in the
 * order they were bowled. Cricket: wides and no-balls are not legal balls, a retired-hurt record
 * (actionName RETIRED_HURT) is no ball and no wicket, but marks its batter (wicketUserId) retired
 * hurt; a ball sent without runs is stored with run 0; overs are legal/6 +
 * (legal%6)/10; the run rate is runs per six legal balls; wides count all their runs as wides,
 * byes and leg byes count run and run_extra (less a no-ball's one) and are not charged to the
 * bowler. Kabaddi credits as the scoring screen does: successful and empty raids to the raiding
 * team, unsuccessful raids and cards to the other team, points plus bonus. Badminton and
 * volleyball points are "POINT" events naming pointsByTeam; a set is won at the match's points
 * per set (as set up for it, else the format's pointsPerSet) with a two-point lead (or nine
 * points past it). A final score entered instead of play ("briefscores") is the match's score
 * (a football or hockey match's goals).
 */
final class ScoreBoardRoutes {

    static {
        // Event fields naming teams and players: sent as ids, read back as TeamsModel / MemberModel.
        for (String f : new String[]{"byTeam", "actionTeamId"}) Store.REFS.put(f, "teams");
        for (String f : new String[]{"byUserId", "actionUserId", "inUserId", "outUserId", "assistByUserId"}) Store.REFS.put(f, "users");
    }

    private final Store db;

    ScoreBoardRoutes(Store db) {
        this.db = db;
    }

    void register(Router r) {
        r.post("pri/score/cricket/init", this::inningInit)
                .post("pri/score/cricket", this::ball)
                .put("pri/score/cricket", this::editBall)
                .post("pri/score/{sportsName}", this::event)
                .put("pri/score/{sportsName}", this::undo)
                .get("pub/{sportsName}/scorecard/{matchId}", this::scorecard)
                .get("pub/{sportsName}/scorecard/{matchId}/{scorecardNo}", this::scorecard)
                .get("pri/score/{sportsName}/getCurrentRS/{matchId}/{scorekeeperId}", this::currentScore);
    }

    /** The balls and events stored for a match, in arrival order (for tests). */
    List<Map<String, Object>> scoreEvents(String matchId) {
        synchronized (db) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String coll : new String[]{"balls", "events"}) {
                for (Map<String, Object> d : db.find(coll, e -> matchId.equals(str(e, "matchId")))) out.add(castMap(Store.copy(d)));
            }
            return out;
        }
    }

    // ---- recording --------------------------------------------------------------------------

    private Map<String, Object> match(Object id) {
        Map<String, Object> m = db.get("matches", id);
        if (m == null) throw new Fail("Match not found");
        return m;
    }

    /** A ball or innings start as stored: references (ids or objects with _id) as ids, the innings a number. */
    private static Map<String, Object> record(Map<String, Object> b, String... required) {
        Map<String, Object> doc = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : b.entrySet()) {
            Object v = e.getValue();
            doc.put(e.getKey(), v instanceof Map && castMap(v).get("_id") != null ? castMap(v).get("_id") : v);
        }
        for (String k : new String[]{"_id", "editBallCounts", "flushOnwards"}) doc.remove(k);
        for (String k : required) {
            if (blank(str(doc, k))) throw new Fail(400, k + " is required");
        }
        if (intOf(doc.get("innings")) < 1) throw new Fail(400, "innings is required");
        doc.put("innings", intOf(doc.get("innings")));
        return doc;
    }

    /** Starts (or restarts, keeping its _id) an innings: who bats, who bowls, and the openers and bowler when chosen. */
    private Reply inningInit(Req req) {
        Map<String, Object> doc = record(req.json(), "matchId", "batTeamId", "bowlTeamId");
        Map<String, Object> old = innings(str(doc, "matchId"), intOf(doc.get("innings")));
        if (old != null) {
            doc.put("_id", old.get("_id"));
            doc.put("createdAt", old.get("createdAt"));
        }
        return Reply.ok(db.view("innings", db.insert("innings", doc, req.userId())));
    }

    private Reply ball(Req req) {
        return Reply.ok(db.insert("balls", ballRecord(req.json()), req.userId()));
    }

    /** A ball as stored: a ball sent without runs (a retired-hurt record) has none, 0. */
    private static Map<String, Object> ballRecord(Map<String, Object> b) {
        Map<String, Object> ball = record(b, "matchId");
        if (ball.get("run") == null) ball.put("run", 0);
        return ball;
    }

    /** The scorer stepped back editBallCounts balls (at least one); the edited ball takes their place. */
    private Reply editBall(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> ball = ballRecord(b);
        int back = Math.max(1, intOf(b.get("editBallCounts")));
        List<Map<String, Object>> list = balls(str(ball, "matchId"), intOf(ball.get("innings")));
        if (list.size() < back) throw new Fail(404, "Only " + list.size() + " balls to edit in this innings");
        for (Map<String, Object> old : list.subList(list.size() - back, list.size())) db.coll("balls").remove(old.get("_id"));
        return Reply.ok(db.insert("balls", ball, req.userId()));
    }

    /**
     * One event of a soccer, hockey, basketball, kabaddi, badminton or volleyball match, under its
     * sport's path; answered with its running totals when the match is stored.
     */
    private Reply event(Req req) {
        String sport = sport(req);
        Map<String, Object> b = req.json();
        if (blank(str(b, "matchId"))) throw new Fail(400, "matchId is required");
        if (blank(str(b, "actionName"))) throw new Fail(400, "actionName is required");
        Map<String, Object> m = db.get("matches", b.get("matchId"));
        if (m != null && !sport.equalsIgnoreCase(sportName(m))) throw new Fail(400, "The match is a " + sportName(m) + " match");
        for (Map.Entry<String, Object> e : b.entrySet()) {
            String target = Store.REFS.get(e.getKey());
            if (target != null && e.getValue() instanceof String && db.get(target, e.getValue()) == null) {
                throw new Fail(404, "Unknown " + e.getKey() + ": " + e.getValue());
            }
        }
        Map<String, Object> doc = new LinkedHashMap<>(b);
        doc.remove("_id");
        doc.put("sport", sport);
        Map<String, Object> saved = db.insert("events", doc, req.userId());
        if (m == null) return Reply.ok(db.view("events", saved));
        for (Map<String, Object> e : withTotals(m, events(m))) {
            if (saved.get("_id").equals(e.get("_id"))) return Reply.ok(e);
        }
        return Reply.ok(db.view("events", saved));
    }

    /** Undo: removes the match's event named by eventId and answers with it. */
    private Reply undo(Req req) {
        String sport = sport(req);
        Map<String, Object> b = req.json();
        Map<String, Object> e = db.get("events", b.get("eventId"));
        if (e == null || blank(str(b, "matchId")) || !str(b, "matchId").equals(str(e, "matchId")) || !sport.equals(e.get("sport"))) {
            throw new Fail(404, "No such event in this match");
        }
        db.coll("events").remove(e.get("_id"));
        return Reply.ok(db.view("events", e));
    }

    /** The path's sport, lower case, if it is one of the seeded sports. */
    private String sport(Req req) {
        String name = req.var("sportsName").toLowerCase(Locale.ROOT);
        if (db.findOne("sports", s -> name.equalsIgnoreCase(str(s, "name"))) == null) throw new Fail(404, "Unknown sport: " + name);
        return name;
    }

    // ---- reading ----------------------------------------------------------------------------

    private Reply scorecard(Req req) {
        Map<String, Object> m = match(req.var("matchId"));
        switch (sportName(m).toUpperCase(Locale.ROOT)) {
            case "CRICKET": {
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("innings", cricketInnings(m));
                card.put("derMessage", message(m));
                return Reply.ok(card);
            }
            case "FOOTBALL":
            case "HOCKEY": {
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("soccerData", soccerData(m));
                card.put("derMessage", message(m));
                card.put("uiBriefScore", brief(m) != null);
                return Reply.ok(card);
            }
            default:
                return Reply.ok(overview(m));
        }
    }

    /** What a score keeper resumes from: the cricket live state, or the other sports' running totals. */
    private Reply currentScore(Req req) {
        Map<String, Object> m = match(req.var("matchId"));
        return Reply.ok("CRICKET".equalsIgnoreCase(sportName(m)) ? cricketLive(m) : current(m));
    }

    /**
     * The running totals as the match's score keeper sees them: the sets of a badminton or
     * volleyball match, the events of a basketball (with its latest clock) or kabaddi match.
     */
    Map<String, Object> current(Map<String, Object> m) {
        String sport = sportName(m).toUpperCase(Locale.ROOT);
        if (sport.equals("BADMINTON") || sport.equals("VOLLEYBALL")) return setBoard(m);
        Map<String, Object> mv = matchView(m);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("firstTeam", mv.get("firstTeam"));
        out.put("secondTeam", mv.get("secondTeam"));
        out.put("sportId", mv.get("sportId"));
        List<Map<String, Object>> events = withTotals(m, events(m));
        String key = "KABADDI".equalsIgnoreCase(sportName(m)) ? "kabaddi" : "basket";
        out.put(key + "EventList", events);
        out.put(key + "LastEvent", events.isEmpty() ? null : events.get(events.size() - 1));
        Map<String, Object> clock = db.findOne("clocks", c -> m.get("_id").equals(c.get("refMatchId")));
        if (clock != null) out.put("lastClockEvent", clock);
        return out;
    }

    /** BadmintonScoreBoardModel: each set started (its last point: points, winner once over), the last point, the set in play. */
    Map<String, Object> setBoard(Map<String, Object> m) {
        Map<String, Object> mv = matchView(m);
        List<Map<String, Object>> sets = new ArrayList<>();
        Map<String, Object> last = null;
        for (Map<String, Object> p : withTotals(m, events(m))) {
            if (p.get("setNumber") == null) continue;
            if (!sets.isEmpty() && sets.get(sets.size() - 1).get("setNumber").equals(p.get("setNumber"))) sets.remove(sets.size() - 1);
            sets.add(p);
            last = p;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("firstTeam", mv.get("firstTeam"));
        out.put("secondTeam", mv.get("secondTeam"));
        out.put("eventList", sets);
        out.put("lastEvent", last);
        out.put("currentSet", last == null ? 1 : intOf(last.get("setNumber")) + (last.get("setWonByTeam") != null ? 1 : 0));
        return out;
    }

    /** The final score entered for a match not scored in detail, or null. */
    Map<String, Object> brief(Map<String, Object> m) {
        return db.findOne("briefscores", d -> m.get("_id").equals(d.get("matchId")));
    }

    /**
     * The match as MatchOverviewModel: its stored fields, references expanded, plus the score
     * summary of its sport and the result or state message.
     */
    Map<String, Object> overview(Map<String, Object> m) {
        Map<String, Object> out = matchView(m);
        String sport = sportName(m).toUpperCase(Locale.ROOT);
        Map<String, Object> first = castMap(out.get("firstTeam")), second = castMap(out.get("secondTeam"));
        out.put("uiBriefScore", brief(m) != null);
        switch (sport) {
            case "CRICKET": {
                List<Map<String, Object>> innings = cricketInnings(m);
                List<Object> details = new ArrayList<>();
                for (Map<String, Object> in : innings) details.add(in.get("inningDetail"));
                out.put("innings", details);
                if (!innings.isEmpty() && !isCompleted(m)) {
                    Map<String, Object> current = innings.get(innings.size() - 1);
                    out.put("inningDetail", current.get("inningDetail"));
                    out.put("derCurrentStriker", batsman(current, castMap(current.get("inningDetail")).get("inningCurrentStriker")));
                    out.put("derCurrentNonStriker", batsman(current, castMap(current.get("inningDetail")).get("inningCurrentNonStriker")));
                    out.put("derCurrentBowler", bowler(current, castMap(current.get("inningDetail")).get("inningCurrentBowler")));
                    out.put("derCurrentOver", currentOver(current));
                }
                out.put("derSI", innings.size() > 1);
                break;
            }
            case "FOOTBALL":
            case "HOCKEY": {
                List<Map<String, Object>> events = withTotals(m, events(m));
                int[] goals = score(m);
                first.put("uiNoOfGoal", goals[0]);
                second.put("uiNoOfGoal", goals[1]);
                out.put("eventList", events);
                break;
            }
            case "BADMINTON":
            case "VOLLEYBALL": {
                List<Map<String, Object>> points = withTotals(m, events(m));
                List<Map<String, Object>> sets = finishedSets(m, points);
                int won1 = 0, won2 = 0;
                for (Map<String, Object> s : sets) {
                    if (id(s.get("setWonByTeam")).equals(id(m.get("firstTeam")))) won1++;
                    else won2++;
                }
                first.put("uiNumberOfSetWon", won1);
                second.put("uiNumberOfSetWon", won2);
                out.put("badEventList", sets);
                out.put("lastEvent", points.isEmpty() ? null : points.get(points.size() - 1));
                break;
            }
            case "BASKETBALL":
            case "KABADDI": {
                List<Map<String, Object>> events = withTotals(m, events(m));
                String key = sport.equals("KABADDI") ? "kabaddi" : "basket";
                out.put(key + "EventList", events);
                out.put(key + "LastEvent", events.isEmpty() ? null : events.get(events.size() - 1));
                break;
            }
            default:
                break;
        }
        out.put("derMessage", message(m));
        return out;
    }

    /**
     * The match (Challenge1to1Model) with references expanded, its tournament expanded from the
     * top (so the tournament's teams come with their members), its format resolved, the player of
     * the match as an object; a court id that names no court is left out.
     */
    Map<String, Object> matchView(Map<String, Object> m) {
        Map<String, Object> out = db.view("matches", m);
        Map<String, Object> tournament = db.get("tournaments", id(m.get("tournamentId")));
        if (tournament != null) out.put("tournamentId", db.view("tournaments", tournament));
        if (m.get("sportFormat") != null) out.put("sportFormat", formatOf(m));
        Map<String, Object> status = castMap(out.get("matchStatusInfo"));
        if (status.get("playerOfTheMatch") instanceof String) status.put("playerOfTheMatch", userView(status.get("playerOfTheMatch")));
        if (out.get("resourceCourtId") instanceof String) out.remove("resourceCourtId");
        return out;
    }

    // ---- cricket ----------------------------------------------------------------------------

    /** The balls of an innings in the order they were bowled (a wide's label may sort after the legal ball that follows it). */
    private List<Map<String, Object>> balls(String matchId, int innings) {
        return db.find("balls", d -> matchId.equals(str(d, "matchId")) && intOf(d.get("innings")) == innings);
    }

    private Map<String, Object> innings(String matchId, int innings) {
        return db.findOne("innings", d -> matchId.equals(str(d, "matchId")) && intOf(d.get("innings")) == innings);
    }

    /** Innings numbers that were started or have balls, in order. */
    private List<Integer> inningsNumbers(Map<String, Object> m) {
        List<Integer> out = new ArrayList<>();
        for (Map<String, Object> d : db.find("innings", d -> m.get("_id").equals(d.get("matchId")))) {
            if (!out.contains(intOf(d.get("innings")))) out.add(intOf(d.get("innings")));
        }
        for (Map<String, Object> d : db.find("balls", d -> m.get("_id").equals(d.get("matchId")))) {
            if (!out.contains(intOf(d.get("innings")))) out.add(intOf(d.get("innings")));
        }
        out.sort(Integer::compare);
        return out;
    }

    /** One InningModel per innings: inningDetail, inningBatting, inningBowling and inningBallList. */
    List<Map<String, Object>> cricketInnings(Map<String, Object> m) {
        String matchId = (String) m.get("_id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (int n : inningsNumbers(m)) {
            List<Map<String, Object>> balls = balls(matchId, n);
            Map<String, Object> init = innings(matchId, n);
            Object batTeam = init != null ? init.get("batTeamId") : balls.get(0).get("batTeamId");
            Object bowlTeam = init != null ? init.get("bowlTeamId") : balls.get(0).get("bowlTeamId");
            if (bowlTeam == null) bowlTeam = id(batTeam).equals(id(m.get("firstTeam"))) ? m.get("secondTeam") : m.get("firstTeam");

            int score = 0, wickets = 0, legal = 0, bye = 0, legBye = 0, noBall = 0, wide = 0;
            Map<String, Map<String, Object>> batting = new LinkedHashMap<>();
            Map<String, Map<String, Object>> bowling = new LinkedHashMap<>();
            Map<String, int[]> overRuns = new LinkedHashMap<>();
            List<Object> fall = new ArrayList<>();
            for (Map<String, Object> b : balls) {
                int run = intOf(b.get("run")), extra = intOf(b.get("run_extra"));
                boolean isWide = isTrue(b.get("wide")), isNoBall = isTrue(b.get("noBall"));
                boolean isBye = isTrue(b.get("bye")), isLegBye = isTrue(b.get("legBye"));
                boolean retired = isRetiredHurt(b);
                boolean isLegal = !isWide && !isNoBall && !retired;
                // A no-ball's own run; byes and leg byes on it are the rest of its extras.
                int penalty = isNoBall ? 1 : 0;
                score += run + extra;
                if (isWide) {
                    wide += run + extra;
                } else if (isBye || isLegBye) {
                    noBall += penalty;
                    if (isBye) bye += run + extra - penalty;
                    else legBye += run + extra - penalty;
                } else if (isNoBall) {
                    noBall += extra;
                }

                Map<String, Object> striker = battingRow(batting, b.get("strikerUserId"));
                battingRow(batting, b.get("nonStrikerUserId"));
                if (!isWide && !retired) add(striker, "batsmanBallsPlayed", 1);
                if (!isWide && !isBye && !isLegBye) {
                    add(striker, "batsmanScore", run);
                    if (run == 4) add(striker, "batsmanNoOfFours", 1);
                    if (run == 6) add(striker, "batsmanNoOfSixes", 1);
                }

                String bowlerId = id(b.get("bowlerUserId"));
                Map<String, Object> bowler = bowling.computeIfAbsent(bowlerId, this::bowlingRow);
                int given = isWide || !isBye && !isLegBye ? run + extra : penalty;
                add(bowler, "bowlerRunsGiven", given);
                if (isWide) add(bowler, "bowlerExtrasGivenWide", 1);
                if (isNoBall) add(bowler, "bowlerExtrasGivenNoball", 1);
                int over = legal / 6;
                int[] ov = overRuns.computeIfAbsent(bowlerId + "#" + over, k -> new int[2]);
                ov[0] += given;
                if (isLegal) {
                    legal++;
                    ov[1]++;
                    add(bowler, "legal", 1);
                }

                // A retired batsman is marked, but it is no wicket.
                if (retired) battingRow(batting, b.get("wicketUserId")).put("batsmanWicketType", "RETIRED_HURT");
                if (isTrue(b.get("wicket"))) {
                    wickets++;
                    String type = str(b, "wicketType") == null ? "OUT" : str(b, "wicketType");
                    Map<String, Object> outBatsman = battingRow(batting, b.get("wicketUserId") != null ? b.get("wicketUserId") : b.get("strikerUserId"));
                    outBatsman.put("batsmanWicketType", type);
                    if (!type.equalsIgnoreCase("RUN_OUT") && !type.equalsIgnoreCase("RETIRED_HURT")) {
                        add(bowler, "bowlerWicketTaken", 1);
                        outBatsman.put("batsmanWicketBy", userView(bowlerId));
                    }
                    if (b.get("caughtByUserId") != null) outBatsman.put("batsmanCaughtBy", userView(b.get("caughtByUserId")));
                    if (b.get("runoutByUserId") != null) outBatsman.put("batsmanRunoutBy", userView(b.get("runoutByUserId")));
                    Map<String, Object> f = new LinkedHashMap<>();
                    f.put("wicketNo", wickets);
                    f.put("wicketUserId", outBatsman.get("batsmanUserId"));
                    f.put("wicketType", type);
                    f.put("scoreAtWicketMoment", score);
                    f.put("inningOverAtWicketMoment", overs(legal));
                    fall.add(f);
                }
            }
            for (Map<String, Object> row : batting.values()) {
                int ballsFaced = intOf(row.get("batsmanBallsPlayed"));
                row.put("batsmanStrikerRate", ballsFaced == 0 ? 0.0 : round2(intOf(row.get("batsmanScore")) * 100.0 / ballsFaced));
            }
            List<Object> bowlingRows = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : bowling.entrySet()) {
                Map<String, Object> row = e.getValue();
                int bl = intOf(row.remove("legal"));
                int maidens = 0;
                for (Map.Entry<String, int[]> ov : overRuns.entrySet()) {
                    if (ov.getKey().startsWith(e.getKey() + "#") && ov.getValue()[1] == 6 && ov.getValue()[0] == 0) maidens++;
                }
                row.put("bowlerNoOfOvers", overs(bl));
                row.put("bowlerMaidenOvers", maidens);
                row.put("bowlerEcon", bl == 0 ? 0.0 : round2(intOf(row.get("bowlerRunsGiven")) * 6.0 / bl));
                bowlingRows.add(row);
            }

            Map<String, Object> detail = new LinkedHashMap<>();
            if (init != null) detail.put("_id", init.get("_id"));
            detail.put("innings", n);
            detail.put("matchId", matchId);
            detail.put("batTeamId", teamView(batTeam));
            detail.put("bowlTeamId", teamView(bowlTeam));
            detail.put("inningScore", score);
            detail.put("inningWicket", wickets);
            detail.put("inningOver", overs(legal));
            detail.put("inningRunRate", legal == 0 ? 0.0 : round2(score * 6.0 / legal));
            detail.put("inningExtra", bye + legBye + noBall + wide);
            detail.put("inningExtraBye", bye);
            detail.put("inningExtraLegbye", legBye);
            detail.put("inningExtraNoball", noBall);
            detail.put("inningExtraWide", wide);
            detail.put("inningWicketFall", fall);
            if (!balls.isEmpty()) {
                // At the crease after the last ball: its batsmen, less the one it dismissed.
                Map<String, Object> last = balls.get(balls.size() - 1);
                String dismissed = isTrue(last.get("wicket")) ? id(last.get("wicketUserId") != null ? last.get("wicketUserId") : last.get("strikerUserId")) : "";
                if (!dismissed.equals(id(last.get("strikerUserId")))) detail.put("inningCurrentStriker", userView(last.get("strikerUserId")));
                if (!dismissed.equals(id(last.get("nonStrikerUserId")))) detail.put("inningCurrentNonStriker", userView(last.get("nonStrikerUserId")));
                detail.put("inningCurrentBowler", userView(last.get("bowlerUserId")));
            }

            Map<String, Object> inning = new LinkedHashMap<>();
            inning.put("inningDetail", detail);
            inning.put("inningBatting", new ArrayList<>(batting.values()));
            inning.put("inningBowling", bowlingRows);
            inning.put("inningBallList", balls);
            out.add(inning);
        }
        return out;
    }

    /**
     * The cricket scorer's live state (ScoreKeeperModel): each innings' score, wickets and balls as
     * recorded, and the current innings' sides, batsmen, bowler, last ball label and wicket fall.
     */
    private Map<String, Object> cricketLive(Map<String, Object> m) {
        String matchId = (String) m.get("_id");
        Map<String, Map<String, Object>> byNumber = new LinkedHashMap<>();
        for (Map<String, Object> in : cricketInnings(m)) byNumber.put(String.valueOf(castMap(in.get("inningDetail")).get("innings")), in);
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> in = byNumber.get(String.valueOf(i));
            Map<String, Object> detail = castMap(in == null ? null : in.get("inningDetail"));
            out.put("inning" + i + "Score", intOf(detail.get("inningScore")));
            out.put("inning" + i + "Wicket", intOf(detail.get("inningWicket")));
            out.put("inning" + i + "BallList", in == null ? new ArrayList<>() : in.get("inningBallList"));
        }
        Map<String, Object> init = null;
        for (Map<String, Object> d : db.find("innings", d -> matchId.equals(str(d, "matchId")))) {
            if (init == null || intOf(d.get("innings")) >= intOf(init.get("innings"))) init = d;
        }
        if (init == null) return out;
        int n = intOf(init.get("innings"));
        List<Map<String, Object>> list = balls(matchId, n);
        Map<String, Object> last = list.isEmpty() ? init : list.get(list.size() - 1);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("_id", init.get("_id"));
        status.put("innings", n);
        status.put("scoreBoard", 1);
        status.put("batTeamId", teamView(init.get("batTeamId")));
        status.put("bowlTeamId", teamView(init.get("bowlTeamId")));
        status.put("inningInit", list.isEmpty());
        status.put("actionSequenceId", list.isEmpty() ? 0 : num(last.get("actionSequenceId")));
        status.put("strikerUserId", userView(last.get("strikerUserId")));
        status.put("nonStrikerUserId", userView(last.get("nonStrikerUserId")));
        status.put("bowlerUserId", userView(last.get("bowlerUserId")));
        out.put("currentStatus", status);
        Map<String, Object> current = byNumber.get(String.valueOf(n));
        out.put("inningWicketFall", current == null ? new ArrayList<>() : castMap(current.get("inningDetail")).get("inningWicketFall"));
        return out;
    }

    private Map<String, Object> battingRow(Map<String, Map<String, Object>> batting, Object userId) {
        if (userId == null) return new LinkedHashMap<>();
        return batting.computeIfAbsent(id(userId), k -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("batsmanUserId", userView(k));
            for (String f : new String[]{"batsmanScore", "batsmanBallsPlayed", "batsmanNoOfFours", "batsmanNoOfSixes"}) row.put(f, 0);
            return row;
        });
    }

    private Map<String, Object> bowlingRow(String userId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("bowlerUserId", userView(userId));
        for (String f : new String[]{"bowlerRunsGiven", "bowlerWicketTaken", "bowlerExtrasGivenWide", "bowlerExtrasGivenNoball"}) row.put(f, 0);
        return row;
    }

    private static void add(Map<String, Object> row, String key, int by) {
        row.put(key, intOf(row.get(key)) + by);
    }

    private Object batsman(Map<String, Object> inning, Object user) {
        for (Object o : (List<?>) inning.get("inningBatting")) {
            if (id(castMap(o).get("batsmanUserId")).equals(id(user))) return o;
        }
        return null;
    }

    private Object bowler(Map<String, Object> inning, Object user) {
        for (Object o : (List<?>) inning.get("inningBowling")) {
            if (id(castMap(o).get("bowlerUserId")).equals(id(user))) return o;
        }
        return null;
    }

    /** The balls of the over in progress, or of the last over when it has just ended. */
    private static List<Object> currentOver(Map<String, Object> inning) {
        List<?> balls = (List<?>) inning.get("inningBallList");
        int legal = 0, start = 0, previousStart = 0;
        for (int i = 0; i < balls.size(); i++) {
            Map<String, Object> b = castMap(balls.get(i));
            if (!isTrue(b.get("wide")) && !isTrue(b.get("noBall")) && !isRetiredHurt(b) && ++legal % 6 == 0) {
                previousStart = start;
                start = i + 1;
            }
        }
        return new ArrayList<>(balls.subList(start == balls.size() ? previousStart : start, balls.size()));
    }

    static boolean isRetiredHurt(Map<String, Object> ball) {
        return "RETIRED_HURT".equalsIgnoreCase(str(ball, "actionName"));
    }

    /** 14 legal balls are 2.2 overs. */
    static double overs(int legalBalls) {
        return legalBalls / 6 + (legalBalls % 6) / 10.0;
    }

    // ---- other sports -----------------------------------------------------------------------

    private List<Map<String, Object>> events(Map<String, Object> m) {
        return db.find("events", d -> m.get("_id").equals(d.get("matchId")));
    }

    /**
     * The events in order with references expanded and each one's running totals: goals for
     * soccer and hockey (uiFirstTeamNoOfGoal, scoreTeamId), points and fouls for basketball and
     * kabaddi, and the current set's points for badminton and volleyball.
     */
    List<Map<String, Object>> withTotals(Map<String, Object> m, List<Map<String, Object>> events) {
        String sport = sportName(m).toUpperCase(Locale.ROOT);
        String firstId = id(m.get("firstTeam")), secondId = id(m.get("secondTeam"));
        int goals1 = 0, goals2 = 0, p1 = 0, p2 = 0, f1 = 0, f2 = 0;
        int set = 1, s1 = 0, s2 = 0;
        int perSet = pointsPerSet(m);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : events) {
            Map<String, Object> v = new LinkedHashMap<>(e);
            for (String k : new String[]{"actionTeamId", "byTeam", "pointsByTeam", "scoreTeamId"}) {
                if (v.get(k) != null) v.put(k, teamView(v.get(k)));
            }
            for (String k : new String[]{"actionUserId", "byUserId", "inUserId", "outUserId", "assistByUserId", "strikerUserId", "tackleUserId"}) {
                if (v.get(k) != null) v.put(k, userView(v.get(k)));
            }
            String action = str(e, "actionName") == null ? "" : str(e, "actionName").toUpperCase(Locale.ROOT);
            String type = str(e, "actionType") == null ? "" : str(e, "actionType").toUpperCase(Locale.ROOT);
            String team = id(e.get("actionTeamId") != null ? e.get("actionTeamId") : e.get("byTeam"));
            boolean byFirst = firstId.equals(team);
            switch (sport) {
                case "FOOTBALL":
                case "HOCKEY":
                    if (action.equals("GOAL")) {
                        boolean forFirst = type.equals("OWN_GOAL") != byFirst;
                        if (forFirst) goals1++;
                        else goals2++;
                        v.put("scoreTeamId", teamView(forFirst ? firstId : secondId));
                    }
                    v.put("uiFirstTeamNoOfGoal", goals1);
                    v.put("uiSecondTeamNoOfGoal", goals2);
                    break;
                case "BASKETBALL":
                    if (action.equals("POINTS")) {
                        if (byFirst) p1 += intOf(e.get("points"));
                        else p2 += intOf(e.get("points"));
                    } else if (action.equals("FOUL")) {
                        if (byFirst) f1++;
                        else f2++;
                    }
                    v.put("firstTeamTotalPoint", p1);
                    v.put("secondTeamTotalPoint", p2);
                    v.put("firstTeamTotalFoul", f1);
                    v.put("secondTeamTotalFoul", f2);
                    break;
                case "KABADDI": {
                    int pts = intOf(e.get("points")) + intOf(e.get("bonus"));
                    boolean toActing = type.equals("RAID_SUCCESSFUL") || type.equals("RAID_EMPTY");
                    boolean toOther = type.equals("RAID_UNSUCCESSFUL") || type.startsWith("FOUL_") && type.endsWith("_CARD");
                    if (toActing || toOther) {
                        if (byFirst == toActing) p1 += pts;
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
                    break;
                }
                case "BADMINTON":
                case "VOLLEYBALL":
                    if (action.equals("POINT")) {
                        if (firstId.equals(id(e.get("pointsByTeam")))) s1++;
                        else s2++;
                        v.put("setNumber", set);
                        v.put("firstTeamTotalPoint", s1);
                        v.put("secondTeamTotalPoint", s2);
                        if (setWon(s1, s2, perSet)) {
                            v.put("setWonByTeam", teamView(s1 > s2 ? firstId : secondId));
                            set++;
                            s1 = 0;
                            s2 = 0;
                        }
                    }
                    break;
                default:
                    break;
            }
            out.add(v);
        }
        return out;
    }

    private static boolean setWon(int a, int b, int perSet) {
        int hi = Math.max(a, b), lo = Math.min(a, b);
        return hi >= perSet && (hi - lo >= 2 || hi >= perSet + 9);
    }

    private int pointsPerSet(Map<String, Object> m) {
        int n = intOf(castMap(castMap(m.get("additionalInfo")).get(sportName(m).toLowerCase(Locale.ROOT))).get("winPointPerSet"));
        if (n > 0) return n;
        Object rule = castMap(formatOf(m)).get("sportRule");
        n = intOf(castMap(rule).get("pointsPerSet"));
        return n > 0 ? n : "VOLLEYBALL".equalsIgnoreCase(sportName(m)) ? 25 : 21;
    }

    /** The match's format: stored as an object, or as the id of one of its sport's formats. */
    Object formatOf(Map<String, Object> m) {
        Object f = m.get("sportFormat");
        if (f instanceof Map || f == null) return f;
        Map<String, Object> sport = db.get("sports", m.get("sportId"));
        Object list = sport == null ? null : sport.get("sportFormatList");
        if (list instanceof List) {
            for (Object o : (List<?>) list) if (f.equals(castMap(o).get("_id")) || f.equals(castMap(o).get("name"))) return o;
        }
        return f;
    }

    /** The last point of every finished set. */
    private static List<Map<String, Object>> finishedSets(Map<String, Object> m, List<Map<String, Object>> points) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : points) if (p.get("setWonByTeam") != null) out.add(p);
        return out;
    }

    private static int[] goals(List<Map<String, Object>> events) {
        if (events.isEmpty()) return new int[2];
        Map<String, Object> last = events.get(events.size() - 1);
        return new int[]{intOf(last.get("uiFirstTeamNoOfGoal")), intOf(last.get("uiSecondTeamNoOfGoal"))};
    }

    /** SoccerModel: teams with their goals, the timeline and the count of each event type per team. */
    Map<String, Object> soccerData(Map<String, Object> m) {
        Map<String, Object> mv = matchView(m);
        List<Map<String, Object>> events = withTotals(m, events(m));
        int[] goals = score(m);
        Map<String, Object> first = castMap(mv.get("firstTeam")), second = castMap(mv.get("secondTeam"));
        first.put("uiNoOfGoal", goals[0]);
        second.put("uiNoOfGoal", goals[1]);
        Map<String, int[]> counts = new LinkedHashMap<>();
        String firstId = id(m.get("firstTeam"));
        for (Map<String, Object> e : events(m)) {
            if (e.get("actionTeamId") == null) continue;
            String type = str(e, "actionType") != null && str(e, "actionName").equalsIgnoreCase("FOUL") ? str(e, "actionType") : str(e, "actionName");
            int[] c = counts.computeIfAbsent(type.toUpperCase(Locale.ROOT), k -> new int[2]);
            c[firstId.equals(id(e.get("actionTeamId"))) ? 0 : 1]++;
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
        out.put("eventList", events);
        out.put("resourceId", mv.get("resourceId"));
        out.put("sportId", mv.get("sportId"));
        out.put("scheduleTime", mv.get("scheduleTime"));
        out.put("summary", summary);
        return out;
    }

    // ---- results ----------------------------------------------------------------------------

    /**
     * The two sides' scores, first team first: runs, goals, sets won or points. Null when the
     * sport has no score yet.
     */
    int[] score(Map<String, Object> m) {
        Map<String, Object> brief = brief(m);
        if (brief != null) return new int[]{intOf(brief.get("firstTeamScore")), intOf(brief.get("secondTeamScore"))};
        String sport = sportName(m).toUpperCase(Locale.ROOT);
        String firstId = id(m.get("firstTeam"));
        switch (sport) {
            case "CRICKET": {
                int[] s = new int[2];
                for (Map<String, Object> in : cricketInnings(m)) {
                    Map<String, Object> d = castMap(in.get("inningDetail"));
                    s[firstId.equals(id(d.get("batTeamId"))) ? 0 : 1] += intOf(d.get("inningScore"));
                }
                return s;
            }
            case "FOOTBALL":
            case "HOCKEY":
                return goals(withTotals(m, events(m)));
            case "BADMINTON":
            case "VOLLEYBALL": {
                int[] s = new int[2];
                for (Map<String, Object> set : finishedSets(m, withTotals(m, events(m)))) {
                    s[firstId.equals(id(set.get("setWonByTeam"))) ? 0 : 1]++;
                }
                return s;
            }
            case "BASKETBALL":
            case "KABADDI": {
                List<Map<String, Object>> events = withTotals(m, events(m));
                if (events.isEmpty()) return new int[2];
                Map<String, Object> last = events.get(events.size() - 1);
                return new int[]{intOf(last.get("firstTeamTotalPoint")), intOf(last.get("secondTeamTotalPoint"))};
            }
            default:
                return null;
        }
    }

    /** The team ahead on score, or null when level. */
    String leader(Map<String, Object> m) {
        int[] s = score(m);
        if (s == null || s[0] == s[1]) return null;
        return id(s[0] > s[1] ? m.get("firstTeam") : m.get("secondTeam"));
    }

    /** The result of a completed match, the chase of a live cricket match, or the score so far. */
    String message(Map<String, Object> m) {
        String status = str(castMap(m.get("matchStatusInfo")), "status");
        String sport = sportName(m).toUpperCase(Locale.ROOT);
        if (sport.equals("CRICKET")) return cricketMessage(m, "COMPLETED".equalsIgnoreCase(status));
        int[] s = score(m);
        if (s == null || status == null || "SCHEDULED".equalsIgnoreCase(status)) return null;
        String firstName = teamName(m.get("firstTeam")), secondName = teamName(m.get("secondTeam"));
        int hi = Math.max(s[0], s[1]), lo = Math.min(s[0], s[1]);
        if ("COMPLETED".equalsIgnoreCase(status) || "DRAW".equalsIgnoreCase(status)) {
            String winner = id(castMap(m.get("matchStatusInfo")).get("winningTeam"));
            if (blank(winner)) winner = leader(m);
            if (blank(winner)) return "Match drawn " + s[0] + "-" + s[1];
            return teamName(winner) + " won " + hi + "-" + lo;
        }
        return firstName + " " + s[0] + " - " + s[1] + " " + secondName;
    }

    private String cricketMessage(Map<String, Object> m, boolean completed) {
        List<Map<String, Object>> innings = cricketInnings(m);
        if (innings.isEmpty()) return null;
        Map<String, Object> first = castMap(innings.get(0).get("inningDetail"));
        if (innings.size() == 1) {
            return completed ? "Match declared after the first innings" : teamName(first.get("batTeamId")) + " batting first";
        }
        Map<String, Object> second = castMap(innings.get(1).get("inningDetail"));
        int target = intOf(first.get("inningScore")) + 1, runs = intOf(second.get("inningScore"));
        String chasing = teamName(second.get("batTeamId"));
        if (runs >= target) {
            int squad = squad(m, id(second.get("batTeamId")));
            return chasing + " won by " + (squad - 1 - intOf(second.get("inningWicket"))) + " wickets";
        }
        if (completed) {
            if (runs == target - 1) return "Match tied";
            return teamName(first.get("batTeamId")) + " won by " + (target - 1 - runs) + " runs";
        }
        Object overs = castMap(castMap(m.get("additionalInfo")).get("cricket")).get("noOfOvers");
        double bowled = num(second.get("inningOver"));
        int ballsBowled = (int) bowled * 6 + (int) Math.round((bowled - (int) bowled) * 10);
        int left = overs == null ? 0 : (int) Double.parseDouble(overs.toString()) * 6 - ballsBowled;
        return chasing + " need " + (target - runs) + " runs in " + left + " balls";
    }

    /** Players on the batting side's list (11 when the match has no list for it). */
    private int squad(Map<String, Object> m, String teamId) {
        for (String k : new String[]{"firstTeamInfo", "secondTeamInfo"}) {
            Map<String, Object> info = castMap(m.get(k));
            if (teamId.equals(id(info.get("teamId"))) && info.get("playingList") instanceof List) {
                return ((List<?>) info.get("playingList")).size();
            }
        }
        return 11;
    }

    boolean isCompleted(Map<String, Object> m) {
        return "COMPLETED".equalsIgnoreCase(str(castMap(m.get("matchStatusInfo")), "status"));
    }

    // ---- helpers ----------------------------------------------------------------------------

    String sportName(Map<String, Object> m) {
        Map<String, Object> sport = db.get("sports", id(m.get("sportId")));
        return sport == null ? "" : str(sport, "name");
    }

    Map<String, Object> userView(Object id) {
        Map<String, Object> u = db.get("users", id(id));
        return u == null ? null : db.view("users", u);
    }

    Map<String, Object> teamView(Object id) {
        Map<String, Object> t = db.get("teams", id(id));
        return t == null ? null : db.view("teams", t);
    }

    private String teamName(Object team) {
        Map<String, Object> t = db.get("teams", id(team));
        return t == null ? "" : str(t, "name");
    }

    /** The id of a reference sent as an id or as an object with _id. */
    static String id(Object ref) {
        if (ref instanceof Map) return String.valueOf(castMap(ref).get("_id"));
        return ref == null ? "" : ref.toString();
    }

    static int intOf(Object v) {
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof String && !((String) v).trim().isEmpty()) {
            try {
                return (int) Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    static double num(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return v == null ? 0 : Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean isTrue(Object v) {
        return Boolean.TRUE.equals(v) || "true".equalsIgnoreCase(String.valueOf(v));
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
