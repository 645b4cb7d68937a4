// Tournament routes of the app's stand-in REST server: tournaments, their points tables, schedules, top players and photo stream.
package stubserver;

import stubserver.Router.Fail;
import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ScoreBoardRoutes.id;
import static stubserver.ScoreBoardRoutes.intOf;
import static stubserver.Store.blank;
import static stubserver.Store.castMap;
import static stubserver.Store.str;

/**
 * Tournaments live in "tournaments", their creator the first admin (adminList, scoreKeeperList and
 * refereeList hold users); each teamList entry names a team (teamId), the admin's
 * and the team's answers (adminAction, userAction) and its pool. The matches of a tournament are
 * the matches whose tournamentId names it. On every read each team's played, won, lost, draw
 * and points (and goals, for soccer and hockey) are computed from the tournament's COMPLETED
 * matches: a match with no winning team is a draw; points are won * pointsPerWin + draw *
 * pointsPerTie + lost * pointsPerLoss (2, 1 and 0 unless the tournament says otherwise).
 * Photos uploaded without dpchange go to the tournament's stream, which also shows the photos
 * of its matches; with dpchange "true" the photo becomes the tournament's picture.
 */
final class TournamentRoutes {

    private final Store db;
    private final ScoreBoardRoutes score;
    private final MatchRoutes matches;
    private final PlayerStats stats;

    TournamentRoutes(Store db, ScoreBoardRoutes score, MatchRoutes matches, PlayerStats stats) {
        this.db = db;
        this.score = score;
        this.matches = matches;
        this.stats = stats;
    }

    void register(Router r) {
        r.post("pri/tournament", this::create)
                .get("pri/tournament/{tournamentId}", req -> Reply.ok(view(tournament(req.var("tournamentId")))))
                .get("pri/tournament/matches/{tournamentId}", this::schedule)
                .get("pri/tournament/topPlayers/{tournamentId}", this::topPlayers)
                .get("pri/tournament/photo_stream/{tournamentId}", this::photoStream)
                .post("pri/tournament/upload/image", this::uploadImage);
    }

    private Map<String, Object> tournament(Object id) {
        Map<String, Object> t = db.get("tournaments", id);
        if (t == null) throw new Fail("Tournament not found");
        return t;
    }

    private Reply create(Req req) {
        Map<String, Object> b = new LinkedHashMap<>(req.json());
        if (blank(str(b, "name"))) throw new Fail("name is required");
        if (db.get("sports", b.get("sportId")) == null) throw new Fail("sportId must name a sport");
        List<Object> teams = new ArrayList<>();
        if (b.get("teamList") instanceof List) {
            for (Object o : (List<?>) b.get("teamList")) {
                Map<String, Object> entry = new LinkedHashMap<>(castMap(o));
                if (db.get("teams", id(entry.get("teamId"))) == null) throw new Fail("teamList entries must name teams");
                entry.putIfAbsent("_id", db.newId());
                teams.add(entry);
            }
        }
        b.put("teamList", teams);
        String actor = req.userId();
        b.putIfAbsent("adminList", actor == null ? new ArrayList<>() : new ArrayList<>(List.of(actor)));
        b.putIfAbsent("scoreKeeperList", new ArrayList<>());
        b.putIfAbsent("refereeList", new ArrayList<>());
        b.putIfAbsent("pointsPerWin", 2);
        b.putIfAbsent("pointsPerTie", 1);
        b.putIfAbsent("pointsPerLoss", 0);
        return Reply.ok(view(db.insert("tournaments", b, actor)));
    }

    private List<Map<String, Object>> matchesOf(Map<String, Object> t) {
        List<Map<String, Object>> list = db.find("matches", m -> t.get("_id").equals(id(m.get("tournamentId"))));
        list.sort(Comparator.comparingLong(m -> (long) ScoreBoardRoutes.num(m.get("scheduleTime"))));
        return list;
    }

    /** The tournament with each team's table figures. */
    Map<String, Object> view(Map<String, Object> t) {
        Map<String, Object> v = db.view("tournaments", t);
        boolean goals = score.sportName(t).matches("(?i)football|hockey");
        List<Map<String, Object>> done = new ArrayList<>();
        for (Map<String, Object> m : matchesOf(t)) if (score.isCompleted(m)) done.add(m);
        int win = intOf(t.get("pointsPerWin")), tie = intOf(t.get("pointsPerTie")), loss = intOf(t.get("pointsPerLoss"));
        for (Object o : v.get("teamList") instanceof List ? (List<?>) v.get("teamList") : List.of()) {
            Map<String, Object> entry = castMap(o);
            String team = id(entry.get("teamId"));
            int played = 0, won = 0, lost = 0, draw = 0, scored = 0;
            for (Map<String, Object> m : done) {
                boolean first = team.equals(id(m.get("firstTeam")));
                if (!first && !team.equals(id(m.get("secondTeam")))) continue;
                played++;
                String winner = id(castMap(m.get("matchStatusInfo")).get("winningTeam"));
                if (blank(winner)) draw++;
                else if (winner.equals(team)) won++;
                else lost++;
                int[] s = score.score(m);
                if (goals && s != null) scored += s[first ? 0 : 1];
            }
            entry.put("played", String.valueOf(played));
            entry.put("won", String.valueOf(won));
            entry.put("lost", String.valueOf(lost));
            entry.put("draw", String.valueOf(draw));
            entry.put("points", String.valueOf(won * win + draw * tie + lost * loss));
            if (goals) entry.put("goals", String.valueOf(scored));
        }
        return v;
    }

    /** Every match of the tournament as MatchOverviewModel, by schedule time. */
    private Reply schedule(Req req) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : matchesOf(tournament(req.var("tournamentId")))) out.add(score.overview(m));
        return Reply.ok(out);
    }

    private Reply topPlayers(Req req) {
        Map<String, Object> t = tournament(req.var("tournamentId"));
        List<Map<String, Object>> list = matchesOf(t);
        return Reply.ok("CRICKET".equalsIgnoreCase(score.sportName(t)) ? stats.cricket(list) : stats.others(list));
    }

    private Reply photoStream(Req req) {
        Map<String, Object> t = tournament(req.var("tournamentId"));
        List<Map<String, Object>> files = new ArrayList<>(matches.photos(t));
        for (Map<String, Object> m : matchesOf(t)) files.addAll(matches.photos(m));
        return Reply.ok(matches.gallery(t, files));
    }

    /** Parts imageIcon, _id (the tournament), comment and dpchange. */
    private Reply uploadImage(Req req) {
        Map<String, Object> t = tournament(req.partText("_id"));
        String fileId = matches.storePhoto(req);
        if ("true".equalsIgnoreCase(req.partText("dpchange"))) {
            t.put("imageIcon", fileId);
        } else {
            List<Object> photos = new ArrayList<>();
            if (t.get("photos") instanceof List) photos.addAll((List<?>) t.get("photos"));
            photos.add(fileId);
            t.put("photos", photos);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_id", t.get("_id"));
        data.put("imageIcon", fileId);
        return Reply.ok(data);
    }
}
