// Player figures of the app's stand-in REST server: cricket batting and bowling, and points or goals in other sports, summed over matches.
package stubserver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.ScoreBoardRoutes.id;
import static stubserver.ScoreBoardRoutes.intOf;
import static stubserver.ScoreBoardRoutes.num;
import static stubserver.Store.castMap;
import static stubserver.Store.str;

/**
 * Computed from the matches' own scorecards and events on every call. Figures are strings, as
 * the app's ranking models hold them. Batsmen rank by runs, bowlers by wickets then economy,
 * other players by points (basketball, kabaddi) or goals (soccer, hockey).
 */
final class PlayerStats {

    private final Store db;
    private final ScoreBoardRoutes score;

    PlayerStats(Store db, ScoreBoardRoutes score) {
        this.db = db;
        this.score = score;
    }

    /** A one-element list: {batsmanStats, bowlerStats} over the cricket innings of these matches. */
    List<Object> cricket(List<Map<String, Object>> matches) {
        Map<String, Map<String, Object>> bat = new LinkedHashMap<>();
        Map<String, Map<String, Object>> bowl = new LinkedHashMap<>();
        Map<String, double[]> totals = new LinkedHashMap<>();
        for (Map<String, Object> m : matches) {
            if (!"CRICKET".equalsIgnoreCase(score.sportName(m))) continue;
            for (Map<String, Object> inning : score.cricketInnings(m)) {
                Map<String, Object> detail = castMap(inning.get("inningDetail"));
                for (Object o : (List<?>) inning.get("inningBatting")) {
                    Map<String, Object> row = castMap(o);
                    String uid = id(row.get("batsmanUserId"));
                    Map<String, Object> p = bat.computeIfAbsent(uid, k -> player(row.get("batsmanUserId"), detail.get("batTeamId")));
                    double[] t = totals.computeIfAbsent("bat" + uid, k -> new double[6]);
                    int runs = intOf(row.get("batsmanScore"));
                    t[0] += runs;
                    t[1] += intOf(row.get("batsmanBallsPlayed"));
                    t[2] += intOf(row.get("batsmanNoOfFours"));
                    t[3] += intOf(row.get("batsmanNoOfSixes"));
                    if (row.get("batsmanWicketType") != null) t[4]++;
                    t[5] = Math.max(t[5], runs);
                    p.put("inningCount", String.valueOf(intOf(p.get("inningCount")) + 1));
                    if (runs >= 100) p.put("totalCenturies", String.valueOf(intOf(p.get("totalCenturies")) + 1));
                    else if (runs >= 50) p.put("totalFifties", String.valueOf(intOf(p.get("totalFifties")) + 1));
                }
                for (Object o : (List<?>) inning.get("inningBowling")) {
                    Map<String, Object> row = castMap(o);
                    String uid = id(row.get("bowlerUserId"));
                    bowl.computeIfAbsent(uid, k -> player(row.get("bowlerUserId"), detail.get("bowlTeamId")));
                    double[] t = totals.computeIfAbsent("bowl" + uid, k -> new double[4]);
                    double overs = num(row.get("bowlerNoOfOvers"));
                    t[0] += intOf(row.get("bowlerWicketTaken"));
                    t[1] += intOf(row.get("bowlerRunsGiven"));
                    t[2] += (int) overs * 6 + Math.round((overs - (int) overs) * 10);
                    t[3] += intOf(row.get("bowlerMaidenOvers"));
                }
            }
        }
        DecimalFormat two = new DecimalFormat("0.##");
        for (Map.Entry<String, Map<String, Object>> e : bat.entrySet()) {
            double[] t = totals.get("bat" + e.getKey());
            Map<String, Object> p = e.getValue();
            p.put("totalRunCount", String.valueOf((int) t[0]));
            p.put("totalBallsPlayed", String.valueOf((int) t[1]));
            p.put("totalFourCount", String.valueOf((int) t[2]));
            p.put("totalSixCount", String.valueOf((int) t[3]));
            p.put("highestScore", String.valueOf((int) t[5]));
            p.put("strikerRate", t[1] == 0 ? "0" : two.format(t[0] * 100 / t[1]));
            p.put("average", t[4] == 0 ? String.valueOf((int) t[0]) : two.format(t[0] / t[4]));
            p.putIfAbsent("totalFifties", "0");
            p.putIfAbsent("totalCenturies", "0");
        }
        for (Map.Entry<String, Map<String, Object>> e : bowl.entrySet()) {
            double[] t = totals.get("bowl" + e.getKey());
            Map<String, Object> p = e.getValue();
            p.put("totalWickets", String.valueOf((int) t[0]));
            p.put("wicketTaken", String.valueOf((int) t[0]));
            p.put("runGiven", String.valueOf((int) t[1]));
            p.put("bowlerTotalOvers", String.valueOf(ScoreBoardRoutes.overs((int) t[2])));
            p.put("maidenOvers", String.valueOf((int) t[3]));
            p.put("economy", t[2] == 0 ? "0" : two.format(t[1] * 6 / t[2]));
            p.put("average", t[0] == 0 ? "0" : two.format(t[1] / t[0]));
        }
        List<Map<String, Object>> batsmen = new ArrayList<>(bat.values());
        batsmen.sort(Comparator.comparingInt((Map<String, Object> p) -> intOf(p.get("totalRunCount"))).reversed());
        List<Map<String, Object>> bowlers = new ArrayList<>(bowl.values());
        bowlers.sort(Comparator.comparingInt((Map<String, Object> p) -> intOf(p.get("totalWickets"))).reversed()
                .thenComparingDouble(p -> num(p.get("economy"))));
        Map<String, Object> stat = new LinkedHashMap<>();
        stat.put("batsmanStats", batsmen);
        stat.put("bowlerStats", bowlers);
        List<Object> out = new ArrayList<>();
        out.add(stat);
        return out;
    }

    /** Players with their points (basketball, kabaddi) or goals (soccer, hockey), fouls and matches played. */
    List<Object> others(List<Map<String, Object>> matches) {
        Map<String, Map<String, Object>> players = new LinkedHashMap<>();
        Map<String, List<Object>> played = new LinkedHashMap<>();
        for (Map<String, Object> m : matches) {
            String sport = score.sportName(m).toUpperCase(Locale.ROOT);
            for (Map<String, Object> e : db.find("events", d -> m.get("_id").equals(d.get("matchId")))) {
                Object user = e.get("byUserId") != null ? e.get("byUserId") : e.get("actionUserId");
                Object team = e.get("byTeam") != null ? e.get("byTeam") : e.get("actionTeamId");
                if (user == null) continue;
                String uid = id(user);
                Map<String, Object> p = players.computeIfAbsent(uid, k -> player(user, team));
                List<Object> in = played.computeIfAbsent(uid, k -> new ArrayList<>());
                if (!in.contains(m.get("_id"))) in.add(m.get("_id"));
                String action = String.valueOf(str(e, "actionName")).toUpperCase(Locale.ROOT);
                String type = String.valueOf(str(e, "actionType")).toUpperCase(Locale.ROOT);
                if (action.equals("FOUL")) {
                    p.put("fouls", String.valueOf(intOf(p.get("fouls")) + 1));
                } else if (action.equals("GOAL") && !type.equals("OWN_GOAL")) {
                    p.put("goals", String.valueOf(intOf(p.get("goals")) + 1));
                } else if (action.equals("POINTS") || sport.equals("KABADDI") && action.equals("RAID")) {
                    p.put("points", String.valueOf(intOf(p.get("points")) + intOf(e.get("points")) + intOf(e.get("bonus"))));
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>(players.values());
        for (Map<String, Object> p : list) {
            p.put("played", String.valueOf(played.get(id(p.get("userid"))).size()));
            p.putIfAbsent("points", "0");
            p.putIfAbsent("goals", "0");
            p.putIfAbsent("fouls", "0");
        }
        list.sort(Comparator.comparingInt((Map<String, Object> p) -> intOf(p.get("points")) + intOf(p.get("goals"))).reversed());
        return new ArrayList<>(list);
    }

    private Map<String, Object> player(Object user, Object team) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userid", user instanceof Map ? user : score.userView(user));
        p.put("teamId", score.teamView(team));
        return p;
    }
}
