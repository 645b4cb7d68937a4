// Team lists and invitations of the app's stand-in REST server that the challenge screens call (registered last: the teams' own route group answers first).
package stubserver;

import stubserver.Router.Fail;
import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.ChallengeRoutes.idOf;
import static stubserver.ChallengeRoutes.list;
import static stubserver.Store.blank;
import static stubserver.Store.castMap;
import static stubserver.Store.str;

/**
 * Teams by sport (with role=admin and userid: the teams that user runs) and the users'
 * single-player teams, paged (a page past the end is null); inviting members (invUser: new
 * members WAITING, add=false removes). Teams play a sport when their sportId or sportList names it.
 */
final class LookupRoutes {

    private static final String TEAMS = "teams";

    private final Store db;

    LookupRoutes(Store db) {
        this.db = db;
    }

    void register(Router r) {
        r.get("pri/team/sport/{sportId}", this::bySport)
                .get("pri/team/sport/{sportId}/single", this::singles)
                .put("pri/team/update/invUser", this::invite);
    }

    private Reply bySport(Req req) {
        String sportId = req.var("sportId"), domainId = req.query.get("domainId"), userId = req.query.get("userid");
        boolean admin = "admin".equalsIgnoreCase(req.query.get("role")) && !blank(userId);
        return Reply.ok(orNull(page(req, TEAMS, t -> !Boolean.TRUE.equals(t.get("single_team")) && plays(t, sportId)
                && (blank(domainId) || domainId.equals(idOf(t.get("domainId")))) && (!admin || isAdmin(t, userId)))));
    }

    /** Single-player teams of users who prefer the sport, or who have no preferences. */
    private Reply singles(Req req) {
        String sportId = req.var("sportId");
        return Reply.ok(orNull(page(req, TEAMS, t -> {
            if (!Boolean.TRUE.equals(t.get("single_team"))) return false;
            Map<String, Object> owner = db.get("users", str(t, "createdBy"));
            List<?> prefs = owner == null ? List.of() : list(castMap(owner.get("meta")).get("sportPreferenceList"));
            return prefs.isEmpty() || prefs.contains(sportId);
        })));
    }

    /** {_id, invUserList [{userid | fullname + mobile, add, admin}]}: the reply lists the touched members. */
    @SuppressWarnings("unchecked")
    private Reply invite(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> team = team(str(b, "_id"));
        String caller = req.userId();
        if (caller != null && !isAdmin(team, caller)) throw new Fail("Only a team admin can do this");
        List<Object> members = (List<Object>) team.computeIfAbsent("invUserList", k -> new ArrayList<>());
        List<Object> touched = new ArrayList<>();
        for (Object o : list(b.get("invUserList"))) {
            Map<String, Object> e = castMap(o);
            boolean add = !Boolean.FALSE.equals(e.get("add"));
            String uid = user(e);
            Map<String, Object> m = member(team, uid);
            if (!add) {
                if (m == null) throw new Fail("User is not a member of this team");
                members.remove(m);
            } else if (m == null) {
                m = new LinkedHashMap<>();
                m.put("_id", db.newId());
                m.put("userid", uid);
                m.put("invStatus", "WAITING");
                m.put("admin", Boolean.TRUE.equals(e.get("admin")));
                m.put("adminInviteTS", System.currentTimeMillis());
                members.add(m);
            }
            touched.add(m);
        }
        db.patch(team, Map.of());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_id", team.get("_id"));
        data.put("invUserList", touched);
        return Reply.ok(db.view(TEAMS, data));
    }

    private String user(Map<String, Object> e) {
        String uid = idOf(e.get("userid"));
        if (!blank(uid)) {
            if (db.get("users", uid) == null) throw new Fail("User not found: " + uid);
            return uid;
        }
        String mobile = Store.digits(e.get("mobile"));
        if (mobile.isEmpty()) throw new Fail("userid or mobile is required");
        Map<String, Object> known = db.findOne("users", u -> mobile.equals(Store.digits(u.get("mobile"))));
        if (known != null) return (String) known.get("_id");
        if (blank(str(e, "fullname"))) throw new Fail("fullname is required for a new member");
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("fullname", str(e, "fullname").trim());
        doc.put("mobile", str(e, "mobile").trim());
        doc.put("status", "INVITED");
        return (String) db.insert("users", doc, null).get("_id");
    }

    /**
     * Past the last team the data is null, not an empty list: the team pickers page on until a
     * page brings a team they can show, and only a null page ends that.
     */
    private static List<Object> orNull(List<Object> page) {
        return page.isEmpty() ? null : page;
    }

    private List<Object> page(Req req, String coll, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> found = db.find(coll, filter);
        found.sort(Comparator.comparingLong((Map<String, Object> d) -> ((Number) d.get("createdAt")).longValue()).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : Store.page(found, req.intQuery("skip"), req.intQuery("limit"))) out.add(db.view(coll, d));
        return out;
    }

    private Map<String, Object> team(String id) {
        Map<String, Object> t = db.get(TEAMS, id);
        if (t == null) throw new Fail("Team not found");
        return t;
    }

    private static boolean plays(Map<String, Object> t, String sportId) {
        return sportId.equals(idOf(t.get("sportId"))) || list(t.get("sportList")).contains(sportId);
    }

    private static Map<String, Object> member(Map<String, Object> team, String userId) {
        for (Object o : list(team.get("invUserList"))) {
            if (userId.equals(idOf(castMap(o).get("userid")))) return castMap(o);
        }
        return null;
    }

    private static boolean isAdmin(Map<String, Object> team, String userId) {
        Map<String, Object> m = member(team, userId);
        return m != null && Boolean.TRUE.equals(m.get("admin")) && "ACCEPTED".equalsIgnoreCase(str(m, "invStatus"));
    }
}
