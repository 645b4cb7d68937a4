// Profile routes of the app's stand-in REST server: a user's profile and statistics per sport, computed from the stored matches, balls and events.
package stubserver;

import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Store.blank;
import static stubserver.Store.castMap;
import static stubserver.Store.str;

/**
 * Everything here is read from what other routes stored. A user plays a match when listed in a
 * side's playingList (or, for a side without one, as an accepted member of its team); only
 * COMPLETED matches count, won or lost by matchStatusInfo.winningTeam, tied without one. Counts
 * and figures go out as strings, rates and averages with two decimals. What the statistics
 * screens let a user set about themselves (PUT pri/user/meta with stats) is stored under the
 * lower-case sport name: {cricket: {battingStyle, bowlingStyle, playingRole: [role ids]}}; it is
 * read back into userInfo for that sport. Seasons are calendar years (UTC) of the scheduleTime.
 */
final class ProfileRoutes {

    private final Store db;

    ProfileRoutes(Store db) {
        this.db = db;
    }

    void register(Router r) {
        r.get("pri/user/{userId}/profile", this::profile)
                .get("pri/user/{userId}/{sportId}", this::statistics);
    }

    // ---- profile -------------------------------------------------------------------------

    /**
     * ProfileModel: userInfo, the sports played with their results, the user's teams, the grounds
     * the user added and the team invitations waiting for an answer. An unknown user gets a
     * profile without userInfo.
     */
    private Reply profile(Req req) {
        Map<String, Object> user = db.get("users", req.var("userId"));
        Map<String, Object> out = new LinkedHashMap<>();
        if (user == null) return Reply.ok("User not found", out);
        String uid = (String) user.get("_id");
        out.put("userInfo", db.view("users", user));
        List<Object> sports = new ArrayList<>();
        for (Map<String, Object> sport : db.find("sports", s -> true)) {
            List<Played> played = played(uid, (String) sport.get("_id"));
            if (played.isEmpty()) continue;
            int won = 0, lost = 0;
            for (Played p : played) {
                if (p.won()) won++;
                else if (p.lost()) lost++;
            }
            Map<String, Object> s = db.view("sports", sport);
            s.put("uiNumberOfMatchPlayed", String.valueOf(played.size()));
            s.put("uiNumberOfMatchWon", String.valueOf(won));
            s.put("uiNumberOfMatchLoss", String.valueOf(lost));
            s.put("uiNumberOfMatchTie", String.valueOf(played.size() - won - lost));
            sports.add(s);
        }
        out.put("sports", sports);
        out.put("teams", views("teams", teams(uid, null, "ACCEPTED")));
        List<Object> grounds = new ArrayList<>();
        for (Map<String, Object> g : db.find("resources", g -> uid.equals(id(g.get("createdBy"))))) {
            // The app reads a ground's createdBy as the id.
            Map<String, Object> v = db.view("resources", g);
            v.put("createdBy", uid);
            grounds.add(v);
        }
        out.put("resources", grounds);
        Map<String, Object> invites = new LinkedHashMap<>();
        invites.put("team", views("teams", teams(uid, null, "WAITING")));
        out.put("invites", invites);
        return Reply.ok(out);
    }

    // ---- statistics of one sport ------------------------------------------------------------

    /**
     * ProfileModel of one sport: userInfo with the user's teams of the sport, the playing role,
     * styles and the debut (the first match played), and the sport's statistics.
     */
    private Reply statistics(Req req) {
        Map<String, Object> user = db.get("users", req.var("userId"));
        Map<String, Object> sport = db.get("sports", req.var("sportId"));
        if (sport == null) return Reply.fail("Unknown sport: " + req.var("sportId"));
        Map<String, Object> out = new LinkedHashMap<>();
        if (user == null) return Reply.ok("User not found", out);
        String uid = (String) user.get("_id"), sportId = (String) sport.get("_id");
        String name = String.valueOf(str(sport, "name")).toLowerCase(Locale.ROOT);
        List<Played> played = played(uid, sportId);

        Map<String, Object> info = db.view("users", user);
        Map<String, Object> own = castMap(user.get(name));
        info.put("teams", views("teams", teams(uid, sportId, "ACCEPTED")));
        List<Object> roles = new ArrayList<>();
        for (Object roleId : own.get("playingRole") instanceof List ? (List<?>) own.get("playingRole") : List.of()) {
            for (Object role : sport.get("sportRoles") instanceof List ? (List<?>) sport.get("sportRoles") : List.of()) {
                if (id(roleId).equals(id(role))) roles.add(Store.copy(role));
            }
        }
        info.put("sportRoles", roles);
        for (String k : new String[]{"battingStyle", "bowlingStyle"}) {
            if (own.get(k) != null) info.put(k, own.get(k));
        }
        if (!played.isEmpty()) info.put("debutDate", time(played.get(0).match.get("scheduleTime")));
        out.put("userInfo", info);

        switch (name) {
            case "cricket":
                out.put("cricketStats", cricket(uid, sportId, played));
                break;
            case "football":
            case "hockey":
            case "basketball":
            case "kabaddi":
                Map<String, Object> stats = new LinkedHashMap<>();
                stats.put("seasonInfoList", seasons(uid, name, played));
                out.put(name + "Stats", stats);
                break;
            case "badminton":
                out.put("badmintonStats", badminton(played));
                break;
            default:
                break;
        }
        return Reply.ok(out);
    }

    // ---- matches played ------------------------------------------------------------------

    /** A completed match the user played, with the side the user played on. */
    private static final class Played {
        final Map<String, Object> match;
        final String team;
        final String winner;

        Played(Map<String, Object> match, String team) {
            this.match = match;
            this.team = team;
            this.winner = id(castMap(match.get("matchStatusInfo")).get("winningTeam"));
        }

        boolean won() {
            return team.equals(winner);
        }

        boolean lost() {
            return !winner.isEmpty() && !won();
        }

        String season() {
            return String.valueOf(Instant.ofEpochMilli(time(match.get("scheduleTime"))).atZone(ZoneOffset.UTC).getYear());
        }
    }

    /** The completed matches of the sport the user played, earliest first. */
    private List<Played> played(String uid, String sportId) {
        List<Played> out = new ArrayList<>();
        for (Map<String, Object> m : db.find("matches", m -> sportId.equals(id(m.get("sportId")))
                && "COMPLETED".equalsIgnoreCase(str(castMap(m.get("matchStatusInfo")), "status")))) {
            String side = side(m, uid);
            if (side != null) out.add(new Played(m, side));
        }
        out.sort(Comparator.comparingLong(p -> time(p.match.get("scheduleTime"))));
        return out;
    }

    /** The team the user played for in the match, or null. */
    private String side(Map<String, Object> m, String uid) {
        for (String[] s : new String[][]{{"firstTeam", "firstTeamInfo"}, {"secondTeam", "secondTeamInfo"}}) {
            Object list = castMap(m.get(s[1])).get("playingList");
            if (list instanceof List && !((List<?>) list).isEmpty()) {
                for (Object p : (List<?>) list) {
                    if (uid.equals(id(castMap(p).get("userid")))) return id(m.get(s[0]));
                }
            } else {
                Map<String, Object> team = db.get("teams", id(m.get(s[0])));
                if (team != null && "ACCEPTED".equalsIgnoreCase(str(member(team, uid), "invStatus"))) return id(m.get(s[0]));
            }
        }
        return null;
    }

    /** Teams other than the system's one-player teams where the user's invitation has the status, of the sport when given. */
    private List<Map<String, Object>> teams(String uid, String sportId, String status) {
        return db.find("teams", t -> !Boolean.TRUE.equals(t.get("single_team")) && !Boolean.TRUE.equals(t.get("system_gen_flag"))
                && status.equalsIgnoreCase(str(member(t, uid), "invStatus"))
                && (sportId == null || sportId.equals(id(t.get("sportId")))
                || t.get("sportList") instanceof List && ((List<?>) t.get("sportList")).stream().anyMatch(s -> sportId.equals(id(s)))));
    }

    private static Map<String, Object> member(Map<String, Object> team, String uid) {
        for (Object o : team.get("invUserList") instanceof List ? (List<?>) team.get("invUserList") : List.of()) {
            if (uid.equals(id(castMap(o).get("userid")))) return castMap(o);
        }
        return null;
    }

    // ---- cricket -------------------------------------------------------------------------

    /** CricketStatsModel from the balls of the matches played. */
    private Map<String, Object> cricket(String uid, String sportId, List<Played> played) {
        int won = 0, lost = 0, mom = 0;
        int innBat = 0, runs = 0, balls = 0, fours = 0, sixes = 0, outs = 0, ducks = 0, hundreds = 0, fifties = 0, thirties = 0;
        int high = -1, catches = 0, stumps = 0;
        boolean highNotOut = false;
        int innBowl = 0, legal = 0, given = 0, maidens = 0, bowled = 0, wides = 0, noBalls = 0, foursGiven = 0, sixesGiven = 0;
        int wickets = 0, hatTricks = 0, fives = 0, tens = 0, bestW = 0, bestR = 0;
        boolean bowledOnce = false;
        for (Played p : played) {
            if (p.won()) won++;
            else if (p.lost()) lost++;
            String matchId = (String) p.match.get("_id");
            if (uid.equals(id(p.match.get("pom")))) mom++;
            List<Map<String, Object>> all = db.find("balls", b -> matchId.equals(id(b.get("matchId"))));
            int matchWickets = 0;
            for (int innings : inningsOf(all)) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> b : all) if (intOf(b.get("innings")) == innings) list.add(b);
                // Batting.
                boolean in = false, out = false;
                int r = 0;
                for (Map<String, Object> b : list) {
                    boolean striker = uid.equals(id(b.get("strikerUserId")));
                    if (striker || uid.equals(id(b.get("nonStrikerUserId")))) in = true;
                    if (striker && !flag(b, "wide") && !ScoreBoardRoutes.isRetiredHurt(b)) balls++;
                    if (striker && !flag(b, "wide") && !flag(b, "bye") && !flag(b, "legBye")) {
                        r += intOf(b.get("run"));
                        if (intOf(b.get("run")) == 4) fours++;
                        if (intOf(b.get("run")) == 6) sixes++;
                    }
                    if (flag(b, "wicket") && uid.equals(dismissed(b)) && !"RETIRED_HURT".equalsIgnoreCase(str(b, "wicketType"))) out = true;
                    if (flag(b, "wicket") && "CAUGHT".equalsIgnoreCase(str(b, "wicketType")) && uid.equals(id(b.get("caughtByUserId")))) catches++;
                    if (flag(b, "wicket") && "STUMP".equalsIgnoreCase(str(b, "wicketType")) && uid.equals(keeper(p.match, id(b.get("bowlerUserId"))))) stumps++;
                }
                if (in) {
                    innBat++;
                    runs += r;
                    if (out) outs++;
                    if (out && r == 0) ducks++;
                    if (r >= 100) hundreds++;
                    else if (r >= 50) fifties++;
                    else if (r >= 30) thirties++;
                    if (r > high || r == high && !out) highNotOut = !out;
                    high = Math.max(high, r);
                }
                // Bowling: overs are counted over the innings' legal balls.
                int legalInInnings = 0, w = 0, g = 0, streak = 0;
                boolean bowledHere = false;
                Map<Integer, int[]> overs = new LinkedHashMap<>();
                Map<Integer, String> overBowler = new LinkedHashMap<>();
                for (Map<String, Object> b : list) {
                    int over = legalInInnings / 6;
                    String bowler = id(b.get("bowlerUserId"));
                    int conceded = flag(b, "bye") || flag(b, "legBye") ? 0 : intOf(b.get("run")) + intOf(b.get("run_extra"));
                    int[] o = overs.computeIfAbsent(over, k -> new int[2]);
                    o[1] += conceded;
                    if (!bowler.equals(overBowler.getOrDefault(over, bowler))) overBowler.put(over, "");
                    else overBowler.put(over, bowler);
                    if (legal(b)) {
                        legalInInnings++;
                        o[0]++;
                    }
                    if (!uid.equals(bowler)) continue;
                    bowledHere = true;
                    g += conceded;
                    if (legal(b)) legal++;
                    if (flag(b, "wide")) wides++;
                    if (flag(b, "noBall")) noBalls++;
                    if (!flag(b, "bye") && !flag(b, "legBye") && intOf(b.get("run")) == 4) foursGiven++;
                    if (!flag(b, "bye") && !flag(b, "legBye") && intOf(b.get("run")) == 6) sixesGiven++;
                    boolean credited = flag(b, "wicket") && !"RUN_OUT".equalsIgnoreCase(str(b, "wicketType"))
                            && !"RUNOUT".equalsIgnoreCase(str(b, "wicketType")) && !"RETIRED_HURT".equalsIgnoreCase(str(b, "wicketType"));
                    if (credited) {
                        w++;
                        if ("BOWLED".equalsIgnoreCase(str(b, "wicketType"))) bowled++;
                    }
                    if (legal(b)) {
                        streak = credited ? streak + 1 : 0;
                        if (streak == 3) hatTricks++;
                    }
                }
                for (Map.Entry<Integer, int[]> e : overs.entrySet()) {
                    if (e.getValue()[0] == 6 && e.getValue()[1] == 0 && uid.equals(overBowler.get(e.getKey()))) maidens++;
                }
                if (bowledHere) {
                    innBowl++;
                    given += g;
                    wickets += w;
                    matchWickets += w;
                    if (w >= 5) fives++;
                    if (!bowledOnce || w > bestW || w == bestW && g < bestR) {
                        bestW = w;
                        bestR = g;
                    }
                    bowledOnce = true;
                }
            }
            if (matchWickets >= 10) tens++;
        }
        int mos = db.find("tournaments", t -> uid.equals(id(t.get("pos"))) && sportId.equals(id(t.get("sportId")))).size();

        Map<String, Object> s = new LinkedHashMap<>();
        s.put("totalNumberOfMatchesPlayed", played.size());
        s.put("totalNoOfMatchesWon", won);
        s.put("totalNoOfMatchesLoss", lost);
        s.put("totalNoOfMatchesDraw", played.size() - won - lost);
        s.put("totalNoOfMatchesAbandon", db.find("matches", m -> sportId.equals(id(m.get("sportId")))
                && "ABANDONED".equalsIgnoreCase(str(castMap(m.get("matchStatusInfo")), "status")) && side(m, uid) != null).size());
        s.put("totalNumberOfInningsBated", innBat);
        s.put("totalRunsScored", runs);
        s.put("totalBallsPlayed", balls);
        s.put("totalNoOfFours", fours);
        s.put("totalNoOfSixes", sixes);
        // Never out: the average is the runs.
        s.put("battingAvg", two(outs == 0 ? runs : runs / (double) outs));
        s.put("battingStrikeRate", two(balls == 0 ? 0 : runs * 100.0 / balls));
        s.put("totalDucks", ducks);
        s.put("totalCenturies", hundreds);
        s.put("totalFifties", fifties);
        s.put("totalThirties", thirties);
        s.put("highestScore", high < 0 ? "0" : high + (highNotOut ? "*" : ""));
        s.put("noOfCatches", catches);
        s.put("noOfStumps", stumps);
        s.put("totalNumberOfInningsBowled", innBowl);
        s.put("totalOverBowled", legal / 6 + "." + legal % 6);
        s.put("totalRunsGiven", given);
        s.put("totalMaidenOvers", maidens);
        s.put("totalNoOfBowled", bowled);
        s.put("totalWideBall", wides);
        s.put("totalNoBall", noBalls);
        s.put("totalNoOfFoursGiven", foursGiven);
        s.put("totalNoOfSixesGiven", sixesGiven);
        // No wicket taken: no average.
        s.put("bowlingAvg", two(wickets == 0 ? 0 : given / (double) wickets));
        s.put("bowlingEconomy", two(legal == 0 ? 0 : given * 6.0 / legal));
        s.put("totalNoOfHattric", hatTricks);
        s.put("totalWicketTaken", wickets);
        s.put("totalFiveWicketHaul", fives);
        s.put("totalTenWicketHaul", tens);
        s.put("bestWicket", bestW);
        s.put("bestWicketRunsGiven", bestR);
        s.put("mom", mom);
        s.put("mos", mos);
        s.replaceAll((k, v) -> String.valueOf(v));
        return s;
    }

    private static List<Integer> inningsOf(List<Map<String, Object>> balls) {
        List<Integer> out = new ArrayList<>();
        for (Map<String, Object> b : balls) if (!out.contains(intOf(b.get("innings")))) out.add(intOf(b.get("innings")));
        out.sort(null);
        return out;
    }

    private static String dismissed(Map<String, Object> ball) {
        String w = id(ball.get("wicketUserId"));
        return w.isEmpty() ? id(ball.get("strikerUserId")) : w;
    }

    /** The wicket keeper of the side the bowler plays on. */
    private static String keeper(Map<String, Object> m, String bowler) {
        for (String s : new String[]{"firstTeamInfo", "secondTeamInfo"}) {
            Map<String, Object> info = castMap(m.get(s));
            for (Object p : info.get("playingList") instanceof List ? (List<?>) info.get("playingList") : List.of()) {
                if (bowler.equals(id(castMap(p).get("userid")))) return id(info.get("keeper"));
            }
        }
        return "";
    }

    private static boolean legal(Map<String, Object> ball) {
        return !flag(ball, "wide") && !flag(ball, "noBall") && !ScoreBoardRoutes.isRetiredHurt(ball);
    }

    // ---- event sports --------------------------------------------------------------------

    /**
     * SeasonInfoModel rows, one per season and team, newest season first. Football and hockey:
     * goals (own goals not counted), assists, yellow and red cards, and for hockey green cards.
     * Basketball: points, assists and fouls. Kabaddi: raids made, points (a raider's points and
     * bonus, a tackler's points), green, yellow and red cards.
     */
    private List<Object> seasons(String uid, String sport, List<Played> played) {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (int i = played.size() - 1; i >= 0; i--) {
            Played p = played.get(i);
            Map<String, Object> row = rows.computeIfAbsent(p.season() + "/" + p.team, k -> newRow(p, sport));
            for (Map<String, Object> e : db.find("events", e -> id(p.match.get("_id")).equals(id(e.get("matchId"))))) {
                String by = id(e.get(sport.equals("basketball") ? "byUserId" : "actionUserId"));
                String action = String.valueOf(str(e, "actionName")).toUpperCase(Locale.ROOT);
                String type = String.valueOf(str(e, "actionType")).toUpperCase(Locale.ROOT);
                if (uid.equals(id(e.get("assistByUserId"))) && row.containsKey("assists")) add(row, "assists", 1);
                if (action.equals("FOUL") && uid.equals(by)) {
                    if (sport.equals("basketball")) add(row, "fouls", 1);
                    else if (type.equals("FOUL_YELLOW_CARD")) add(row, "yellowCard", 1);
                    else if (type.equals("FOUL_RED_CARD")) add(row, "redCard", 1);
                    else if (type.equals("FOUL_GREEN_CARD") && row.containsKey("greenCard")) add(row, "greenCard", 1);
                } else if (action.equals("GOAL") && uid.equals(by) && !type.equals("OWN_GOAL")) {
                    add(row, "goals", 1);
                } else if (action.equals("POINTS") && uid.equals(by)) {
                    add(row, "points", intOf(e.get("points")));
                } else if (action.equals("RAID")) {
                    if (uid.equals(by)) add(row, "raids", 1);
                    if (uid.equals(by) && !type.equals("RAID_UNSUCCESSFUL")) add(row, "points", intOf(e.get("points")) + intOf(e.get("bonus")));
                    if (type.equals("RAID_UNSUCCESSFUL") && uid.equals(id(e.get("tackleUserId")))) add(row, "points", intOf(e.get("points")));
                }
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : rows.values()) {
            row.replaceAll((k, v) -> v instanceof Integer ? String.valueOf(v) : v);
            out.add(row);
        }
        return out;
    }

    private Map<String, Object> newRow(Played p, String sport) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("season", p.season());
        Map<String, Object> team = db.get("teams", p.team);
        row.put("team", team == null ? null : db.view("teams", team));
        List<String> keys = sport.equals("basketball") ? List.of("points", "assists", "fouls")
                : sport.equals("kabaddi") ? List.of("points", "raids", "greenCard", "yellowCard", "redCard")
                : sport.equals("hockey") ? List.of("goals", "assists", "greenCard", "yellowCard", "redCard")
                : List.of("goals", "assists", "yellowCard", "redCard");
        for (String k : keys) row.put(k, 0);
        return row;
    }

    /** BadmintonStatsModel: per format (by the match's sportFormat name) one row per season, newest first. */
    private Map<String, Object> badminton(List<Played> played) {
        Map<String, Map<String, Map<String, Object>>> formats = new LinkedHashMap<>();
        for (String f : new String[]{"single", "doubles", "mixeddoubles"}) formats.put(f, new LinkedHashMap<>());
        for (int i = played.size() - 1; i >= 0; i--) {
            Played p = played.get(i);
            String name = String.valueOf(formatName(p.match)).toLowerCase(Locale.ROOT);
            String format = name.contains("mixed") ? "mixeddoubles" : name.contains("double") ? "doubles" : "single";
            Map<String, Object> row = formats.get(format).computeIfAbsent(p.season(), k -> {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("season", k);
                r.put("played", 0);
                r.put("win", 0);
                r.put("loss", 0);
                return r;
            });
            add(row, "played", 1);
            if (p.won()) add(row, "win", 1);
            if (p.lost()) add(row, "loss", 1);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Map<String, Object>>> f : formats.entrySet()) {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> row : f.getValue().values()) {
                row.replaceAll((k, v) -> String.valueOf(v));
                rows.add(row);
            }
            out.put(f.getKey(), rows);
        }
        return out;
    }

    /** The name of the match's format: stored as a format of the sport (id or object) or as its name. */
    private String formatName(Map<String, Object> m) {
        Object f = m.get("sportFormat");
        if (f instanceof Map) return str(castMap(f), "name");
        Map<String, Object> sport = db.get("sports", id(m.get("sportId")));
        for (Object o : sport != null && sport.get("sportFormatList") instanceof List ? (List<?>) sport.get("sportFormatList") : List.of()) {
            if (id(f).equals(id(o))) return str(castMap(o), "name");
        }
        return f == null ? "" : f.toString();
    }

    // ---- helpers -------------------------------------------------------------------------

    private List<Object> views(String coll, List<Map<String, Object>> docs) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : docs) out.add(db.view(coll, d));
        return out;
    }

    private static void add(Map<String, Object> m, String key, int by) {
        m.put(key, intOf(m.get(key)) + by);
    }

    private static boolean flag(Map<String, Object> m, String key) {
        return Boolean.TRUE.equals(m.get(key));
    }

    private static int intOf(Object v) {
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? 0 : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long time(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? 0 : Instant.parse(v.toString()).toEpochMilli();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String two(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** The id of a reference stored as an id or as an object with _id ("" for none). */
    static String id(Object ref) {
        if (ref instanceof Map) ref = castMap(ref).get("_id");
        return ref == null || blank(ref.toString()) ? "" : ref.toString();
    }
}
