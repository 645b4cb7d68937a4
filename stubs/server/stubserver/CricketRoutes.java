// Cricket routes of the app's stand-in REST server: matches, innings, ball-by-ball scoring, score and scorecard, player of the match.
package stubserver;

import stubserver.Router.Fail;
import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.blank;
import static stubserver.Store.castMap;
import static stubserver.Store.str;

/**
 * Matches live in "matches" (the app's Challenge1to1Model), the innings a scorer opened in
 * "innings" and each recorded delivery in "balls", all stored as sent. Everything shown about the
 * play (score, wickets, overs, batting and bowling figures, wicket fall, current batsmen and
 * bowler, top players) is computed from the balls on each request. A ball's label
 * (actionSequenceId) is over.ball of the last legal ball, plus 0.01 per wide or no-ball since it;
 * only legal balls count toward the overs. Registered after the other route groups, so a route
 * another group also serves is answered by that group.
 */
final class CricketRoutes {

    private static final String MATCHES = "matches";
    private static final String BALLS = "balls";
    private static final String INNINGS = "innings";

    private final Store db;

    CricketRoutes(Store db) {
        this.db = db;
    }

    void register(Router r) {
        r.post("pri/match", this::startMatch)
                .get("pri/match/topPlayers/{matchId}", this::topPlayers)
                .get("pri/match/{matchId}", req -> Reply.ok(matchView(match(req.var("matchId")))))
                .put("pri/match/pom", this::playerOfMatch)
                .put("pri/match/cricket/{matchId}", this::finishInningInBetween)
                .get("pri/score/cricket/getCurrentRS/{matchId}/{userId}", this::currentScore)
                .get("pub/cricket/scorecard/{matchId}", req -> Reply.ok(scoreCard(match(req.var("matchId")))))
                .get("pub/cricket/scorecard/{matchId}/{scorecardNo}", req -> Reply.ok(scoreCard(match(req.var("matchId")))));
    }

    // ---- matches ---------------------------------------------------------------------------

    private Map<String, Object> match(String id) {
        Map<String, Object> m = db.get(MATCHES, id);
        if (m == null) throw new Fail("Match not found");
        return m;
    }

    /** Without an _id of a stored match: creates one (SCHEDULED). With it: starts that match (LIVE). */
    private Reply startMatch(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = db.get(MATCHES, b.get("_id"));
        if (m == null) {
            Map<String, Object> doc = new LinkedHashMap<>(b);
            if (blank(str(doc, "firstTeam")) || blank(str(doc, "secondTeam"))) throw new Fail("firstTeam and secondTeam are required");
            doc.putIfAbsent("matchStatusInfo", new LinkedHashMap<>(Map.of("status", "SCHEDULED")));
            doc.putIfAbsent("scheduleTime", System.currentTimeMillis());
            for (String side : new String[]{"first", "second"}) {
                Map<String, Object> info = new LinkedHashMap<>(castMap(doc.get(side + "TeamInfo")));
                info.putIfAbsent("teamId", doc.get(side + "Team"));
                info.putIfAbsent("playingList", new java.util.ArrayList<>());
                doc.put(side + "TeamInfo", info);
            }
            return Reply.ok(matchView(db.insert(MATCHES, doc, req.userId())));
        }
        Map<String, Object> changes = new LinkedHashMap<>(b);
        changes.remove("_id");
        changes.putIfAbsent("matchStatusInfo", new LinkedHashMap<>(Map.of("status", "LIVE")));
        changes.put("matchInitiated", true);
        changes.put("matchStartTime", System.currentTimeMillis());
        db.patch(m, changes);
        ChallengeRoutes.scoreBoardStatus(m, null);
        return Reply.ok(matchView(m));
    }

    /** Ends the innings early: fci (finish current innings) with the overs it closed at. */
    private Reply finishInningInBetween(Req req) {
        Map<String, Object> m = match(req.var("matchId"));
        Map<String, Object> changes = new LinkedHashMap<>();
        changes.put("additionalInfo", castMap(req.json().get("additionalInfo")));
        db.patch(m, changes);
        return Reply.ok(matchView(m));
    }

    private Reply playerOfMatch(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = match(str(b, "matchId"));
        String pom = str(b, "pom");
        if (blank(pom) || db.get("users", pom) == null) throw new Fail("pom must name a user");
        Map<String, Object> changes = new LinkedHashMap<>();
        changes.put("pom", pom);
        if (!blank(str(b, "pomTeam"))) changes.put("pomTeam", str(b, "pomTeam"));
        changes.put("matchStatusInfo", new LinkedHashMap<>(Map.of("playerOfTheMatch", pom)));
        db.patch(m, changes);
        return Reply.ok(matchView(m));
    }

    /** The stored match with references expanded, the toss team and player of the match included. */
    private Map<String, Object> matchView(Map<String, Object> m) {
        Map<String, Object> out = db.view(MATCHES, m);
        Map<String, Object> toss = castMap(out.get("tossInfo"));
        if (toss.get("team") instanceof String) toss.put("team", team(toss.get("team")));
        Map<String, Object> status = castMap(out.get("matchStatusInfo"));
        if (status.get("playerOfTheMatch") instanceof String) status.put("playerOfTheMatch", user(status.get("playerOfTheMatch")));
        if (out.get("resourceCourtId") instanceof String) out.remove("resourceCourtId");
        return out;
    }

    private Map<String, Object> team(Object id) {
        Map<String, Object> t = db.get("teams", id instanceof Map ? ((Map<?, ?>) id).get("_id") : id);
        return t == null ? null : db.view("teams", t);
    }

    private Map<String, Object> user(Object id) {
        Map<String, Object> u = db.get("users", id instanceof Map ? ((Map<?, ?>) id).get("_id") : id);
        return u == null ? null : db.view("users", u);
    }

    // ---- innings and balls -----------------------------------------------------------------

    /** Checks a posted ball and keeps its references as ids. */
    private Map<String, Object> ball(Map<String, Object> b) {
        Map<String, Object> ball = new LinkedHashMap<>(b);
        for (Map.Entry<String, Object> e : ball.entrySet()) {
            if (e.getValue() instanceof Map && ((Map<?, ?>) e.getValue()).get("_id") != null) e.setValue(((Map<?, ?>) e.getValue()).get("_id"));
        }
        match(str(ball, "matchId"));
        if (!(ball.get("innings") instanceof Number)) throw new Fail("innings is required");
        ball.put("innings", ((Number) ball.get("innings")).intValue());
        if (blank(str(ball, "strikerUserId")) || blank(str(ball, "bowlerUserId"))) throw new Fail("strikerUserId and bowlerUserId are required");
        return ball;
    }

    private List<Map<String, Object>> balls(String matchId, int innings) {
        return db.find(BALLS, d -> matchId.equals(d.get("matchId")) && Integer.valueOf(innings).equals(d.get("innings")));
    }

    private static boolean flag(Map<String, Object> ball, String key) {
        return Boolean.TRUE.equals(ball.get(key));
    }

    private static int num(Map<String, Object> ball, String key) {
        Object v = ball.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    private static float label(Map<String, Object> ball) {
        Object v = ball.get("actionSequenceId");
        return v instanceof Number ? ((Number) v).floatValue() : 0f;
    }

    /** Wides and no-balls are not legal deliveries. */
    static boolean legal(Map<String, Object> ball) {
        return !flag(ball, "wide") && !flag(ball, "noBall");
    }

    /** Runs a ball adds to the total: the batsman's runs plus the extra runs. */
    static int runs(Map<String, Object> ball) {
        return num(ball, "run") + num(ball, "run_extra");
    }

    /** Overs from a count of legal balls: 14 balls are 2.2 overs. */
    static float overs(int legalBalls) {
        return legalBalls / 6 + (legalBalls % 6) / 10f;
    }

    private static String wicketUser(Map<String, Object> ball) {
        String w = str(ball, "wicketUserId");
        return w != null ? w : str(ball, "strikerUserId");
    }

    // ---- score ---------------------------------------------------------------------------

    private Map<String, Object> currentInnings(String matchId) {
        Map<String, Object> cur = null;
        for (Map<String, Object> d : db.find(INNINGS, d -> matchId.equals(d.get("matchId")))) {
            if (cur == null || num(d, "innings") >= num(cur, "innings")) cur = d;
        }
        return cur;
    }

    /** The live state a scorer resumes from (ScoreKeeperModel). */
    private Reply currentScore(Req req) {
        String matchId = req.var("matchId");
        match(matchId);
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 1; i <= 2; i++) {
            List<Map<String, Object>> list = balls(matchId, i);
            int score = 0, wickets = 0;
            for (Map<String, Object> ball : list) {
                score += runs(ball);
                if (flag(ball, "wicket")) wickets++;
            }
            out.put("inning" + i + "Score", score);
            out.put("inning" + i + "Wicket", wickets);
            out.put("inning" + i + "BallList", list);
        }
        Map<String, Object> inn = currentInnings(matchId);
        if (inn == null) return Reply.ok(out);
        int innings = num(inn, "innings");
        List<Map<String, Object>> list = balls(matchId, innings);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("_id", inn.get("_id"));
        status.put("innings", innings);
        status.put("scoreBoard", 1);
        status.put("batTeamId", team(inn.get("batTeamId")));
        status.put("bowlTeamId", team(inn.get("bowlTeamId")));
        status.put("inningInit", list.isEmpty());
        Map<String, Object> last = list.isEmpty() ? inn : list.get(list.size() - 1);
        status.put("actionSequenceId", list.isEmpty() ? 0 : label(last));
        status.put("strikerUserId", user(last.get("strikerUserId")));
        status.put("nonStrikerUserId", user(last.get("nonStrikerUserId")));
        status.put("bowlerUserId", user(last.get("bowlerUserId")));
        out.put("currentStatus", status);
        out.put("inningWicketFall", wicketFall(list));
        return Reply.ok(out);
    }

    private List<Object> wicketFall(List<Map<String, Object>> list) {
        List<Object> fall = new ArrayList<>();
        int score = 0;
        for (Map<String, Object> ball : list) {
            score += runs(ball);
            if (!flag(ball, "wicket")) continue;
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("wicketNo", fall.size() + 1);
            w.put("wicketUserId", user(wicketUser(ball)));
            w.put("wicketType", ball.get("wicketType"));
            w.put("inningOverAtWicketMoment", label(ball));
            w.put("scoreAtWicketMoment", score);
            fall.add(w);
        }
        return fall;
    }

    /** The full scorecard (ScoreBoardModel): per innings the totals, extras, batting and bowling figures. */
    private Map<String, Object> scoreCard(Map<String, Object> m) {
        String matchId = (String) m.get("_id");
        List<Object> innings = new ArrayList<>();
        for (Map<String, Object> inn : db.find(INNINGS, d -> matchId.equals(d.get("matchId")))) {
            List<Map<String, Object>> list = balls(matchId, num(inn, "innings"));
            int score = 0, wickets = 0, legal = 0, wide = 0, noBall = 0, bye = 0, legBye = 0;
            Map<String, Map<String, Object>> bat = new LinkedHashMap<>();
            Map<String, Map<String, Object>> bowl = new LinkedHashMap<>();
            for (Map<String, Object> ball : list) {
                score += runs(ball);
                if (legal(ball)) legal++;
                int extra = num(ball, "run_extra");
                if (flag(ball, "wide")) wide += extra + num(ball, "run");
                else if (flag(ball, "noBall")) noBall += extra;
                if (flag(ball, "bye")) bye += extra + num(ball, "run");
                if (flag(ball, "legBye")) legBye += extra + num(ball, "run");
                Map<String, Object> batter = bat.computeIfAbsent(str(ball, "strikerUserId"), this::batsman);
                bat.computeIfAbsent(str(ball, "nonStrikerUserId"), this::batsman);
                if (!flag(ball, "wide")) add(batter, "batsmanBallsPlayed", 1);
                if (!flag(ball, "bye") && !flag(ball, "legBye") && !flag(ball, "wide")) {
                    add(batter, "batsmanScore", num(ball, "run"));
                    if (num(ball, "run") == 4) add(batter, "batsmanNoOfFours", 1);
                    if (num(ball, "run") == 6) add(batter, "batsmanNoOfSixes", 1);
                }
                Map<String, Object> bowler = bowl.computeIfAbsent(str(ball, "bowlerUserId"), this::bowler);
                if (legal(ball)) add(bowler, "legalBalls", 1);
                if (!flag(ball, "bye") && !flag(ball, "legBye")) add(bowler, "bowlerRunsGiven", runs(ball));
                if (flag(ball, "wide")) add(bowler, "bowlerExtrasGivenWide", 1);
                if (flag(ball, "noBall")) add(bowler, "bowlerExtrasGivenNoball", 1);
                if (flag(ball, "wicket")) {
                    wickets++;
                    Map<String, Object> out = bat.computeIfAbsent(wicketUser(ball), this::batsman);
                    out.put("batsmanWicketType", ball.get("wicketType") != null ? ball.get("wicketType") : "OUT");
                    if (!"RUNOUT".equalsIgnoreCase(str(ball, "wicketType")) && !"RETIRED_HURT".equalsIgnoreCase(str(ball, "wicketType"))) {
                        out.put("batsmanWicketBy", user(ball.get("bowlerUserId")));
                        add(bowler, "bowlerWicketTaken", 1);
                    }
                    if (ball.get("caughtByUserId") != null) out.put("batsmanCaughtBy", user(ball.get("caughtByUserId")));
                    if (ball.get("runoutByUserId") != null) out.put("batsmanRunoutBy", user(ball.get("runoutByUserId")));
                }
            }
            for (Map<String, Object> b : bat.values()) {
                int balls = num(b, "batsmanBallsPlayed");
                b.put("batsmanStrikerRate", balls == 0 ? 0f : num(b, "batsmanScore") * 100f / balls);
            }
            for (Map<String, Object> b : bowl.values()) {
                int balls = num(b, "legalBalls");
                b.remove("legalBalls");
                b.put("bowlerNoOfOvers", overs(balls));
                b.put("bowlerEcon", balls == 0 ? 0f : num(b, "bowlerRunsGiven") * 6f / balls);
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("_id", inn.get("_id"));
            detail.put("matchId", matchId);
            detail.put("innings", num(inn, "innings"));
            detail.put("batTeamId", team(inn.get("batTeamId")));
            detail.put("bowlTeamId", team(inn.get("bowlTeamId")));
            detail.put("inningScore", score);
            detail.put("inningWicket", wickets);
            detail.put("inningOver", overs(legal));
            detail.put("inningRunRate", legal == 0 ? 0f : score * 6f / legal);
            detail.put("inningExtraWide", wide);
            detail.put("inningExtraNoball", noBall);
            detail.put("inningExtraBye", bye);
            detail.put("inningExtraLegbye", legBye);
            detail.put("inningExtra", wide + noBall + bye + legBye);
            detail.put("inningWicketFall", wicketFall(list));
            Map<String, Object> inning = new LinkedHashMap<>();
            inning.put("inningDetail", detail);
            inning.put("inningBatting", new ArrayList<>(bat.values()));
            inning.put("inningBowling", new ArrayList<>(bowl.values()));
            inning.put("inningBallList", list);
            innings.add(inning);
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("innings", innings);
        return card;
    }

    private Map<String, Object> batsman(String userId) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("batsmanUserId", user(userId));
        b.put("batsmanScore", 0);
        b.put("batsmanBallsPlayed", 0);
        b.put("batsmanNoOfFours", 0);
        b.put("batsmanNoOfSixes", 0);
        return b;
    }

    private Map<String, Object> bowler(String userId) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("bowlerUserId", user(userId));
        b.put("bowlerRunsGiven", 0);
        b.put("bowlerWicketTaken", 0);
        b.put("bowlerMaidenOvers", 0);
        b.put("bowlerExtrasGivenWide", 0);
        b.put("bowlerExtrasGivenNoball", 0);
        return b;
    }

    private static void add(Map<String, Object> m, String key, int by) {
        m.put(key, num(m, key) + by);
    }

    /** Batting and bowling figures of every player of the match, best first (TournamentCricketStatModel). */
    @SuppressWarnings("unchecked")
    private Reply topPlayers(Req req) {
        Map<String, Object> m = match(req.var("matchId"));
        Map<String, Object> card = scoreCard(m);
        List<Object> batting = new ArrayList<>(), bowling = new ArrayList<>();
        for (Object o : (List<Object>) card.get("innings")) {
            Map<String, Object> inning = (Map<String, Object>) o;
            Map<String, Object> detail = (Map<String, Object>) inning.get("inningDetail");
            for (Object b : (List<Object>) inning.get("inningBatting")) {
                Map<String, Object> bat = (Map<String, Object>) b;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userid", bat.get("batsmanUserId"));
                row.put("teamId", detail.get("batTeamId"));
                row.put("inningCount", "1");
                row.put("totalRunCount", "" + bat.get("batsmanScore"));
                row.put("totalBallsPlayed", "" + bat.get("batsmanBallsPlayed"));
                row.put("totalFourCount", "" + bat.get("batsmanNoOfFours"));
                row.put("totalSixCount", "" + bat.get("batsmanNoOfSixes"));
                row.put("strikerRate", String.format("%.2f", (Float) bat.get("batsmanStrikerRate")));
                row.put("highestScore", "" + bat.get("batsmanScore"));
                // One innings a row: the batting average is its runs, out or not out.
                row.put("average", String.format("%.2f", (float) num(bat, "batsmanScore")));
                batting.add(row);
            }
            for (Object b : (List<Object>) inning.get("inningBowling")) {
                Map<String, Object> bowl = (Map<String, Object>) b;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userid", bowl.get("bowlerUserId"));
                row.put("teamId", detail.get("bowlTeamId"));
                row.put("inningCount", "1");
                row.put("wicketTaken", "" + bowl.get("bowlerWicketTaken"));
                row.put("totalWickets", "" + bowl.get("bowlerWicketTaken"));
                row.put("runGiven", "" + bowl.get("bowlerRunsGiven"));
                row.put("bowlerTotalOvers", "" + bowl.get("bowlerNoOfOvers"));
                row.put("economy", String.format("%.2f", (Float) bowl.get("bowlerEcon")));
                row.put("maidenOvers", "" + bowl.get("bowlerMaidenOvers"));
                // Runs given per wicket; all the runs given while no wicket is taken.
                row.put("average", String.format("%.2f", num(bowl, "bowlerRunsGiven") / (float) Math.max(1, num(bowl, "bowlerWicketTaken"))));
                bowling.add(row);
            }
        }
        batting.sort((a, b) -> Integer.parseInt(str(castMap(b), "totalRunCount")) - Integer.parseInt(str(castMap(a), "totalRunCount")));
        bowling.sort((a, b) -> Integer.parseInt(str(castMap(b), "wicketTaken")) - Integer.parseInt(str(castMap(a), "wicketTaken")));
        Map<String, Object> stats = new LinkedHashMap<>();
        stats.put("batsmanStats", batting);
        stats.put("bowlerStats", bowling);
        List<Object> data = new ArrayList<>();
        data.add(stats);
        return Reply.ok(data);
    }
}
