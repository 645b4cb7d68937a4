// Ground routes of the app's stand-in REST server: grounds (resources) and their courts, lists, nearby search, schedules, pictures.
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
 * Grounds live in "resources": {name, address, ilocation (GeoJSON point, [lng, lat]), resourceType
 * PUBLIC | PRIVATE, sports (ids), courts [{_id, name, descr, length, breadth, sports (ids),
 * imageIcon, gallery}], gallery, imageIcon, domainId, createdBy}. A PRIVATE ground is listed only
 * to its creator; only the creator may change a ground or its courts. A ground's schedule is the
 * matches whose resourceId (and resourceCourtId, when a court is named) point at it.
 */
final class ResourceRoutes {

    private static final String RES = "resources";
    /** How far "near me" reaches, in kilometres. */
    static final double NEAR_KM = 50;

    private final Store db;

    ResourceRoutes(Store db) {
        this.db = db;
    }

    void register(Router r) {
        r.post("pri/resource", this::create)
                .get("pri/resource", this::all)
                .put("pri/resource", this::update)
                .get("pri/resource/user/{userId}", this::byUser)
                .get("pri/resource/loc/{lng}/{lat}", this::near)
                .get("pri/resource/{resourceId}", this::byId)
                .get("pri/resource/{resourceId}/{courtId}", this::byId)
                .put("pri/resource/courts", this::courts)
                .post("pri/resource/upload/image", this::groundImage)
                .post("pri/resource/court/upload/image", this::courtImage);
    }

    // ---- grounds ---------------------------------------------------------------------------

    private Reply create(Req req) {
        String uid = req.userId();
        if (uid == null) throw new Fail("Sign in to add a ground");
        Map<String, Object> b = req.json();
        if (blank(str(b, "name"))) throw new Fail("name is required");
        Map<String, Object> doc = new LinkedHashMap<>();
        for (String k : new String[]{"name", "desc", "address", "ilocation", "resourceType", "cityName"}) {
            if (b.get(k) != null) doc.put(k, b.get(k));
        }
        doc.put("resourceType", "PRIVATE".equalsIgnoreCase(str(b, "resourceType")) ? "PRIVATE" : "PUBLIC");
        doc.put("sports", ids(b.get("sports")));
        String domainId = idOf(b.get("domainId"));
        if (domainId != null && db.get("domains", domainId) != null) doc.put("domainId", domainId);
        List<Object> courts = new ArrayList<>();
        if (b.get("courts") instanceof List) {
            for (Object c : (List<?>) b.get("courts")) courts.add(newCourt(castMap(c)));
        }
        doc.put("courts", courts);
        doc.put("gallery", new ArrayList<>());
        doc.put("createdBy", uid);
        return Reply.ok(view(db.insert(RES, doc, uid)));
    }

    /** Renames or re-describes a ground: name, desc, address, ilocation, resourceType, sports. */
    private Reply update(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> res = owned(req, b);
        Map<String, Object> changes = new LinkedHashMap<>();
        for (String k : new String[]{"name", "desc", "address", "ilocation", "resourceType"}) {
            if (b.containsKey(k)) changes.put(k, b.get(k));
        }
        if (changes.containsKey("name") && blank(str(changes, "name"))) throw new Fail("name is required");
        if (b.containsKey("sports")) changes.put("sports", ids(b.get("sports")));
        return Reply.ok(view(db.patch(res, changes)));
    }

    /** Body {_id, add, court}: add true adds the court, or updates the one with the same _id; false removes it. */
    @SuppressWarnings("unchecked")
    private Reply courts(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> res = owned(req, b);
        Map<String, Object> court = castMap(b.get("court"));
        String courtId = str(court, "_id");
        List<Object> courts = (List<Object>) res.get("courts");
        Map<String, Object> found = findCourt(res, courtId);
        if (Boolean.FALSE.equals(b.get("add")) || "false".equals(str(b, "add"))) {
            if (found == null) return Reply.fail("Court not found");
            courts.remove(found);
        } else if (found != null) {
            for (String k : new String[]{"name", "descr", "length", "breadth", "imageIcon"}) {
                if (court.containsKey(k)) found.put(k, court.get(k));
            }
            if (court.containsKey("sports")) found.put("sports", ids(court.get("sports")));
        } else {
            courts.add(newCourt(court));
        }
        return Reply.ok(view(db.patch(res, new LinkedHashMap<>())));
    }

    private Map<String, Object> newCourt(Map<String, Object> c) {
        if (blank(str(c, "name"))) throw new Fail("A court needs a name");
        Map<String, Object> court = new LinkedHashMap<>();
        court.put("_id", db.newId());
        for (String k : new String[]{"name", "descr", "length", "breadth", "imageIcon"}) {
            if (c.get(k) != null) court.put(k, c.get(k));
        }
        court.put("sports", ids(c.get("sports")));
        court.put("gallery", new ArrayList<>());
        return court;
    }

    /** The ground named by the body's _id, when the caller (token, or the updatedBy / createdBy header) created it. */
    private Map<String, Object> owned(Req req, Map<String, Object> b) {
        Map<String, Object> res = db.get(RES, str(b, "_id"));
        if (res == null) throw new Fail("Ground not found");
        String uid = req.userId();
        if (uid == null || !uid.equals(res.get("createdBy"))) throw new Fail("Only the ground's creator can change it");
        return res;
    }

    // ---- lists -----------------------------------------------------------------------------

    /** ?skip ?limit ?userid (the viewer) ?domainId: every ground the viewer may see, newest first. */
    private Reply all(Req req) {
        String viewer = viewer(req);
        String domainId = req.query.get("domainId");
        List<Map<String, Object>> list = db.find(RES, d -> visible(d, viewer) && inDomain(d, domainId));
        list.sort(Comparator.comparing((Map<String, Object> d) -> ((Number) d.get("createdAt")).longValue()).reversed());
        return Reply.ok(views(Store.page(list, req.intQuery("skip"), req.intQuery("limit"))));
    }

    /** The grounds a user added, as the viewer (?userid) may see them. */
    private Reply byUser(Req req) {
        String owner = req.var("userId");
        String viewer = viewer(req);
        String domainId = req.query.get("domainId");
        List<Map<String, Object>> list = db.find(RES, d -> owner.equals(d.get("createdBy")) && visible(d, viewer) && inDomain(d, domainId));
        list.sort(Comparator.comparing((Map<String, Object> d) -> ((Number) d.get("createdAt")).longValue()).reversed());
        return Reply.ok(views(Store.page(list, req.intQuery("skip"), req.intQuery("limit"))));
    }

    /** Grounds within NEAR_KM of the point, nearest first. */
    private Reply near(Req req) {
        double lng = number(req.var("lng")), lat = number(req.var("lat"));
        String viewer = viewer(req);
        List<Object[]> found = new ArrayList<>();
        for (Map<String, Object> d : db.find(RES, d -> visible(d, viewer))) {
            double[] p = point(d);
            if (p == null) continue;
            double km = distanceKm(lat, lng, p[1], p[0]);
            if (km <= NEAR_KM) found.add(new Object[]{km, d});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[0]));
        List<Object> out = new ArrayList<>();
        for (Object[] o : found) {
            @SuppressWarnings("unchecked")
            Map<String, Object> d = (Map<String, Object>) o[1];
            out.add(view(d));
        }
        return Reply.ok(out);
    }

    /** A ground with its scheduleList: its matches (of one court when courtId is given), from ?startTime on, by time. */
    private Reply byId(Req req) {
        Map<String, Object> res = db.get(RES, req.var("resourceId"));
        if (res == null) return Reply.fail("Ground not found");
        String courtId = req.var("courtId");
        String since = req.query.get("startTime");
        long from = blank(since) ? Long.MIN_VALUE : (long) number(since);
        String id = (String) res.get("_id");
        List<Map<String, Object>> matches = db.find("matches", m -> id.equals(idOf(m.get("resourceId")))
                && (blank(courtId) || courtId.equals(idOf(m.get("resourceCourtId"))))
                && time(m.get("scheduleTime")) >= from);
        matches.sort(Comparator.comparingLong(m -> time(m.get("scheduleTime"))));
        List<Object> schedule = new ArrayList<>();
        for (Map<String, Object> m : matches) schedule.add(db.view("matches", m));
        Map<String, Object> out = view(res);
        out.put("scheduleList", schedule);
        return Reply.ok(out);
    }

    // ---- pictures --------------------------------------------------------------------------

    /** Parts imageIcon (the file), _id (the ground), dpchange ("true" makes it the ground's picture). */
    @SuppressWarnings("unchecked")
    private Reply groundImage(Req req) {
        Map<String, Object> res = db.get(RES, req.partText("_id"));
        if (res == null) return Reply.fail("Ground not found");
        String fileId = storeFile(req, (String) res.get("createdBy"));
        ((List<Object>) res.get("gallery")).add(fileId);
        if (!"false".equalsIgnoreCase(req.partText("dpchange"))) res.put("imageIcon", fileId);
        db.patch(res, new LinkedHashMap<>());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_id", res.get("_id"));
        data.put("imageIcon", fileId);
        return Reply.ok(data);
    }

    /** Parts imageIcon (the file), _id (the ground) and courtId (the court): adds it to the court's gallery. */
    @SuppressWarnings("unchecked")
    private Reply courtImage(Req req) {
        Map<String, Object> res = db.get(RES, req.partText("_id"));
        if (res == null) return Reply.fail("Ground not found");
        Map<String, Object> court = findCourt(res, req.partText("courtId"));
        if (court == null) return Reply.fail("Court not found");
        String fileId = storeFile(req, (String) res.get("createdBy"));
        ((List<Object>) court.computeIfAbsent("gallery", k -> new ArrayList<>())).add(fileId);
        court.putIfAbsent("imageIcon", fileId);
        db.patch(res, new LinkedHashMap<>());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_id", res.get("_id"));
        data.put("courtId", court.get("_id"));
        data.put("imageIcon", fileId);
        return Reply.ok(data);
    }

    /** Keeps the imageIcon part in "files" (served by pub/download/{id}) and returns its id. */
    private String storeFile(Req req, String owner) {
        Part file = req.parts().get("imageIcon");
        if (file == null || file.data.length == 0) throw new Fail("imageIcon file is required");
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("name", file.filename);
        doc.put("contentType", file.contentType != null && file.contentType.startsWith("image/") ? file.contentType : "image/jpeg");
        doc.put("size", file.data.length);
        doc.put("bytes", file.data);
        return (String) db.insert("files", doc, owner).get("_id");
    }

    // ---- helpers ---------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static Map<String, Object> findCourt(Map<String, Object> res, String courtId) {
        if (blank(courtId) || !(res.get("courts") instanceof List)) return null;
        for (Object c : (List<Object>) res.get("courts")) {
            if (c instanceof Map && courtId.equals(((Map<String, Object>) c).get("_id"))) return (Map<String, Object>) c;
        }
        return null;
    }

    private Map<String, Object> view(Map<String, Object> doc) {
        return db.view(RES, doc);
    }

    private List<Object> views(List<Map<String, Object>> docs) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : docs) out.add(view(d));
        return out;
    }

    /** The viewer: ?userid when given, else the caller. */
    private static String viewer(Req req) {
        String q = req.query.get("userid");
        return blank(q) ? req.userId() : q.trim();
    }

    static boolean visible(Map<String, Object> d, String viewer) {
        return !"PRIVATE".equals(d.get("resourceType")) || (viewer != null && viewer.equals(d.get("createdBy")));
    }

    private static boolean inDomain(Map<String, Object> d, String domainId) {
        return blank(domainId) || domainId.trim().equals(d.get("domainId"));
    }

    /** Ids of a list of ids or of objects with _id (the app sends whole sport objects for courts). */
    private static List<Object> ids(Object v) {
        List<Object> out = new ArrayList<>();
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                String id = idOf(o);
                if (id != null && !out.contains(id)) out.add(id);
            }
        }
        return out;
    }

    static String idOf(Object v) {
        if (v instanceof Map) v = ((Map<?, ?>) v).get("_id");
        return v == null || blank(v.toString()) ? null : v.toString();
    }

    /** [lng, lat] of the ground's ilocation, or null. */
    private static double[] point(Map<String, Object> d) {
        Object c = castMap(d.get("ilocation")).get("coordinates");
        if (!(c instanceof List) || ((List<?>) c).size() < 2) return null;
        List<?> l = (List<?>) c;
        if (!(l.get(0) instanceof Number) || !(l.get(1) instanceof Number)) return null;
        return new double[]{((Number) l.get(0)).doubleValue(), ((Number) l.get(1)).doubleValue()};
    }

    /** Great-circle distance (haversine, earth radius 6371 km). */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, "Not a number: " + s);
        }
    }

    /** Epoch millis of a stored time (millis, or ISO-8601 text); Long.MIN_VALUE when absent. */
    private static long time(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof String) {
            try {
                return java.time.Instant.parse((String) v).toEpochMilli();
            } catch (RuntimeException e) {
                return Long.MIN_VALUE;
            }
        }
        return Long.MIN_VALUE;
    }
}
