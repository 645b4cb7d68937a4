// Club routes of the app's stand-in REST server: create, get, near a point (optionally by sport), join, exit, join requests, admins, adding members.
package stubserver;

import stubserver.Router.Fail;
import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.blank;
import static stubserver.Store.castMap;
import static stubserver.Store.digits;
import static stubserver.Store.str;

/**
 * Clubs live in "domains". Each keeps its members in userList entries {_id, userid, admin, owner,
 * adminAction, userAction}: a member has both actions ACCEPTED, a join request is userAction
 * JOIN_REQUEST with adminAction WAITING. userid, owner and the sportList entries are kept as
 * small copies of the user and sport documents (refreshed on every club read), so a club embedded
 * elsewhere (the user's domainList {_id, domainId}) still reads as whole objects. memberCount is
 * the number of members. Writes on another user's entry need a club admin (by token, else the
 * createdBy / updatedBy header); the last admin can neither leave nor step down.
 */
final class DomainRoutes {

    private static final String DOMAINS = "domains";
    private static final String USERS = "users";
    private static final String ACCEPTED = "ACCEPTED";
    /** Clubs farther than this from the asked point are not "near". */
    private static final double NEAR_KM = 50;

    private final Store db;

    DomainRoutes(Store db) {
        this.db = db;
    }

    void register(Router r) {
        r.post("pri/domain", this::create)
                .get("pri/domain/{domainId}", req -> Reply.ok(view(domain(req.var("domainId")))))
                .get("pri/domain/all/{longitude}/{latitude}", this::near)
                .put("pri/domain/ua_join_domain", this::join)
                .put("pri/domain/ua_exit_domain", this::exit)
                .put("pri/domain/aa_on_join_req", this::answerRequest)
                .put("pri/domain/aa_remove_admin", this::removeAdmin)
                .put("pri/domain/aa_add_user", this::addUsers);
    }

    /**
     * Body {name, desc, domainName, imageIcon, ilocation {type, coordinates [lng, lat]}, sportList
     * [ids], adminList [user ids]}: the caller becomes owner and admin, adminList users admins.
     */
    private Reply create(Req req) {
        Map<String, Object> b = req.json();
        String uid = req.userId();
        if (uid == null) return Reply.fail("Sign in to create a club");
        if (blank(str(b, "name"))) throw new Fail("name is required");
        Map<String, Object> doc = new LinkedHashMap<>();
        for (String k : new String[]{"name", "desc", "domainName", "imageIcon", "ilocation"}) if (b.get(k) != null) doc.put(k, b.get(k));
        List<Object> sports = new ArrayList<>();
        for (Object o : b.get("sportList") instanceof List ? (List<?>) b.get("sportList") : List.of()) {
            Object id = o instanceof Map ? castMap(o).get("_id") : o;
            Map<String, Object> sport = db.get("sports", id);
            if (sport == null) return Reply.fail("Unknown sport: " + id);
            sports.add(db.view("sports", sport));
        }
        doc.put("sportList", sports);
        Map<String, Object> owner = entry(uid);
        owner.put("admin", true);
        owner.put("owner", true);
        owner.put("adminAction", ACCEPTED);
        owner.put("userAction", ACCEPTED);
        List<Object> members = new ArrayList<>();
        members.add(owner);
        for (Object id : b.get("adminList") instanceof List ? (List<?>) b.get("adminList") : List.of()) {
            if (db.get(USERS, id) == null) return Reply.fail("User not found: " + id);
            if (id.equals(uid)) continue;
            Map<String, Object> admin = entry((String) id);
            admin.put("admin", true);
            admin.put("adminAction", ACCEPTED);
            admin.put("userAction", ACCEPTED);
            members.add(admin);
        }
        doc.put("owner", mini(db.get(USERS, uid)));
        doc.put("userList", members);
        Map<String, Object> d = db.insert(DOMAINS, doc, null);
        changed(d);
        return Reply.ok(view(d));
    }

    /** Clubs with a location within NEAR_KM of the point, nearest first; ?sportid keeps the clubs having that sport. */
    private Reply near(Req req) {
        double lng = number(req.var("longitude")), lat = number(req.var("latitude"));
        String sport = req.query.get("sportid");
        List<Object[]> found = new ArrayList<>();
        for (Map<String, Object> d : db.find(DOMAINS, d -> blank(sport) || hasSport(d, sport))) {
            Object c = castMap(d.get("ilocation")).get("coordinates");
            if (!(c instanceof List) || ((List<?>) c).size() < 2) continue;
            double km = km(lat, lng, ((Number) ((List<?>) c).get(1)).doubleValue(), ((Number) ((List<?>) c).get(0)).doubleValue());
            if (km <= NEAR_KM) found.add(new Object[]{km, d});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[0]));
        List<Object> out = new ArrayList<>();
        for (Object[] o : found) out.add(view(castMap(o[1])));
        return Reply.ok(out);
    }

    /** {domainId, userid}: a join request, or a new one after an earlier rejection. */
    private Reply join(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> d = domain(str(b, "domainId"));
        String uid = self(req, str(b, "userid"));
        Map<String, Object> e = find(d, uid);
        if (e != null && member(e)) return Reply.fail("Already a member");
        if (e != null && "JOIN_REQUEST".equals(e.get("userAction"))) return Reply.fail("Join request already sent");
        if (e == null) {
            e = entry(uid);
            e.put("admin", false);
            members(d).add(e);
        }
        e.put("userAction", "JOIN_REQUEST");
        e.put("adminAction", "WAITING");
        changed(d);
        return Reply.ok("Join request sent", view(d));
    }

    /** {userid, domainId}: leaves the club or withdraws the request. */
    private Reply exit(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> d = domain(str(b, "domainId"));
        String uid = self(req, str(b, "userid"));
        Map<String, Object> e = find(d, uid);
        if (e == null) return Reply.fail("Not a member of this club");
        if (lastAdmin(d, e)) return Reply.fail("The only admin cannot leave the club");
        members(d).remove(e);
        changed(d);
        return Reply.ok("Left the club", view(d));
    }

    /** {userid, domainId, action ACCEPTED | REJECTED} by an admin, on a waiting join request. */
    private Reply answerRequest(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> d = domain(str(b, "domainId"));
        admin(req, d);
        Map<String, Object> e = find(d, str(b, "userid"));
        if (e == null || !"JOIN_REQUEST".equals(e.get("userAction")) || !"WAITING".equals(e.get("adminAction"))) {
            return Reply.fail("No join request from this user");
        }
        String action = str(b, "action");
        if (ACCEPTED.equalsIgnoreCase(action)) {
            e.put("userAction", ACCEPTED);
            e.put("adminAction", ACCEPTED);
            e.put("adminActionTS", System.currentTimeMillis());
        } else if ("REJECTED".equalsIgnoreCase(action)) {
            members(d).remove(e);
        } else {
            throw new Fail("action must be ACCEPTED or REJECTED");
        }
        changed(d);
        return Reply.ok(view(d));
    }

    /** {userid, id}: the user stops being an admin of club id (asked by that user or another admin). The data is the outcome text. */
    private Reply removeAdmin(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> d = domain(str(b, "id"));
        String uid = str(b, "userid");
        String caller = req.userId();
        if (caller != null && !caller.equals(uid)) admin(req, d);
        Map<String, Object> e = find(d, uid);
        String outcome = e == null || !Boolean.TRUE.equals(e.get("admin")) ? "Not an admin of this club"
                : lastAdmin(d, e) ? "The only admin cannot step down" : null;
        if (outcome != null) return Reply.envelope(200, false, outcome, outcome);
        e.put("admin", false);
        changed(d);
        return Reply.ok("Admin removed", "Admin removed");
    }

    /**
     * {domainId, userid | userIdList | fromContactList [{name, mobile, email}]} by an admin: each
     * becomes a member at once (a waiting request is granted). Contacts are matched to users by
     * mobile number; unknown numbers get an INVITED user. Fails when all are members already.
     */
    private Reply addUsers(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> d = domain(str(b, "domainId"));
        admin(req, d);
        List<String> ids = new ArrayList<>();
        if (!blank(str(b, "userid"))) ids.add(str(b, "userid"));
        for (Object o : b.get("userIdList") instanceof List ? (List<?>) b.get("userIdList") : List.of()) ids.add(String.valueOf(o));
        for (Object o : b.get("fromContactList") instanceof List ? (List<?>) b.get("fromContactList") : List.of()) {
            ids.add((String) contactUser(castMap(o)).get("_id"));
        }
        if (ids.isEmpty()) throw new Fail("userid, userIdList or fromContactList is required");
        int added = 0;
        for (String uid : ids) {
            if (db.get(USERS, uid) == null) return Reply.fail("User not found: " + uid);
            Map<String, Object> e = find(d, uid);
            if (e != null && member(e)) continue;
            if (e == null) {
                e = entry(uid);
                e.put("admin", false);
                members(d).add(e);
            }
            e.put("userAction", ACCEPTED);
            e.put("adminAction", ACCEPTED);
            e.put("adminActionTS", System.currentTimeMillis());
            added++;
        }
        if (added == 0) return Reply.fail("Already a member");
        changed(d);
        return Reply.ok(view(d));
    }

    // ---- helpers -------------------------------------------------------------------------

    private Map<String, Object> domain(String id) {
        Map<String, Object> d = db.get(DOMAINS, id);
        if (d == null) throw new Fail("Club not found");
        return d;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> members(Map<String, Object> d) {
        return (List<Object>) d.get("userList");
    }

    private static String uid(Map<String, Object> entry) {
        return str(castMap(entry.get("userid")), "_id");
    }

    private Map<String, Object> find(Map<String, Object> d, String uid) {
        for (Object o : members(d)) if (uid != null && uid.equals(uid(castMap(o)))) return castMap(o);
        return null;
    }

    private static boolean member(Map<String, Object> e) {
        return ACCEPTED.equals(e.get("userAction")) && ACCEPTED.equals(e.get("adminAction"));
    }

    private boolean lastAdmin(Map<String, Object> d, Map<String, Object> e) {
        if (!Boolean.TRUE.equals(e.get("admin")) || !member(e)) return false;
        for (Object o : members(d)) {
            Map<String, Object> m = castMap(o);
            if (m != e && Boolean.TRUE.equals(m.get("admin")) && member(m)) return false;
        }
        return true;
    }

    /** The caller must be a member and admin of the club. */
    private void admin(Req req, Map<String, Object> d) {
        Map<String, Object> e = find(d, req.userId());
        if (e == null || !member(e) || !Boolean.TRUE.equals(e.get("admin"))) throw new Fail("Only a club admin can do this");
    }

    /** The body's user, who must exist and, when the caller is known, be the caller. */
    private String self(Req req, String uid) {
        if (db.get(USERS, uid) == null) throw new Fail("User not found");
        String caller = req.userId();
        if (caller != null && !caller.equals(uid)) throw new Fail("Not allowed for another user");
        return uid;
    }

    private Map<String, Object> entry(String uid) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("_id", db.newId());
        e.put("userid", mini(db.get(USERS, uid)));
        e.put("createdAt", System.currentTimeMillis());
        return e;
    }

    /** The user fields a club shows. */
    private static Map<String, Object> mini(Map<String, Object> user) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"_id", "fullname", "imageIcon", "mobile", "email", "status"}) {
            if (user.get(k) != null) m.put(k, user.get(k));
        }
        return m;
    }

    /** The registered (or earlier invited) user with the contact's number, else a new INVITED user. */
    private Map<String, Object> contactUser(Map<String, Object> c) {
        String number = digits(str(c, "mobile"));
        if (number.isEmpty()) throw new Fail("Each contact needs a mobile number");
        for (String status : new String[]{"REGISTERED", "INVITED"}) {
            Map<String, Object> u = db.findOne(USERS, x -> status.equals(x.get("status")) && sameNumber(number, x));
            if (u != null) return u;
        }
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("fullname", blank(str(c, "name")) ? str(c, "mobile") : str(c, "name"));
        doc.put("mobile", str(c, "mobile"));
        if (!blank(str(c, "email"))) doc.put("email", str(c, "email"));
        doc.put("status", "INVITED");
        doc.put("domainList", new ArrayList<>());
        return db.insert(USERS, doc, null);
    }

    /** Same digits, or the same number with and without the user's country code. */
    private static boolean sameNumber(String number, Map<String, Object> user) {
        String m = digits(user.get("mobile")), cc = digits(user.get("countryCode"));
        return !m.isEmpty() && (m.equals(number) || (cc + m).equals(number) || m.equals(cc + number));
    }

    private static boolean hasSport(Map<String, Object> d, String sportId) {
        for (Object s : d.get("sportList") instanceof List ? (List<?>) d.get("sportList") : List.of()) {
            if (sportId.equals(str(castMap(s), "_id"))) return true;
        }
        return false;
    }

    /** After a change: memberCount, updatedAt, and the members' domainList entries. */
    private void changed(Map<String, Object> d) {
        int count = 0;
        String id = (String) d.get("_id");
        for (Object o : members(d)) if (member(castMap(o))) count++;
        d.put("memberCount", count);
        db.patch(d, Map.of());
        for (Map<String, Object> u : db.find(USERS, u -> true)) {
            Map<String, Object> e = find(d, (String) u.get("_id"));
            boolean in = e != null && member(e);
            List<Object> list = new ArrayList<>(u.get("domainList") instanceof List ? (List<?>) u.get("domainList") : List.of());
            boolean listed = list.removeIf(x -> id.equals(str(castMap(x), "domainId")));
            if (in) {
                Map<String, Object> link = new LinkedHashMap<>();
                link.put("_id", db.newId());
                link.put("domainId", id);
                list.add(link);
            }
            if (in || listed) u.put("domainList", list);
        }
    }

    /** The club as the app reads it: the stored document with its members' and owner's details read afresh. */
    private Map<String, Object> view(Map<String, Object> d) {
        Map<String, Object> v = db.view(DOMAINS, d);
        for (Object o : members(v)) {
            Map<String, Object> e = castMap(o);
            Map<String, Object> u = db.get(USERS, uid(e));
            if (u != null) e.put("userid", mini(u));
        }
        Map<String, Object> owner = db.get(USERS, str(castMap(v.get("owner")), "_id"));
        if (owner != null) v.put("owner", mini(owner));
        return v;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            throw new Fail(400, "Longitude and latitude must be numbers");
        }
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
