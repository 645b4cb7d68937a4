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
 * a new match is SCHEDULED unless the body says otherwise. Completing a match without naming
 * the winner makes the side ahead on score the winner. Photos of a match are files ("files")
 * listed in the match's "photos"; the stream returns them newest first.
 */
final class MatchRoutes {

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

    private Reply create(Req req) {
        Map<String, Object> b = new LinkedHashMap<>(req.json());
        if (db.get("sports", b.get("sportId")) == null) throw new Fail("sportId must name a sport");
        if (b.get("firstTeam") == null && blank(str(b, "firstTeamPlaceholder")) || b.get("secondTeam") == null && blank(str(b, "secondTeamPlaceholder"))) {
            throw new Fail("Both teams (or their placeholders) are required");
        }
        for (String k : new String[]{"firstTeam", "secondTeam"}) {
            if (b.get(k) != null && db.get("teams", ScoreBoardRoutes.id(b.get(k))) == null) throw new Fail(k + " must name a team");
        }
        // Each side's line-up exists from the start, empty until the teams name their players.
        for (String side : new String[]{"first", "second"}) {
            Map<String, Object> info = new LinkedHashMap<>(castMap(b.get(side + "TeamInfo")));
            if (b.get(side + "Team") != null) info.putIfAbsent("teamId", b.get(side + "Team"));
            info.putIfAbsent("playingList", new ArrayList<>());
            b.put(side + "TeamInfo", info);
        }
        Map<String, Object> status = castMap(b.get("matchStatusInfo"));
        if (blank(str(status, "status"))) status.put("status", "SCHEDULED");
        b.put("matchStatusInfo", status);
        b.putIfAbsent("scheduleTime", System.currentTimeMillis());
        return Reply.ok(view(db.insert("matches", b, req.userId())));
    }

    private Reply update(Req req) {
        Map<String, Object> m = match(req.var("matchId"));
        Map<String, Object> changes = new LinkedHashMap<>(req.json());
        changes.remove("_id");
        db.patch(m, changes);
        Map<String, Object> status = castMap(m.get("matchStatusInfo"));
        if ("COMPLETED".equalsIgnoreCase(str(status, "status")) && status.get("winningTeam") == null) {
            String leader = score.leader(m);
            if (leader != null) status.put("winningTeam", leader);
        }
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
