// Team routes of the app's stand-in REST server: team CRUD and lists, members (invites, join requests, roles, jersey), team image, team stats.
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
import java.util.function.Predicate;

import static stubserver.Store.blank;
import static stubserver.Store.castMap;
import static stubserver.Store.digits;
import static stubserver.Store.str;

/**
 * Teams live in "teams"; sportList holds sport ids (expanded on output) and invUserList holds the
 * members: {_id, userid (a user id), invStatus WAITING / ACCEPTED / REJECTED / JOIN_REQUEST,
 * admin, owner, sportRoles [{_id, name, imageIcon}], jerseyNumber, adminInviteTS, userAcceptTS}.
 * A member named only by fullname / mobile / email becomes the registered user with that mobile,
 * or else a new user with status INVITED. The creator is the team's first member, owner and
 * admin. Member changes by others than the member need a team admin (when the caller is known).
 * Invitations leave a TEAMINVITE notification for the invited user. Stats count the team's
 * COMPLETED matches: won when matchStatusInfo.winningTeam is the team, tie when there is none.
 */
final class TeamRoutes {

    private static final String TEAMS = "teams";
    private static final String USERS = "users";

    private final Store db;

    TeamRoutes(Store db) {
        this.db = db;
    }

    void register(Router r) {
        r.post("pri/team", this::addTeam)
                .put("pri/team", this::updateTeam)
                .get("pri/team", this::listTeams)
                .get("pri/team/{teamId}", this::teamById)
                .get("pri/team/sport/{sportId}", this::teamsBySport)
                .get("pri/team/sport/{sportId}/single", this::singleTeamsBySport)
                .get("pri/team/admin/{adminId}/{sportId}", this::teamsByAdmin)
                .post("pri/team/upload/image", this::uploadImage)
                .put("pri/team/update/teamsub/userSportRoles", this::updateSportRoles)
                .put("pri/team/update/teamsub/userInvStatus", this::updateInvStatus)
                .put("pri/team/update/invUser", this::updateInvitedUsers)
                .put("pri/team/update/ua_join_team", this::joinTeam)
                .put("pri/team/update/aa_join_team", this::answerJoinRequest)
                .put("pri/team/update/tour_user_info", this::updatePlayerInfo)
                .get("pri/team/matches/{teamId}", this::teamStats);
    }

    // ---- teams ---------------------------------------------------------------------------

    private Reply addTeam(Req req) {
        Map<String, Object> b = req.json();
        if (blank(str(b, "name"))) throw new Fail("name is required");
        String creator = req.userId();
        Map<String, Object> doc = new LinkedHashMap<>(b);
        for (String k : new String[]{"_id", "invUserList", "imageIcon", "single_team", "system_gen_flag"}) doc.remove(k);
        doc.put("sportList", sportIds(b.get("sportList")));
        if (b.get("sportId") == null && !((List<?>) doc.get("sportList")).isEmpty()) doc.put("sportId", ((List<?>) doc.get("sportList")).get(0));
        List<Object> members = new ArrayList<>();
        if (creator != null) {
            Map<String, Object> owner = member(creator, "ACCEPTED");
            owner.put("admin", true);
            owner.put("owner", true);
            members.add(owner);
        }
        doc.put("invUserList", members);
        Map<String, Object> team = db.insert(TEAMS, doc, creator);
        members = listOf(team);
        for (Object o : list(b.get("invUserList"))) {
            Map<String, Object> m = castMap(o);
            String uid = resolveUser(m);
            if (uid == null || findMember(team, uid) != null) continue;
            Map<String, Object> invited = member(uid, "WAITING");
            invited.put("admin", Boolean.TRUE.equals(m.get("admin")));
            if (m.get("sportRoles") instanceof List) invited.put("sportRoles", roles(m.get("sportRoles")));
            if (!blank(str(m, "jerseyNumber"))) invited.put("jerseyNumber", str(m, "jerseyNumber"));
            members.add(invited);
            notifyInvite(team, uid);
        }
        return Reply.ok(db.view(TEAMS, team));
    }

    /** Changes a team's own fields (name, description, sportList, address ...); members have their own routes. */
    private Reply updateTeam(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> team = team(str(b, "_id"));
        requireAdmin(req, team);
        Map<String, Object> changes = new LinkedHashMap<>(b);
        for (String k : new String[]{"_id", "invUserList", "createdBy", "createdAt", "single_team", "system_gen_flag"}) changes.remove(k);
        if (changes.containsKey("name") && blank(str(changes, "name"))) throw new Fail("name is required");
        if (changes.containsKey("sportList")) changes.put("sportList", sportIds(changes.get("sportList")));
        return Reply.ok(db.view(TEAMS, db.patch(team, changes)));
    }

    /** All teams (not the users' single-player teams) of the domain, newest first. */
    private Reply listTeams(Req req) {
        String domainId = req.query.get("domainId");
        return page(req, t -> !isSingle(t) && inDomain(t, domainId));
    }

    private Reply teamById(Req req) {
        return Reply.ok(db.view(TEAMS, team(req.var("teamId"))));
    }

    /** Teams playing the sport; with role=admin and userid, only the teams that user is an admin of. */
    private Reply teamsBySport(Req req) {
        String sportId = req.var("sportId"), domainId = req.query.get("domainId");
        String userId = req.query.get("userid");
        boolean admin = "admin".equalsIgnoreCase(req.query.get("role")) && !blank(userId);
        return pageOrNull(req, t -> !isSingle(t) && playsSport(t, sportId) && inDomain(t, domainId)
                && (!admin || isAdmin(t, userId)));
    }

    /** The single-player teams of users who prefer the sport (or of every user when none set preferences). */
    private Reply singleTeamsBySport(Req req) {
        String sportId = req.var("sportId");
        return pageOrNull(req, t -> {
            if (!isSingle(t)) return false;
            Map<String, Object> owner = db.get(USERS, str(t, "createdBy"));
            List<?> prefs = owner == null ? List.of() : list(castMap(owner.get("meta")).get("sportPreferenceList"));
            return prefs.isEmpty() || prefs.contains(sportId);
        });
    }

    private Reply teamsByAdmin(Req req) {
        String adminId = req.var("adminId"), sportId = req.var("sportId"), domainId = req.query.get("domainId");
        return page(req, t -> !isSingle(t) && isAdmin(t, adminId) && playsSport(t, sportId) && inDomain(t, domainId));
    }

    /** Parts imageIcon (the file), _id (the team) and dpchange ("true" makes it the team's picture). */
    private Reply uploadImage(Req req) {
        Map<String, Object> team = team(req.partText("_id"));
        Part file = req.parts().get("imageIcon");
        if (file == null || file.data.length == 0) throw new Fail("imageIcon file is required");
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("name", file.filename);
        doc.put("contentType", file.contentType != null && file.contentType.startsWith("image/") ? file.contentType : "application/octet-stream");
        doc.put("size", file.data.length);
        doc.put("bytes", file.data);
        String fileId = (String) db.insert("files", doc, req.userId()).get("_id");
        if ("true".equalsIgnoreCase(req.partText("dpchange"))) db.patch(team, Map.of("imageIcon", fileId));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_id", team.get("_id"));
        data.put("imageIcon", fileId);
        return Reply.ok(data);
    }

    // ---- members -------------------------------------------------------------------------

    /** userList [{userId, sportRoleId, add}]: adds or removes each role (a role of the sports' sportRoles) on the member. */
    private Reply updateSportRoles(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> team = team(str(b, "_id"));
        for (Object o : list(b.get("userList"))) {
            Map<String, Object> u = castMap(o);
            Map<String, Object> m = findMember(team, str(u, "userId"));
            if (m == null) throw new Fail("User is not a member of this team");
            if (!str(u, "userId").equals(req.tokenUser())) requireAdmin(req, team);
            Map<String, Object> role = sportRole(str(u, "sportRoleId"));
            if (role == null) throw new Fail("Unknown sport role: " + str(u, "sportRoleId"));
            List<Object> roles = new ArrayList<>(list(m.get("sportRoles")));
            roles.removeIf(x -> role.get("_id").equals(castMap(x).get("_id")));
            if (!Boolean.FALSE.equals(u.get("add")) && !"false".equals(str(u, "add"))) roles.add(role);
            m.put("sportRoles", roles);
        }
        db.patch(team, Map.of());
        return Reply.ok(db.view(TEAMS, team));
    }

    /** userList [{userId, invStatus}]: the invited users answer (ACCEPTED or REJECTED) their invitation. */
    private Reply updateInvStatus(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> team = team(str(b, "_id"));
        for (Object o : list(b.get("userList"))) {
            Map<String, Object> u = castMap(o);
            String uid = str(u, "userId"), status = str(u, "invStatus");
            Map<String, Object> m = findMember(team, uid);
            if (m == null) throw new Fail("No invitation for this user");
            String caller = req.tokenUser();
            if (caller != null && !caller.equals(uid)) throw new Fail("Only the invited user can answer the invitation");
            if (!"ACCEPTED".equalsIgnoreCase(status) && !"REJECTED".equalsIgnoreCase(status)) throw new Fail("invStatus must be ACCEPTED or REJECTED");
            if (!"WAITING".equalsIgnoreCase(str(m, "invStatus"))) throw new Fail("Invitation already answered");
            m.put("invStatus", status.toUpperCase());
            m.put("userAction", status.toUpperCase());
            m.put("userAcceptTS", System.currentTimeMillis());
        }
        db.patch(team, Map.of());
        return Reply.ok(db.view(TEAMS, team));
    }

    /**
     * invUserList [{add, userid | fullname + mobile + email, admin, jerseyNumber}]: add=true
     * invites a new member (WAITING) or, for a member already listed, sets admin; add=false
     * removes the member. The reply lists the touched members.
     */
    private Reply updateInvitedUsers(Req req) {
        return changeMembers(req, "WAITING");
    }

    private Reply changeMembers(Req req, String newStatus) {
        Map<String, Object> b = req.json();
        Map<String, Object> team = team(!blank(str(b, "_id")) ? str(b, "_id") : str(b, "teamId"));
        requireAdmin(req, team);
        List<Object> entries = new ArrayList<>(list(b.get("invUserList")));
        if (entries.isEmpty() && (b.containsKey("userid") || b.containsKey("fullname"))) entries.add(b);
        List<Object> members = listOf(team);
        List<Object> touched = new ArrayList<>();
        for (Object o : entries) {
            Map<String, Object> e = castMap(o);
            boolean add = !Boolean.FALSE.equals(e.get("add")) && !"false".equals(str(e, "add"));
            String uid = add ? resolveUser(e) : str(e, "userid");
            if (uid == null) throw new Fail("userid or mobile is required");
            Map<String, Object> m = findMember(team, uid);
            if (!add) {
                if (m == null) throw new Fail("User is not a member of this team");
                if (Boolean.TRUE.equals(m.get("admin")) && adminCount(team) == 1) throw new Fail("A team needs at least one admin");
                members.remove(m);
                touched.add(m);
                continue;
            }
            if (m == null) {
                m = member(uid, newStatus);
                m.put("admin", false);
                members.add(m);
                if ("WAITING".equals(newStatus)) notifyInvite(team, uid);
            } else if ("REJECTED".equals(str(m, "invStatus")) && "WAITING".equals(newStatus)) {
                m.put("invStatus", "WAITING");
                m.put("adminInviteTS", System.currentTimeMillis());
                notifyInvite(team, uid);
            }
            if (e.containsKey("admin")) m.put("admin", Boolean.TRUE.equals(e.get("admin")) || "true".equals(str(e, "admin")));
            if (!blank(str(e, "jerseyNumber"))) m.put("jerseyNumber", str(e, "jerseyNumber"));
            touched.add(m);
        }
        db.patch(team, Map.of());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_id", team.get("_id"));
        data.put("invUserList", touched);
        return Reply.ok(db.view(TEAMS, data));
    }

    /** A user asks to join: {teamid | _id, userid | userId} (the caller when absent) becomes a JOIN_REQUEST member. */
    private Reply joinTeam(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> team = team(!blank(str(b, "teamid")) ? str(b, "teamid") : str(b, "_id"));
        String uid = !blank(str(b, "userid")) ? str(b, "userid") : !blank(str(b, "userId")) ? str(b, "userId") : req.userId();
        if (db.get(USERS, uid) == null) throw new Fail("User not found");
        if (findMember(team, uid) != null) return Reply.fail("Already a member or invited");
        Map<String, Object> m = member(uid, "JOIN_REQUEST");
        m.put("admin", false);
        m.put("userAction", "ACCEPTED");
        listOf(team).add(m);
        db.patch(team, Map.of());
        return Reply.ok(db.view(TEAMS, team));
    }

    /** An admin answers a join request: {userid, teamid, status ACCEPTED | REJECTED}. */
    private Reply answerJoinRequest(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> team = team(str(b, "teamid"));
        requireAdmin(req, team);
        Map<String, Object> m = findMember(team, str(b, "userid"));
        if (m == null || !"JOIN_REQUEST".equalsIgnoreCase(str(m, "invStatus"))) throw new Fail("No join request from this user");
        String status = str(b, "status");
        if (!"ACCEPTED".equalsIgnoreCase(status) && !"REJECTED".equalsIgnoreCase(status)) throw new Fail("status must be ACCEPTED or REJECTED");
        m.put("invStatus", status.toUpperCase());
        m.put("adminAction", status.toUpperCase());
        m.put("adminActionTS", System.currentTimeMillis());
        db.patch(team, Map.of());
        return Reply.ok(db.view(TEAMS, team));
    }

    /**
     * {userid, teamid, jerseyNumber, fullname, mobile, email}: the member's jersey number in this
     * team; name and contacts change only for users who have not registered themselves.
     */
    private Reply updatePlayerInfo(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> team = team(str(b, "teamid"));
        Map<String, Object> m = findMember(team, str(b, "userid"));
        if (m == null) throw new Fail("User is not a member of this team");
        if (!str(b, "userid").equals(req.tokenUser())) requireAdmin(req, team);
        String jersey = str(b, "jerseyNumber");
        if (blank(jersey)) {
            m.remove("jerseyNumber");
        } else {
            if (!jersey.trim().matches("\\d{1,2}")) throw new Fail("Jersey number must be 0 to 99");
            for (Object o : listOf(team)) {
                Map<String, Object> other = castMap(o);
                if (other != m && jersey.trim().equals(str(other, "jerseyNumber"))) throw new Fail("Jersey number " + jersey.trim() + " is taken");
            }
            m.put("jerseyNumber", jersey.trim());
        }
        Map<String, Object> user = db.get(USERS, str(b, "userid"));
        if (user != null && !"REGISTERED".equals(str(user, "status"))) {
            Map<String, Object> changes = new LinkedHashMap<>();
            if (!blank(str(b, "fullname"))) changes.put("fullname", str(b, "fullname").trim());
            for (String k : new String[]{"mobile", "email"}) if (b.containsKey(k)) changes.put(k, blank(str(b, k)) ? null : str(b, k).trim());
            db.patch(user, changes);
        }
        db.patch(team, Map.of());
        return Reply.ok(db.view(TEAMS, team));
    }

    // ---- stats ---------------------------------------------------------------------------

    /** Won / lost / tie / total of the team's COMPLETED matches, with those matches (oldest first) as recentMatches. */
    private Reply teamStats(Req req) {
        String teamId = team(req.var("teamId")).get("_id").toString();
        List<Map<String, Object>> done = db.find("matches", mt -> (teamId.equals(str(mt, "firstTeam")) || teamId.equals(str(mt, "secondTeam")))
                && "COMPLETED".equalsIgnoreCase(str(castMap(mt.get("matchStatusInfo")), "status")));
        done.sort(Comparator.comparingLong(mt -> time(mt)));
        int won = 0, lost = 0, tie = 0;
        List<Object> recent = new ArrayList<>();
        for (Map<String, Object> mt : done) {
            String winner = str(castMap(mt.get("matchStatusInfo")), "winningTeam");
            if (blank(winner)) tie++;
            else if (winner.equals(teamId)) won++;
            else lost++;
            recent.add(db.view("matches", mt));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("winningCount", String.valueOf(won));
        data.put("lostCount", String.valueOf(lost));
        data.put("tieCount", String.valueOf(tie));
        data.put("totalCount", String.valueOf(done.size()));
        data.put("recentMatches", recent);
        return Reply.ok(data);
    }

    // ---- helpers -------------------------------------------------------------------------

    private Reply page(Req req, Predicate<Map<String, Object>> filter) {
        return Reply.ok(pageOf(req, filter));
    }

    /**
     * The team pickers of a sport page on until a page brings a team they can show, and only a
     * null page ends that: past the last team the data is null, not an empty list.
     */
    private Reply pageOrNull(Req req, Predicate<Map<String, Object>> filter) {
        List<Object> out = pageOf(req, filter);
        return Reply.ok(out.isEmpty() ? null : out);
    }

    private List<Object> pageOf(Req req, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> found = db.find(TEAMS, filter);
        found.sort(Comparator.comparingLong((Map<String, Object> t) -> time(t)).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : Store.page(found, req.intQuery("skip"), req.intQuery("limit"))) out.add(db.view(TEAMS, t));
        return out;
    }

    private static long time(Map<String, Object> doc) {
        Object v = doc.get("scheduleTime") != null ? doc.get("scheduleTime") : doc.get("createdAt");
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    private Map<String, Object> team(String id) {
        Map<String, Object> team = db.get(TEAMS, id);
        if (team == null) throw new Fail("Team not found");
        return team;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> listOf(Map<String, Object> team) {
        if (!(team.get("invUserList") instanceof List)) team.put("invUserList", new ArrayList<>());
        return (List<Object>) team.get("invUserList");
    }

    private static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : List.of();
    }

    private static Map<String, Object> findMember(Map<String, Object> team, String userId) {
        if (userId == null) return null;
        for (Object o : listOf(team)) {
            Map<String, Object> m = castMap(o);
            if (userId.equals(str(m, "userid"))) return m;
        }
        return null;
    }

    private static boolean isAdmin(Map<String, Object> team, String userId) {
        Map<String, Object> m = findMember(team, userId);
        return m != null && Boolean.TRUE.equals(m.get("admin")) && "ACCEPTED".equalsIgnoreCase(str(m, "invStatus"));
    }

    private static int adminCount(Map<String, Object> team) {
        int n = 0;
        for (Object o : listOf(team)) if (Boolean.TRUE.equals(castMap(o).get("admin"))) n++;
        return n;
    }

    /** A caller who is known (by token or header) must be an admin of the team. */
    private void requireAdmin(Req req, Map<String, Object> team) {
        String caller = req.userId();
        if (caller != null && !isAdmin(team, caller)) throw new Fail("Only a team admin can do this");
    }

    private static boolean isSingle(Map<String, Object> t) {
        return Boolean.TRUE.equals(t.get("single_team"));
    }

    private static boolean inDomain(Map<String, Object> t, String domainId) {
        return blank(domainId) || domainId.equals(str(t, "domainId"));
    }

    private static boolean playsSport(Map<String, Object> t, String sportId) {
        return sportId.equals(str(t, "sportId")) || list(t.get("sportList")).contains(sportId);
    }

    private Map<String, Object> member(String userId, String status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", db.newId());
        m.put("userid", userId);
        m.put("invStatus", status);
        m.put("adminInviteTS", System.currentTimeMillis());
        return m;
    }

    /** The user an entry names: its userid, else the registered user with its mobile, else a new INVITED user. */
    private String resolveUser(Map<String, Object> e) {
        Object uid = e.get("userid");
        if (uid instanceof Map) uid = castMap(uid).get("_id");
        if (uid instanceof String && !blank((String) uid)) {
            if (db.get(USERS, uid) == null) throw new Fail("User not found: " + uid);
            return (String) uid;
        }
        String mobile = digits(e.get("mobile"));
        String email = str(e, "email");
        if (mobile.isEmpty() && blank(email)) return null;
        Map<String, Object> known = db.findOne(USERS, u -> (!mobile.isEmpty() && (mobile.equals(digits(u.get("mobile")))
                || (digits(u.get("mobile")).length() >= 6 && mobile.endsWith(digits(u.get("mobile"))))))
                || (mobile.isEmpty() && email.equalsIgnoreCase(str(u, "email"))));
        if (known != null) return (String) known.get("_id");
        if (blank(str(e, "fullname"))) throw new Fail("fullname is required for a new member");
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("fullname", str(e, "fullname").trim());
        if (!mobile.isEmpty()) doc.put("mobile", str(e, "mobile").trim());
        if (!blank(email)) doc.put("email", email.trim());
        doc.put("status", "INVITED");
        return (String) db.insert(USERS, doc, null).get("_id");
    }

    private List<Object> sportIds(Object sportList) {
        List<Object> ids = new ArrayList<>();
        for (Object o : list(sportList)) {
            Object id = o instanceof Map ? castMap(o).get("_id") : o;
            if (db.get("sports", id) == null) throw new Fail("Unknown sport: " + id);
            if (!ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    /** Role entries as sent ({_id, ...} or ids), kept as the sports' role objects. */
    private List<Object> roles(Object sent) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(sent)) {
            Map<String, Object> role = sportRole(o instanceof Map ? str(castMap(o), "_id") : String.valueOf(o));
            if (role != null) out.add(role);
        }
        return out;
    }

    private Map<String, Object> sportRole(String roleId) {
        for (Map<String, Object> sport : db.find("sports", s -> true)) {
            for (Object o : list(sport.get("sportRoles"))) {
                Map<String, Object> r = castMap(o);
                if (roleId != null && roleId.equals(str(r, "_id"))) return Store.castMap(Store.copy(r));
            }
        }
        return null;
    }

    private void notifyInvite(Map<String, Object> team, String userId) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("userId", userId);
        n.put("notificationType", "TEAMINVITE");
        n.put("title", "Team invite: " + team.get("name"));
        n.put("text", "You are invited to join " + team.get("name"));
        n.put("data", new LinkedHashMap<>(Map.of("_id", team.get("_id"))));
        db.insert("notifications", n, null);
    }
}
