// Home routes of the app's stand-in REST server: match feeds, news, notifications, search, feedback, SMS invites and invitation answers.
package stubserver;

import stubserver.Router.Fail;
import stubserver.Router.Part;
import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Store.blank;
import static stubserver.Store.castMap;
import static stubserver.Store.digits;
import static stubserver.Store.str;

/**
 * Feeds read the stored records: live, fixture and result are the matches whose
 * matchStatusInfo.status is LIVE, SCHEDULED or COMPLETED (a user's own: matches of teams the user
 * belongs to). The news feed is the log of what was stored, newest first: each team, tournament,
 * ground and match is an entry at the time it was created (a match at its last change, typed by
 * its status), with posts of the "news" collection. Notifications are the user's open invitations
 * (team member WAITING, tournament team entry with userAction WAITING for a team the user runs,
 * challenge match with invStatus WAITING against a team the user runs), one notice each, and the
 * other stored "notifications" of the user. Answering an invitation changes the stored record, so
 * it leaves the lists. Match rows (the lists and the feed's) carry the score summary that the
 * match's own route computes: cricket innings, goals, sets won, the basketball and kabaddi totals.
 */
final class HomeRoutes {

    private final Store db;
    private final ScoreBoardRoutes board;

    HomeRoutes(Store db, ScoreBoardRoutes board) {
        this.db = db;
        this.board = board;
    }

    void register(Router r) {
        r.get("pub/home/live", req -> matches(req, "LIVE", null, false))
                .get("pub/home/fixture", req -> matches(req, "SCHEDULED", null, true))
                .get("pub/home/fixture/{userId}", req -> matches(req, "SCHEDULED", req.var("userId"), true))
                .get("pub/home/result", req -> matches(req, "COMPLETED", null, false))
                .get("pub/home/result/{userId}", req -> matches(req, "COMPLETED", req.var("userId"), false))
                .get("pub/home/news", this::news)
                .get("pub/notification/{userId}", this::notifications)
                .post("pub/feedback", this::feedback)
                .post("pub/inviteUsersByGuest", req -> invite(req, false))
                .post("pub/inviteUsersByRegistered", req -> invite(req, true))
                .post("pri/search", this::search)
                .post("pri/search/home", this::search)
                .get("pri/tournament/invitation/{userId}", this::tournamentInvites)
                .put("pri/tournament/uaction/{tournamentId}", this::tournamentAction)
                .get("pri/challenge/myChallenge/{userId}", this::acceptedChallenges)
                .get("pri/challenge/myChallenge/{userId}/admin", this::challengeInvites)
                .put("pri/challenge/invStatus", this::challengeInvStatus);
    }

    // ---- match feeds -----------------------------------------------------------------------

    /** Matches in the status, of the domain (query domainId) or of the user's teams, paged by skip and limit. */
    private Reply matches(Req req, String status, String userId, boolean soonestFirst) {
        String domainId = req.query.get("domainId");
        List<Map<String, Object>> list = db.find("matches", m -> status.equalsIgnoreCase(str(castMap(m.get("matchStatusInfo")), "status"))
                && (userId != null ? plays(m, userId) : blank(domainId) || domainId.equals(idOf(m.get("domainId")))));
        Comparator<Map<String, Object>> bySchedule = Comparator.comparingLong(m -> time(m.get("scheduleTime")));
        list.sort(soonestFirst ? bySchedule : bySchedule.reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : Store.page(list, req.intQuery("skip"), req.intQuery("limit"))) {
            Map<String, Object> v = board.overview(m);
            v.putIfAbsent("innings", new ArrayList<>());
            out.add(v);
        }
        return Reply.ok(out);
    }

    private boolean plays(Map<String, Object> match, String userId) {
        for (String side : new String[]{"firstTeam", "secondTeam"}) {
            Map<String, Object> team = db.get("teams", idOf(match.get(side)));
            if (team != null && isMember(team, userId)) return true;
        }
        return false;
    }

    // ---- news ------------------------------------------------------------------------------

    private Reply news(Req req) {
        String domainId = req.query.get("domainId");
        List<Map<String, Object>> feed = new ArrayList<>();
        for (Map<String, Object> t : db.find("teams", t -> !Boolean.TRUE.equals(t.get("single_team")) && !Boolean.TRUE.equals(t.get("system_gen_flag")))) {
            feed.add(entry("Team", "teams", t, t.get("createdAt")));
        }
        for (Map<String, Object> t : db.find("tournaments", t -> true)) {
            feed.add(entry(t.get("tournamentList") instanceof List ? "MASTERTOURNAMENT" : "Tournament", "tournaments", t, t.get("createdAt")));
        }
        for (Map<String, Object> g : db.find("resources", g -> true)) {
            feed.add(entry("Resource", "resources", g, g.get("createdAt")));
        }
        for (Map<String, Object> m : db.find("matches", m -> true)) {
            String status = String.valueOf(str(castMap(m.get("matchStatusInfo")), "status")).toUpperCase(Locale.ROOT);
            String type = status.equals("LIVE") ? "Live" : status.equals("COMPLETED") ? "COMPLETED" : status.equals("SCHEDULED") ? "SCHEDULED" : null;
            if (type != null) {
                Map<String, Object> e = entry(type, "matches", m, m.get("updatedAt"));
                e.put("newsItem", board.overview(m));
                feed.add(e);
            }
        }
        for (Map<String, Object> n : db.find("news", n -> true)) {
            feed.add(entry(blank(str(n, "newsType")) ? "News" : str(n, "newsType"), "news", n, n.get("createdAt")));
        }
        if (!blank(domainId)) feed.removeIf(e -> !domainId.equals(idOf(castMap(e.get("newsItem")).get("domainId"))));
        feed.sort(Comparator.comparingLong((Map<String, Object> e) -> time(e.get("createdAt"))).reversed());
        return Reply.ok(Store.page(feed, req.intQuery("skip"), req.intQuery("limit")));
    }

    private Map<String, Object> entry(String type, String coll, Map<String, Object> doc, Object at) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("_id", doc.get("_id"));
        e.put("newsType", type);
        e.put("newsItem", db.view(coll, doc));
        e.put("dataid", doc.get("_id"));
        e.put("createdAt", at);
        return e;
    }

    // ---- notifications ---------------------------------------------------------------------

    private Reply notifications(Req req) {
        String uid = req.var("userId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> team : db.find("teams", t -> true)) {
            Map<String, Object> me = memberEntry(team, uid);
            if (me != null && "WAITING".equalsIgnoreCase(str(me, "invStatus"))) {
                out.add(notice("TEAMINVITE", team.get("_id"), "Team invite: " + str(team, "name"), byName(team) + " invited you to join " + str(team, "name"),
                        me.get("adminInviteTS") != null ? me.get("adminInviteTS") : team.get("createdAt")));
            }
        }
        for (Map<String, Object> row : tournamentInviteRows(uid)) {
            Map<String, Object> t = castMap(row.get("tournamentId"));
            out.add(notice("TOURNAMENTINVITE", t.get("_id"), "Tournament invite: " + str(t, "name"),
                    str(castMap(row.get("teamId")), "name") + " is invited to " + str(t, "name"), row.get("adminInviteTS")));
        }
        for (Map<String, Object> m : challengeInviteMatches(uid)) {
            Map<String, Object> first = db.get("teams", idOf(m.get("firstTeam")));
            String challenger = first == null ? "A team" : str(first, "name");
            out.add(notice("CHALLENGEINVITE", m.get("_id"), "Challenge from " + challenger, challenger + " challenged your team", m.get("createdAt")));
        }
        // An invitation is one notice, the one above while it is open; the one stored with it is not listed again.
        for (Map<String, Object> n : db.find("notifications", n -> uid.equals(idOf(n.get("userId")))
                && !List.of("TEAMINVITE", "TOURNAMENTINVITE", "CHALLENGEINVITE").contains(str(n, "notificationType")))) {
            Map<String, Object> v = db.view("notifications", n);
            v.remove("userId");
            out.add(v);
        }
        out.sort(Comparator.comparingLong((Map<String, Object> n) -> time(n.get("createdAt"))).reversed());
        return Reply.ok(out);
    }

    private static Map<String, Object> notice(String type, Object targetId, String title, String text, Object at) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("_id", type.toLowerCase(Locale.ROOT) + "-" + targetId);
        n.put("createdAt", at);
        n.put("title", title);
        n.put("text", text);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_id", targetId);
        n.put("data", data);
        n.put("notificationType", type);
        return n;
    }

    private String byName(Map<String, Object> doc) {
        Map<String, Object> u = db.get("users", idOf(doc.get("createdBy")));
        return u == null || blank(str(u, "fullname")) ? "A team" : str(u, "fullname");
    }

    // ---- feedback and invites by SMS -------------------------------------------------------

    /** Parts imageIcon (optional screenshot), createdBy, activityScreen and feedbackText (required). */
    private Reply feedback(Req req) {
        String text = req.partText("feedbackText");
        if (blank(text)) throw new Fail("feedbackText is required");
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("feedbackText", text);
        doc.put("activityScreen", req.partText("activityScreen"));
        String by = req.partText("createdBy");
        if (!blank(by)) doc.put("createdBy", by);
        Part file = req.parts().get("imageIcon");
        if (file != null && file.data.length > 0) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("name", file.filename);
            f.put("contentType", AccountRoutes.imageType(file));
            f.put("size", file.data.length);
            f.put("bytes", file.data);
            doc.put("imageIcon", db.insert("files", f, blank(by) ? null : by).get("_id"));
        }
        return Reply.ok(db.view("feedback", db.insert("feedback", doc, null)));
    }

    /**
     * Body {fromUserId, toUsers:[{mobile}]}: stores one invite per number (again for a number
     * already invited by the same user: the invite is renewed). Data: the count of invites and
     * the numbers that already belong to a registered user.
     */
    private Reply invite(Req req, boolean registered) {
        Map<String, Object> b = req.json();
        if (!(b.get("toUsers") instanceof List) || ((List<?>) b.get("toUsers")).isEmpty()) throw new Fail("toUsers is required");
        String from = str(b, "fromUserId");
        if (registered && (from == null || db.get("users", from) == null)) return Reply.fail("fromUserId must name a registered user");
        int count = 0;
        List<Object> known = new ArrayList<>();
        for (Object o : (List<?>) b.get("toUsers")) {
            String mobile = str(castMap(o), "mobile");
            if (digits(mobile).isEmpty()) continue;
            Map<String, Object> old = db.findOne("invites", i -> digits(i.get("mobile")).equals(digits(mobile)) && String.valueOf(from).equals(String.valueOf(i.get("fromUserId"))));
            if (old != null) {
                db.patch(old, Map.of("invitedAgainAt", System.currentTimeMillis()));
            } else {
                Map<String, Object> doc = new LinkedHashMap<>();
                doc.put("mobile", mobile);
                if (from != null) doc.put("fromUserId", from);
                doc.put("byGuest", !registered);
                db.insert("invites", doc, null);
            }
            count++;
            if (db.findOne("users", u -> "REGISTERED".equals(u.get("status")) && digits(u.get("mobile")).endsWith(digits(mobile))
                    && !digits(mobile).isEmpty()) != null) known.add(mobile);
        }
        if (count == 0) throw new Fail("toUsers has no mobile number");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("invited", count);
        data.put("alreadyRegistered", known);
        return Reply.ok(data);
    }

    // ---- search ----------------------------------------------------------------------------

    /**
     * Body {text, filter:{domainId}, entityList:[Team|User|Tournament|MasterTournament|Match|Resource],
     * projection:[fields]}: case-insensitive substring of the text in the names (a match by its
     * teams' or sport's names, a user also by mobile and e-mail, a ground also by its address and
     * city; a PRIVATE ground only for its creator), in entityList order, paged by skip and limit;
     * the projection keeps only the listed fields (and _id).
     */
    private Reply search(Req req) {
        Map<String, Object> b = req.json();
        String text = String.valueOf(b.get("text") == null ? "" : b.get("text")).trim().toLowerCase(Locale.ROOT);
        String domainId = str(castMap(b.get("filter")), "domainId");
        List<?> entities = b.get("entityList") instanceof List ? (List<?>) b.get("entityList") : List.of();
        if (entities.isEmpty()) throw new Fail("entityList is required");
        List<String> projection = new ArrayList<>();
        if (b.get("projection") instanceof List) for (Object p : (List<?>) b.get("projection")) projection.add(String.valueOf(p));
        String viewer = req.userId();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object e : entities) {
            String entity = String.valueOf(e).toLowerCase(Locale.ROOT);
            String coll = collectionOf(entity);
            if (coll == null) throw new Fail("Unknown entity: " + e);
            for (Map<String, Object> d : db.find(coll, d -> kindMatches(entity, d) && (blank(domainId) || entity.equals("user") || domainId.equals(idOf(d.get("domainId")))))) {
                if (entity.equals("resource") && !ResourceRoutes.visible(d, viewer)) continue;
                if (!text.isEmpty() && !searchText(entity, d).contains(text)) continue;
                Map<String, Object> v = db.view(coll, d);
                if (!projection.isEmpty()) v.keySet().removeIf(k -> !k.equals("_id") && !projection.contains(k));
                out.add(v);
            }
        }
        return Reply.ok(Store.page(out, req.intQuery("skip"), req.intQuery("limit")));
    }

    private static String collectionOf(String entity) {
        switch (entity) {
            case "team": return "teams";
            case "user": return "users";
            case "tournament":
            case "mastertournament": return "tournaments";
            case "match": return "matches";
            case "resource": return "resources";
            default: return null;
        }
    }

    private static boolean kindMatches(String entity, Map<String, Object> d) {
        switch (entity) {
            case "team": return !Boolean.TRUE.equals(d.get("single_team"));
            case "user": return "REGISTERED".equals(d.get("status"));
            case "tournament": return !(d.get("tournamentList") instanceof List);
            case "mastertournament": return d.get("tournamentList") instanceof List;
            default: return true;
        }
    }

    private String searchText(String entity, Map<String, Object> d) {
        StringBuilder sb = new StringBuilder();
        if (entity.equals("user")) {
            sb.append(str(d, "fullname")).append(' ').append(str(d, "mobile")).append(' ').append(str(d, "email"));
        } else if (entity.equals("match")) {
            for (String side : new String[]{"firstTeam", "secondTeam"}) {
                Map<String, Object> t = db.get("teams", idOf(d.get(side)));
                if (t != null) sb.append(str(t, "name")).append(' ');
            }
            Map<String, Object> sport = db.get("sports", idOf(d.get("sportId")));
            if (sport != null) sb.append(str(sport, "name"));
        } else if (entity.equals("resource")) {
            Map<String, Object> address = castMap(d.get("address"));
            for (String part : new String[]{str(d, "name"), str(address, "slAddress"), str(address, "city")}) {
                if (part != null) sb.append(part).append(' ');
            }
        } else {
            sb.append(str(d, "name"));
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    // ---- tournament invitations ------------------------------------------------------------

    private Reply tournamentInvites(Req req) {
        return Reply.ok(Store.page(tournamentInviteRows(req.var("userId")), req.intQuery("skip"), req.intQuery("limit")));
    }

    /** The teamList entries, WAITING for the team's answer, of teams the user runs; newest first. */
    private List<Map<String, Object>> tournamentInviteRows(String uid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : db.find("tournaments", t -> t.get("teamList") instanceof List)) {
            for (Object o : (List<?>) t.get("teamList")) {
                Map<String, Object> entry = castMap(o);
                Map<String, Object> team = db.get("teams", idOf(entry.get("teamId")));
                String action = str(entry, "userAction");
                if (team == null || !(blank(action) || "WAITING".equalsIgnoreCase(action)) || !isAdmin(team, uid)) continue;
                Map<String, Object> row = new LinkedHashMap<>(db.view("teamList", entry));
                row.put("tournamentId", db.view("tournaments", t));
                row.put("teamId", db.view("teams", team));
                row.putIfAbsent("adminInviteTS", t.get("createdAt"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> time(r.get("adminInviteTS"))).reversed());
        return rows;
    }

    /** Body {userId, teamList:[teamId], userAction: ACCEPTED|REJECTED}, by an admin of each team. */
    private Reply tournamentAction(Req req) {
        Map<String, Object> t = db.get("tournaments", req.var("tournamentId"));
        if (t == null) return Reply.fail("Tournament not found");
        Map<String, Object> b = req.json();
        String uid = req.tokenUser() != null ? req.tokenUser() : str(b, "userId");
        String action = answer(str(b, "userAction"));
        if (!(b.get("teamList") instanceof List) || ((List<?>) b.get("teamList")).isEmpty()) throw new Fail("teamList is required");
        List<?> entries = t.get("teamList") instanceof List ? (List<?>) t.get("teamList") : List.of();
        for (Object teamId : (List<?>) b.get("teamList")) {
            Map<String, Object> entry = null;
            for (Object o : entries) if (idOf(teamId).equals(idOf(castMap(o).get("teamId")))) entry = castMap(o);
            if (entry == null) return Reply.fail("Team is not invited to this tournament");
            Map<String, Object> team = db.get("teams", idOf(teamId));
            if (team == null || !isAdmin(team, uid)) return Reply.fail("Only an admin of the team can answer");
            entry.put("userAction", action);
            entry.put("userid", uid);
            entry.put("userActionTS", System.currentTimeMillis());
        }
        db.patch(t, Map.of());
        return Reply.ok(db.view("tournaments", t));
    }

    // ---- challenge invitations -------------------------------------------------------------

    private Reply challengeInvites(Req req) {
        return Reply.ok(views("matches", Store.page(challengeInviteMatches(req.var("userId")), req.intQuery("skip"), req.intQuery("limit"))));
    }

    /** Challenge matches (invStatus WAITING) against a team the user runs, soonest first. */
    private List<Map<String, Object>> challengeInviteMatches(String uid) {
        List<Map<String, Object>> list = db.find("matches", m -> "WAITING".equalsIgnoreCase(str(m, "invStatus")) && runs(m.get("secondTeam"), uid));
        list.sort(Comparator.comparingLong(m -> time(m.get("scheduleTime"))));
        return list;
    }

    /** Challenge matches the user's teams play that are not waiting for or refused by the opponent. */
    private Reply acceptedChallenges(Req req) {
        String uid = req.var("userId"), domainId = req.query.get("domainId");
        List<Map<String, Object>> list = db.find("matches", m -> m.get("invStatus") != null && "ACCEPTED".equalsIgnoreCase(str(m, "invStatus"))
                && plays(m, uid) && (blank(domainId) || domainId.equals(idOf(m.get("domainId")))));
        list.sort(Comparator.comparingLong(m -> time(m.get("scheduleTime"))));
        return Reply.ok(views("matches", list));
    }

    /** Body {matchId, invStatus}: the challenged team's admin accepts (the match stays scheduled) or rejects (it is cancelled). */
    private Reply challengeInvStatus(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = db.get("matches", str(b, "matchId"));
        if (m == null) return Reply.fail("Match not found");
        String status = answer(str(b, "invStatus"));
        String uid = req.userId();
        if (uid == null || !runs(m.get("secondTeam"), uid)) return Reply.fail("Only an admin of the challenged team can answer");
        if (!"WAITING".equalsIgnoreCase(str(m, "invStatus"))) return Reply.fail("Challenge already answered");
        Map<String, Object> change = new LinkedHashMap<>();
        change.put("invStatus", status);
        change.put("invStatusUpdateDate", System.currentTimeMillis());
        if (status.equals("REJECTED")) change.put("matchStatusInfo", Map.of("status", "CANCELED"));
        db.patch(m, change);
        return Reply.ok(db.view("matches", m));
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static String answer(String status) {
        String s = status == null ? "" : status.trim().toUpperCase(Locale.ROOT);
        if (!s.equals("ACCEPTED") && !s.equals("REJECTED")) throw new Fail("status must be ACCEPTED or REJECTED");
        return s;
    }

    private boolean runs(Object teamRef, String uid) {
        Map<String, Object> team = db.get("teams", idOf(teamRef));
        return team != null && isAdmin(team, uid);
    }

    private static Map<String, Object> memberEntry(Map<String, Object> team, String uid) {
        if (uid == null || !(team.get("invUserList") instanceof List)) return null;
        for (Object o : (List<?>) team.get("invUserList")) {
            Map<String, Object> m = castMap(o);
            if (uid.equals(idOf(m.get("userid")))) return m;
        }
        return null;
    }

    private static boolean isMember(Map<String, Object> team, String uid) {
        Map<String, Object> me = memberEntry(team, uid);
        return uid != null && (uid.equals(idOf(team.get("createdBy"))) || me != null && "ACCEPTED".equalsIgnoreCase(str(me, "invStatus")));
    }

    private static boolean isAdmin(Map<String, Object> team, String uid) {
        Map<String, Object> me = memberEntry(team, uid);
        return uid != null && (uid.equals(idOf(team.get("createdBy")))
                || me != null && !"REJECTED".equalsIgnoreCase(str(me, "invStatus")) && (Boolean.TRUE.equals(me.get("admin")) || Boolean.TRUE.equals(me.get("owner"))));
    }

    /** The id of a reference stored as an id or as an object with _id. */
    static String idOf(Object ref) {
        if (ref instanceof Map) ref = castMap(ref).get("_id");
        return ref == null ? "" : ref.toString();
    }

    private static long time(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof String) {
            try {
                return Long.parseLong((String) v);
            } catch (NumberFormatException e) {
                try {
                    return java.time.Instant.parse((String) v).toEpochMilli();
                } catch (RuntimeException ignored) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private List<Object> views(String coll, List<Map<String, Object>> docs) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : docs) out.add(db.view(coll, d));
        return out;
    }
}
