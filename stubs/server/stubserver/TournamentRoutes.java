// Tournament routes of the app's stand-in REST server: creating tournaments (alone or under a master), lists, admin actions, fixtures, points tables, top players, photo stream, payments.
package stubserver;

import stubserver.Router.Fail;
import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
 *
 * References are stored as ids (sportId, domainId, resourceId, adminList ...); teamList entries
 * also carry paymentMode. sportFormat is kept as the sport's format object. A tournament
 * created alone starts PUBLISHED with its chosen teams invited (adminAction ACCEPTED, userAction
 * WAITING); several at once make a master ({tournamentList: child ids, sportList, categoryList})
 * whose children start as DRAFTs that are filled in later (editCloneTournament publishes them).
 * Status "4" / "5" through aaction completes / cancels.
 *
 * Fixtures: the admin's createFixture action (the scheduling screen's Create Fixture) on a knock-out
 * or round-robin tournament without any, once its enrolment has closed (lastEnrollmentDate past
 * or not set), draws them from the accepted teams (adminAction ACCEPTED, not REJECTED by the team) in enrolment order, unscheduled (no scheduleTime) and SCHEDULED. Knock-out: the draw is
 * padded to a power of two, the top seeds get the byes (a first-round match of firstTeamPlaceholder
 * "BYE" against the team) and later rounds take the winners (refWinningTeam1/2 name the earlier
 * matches by refId). Round robin: every pair in each pool ("Round 1"), then a knock-out of the
 * pools' qualifiers (placeholders like "A1"), seeded A1 v B2, B1 v A2. A later match takes its
 * teams as soon as the earlier match has a winner, or the pool has finished. Manual tournaments
 * get their matches one by one (aaction status 3). A tournament without matches reads as no data.
 */
final class TournamentRoutes {

    private static final String TOURNAMENTS = "tournaments";
    private static final String MATCHES = "matches";
    private static final String ACCEPTED = "ACCEPTED";

    static {
        for (String f : new String[]{"adminList", "scoreKeeperList", "refereeList", "pos"}) Store.REFS.put(f, "users");
        for (String f : new String[]{"posTeam", "tournamentWinningTeam"}) Store.REFS.put(f, "teams");
    }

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
                .get("pri/tournament", this::listGrouped)
                .get("pri/tournament/mineorteam/{userId}", this::mine)
                .post("pri/tournament/master_tournament", this::createTournaments)
                .put("pri/tournament/editCloneTournament", this::editDraft)
                .put("pri/tournament/master_aaction/{tournamentId}", this::addToMaster)
                .get("pri/tournament/{tournamentId}", req -> Reply.ok(view(tournament(req.var("tournamentId")))))
                .delete("pri/tournament/{tournamentId}", this::delete)
                .put("pri/tournament/aaction/{tournamentId}", this::adminAction)
                .get("pri/tournament/matches/{tournamentId}", this::matches)
                .get("pri/tournament/topPlayers/{tournamentId}", this::topPlayers)
                .get("pri/tournament/photo_stream/{tournamentId}", this::photoStream)
                .post("pri/tournament/upload/image", this::uploadImage)
                .post("pri/tournament/upload/master_image", this::uploadMasterImage)
                .delete("pri/match/{matchId}", this::deleteMatch)
                .post("pri/paytm/generate_checksum", this::checksum)
                .post("pri/paymentDetail/savePaymentDetail", this::savePayment);
    }

    private Map<String, Object> tournament(Object id) {
        Map<String, Object> t = db.get(TOURNAMENTS, id);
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
        return Reply.ok(view(db.insert(TOURNAMENTS, b, actor)));
    }

    private List<Map<String, Object>> matchesOf(Map<String, Object> t) {
        List<Map<String, Object>> list = db.find(MATCHES, m -> t.get("_id").equals(id(m.get("tournamentId"))));
        list.sort(Comparator.comparingLong(m -> (long) ScoreBoardRoutes.num(m.get("scheduleTime"))));
        return list;
    }

    /** The tournament with each team's table figures; a master with its tournaments and sports instead. */
    Map<String, Object> view(Map<String, Object> t) {
        Map<String, Object> v = db.view(TOURNAMENTS, t);
        if (isMaster(t)) {
            List<Object> children = new ArrayList<>();
            for (Object childId : (List<?>) t.get("tournamentList")) {
                Map<String, Object> child = db.get(TOURNAMENTS, childId);
                if (child != null) children.add(view(child));
            }
            v.put("tournamentList", children);
            List<Object> sports = new ArrayList<>();
            for (Object s : list(t.get("sportList"))) {
                Map<String, Object> sport = db.get("sports", id(s));
                if (sport != null) sports.add(db.view("sports", sport));
            }
            v.put("sportList", sports);
            return v;
        }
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

    /** Parts imageIcon, _id (a master, or a tournament created alone), dpchange and allTournament: its picture, and with allTournament "true" its tournaments' too. */
    private Reply uploadMasterImage(Req req) {
        Map<String, Object> t = tournament(req.partText("_id"));
        String fileId = matches.storePhoto(req);
        List<Map<String, Object>> pictured = new ArrayList<>(List.of(t));
        if ("true".equalsIgnoreCase(req.partText("allTournament"))) {
            for (Object childId : list(t.get("tournamentList"))) {
                Map<String, Object> child = db.get(TOURNAMENTS, childId);
                if (child != null) pictured.add(child);
            }
        }
        for (Map<String, Object> d : pictured) db.patch(d, Map.of("imageIcon", fileId));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_id", t.get("_id"));
        data.put("imageIcon", fileId);
        return Reply.ok(data);
    }

    // ---- reading ----------------------------------------------------------------------------

    private static boolean isMaster(Map<String, Object> t) {
        return t.get("tournamentList") instanceof List;
    }

    /** {played, won, lost, draw} of a team over the given completed matches. */
    private static int[] record(String team, List<Map<String, Object>> done) {
        int[] r = new int[4];
        for (Map<String, Object> m : done) {
            if (!team.equals(id(m.get("firstTeam"))) && !team.equals(id(m.get("secondTeam")))) continue;
            r[0]++;
            String winner = id(castMap(m.get("matchStatusInfo")).get("winningTeam"));
            if (blank(winner)) r[3]++;
            else if (winner.equals(team)) r[1]++;
            else r[2]++;
        }
        return r;
    }

    private static boolean completed(Map<String, Object> m) {
        return "COMPLETED".equalsIgnoreCase(str(castMap(m.get("matchStatusInfo")), "status"));
    }

    /** Masters and tournaments not under a master, newest first; the club's only when a domainId is given. */
    private List<Map<String, Object>> grouped(Req req) {
        String domainId = req.query.get("domainId");
        List<Map<String, Object>> list = db.find(TOURNAMENTS, t -> blank(str(t, "masterTournament"))
                && (blank(domainId) || domainId.equals(str(t, "domainId"))));
        list.sort(Comparator.comparingLong((Map<String, Object> t) -> ((Number) t.get("createdAt")).longValue()).reversed());
        return list;
    }

    private Reply listGrouped(Req req) {
        return Reply.ok(views(Store.page(grouped(req), req.intQuery("skip"), req.intQuery("limit"))));
    }

    /** Tournaments the user runs, or plays in with a team that accepted (a master when one of its tournaments qualifies). */
    private Reply mine(Req req) {
        String uid = req.var("userId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : grouped(req)) {
            boolean in = isMaster(t) ? false : involves(t, uid);
            for (Object childId : list(t.get("tournamentList"))) {
                Map<String, Object> child = db.get(TOURNAMENTS, childId);
                in |= child != null && involves(child, uid);
            }
            if (in || isAdmin(t, uid)) out.add(t);
        }
        return Reply.ok(views(Store.page(out, req.intQuery("skip"), req.intQuery("limit"))));
    }

    private boolean involves(Map<String, Object> t, String uid) {
        if (isAdmin(t, uid)) return true;
        for (Object o : list(t.get("teamList"))) {
            Map<String, Object> entry = castMap(o);
            Map<String, Object> team = db.get("teams", id(entry.get("teamId")));
            if (team != null && ACCEPTED.equalsIgnoreCase(str(entry, "userAction")) && member(team, uid)) return true;
        }
        return false;
    }

    private static boolean member(Map<String, Object> team, String uid) {
        for (Object o : list(team.get("invUserList"))) {
            if (uid.equals(id(castMap(o).get("userid")))) return true;
        }
        return false;
    }

    private static boolean isAdmin(Map<String, Object> t, String uid) {
        return uid != null && (uid.equals(id(t.get("createdBy"))) || ids(t.get("adminList")).contains(uid));
    }

    private List<Object> views(List<Map<String, Object>> list) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : list) out.add(view(t));
        return out;
    }

    // ---- creating and editing ---------------------------------------------------------------

    /** One complete tournament in tournamentList (it carries its name): created alone. Else a master with a draft per entry. */
    private Reply createTournaments(Req req) {
        Map<String, Object> b = new LinkedHashMap<>(req.json());
        String uid = req.userId() != null ? req.userId() : str(b, "createdBy");
        List<Object> entries = list(b.remove("tournamentList"));
        if (entries.isEmpty()) throw new Fail("tournamentList is required");
        if (blank(str(b, "name"))) throw new Fail("name is required");
        if (entries.size() == 1 && !blank(str(castMap(entries.get(0)), "name"))) {
            Map<String, Object> doc = new LinkedHashMap<>(b);
            doc.putAll(castMap(entries.get(0)));
            return Reply.ok(view(insert(doc, uid, "PUBLISHED")));
        }
        Map<String, Object> master = new LinkedHashMap<>(fields(b));
        master.put("adminList", admins(b.get("adminList"), uid));
        master.put("status", "PUBLISHED");
        List<Object> sports = new ArrayList<>();
        List<Object> categories = new ArrayList<>();
        for (Object o : entries) {
            Map<String, Object> e = castMap(o);
            Map<String, Object> sport = sport(e.get("sportId"));
            if (!sports.contains(sport.get("_id"))) sports.add(sport.get("_id"));
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("categoryAboveUnder", e.get("categoryAboveUnder"));
            category.put("ageLimit", e.get("ageLimit") == null ? null : String.valueOf(e.get("ageLimit")));
            category.put("genderType", e.get("tournamentType"));
            category.put("tags", e.get("tags"));
            category.put("sportModel", db.view("sports", sport));
            categories.add(category);
        }
        master.put("sportList", sports);
        master.put("categoryList", categories);
        master.put("tournamentList", new ArrayList<>());
        master = db.insert(TOURNAMENTS, master, uid);
        for (Object o : entries) {
            Map<String, Object> doc = new LinkedHashMap<>(b);
            doc.putAll(castMap(o));
            doc.put("masterTournament", master.get("_id"));
            castList(master.get("tournamentList")).add(insert(doc, uid, "DRAFT").get("_id"));
        }
        return Reply.ok(view(master));
    }

    /** A draft filled in: its fields replaced, new teams invited, and published. */
    private Reply editDraft(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> t = tournament(b.get("id"));
        String uid = req.userId();
        if (!isAdmin(t, uid)) throw new Fail("Only a tournament admin can edit it");
        if (!"DRAFT".equalsIgnoreCase(str(t, "status"))) throw new Fail("Only a draft can be edited");
        Map<String, Object> changes = fields(b);
        normalise(changes, uid);
        List<Object> teams = castList(t.computeIfAbsent("teamList", k -> new ArrayList<>()));
        for (Object o : list(b.get("teamList"))) {
            String teamId = id(o instanceof Map ? castMap(o).get("teamId") : o);
            if (entry(t, teamId) == null) teams.add(invite(teamId));
        }
        changes.put("status", "PUBLISHED");
        db.patch(t, changes);
        return Reply.ok(view(t));
    }

    /**
     * {newTournament, masterTournament, ...}: one more tournament under the master, with the category and type
     * (categoryAboveUnder, ageLimit, tournamentType) of the master's tournaments: of one of its sport, else of the first.
     */
    private Reply addToMaster(Req req) {
        Map<String, Object> master = tournament(req.var("tournamentId"));
        if (!isMaster(master)) throw new Fail("Not a master tournament");
        if (!isAdmin(master, req.userId())) throw new Fail("Only a tournament admin can add tournaments");
        Map<String, Object> doc = new LinkedHashMap<>(req.json());
        doc.put("masterTournament", master.get("_id"));
        Map<String, Object> sibling = null;
        for (Object childId : list(master.get("tournamentList"))) {
            Map<String, Object> c = db.get(TOURNAMENTS, childId);
            if (c != null && (sibling == null || id(c.get("sportId")).equals(id(doc.get("sportId"))))) sibling = c;
        }
        for (String k : new String[]{"categoryAboveUnder", "ageLimit", "tournamentType"}) {
            if (sibling != null && sibling.get(k) != null) doc.putIfAbsent(k, sibling.get(k));
        }
        Map<String, Object> child = insert(doc, req.userId(), "PUBLISHED");
        castList(master.get("tournamentList")).add(child.get("_id"));
        Object sportId = child.get("sportId");
        if (!ids(master.get("sportList")).contains(String.valueOf(sportId))) castList(master.get("sportList")).add(sportId);
        db.patch(master, Map.of());
        return Reply.ok(view(child));
    }

    /** Stores a tournament: known sport, its format object, the creator among the admins, teams invited, points 2 / 1 / 0 unless given. */
    private Map<String, Object> insert(Map<String, Object> body, String uid, String status) {
        Map<String, Object> doc = fields(body);
        if (blank(str(doc, "name"))) throw new Fail("name is required");
        normalise(doc, uid);
        List<Object> teams = new ArrayList<>();
        for (Object o : list(body.get("teamList"))) {
            String teamId = id(o instanceof Map ? castMap(o).get("teamId") : o);
            if (db.get("teams", teamId) == null) throw new Fail("teamList entries must name teams");
            teams.add(invite(teamId));
        }
        doc.put("teamList", teams);
        doc.putIfAbsent("scoreKeeperList", new ArrayList<>());
        doc.putIfAbsent("refereeList", new ArrayList<>());
        doc.putIfAbsent("mode", "ROUND_ROBIN");
        doc.putIfAbsent("pointsPerWin", 2);
        doc.putIfAbsent("pointsPerTie", 1);
        doc.putIfAbsent("pointsPerLoss", 0);
        doc.put("status", status);
        return db.insert(TOURNAMENTS, doc, uid);
    }

    /** The stored form of fields that reference others: ids for lists, the format object for sportFormat. */
    private void normalise(Map<String, Object> doc, String uid) {
        if (doc.containsKey("sportId") || !doc.containsKey("sportFormat")) {
            Map<String, Object> sport = sport(doc.get("sportId"));
            doc.put("sportId", sport.get("_id"));
            doc.put("sportFormat", format(sport, doc.get("sportFormat")));
        }
        if (doc.containsKey("adminList") || uid != null) doc.put("adminList", admins(doc.get("adminList"), uid));
        for (String k : new String[]{"scoreKeeperList", "refereeList", "resourceList"}) {
            if (doc.containsKey(k)) doc.put(k, new ArrayList<Object>(ids(doc.get(k))));
        }
    }

    /** The body without what the create screens carry for themselves. */
    private static Map<String, Object> fields(Map<String, Object> b) {
        Map<String, Object> doc = new LinkedHashMap<>(b);
        for (String k : new String[]{"_id", "id", "teamList", "tournamentList", "tournamentModel", "sport", "isMasterTour", "cloneTournament",
                "newTournament", "isMultiSelect", "tournamentCategoryModelList", "openChallenge", "createdBy", "status"}) {
            doc.remove(k);
        }
        return doc;
    }

    private List<Object> admins(Object given, String uid) {
        List<Object> admins = new ArrayList<>(ids(given));
        if (uid != null && !admins.contains(uid)) admins.add(0, uid);
        return admins;
    }

    private Map<String, Object> sport(Object sportId) {
        Map<String, Object> sport = db.get("sports", id(sportId));
        if (sport == null) throw new Fail("sportId must name a sport");
        return sport;
    }

    /** The sport's format with that id (or the format object's id), else its first format. */
    private static Object format(Map<String, Object> sport, Object wanted) {
        List<Object> formats = list(sport.get("sportFormatList"));
        for (Object f : formats) {
            if (castMap(f).get("_id").equals(id(wanted))) return Store.copy(f);
        }
        return formats.isEmpty() ? null : Store.copy(formats.get(0));
    }

    private Map<String, Object> invite(String teamId) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("_id", db.newId());
        entry.put("teamId", teamId);
        entry.put("adminAction", ACCEPTED);
        entry.put("userAction", "WAITING");
        entry.put("adminInviteTS", System.currentTimeMillis());
        return entry;
    }

    private static Map<String, Object> entry(Map<String, Object> t, String teamId) {
        for (Object o : list(t.get("teamList"))) {
            if (teamId.equals(id(castMap(o).get("teamId")))) return castMap(o);
        }
        return null;
    }

    private Reply delete(Req req) {
        Map<String, Object> t = tournament(req.var("tournamentId"));
        if (!isAdmin(t, req.userId())) throw new Fail("Only a tournament admin can delete it");
        for (Map<String, Object> m : matchesOf(t)) db.coll(MATCHES).remove(m.get("_id"));
        Map<String, Object> master = db.get(TOURNAMENTS, t.get("masterTournament"));
        if (master != null) castList(master.get("tournamentList")).remove(t.get("_id"));
        db.coll(TOURNAMENTS).remove(t.get("_id"));
        return Reply.ok(Map.of("_id", t.get("_id")));
    }

    // ---- admin actions ----------------------------------------------------------------------

    /** PUT aaction: what the body holds says which action it is. */
    private Reply adminAction(Req req) {
        Map<String, Object> t = tournament(req.var("tournamentId"));
        Map<String, Object> b = req.json();
        String uid = req.userId() != null ? req.userId() : str(b, "userId");
        if (!isAdmin(t, uid)) throw new Fail("Only a tournament admin can do this");
        Object status = b.get("status");
        if ("4".equals(status) || "5".equals(status)) {
            db.patch(t, Map.of("status", "4".equals(status) ? "COMPLETED" : "CANCELED"));
        } else if (status instanceof Number && ((Number) status).intValue() == 3) {
            return Reply.ok(manualMatch(t, b, uid));
        } else if (b.containsKey("pos")) {
            db.patch(t, Map.of("pos", str(b, "pos"), "posTeam", str(b, "posTeam")));
        } else if (Boolean.TRUE.equals(b.get("removeTeam"))) {
            List<String> gone = ids(b.get("teamList"));
            // The remove screen names the teamList entries; a team id does as well.
            castList(t.get("teamList")).removeIf(o -> gone.contains(str(castMap(o), "_id")) || gone.contains(id(castMap(o).get("teamId"))));
            db.patch(t, Map.of());
        } else if (Boolean.TRUE.equals(b.get("newTeam"))) {
            manualTeam(t, b, uid);
        } else if (b.containsKey("pools")) {
            pools(t, b);
        } else if (Boolean.TRUE.equals(b.get("createFixture"))) {
            createFixture(t, uid);
        } else if (b.containsKey("adminList") || b.containsKey("scoreKeeperList") || b.containsKey("refereeList")) {
            List<Map<String, Object>> targets = new ArrayList<>();
            targets.add(t);
            if (Boolean.TRUE.equals(b.get("master"))) {
                for (Object childId : list(t.get("tournamentList"))) {
                    Map<String, Object> child = db.get(TOURNAMENTS, childId);
                    if (child != null) targets.add(child);
                }
            }
            for (Map<String, Object> target : targets) officials(target, b);
        } else if (b.containsKey("adminAction")) {
            Map<String, Object> entry = entry(t, str(b, "teamId"));
            if (entry == null) throw new Fail("Team is not in this tournament");
            entry.put("adminAction", str(b, "adminAction"));
            entry.put("adminActionTS", System.currentTimeMillis());
            db.patch(t, Map.of());
        } else {
            throw new Fail("Unknown tournament action");
        }
        return Reply.ok(view(t));
    }

    /** {adminList | scoreKeeperList | refereeList: [{add, userid}]}. */
    private void officials(Map<String, Object> t, Map<String, Object> b) {
        for (String k : new String[]{"adminList", "scoreKeeperList", "refereeList"}) {
            if (!b.containsKey(k)) continue;
            List<Object> current = new ArrayList<>(ids(t.get(k)));
            for (Object o : list(b.get(k))) {
                Map<String, Object> change = castMap(o);
                String user = id(change.get("userid"));
                if (db.get("users", user) == null) throw new Fail("User not found");
                current.remove(user);
                if (Boolean.TRUE.equals(change.get("add"))) current.add(user);
            }
            if (k.equals("adminList") && current.isEmpty()) throw new Fail("A tournament needs an admin");
            t.put(k, current);
        }
        db.patch(t, Map.of());
    }

    /** A team the admin enters by hand: a new team (its admins from superAdminList), accepted at once. */
    private void manualTeam(Map<String, Object> t, Map<String, Object> b, String uid) {
        if (blank(str(b, "name"))) throw new Fail("name is required");
        Map<String, Object> team = new LinkedHashMap<>();
        for (String k : new String[]{"name", "sportId", "teamSize", "reresentiveName", "reresentiveEmail", "reresentiveMobile", "domainId"}) {
            if (b.get(k) != null) team.put(k, b.get(k));
        }
        team.put("manual", true);
        List<Object> members = new ArrayList<>();
        for (String admin : ids(b.get("superAdminList"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("_id", db.newId());
            m.put("userid", admin);
            m.put("invStatus", ACCEPTED);
            m.put("admin", true);
            members.add(m);
        }
        team.put("invUserList", members);
        Map<String, Object> stored = db.insert("teams", team, uid);
        Map<String, Object> entry = invite((String) stored.get("_id"));
        entry.put("userAction", ACCEPTED);
        entry.put("manual", true);
        castList(t.computeIfAbsent("teamList", k -> new ArrayList<>())).add(entry);
        db.patch(t, Map.of());
    }

    /** {pools: {A: [teamId], ...}, totalPoolCount, poolQualifiersCount}; before any match is drawn. */
    private void pools(Map<String, Object> t, Map<String, Object> b) {
        if (!matchesOf(t).isEmpty()) throw new Fail("Fixtures are already drawn");
        for (Map.Entry<String, Object> pool : castMap(b.get("pools")).entrySet()) {
            for (String teamId : ids(pool.getValue())) {
                Map<String, Object> entry = entry(t, teamId);
                if (entry == null) throw new Fail("Team is not in this tournament");
                entry.put("pool", pool.getKey());
            }
        }
        db.patch(t, Map.of("totalPoolCount", intOf(b.get("totalPoolCount")), "poolQualifiersCount", intOf(b.get("poolQualifiersCount"))));
    }

    /** One match set by hand: two different teams of the tournament, its round, time and ground. */
    private Map<String, Object> manualMatch(Map<String, Object> t, Map<String, Object> b, String uid) {
        String first = id(b.get("firstTeam")), second = id(b.get("secondTeam"));
        if (blank(first) || blank(second) || entry(t, first) == null || entry(t, second) == null) throw new Fail("Both teams must be in the tournament");
        if (first.equals(second)) throw new Fail("A team cannot play itself");
        Map<String, Object> m = fixture(t, str(b, "round"), null);
        m.put("firstTeam", first);
        m.put("secondTeam", second);
        for (String k : new String[]{"scheduleTime", "resourceId", "resourceCourtId", "domainId"}) {
            if (b.get(k) != null) m.put(k, b.get(k));
        }
        return score.overview(db.insert(MATCHES, m, uid));
    }

    // ---- fixtures ---------------------------------------------------------------------------

    /** Draws the fixtures unless they are drawn already. */
    private void createFixture(Map<String, Object> t, String uid) {
        if (!matchesOf(t).isEmpty()) return;
        if ("MANUAL".equalsIgnoreCase(str(t, "mode"))) throw new Fail("A manual tournament gets its matches one by one");
        Object closes = t.get("lastEnrollmentDate");
        if (closes instanceof Number && ((Number) closes).longValue() > System.currentTimeMillis()) throw new Fail("Enrolment is still open");
        draw(t, uid);
    }

    private Reply matches(Req req) {
        Map<String, Object> t = tournament(req.var("tournamentId"));
        List<Map<String, Object>> list = matchesOf(t);
        advance(t, list);
        list.sort(Comparator.comparingLong((Map<String, Object> m) -> m.get("scheduleTime") instanceof Number
                ? ((Number) m.get("scheduleTime")).longValue() : Long.MAX_VALUE));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : list) out.add(score.overview(m));
        return Reply.ok(out.isEmpty() ? null : out);
    }

    /** Teams that can play: accepted by the admin and not turned down by the team, in enrolment order. */
    private static List<Map<String, Object>> playing(Map<String, Object> t) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(t.get("teamList"))) {
            Map<String, Object> e = castMap(o);
            if (ACCEPTED.equalsIgnoreCase(str(e, "adminAction")) && !"REJECTED".equalsIgnoreCase(str(e, "userAction"))) out.add(e);
        }
        return out;
    }

    private void draw(Map<String, Object> t, String uid) {
        List<Map<String, Object>> teams = playing(t);
        if (teams.size() < 2) return;
        List<String> seeds = new ArrayList<>();
        if ("SINGLE_ELIMINATION".equalsIgnoreCase(str(t, "mode"))) {
            for (Map<String, Object> e : teams) seeds.add(id(e.get("teamId")));
            knockout(t, uid, seeds, false, 0);
            return;
        }
        Map<String, List<String>> pools = new TreeMap<>();
        for (Map<String, Object> e : teams) {
            String pool = blank(str(e, "pool")) ? (intOf(t.get("totalPoolCount")) > 1 ? null : "A") : str(e, "pool");
            if (pool == null) return; // the pools are still to be made
            pools.computeIfAbsent(pool, k -> new ArrayList<>()).add(id(e.get("teamId")));
        }
        int qualifiers = pools.size() > 1 ? Math.max(1, intOf(t.get("poolQualifiersCount"))) : 1;
        int knockoutRounds = rounds(pools.size() * qualifiers);
        String firstRound = roundName(knockoutRounds + 1, 1);
        for (Map.Entry<String, List<String>> pool : pools.entrySet()) {
            List<String> p = pool.getValue();
            for (int i = 0; i < p.size(); i++) {
                for (int j = i + 1; j < p.size(); j++) {
                    Map<String, Object> m = fixture(t, firstRound, pool.getKey());
                    m.put("firstTeam", p.get(i));
                    m.put("secondTeam", p.get(j));
                    db.insert(MATCHES, m, uid);
                }
            }
        }
        if (pools.size() * qualifiers < 2) return;
        for (int rank = 1; rank <= qualifiers; rank++) {
            for (String pool : pools.keySet()) seeds.add(pool + rank);
        }
        knockout(t, uid, seeds, true, 1);
    }

    /** Rounds of a knock-out of n: the power of two at or above n. */
    private static int rounds(int n) {
        int r = 0;
        while ((1 << r) < n) r++;
        return r;
    }

    /** As the scheduling screen names them: Final, Semi Final, Quarter Final counted back from the last, else "Round i". */
    static String roundName(int totalRounds, int i) {
        if (totalRounds - i == 0 && totalRounds > 1) return "Final";
        if (totalRounds - i == 1 && totalRounds > 2) return "Semi Final";
        if (totalRounds - i == 2 && totalRounds > 3) return "Quarter Final";
        return "Round " + i;
    }

    /**
     * A knock-out of the seeds (team ids, or pool places like "A1" when fromPools), after
     * roundsBefore rounds: seed i meets seed size-1-i, so the top seeds get the byes.
     */
    private void knockout(Map<String, Object> t, String uid, List<String> seeds, boolean fromPools, int roundsBefore) {
        int r = rounds(seeds.size()), size = 1 << r, total = r + roundsBefore;
        List<String> refs = new ArrayList<>();
        int code = 0;
        for (int i = 0; i < size / 2; i++) {
            Map<String, Object> m = fixture(t, roundName(total, roundsBefore + 1), null);
            String ref = "M" + (++code);
            m.put("refId", ref);
            String top = seeds.get(i), bottom = size - 1 - i < seeds.size() ? seeds.get(size - 1 - i) : null;
            if (bottom == null) {
                m.put("firstTeamPlaceholder", "BYE");
                slot(m, "second", top, fromPools);
            } else {
                slot(m, "first", top, fromPools);
                slot(m, "second", bottom, fromPools);
            }
            db.insert(MATCHES, m, uid);
            refs.add(ref);
        }
        for (int round = 2; round <= r; round++) {
            List<String> next = new ArrayList<>();
            for (int i = 0; i < refs.size(); i += 2) {
                Map<String, Object> m = fixture(t, roundName(total, roundsBefore + round), null);
                String ref = "M" + (++code);
                m.put("refId", ref);
                m.put("refWinningTeam1", refs.get(i));
                m.put("refWinningTeam2", refs.get(i + 1));
                m.put("firstTeamPlaceholder", "Winner " + refs.get(i));
                m.put("secondTeamPlaceholder", "Winner " + refs.get(i + 1));
                db.insert(MATCHES, m, uid);
                next.add(ref);
            }
            refs = next;
        }
    }

    private static void slot(Map<String, Object> m, String side, String seed, boolean fromPools) {
        if (fromPools) {
            m.put(side + "TeamPlaceholder", seed);
            m.put(side + "Qualifier", seed);
        } else {
            m.put(side + "Team", seed);
        }
    }

    private Map<String, Object> fixture(Map<String, Object> t, String round, String pool) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tournamentId", t.get("_id"));
        m.put("sportId", t.get("sportId"));
        if (t.get("sportFormat") != null) m.put("sportFormat", Store.copy(t.get("sportFormat")));
        if (t.get("domainId") != null) m.put("domainId", t.get("domainId"));
        if (round != null) m.put("round", round);
        if (pool != null) m.put("pool", pool);
        m.put("matchStatusInfo", new LinkedHashMap<>(Map.of("status", "SCHEDULED")));
        return m;
    }

    /** Fills open slots: a winner once the earlier match has one, a pool place once the pool has finished. */
    private void advance(Map<String, Object> t, List<Map<String, Object>> list) {
        Map<String, Map<String, Object>> byRef = new LinkedHashMap<>();
        for (Map<String, Object> m : list) if (m.get("refId") != null) byRef.put(str(m, "refId"), m);
        for (Map<String, Object> m : list) {
            for (String side : new String[]{"first", "second"}) {
                if (m.get(side + "Team") != null) continue;
                String team = null;
                Map<String, Object> from = byRef.get(str(m, "refWinningTeam" + ("first".equals(side) ? 1 : 2)));
                if (from != null && completed(from)) team = id(castMap(from.get("matchStatusInfo")).get("winningTeam"));
                if (m.get(side + "Qualifier") != null) team = qualified(t, list, str(m, side + "Qualifier"));
                if (!blank(team)) {
                    m.put(side + "Team", team);
                    db.patch(m, Map.of());
                }
            }
        }
    }

    /** The team in that place ("A1": first of pool A) once every match of the pool is completed; by points, then wins, then name. */
    private String qualified(Map<String, Object> t, List<Map<String, Object>> list, String place) {
        String pool = place.substring(0, 1);
        int rank = Integer.parseInt(place.substring(1));
        List<Map<String, Object>> poolMatches = new ArrayList<>();
        for (Map<String, Object> m : list) if (pool.equals(str(m, "pool"))) poolMatches.add(m);
        for (Map<String, Object> m : poolMatches) {
            String s = str(castMap(m.get("matchStatusInfo")), "status");
            if (!"COMPLETED".equalsIgnoreCase(s) && !"CANCELED".equalsIgnoreCase(s)) return null;
        }
        List<String> teams = new ArrayList<>();
        for (Map<String, Object> e : playing(t)) {
            if (pool.equals(str(e, "pool")) || blank(str(e, "pool")) && "A".equals(pool)) teams.add(id(e.get("teamId")));
        }
        List<Map<String, Object>> done = new ArrayList<>();
        for (Map<String, Object> m : poolMatches) if (completed(m)) done.add(m);
        int win = intOf(t.get("pointsPerWin")), tie = intOf(t.get("pointsPerTie")), loss = intOf(t.get("pointsPerLoss"));
        teams.sort(Comparator.comparingInt((String team) -> {
            int[] r = record(team, done);
            return -(r[1] * win + r[3] * tie + r[2] * loss);
        }).thenComparingInt(team -> -record(team, done)[1]).thenComparing(team -> str(db.get("teams", team), "name")));
        return rank <= teams.size() ? teams.get(rank - 1) : null;
    }

    // ---- matches ----------------------------------------------------------------------------

    private Reply deleteMatch(Req req) {
        Map<String, Object> m = db.get(MATCHES, req.var("matchId"));
        if (m == null) throw new Fail("Match not found");
        Map<String, Object> t = db.get(TOURNAMENTS, m.get("tournamentId"));
        if (t != null && !isAdmin(t, req.userId())) throw new Fail("Only a tournament admin can delete its matches");
        db.coll(MATCHES).remove(m.get("_id"));
        return Reply.ok(Map.of("_id", m.get("_id")));
    }

    // ---- payments ---------------------------------------------------------------------------

    /** The order's checksum, computed here from its fields (sorted) and the server's key; the order is remembered. */
    private Reply checksum(Req req) {
        Map<String, Object> order = new TreeMap<>(req.json());
        if (blank(str(order, "ORDER_ID")) || blank(str(order, "TXN_AMOUNT"))) throw new Fail("ORDER_ID and TXN_AMOUNT are required");
        String hash = hash(order);
        Map<String, Object> doc = new LinkedHashMap<>(order);
        doc.put("_id", str(order, "ORDER_ID"));
        doc.put("CHECKSUMHASH", hash);
        db.insert("orders", doc, req.userId());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CHECKSUMHASH", hash);
        data.put("ORDER_ID", str(order, "ORDER_ID"));
        data.put("payt_STATUS", "1");
        return Reply.ok(data);
    }

    private static String hash(Map<String, Object> order) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> e : order.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('|');
            sb.append("stand-in merchant key");
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A payment for teams of a paid tournament, stored in "payments". A gateway payment must follow
     * a checksum for its order and the amount must be the order's; either kind must come to the
     * entry fee times the number of teams. A successful one marks the teams paid (paymentMode PAYTM or CASH).
     */
    private Reply savePayment(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> t = tournament(b.get("tournamentId"));
        if (!Boolean.TRUE.equals(t.get("paidTournament"))) throw new Fail("This tournament takes no entry fee");
        List<String> teams = ids(b.get("teamList"));
        if (teams.isEmpty()) throw new Fail("teamList is required");
        boolean cash = "CASH".equalsIgnoreCase(str(b, "gatewayName"));
        if (cash && !Boolean.TRUE.equals(t.get("allowCash"))) throw new Fail("This tournament takes no cash");
        double amount = Double.parseDouble(String.valueOf(b.get("txnAmount")));
        if (!cash) {
            Map<String, Object> order = db.get("orders", str(b, "orderId"));
            if (order == null) throw new Fail("Unknown order");
            if (Double.parseDouble(str(order, "TXN_AMOUNT")) != amount) throw new Fail("Amount differs from the order");
        }
        if (amount != (double) intOf(t.get("tournamentEntryFees")) * teams.size()) throw new Fail("Amount differs from the entry fee");
        boolean paid = cash || "TXN_SUCCESS".equalsIgnoreCase(str(b, "status"));
        Map<String, Object> payment = db.insert("payments", new LinkedHashMap<>(b), req.userId());
        if (paid) {
            for (String teamId : teams) {
                Map<String, Object> entry = entry(t, teamId);
                if (entry == null) throw new Fail("Team is not in this tournament");
                entry.put("paymentMode", cash ? "CASH" : "PAYTM");
                entry.put("paymentId", payment.get("_id"));
            }
            db.patch(t, Map.of());
        }
        return Reply.ok(db.view("payments", payment));
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static List<String> ids(Object refs) {
        List<String> out = new ArrayList<>();
        for (Object o : list(refs)) {
            String id = id(o instanceof Map && castMap(o).containsKey("userid") ? castMap(o).get("userid") : o);
            if (!blank(id) && !out.contains(id)) out.add(id);
        }
        return out;
    }

    private static List<Object> list(Object o) {
        return o instanceof List ? castList(o) : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> castList(Object o) {
        return (List<Object>) o;
    }
}
