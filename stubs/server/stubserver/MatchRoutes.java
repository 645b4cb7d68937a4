// Match routes of the app's stand-in REST server: matches, their live summary, photo stream and per-match player figures.
package stubserver;

import stubserver.Router.Fail;
import stubserver.Router.Part;
import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.blank;
import static stubserver.Store.castMap;
import static stubserver.Store.str;

/**
 * Matches live in "matches" as the app sends them (teams, sport, tournament and ground by id);
 * a new match is SCHEDULED unless the body says otherwise, and posting the _id of a stored match
 * starts it (LIVE). An update naming a teamId changes that team's side (line-up, captain, ...);
 * a COMPLETED or DRAW status is stamped with its time, and completing a match without naming
 * the winner makes the side ahead on score the winner. Photos of a match are files ("files")
 * listed in the match's "photos"; the stream returns them newest first. A started match names
 * the user who started it in matchInitiatedBy.
 */
final class MatchRoutes {

    static {
        Store.REFS.put("matchInitiatedBy", "users");
    }

    private final Store db;
    private final ScoreBoardRoutes score;
    private final PlayerStats stats;

    MatchRoutes(Store db, ScoreBoardRoutes score, PlayerStats stats) {
        this.db = db;
        this.score = score;
        this.stats = stats;
    }

    void register(Router r) {
        r.post("pri/match", this::create)
                .get("pri/match/{matchId}", req -> Reply.ok(view(match(req.var("matchId")))))
                .put("pri/match/{matchId}", this::update)
                .put("pri/match/pom", this::playerOfMatch)
                .put("pri/match/cricket/{matchId}", this::finishInnings)
                .get("pub/home/live/{matchId}", req -> Reply.ok(score.overview(match(req.var("matchId")))))
                .get("pri/match/photo_stream/{matchId}", req -> Reply.ok(gallery(match(req.var("matchId")), photos(match(req.var("matchId"))))))
                .post("pri/match/upload/image", this::uploadPhoto)
                .get("pri/match/topPlayers/{matchId}", req -> Reply.ok(stats.cricket(List.of(match(req.var("matchId"))))));
    }

    Map<String, Object> match(Object id) {
        Map<String, Object> m = db.get("matches", id);
        if (m == null) throw new Fail("Match not found");
        return m;
    }

    /** The match as Challenge1to1Model. */
    Map<String, Object> view(Map<String, Object> m) {
        return score.matchView(m);
    }

    /** Without the _id of a stored match: creates one. With it: starts that match. */
    private Reply create(Req req) {
        Map<String, Object> b = new LinkedHashMap<>(req.json());
        Map<String, Object> stored = db.get("matches", b.get("_id"));
        if (stored != null) return start(stored, b, req.userId());
        if (db.get("sports", b.get("sportId")) == null) throw new Fail("sportId must name a sport");
        if (b.get("firstTeam") == null && blank(str(b, "firstTeamPlaceholder")) || b.get("secondTeam") == null && blank(str(b, "secondTeamPlaceholder"))) {
            throw new Fail("Both teams (or their placeholders) are required");
        }
        for (String k : new String[]{"firstTeam", "secondTeam"}) {
            if (b.get(k) != null && db.get("teams", ScoreBoardRoutes.id(b.get(k))) == null) throw new Fail(k + " must name a team");
        }
        // Each side's line-up exists from the start, empty and not final until the teams name their players.
        for (String side : new String[]{"first", "second"}) {
            Map<String, Object> info = new LinkedHashMap<>(castMap(b.get(side + "TeamInfo")));
            if (b.get(side + "Team") != null) info.putIfAbsent("teamId", b.get(side + "Team"));
            info.putIfAbsent("playingList", new ArrayList<>());
            info.putIfAbsent("freezed", false);
            b.put(side + "TeamInfo", info);
        }
        Map<String, Object> status = castMap(b.get("matchStatusInfo"));
        if (blank(str(status, "status"))) status.put("status", "SCHEDULED");
        b.put("matchStatusInfo", status);
        b.putIfAbsent("scheduleTime", System.currentTimeMillis());
        return Reply.ok(view(db.insert("matches", b, req.userId())));
    }

    /** The setup's choices (overs, toss, detail scoring, court) and LIVE, unless the body says otherwise. */
    private Reply start(Map<String, Object> m, Map<String, Object> b, String userId) {
        Map<String, Object> changes = new LinkedHashMap<>(b);
        changes.remove("_id");
        changes.putIfAbsent("matchStatusInfo", new LinkedHashMap<>(Map.of("status", "LIVE")));
        changes.put("matchInitiated", true);
        if (userId != null) changes.put("matchInitiatedBy", userId);
        changes.put("matchStartTime", System.currentTimeMillis());
        db.patch(m, changes);
        ChallengeRoutes.scoreBoardStatus(m, null);
        return Reply.ok(view(m));
    }

    /** Deep merge; {teamId, playingList, captain, ...} changes that team's side of the match. */
    private Reply update(Req req) {
        Map<String, Object> m = match(req.var("matchId"));
        Map<String, Object> changes = new LinkedHashMap<>(req.json());
        for (String k : new String[]{"_id", "createdBy", "createdAt"}) changes.remove(k);
        if (changes.get("teamId") != null) {
            String teamId = ScoreBoardRoutes.id(changes.remove("teamId"));
            String side = teamId.equals(ScoreBoardRoutes.id(m.get("firstTeam"))) ? "firstTeamInfo"
                    : teamId.equals(ScoreBoardRoutes.id(m.get("secondTeam"))) ? "secondTeamInfo" : null;
            if (side == null) throw new Fail("Team is not in this match");
            Map<String, Object> info = new LinkedHashMap<>();
            for (String k : new String[]{"playingList", "playingListOffField", "captain", "coach", "runkeeper", "keeper", "freezed"}) {
                if (changes.containsKey(k)) info.put(k, changes.remove(k));
            }
            info.put("teamId", teamId);
            changes.put(side, info);
        }
        Map<String, Object> result = castMap(changes.get("matchStatusInfo"));
        if ("COMPLETED".equalsIgnoreCase(str(result, "status")) || "DRAW".equalsIgnoreCase(str(result, "status"))) {
            result.put("utime", System.currentTimeMillis());
        }
        db.patch(m, changes);
        Map<String, Object> status = castMap(m.get("matchStatusInfo"));
        if ("COMPLETED".equalsIgnoreCase(str(status, "status")) && status.get("winningTeam") == null) {
            String leader = score.leader(m);
            if (leader != null) status.put("winningTeam", leader);
        }
        if (req.json().get("matchStatusInfo") != null) ChallengeRoutes.scoreBoardStatus(m, str(req.json(), "runkeeperId"));
        return Reply.ok(view(m));
    }

    /** Ends a cricket innings early: additionalInfo.cricket gets fci (finish current innings) and the overs it closed at. */
    private Reply finishInnings(Req req) {
        Map<String, Object> m = match(req.var("matchId"));
        Map<String, Object> changes = new LinkedHashMap<>();
        changes.put("additionalInfo", castMap(req.json().get("additionalInfo")));
        db.patch(m, changes);
        return Reply.ok(view(m));
    }

    /** Body {matchId, pom, pomTeam}: the player of the match, a user. */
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
        return Reply.ok(view(m));
    }

    /** Parts imageIcon (the photo), _id (the match), comment and createdBy. */
    private Reply uploadPhoto(Req req) {
        Map<String, Object> m = match(req.partText("_id"));
        String fileId = storePhoto(req);
        List<Object> photos = m.get("photos") instanceof List ? castList(m.get("photos")) : new ArrayList<>();
        photos.add(fileId);
        m.put("photos", photos);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_id", m.get("_id"));
        data.put("imageIcon", fileId);
        return Reply.ok(data);
    }

    /** Stores the imageIcon part with its comment and poster; returns the file id. */
    String storePhoto(Req req) {
        Part file = req.parts().get("imageIcon");
        if (file == null || file.data.length == 0) throw new Fail("imageIcon file is required");
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("name", file.filename);
        doc.put("contentType", file.contentType == null ? "application/octet-stream" : file.contentType);
        doc.put("size", file.data.length);
        doc.put("bytes", file.data);
        if (!blank(req.partText("comment"))) doc.put("comment", req.partText("comment"));
        String poster = !blank(req.partText("createdBy")) ? req.partText("createdBy") : req.userId();
        return (String) db.insert("files", doc, poster).get("_id");
    }

    List<Map<String, Object>> photos(Map<String, Object> m) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (m.get("photos") instanceof List) {
            for (Object id : (List<?>) m.get("photos")) {
                Map<String, Object> f = db.get("files", id);
                if (f != null) out.add(f);
            }
        }
        return out;
    }

    /** GalleryModel: the photos as PhotoStreamModel entries, newest first. */
    Map<String, Object> gallery(Map<String, Object> owner, List<Map<String, Object>> files) {
        List<Map<String, Object>> sorted = new ArrayList<>(files);
        sorted.sort(Comparator.comparingLong((Map<String, Object> f) -> ((Number) f.get("createdAt")).longValue()).reversed());
        List<Object> photos = new ArrayList<>();
        for (Map<String, Object> f : sorted) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("_id", f.get("_id"));
            p.put("imageIcon", f.get("_id"));
            p.put("filename", f.get("name"));
            p.put("comment", f.get("comment"));
            p.put("createdAt", f.get("createdAt"));
            p.put("createdBy", score.userView(f.get("createdBy")));
            photos.add(p);
        }
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("_id", owner.get("_id"));
        g.put("createdAt", owner.get("createdAt"));
        g.put("uiPhotoGallery", photos);
        return g;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> castList(Object o) {
        return (List<Object>) o;
    }
}
