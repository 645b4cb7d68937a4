// Challenge routes of the app's stand-in REST server: challenges and their matches, invitations, open challenges, line-up suggestions, match admin (scorekeepers, scoreboards).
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
import static stubserver.Store.str;

/**
 * A challenge ("challenges") is issued by one team (firstTeam) to several opponents (secondTeam,
 * team ids), at a ground (resourceId, and maybe a court); creating it makes one match per opponent in "matches" (the reply
 * carries them as "matches"), linked back through challengeId {_id}, with invStatus WAITING and a CHALLENGEINVITE notification for the opponent's
 * admins (who answer it through the home routes' invStatus).
 * An open challenge names no opponent: teams apply (ocUserList entries {userTeamId, userid,
 * userAccepted, userAcceptTS}), the challenger accepts or rejects each (adminAccepted,
 * adminAcceptTS), and an accepted team gets its match at once. Only admins of the challenging
 * team change a challenge. A match's scoreBoards are one per scorekeeper ({scoreBoard n, status,
 * primary, runkeeperList [{userId, userTeam, active}]}); the admin picks the primary one and
 * publishes a completed one. The line-up suggestion is the team's side of its latest match of
 * the sport with a playing list, and of its latest won match.
 */
final class ChallengeRoutes {

    private static final String CHALLENGES = "challenges";
    private static final String MATCHES = "matches";
    private static final String TEAMS = "teams";

    private final Store db;

    ChallengeRoutes(Store db) {
        this.db = db;
    }

    void register(Router r) {
        r.post("pri/challenge", this::create)
                .get("pri/challenge", req -> Reply.ok(challengeViews(sorted(db.find(CHALLENGES, c -> inDomain(c, req.query.get("domainId")))))))
                .get("pri/challenge/oc", req -> Reply.ok(challengeViews(sorted(db.find(CHALLENGES, c -> Boolean.TRUE.equals(c.get("openChallenge"))
                        && inDomain(c, req.query.get("domainId")))))))
                .post("pri/challenge/oc", req -> openChallenge(req, null))
                .post("pri/challenge/oc/single", req -> openChallenge(req, req.query.get("userid")))
                .put("pri/challenge/oc", this::openChallengeUpdate)
                .put("pri/challenge/addRemoveTeam", this::addRemoveTeam)
                .get("pri/challenge/myChallenge/{userId}/owner", this::owned)
                .get("pri/challenge/{challengeId}", req -> Reply.ok(challengeView(challenge(req.var("challengeId")))))
                .put("pri/team/update/aa_add_user", this::addToPlayingList)
                .post("pri/suggestion/team/playing_team/{teamId}/{sportId}", this::suggestion)
                .put("pri/match/rk", this::addRunkeeper)
                .put("pri/match/drk", this::delegateRunkeeper)
                .put("pri/match/mscp", this::makePrimary)
                .put("pri/match/pscs", this::publish);
    }

    // ---- challenges ----------------------------------------------------------------------

    /** {firstTeam, secondTeam [ids], scheduleTime, sportId, sportFormat, resourceId, resourceCourtId, domainId, name}. */
    private Reply create(Req req) {
        Map<String, Object> b = req.json();
        String uid = req.userId();
        Map<String, Object> first = team(idOf(b.get("firstTeam")));
        requireAdmin(uid, first);
        List<String> opponents = new ArrayList<>();
        for (Object o : list(b.get("secondTeam"))) {
            String id = idOf(o);
            team(id);
            if (id.equals(first.get("_id"))) throw new Fail("A team cannot challenge itself");
            if (!opponents.contains(id)) opponents.add(id);
        }
        if (opponents.isEmpty()) throw new Fail("Choose at least one team to challenge");
        Map<String, Object> c = newChallenge(b, first, uid);
        c.put("openChallenge", false);
        c.put("secondTeam", opponents);
        c = db.insert(CHALLENGES, c, uid);
        List<Object> matches = new ArrayList<>();
        for (String opponent : opponents) matches.add(matchView(newMatch(c, opponent, "WAITING", uid)));
        Map<String, Object> out = challengeView(c);
        out.put("matches", matches);
        return Reply.ok(out);
    }

    /** An open challenge: no opponent yet. The singles form plays with the user's own single-player team. */
    private Reply openChallenge(Req req, String singlesUser) {
        Map<String, Object> b = req.json();
        String uid = req.userId() != null ? req.userId() : singlesUser;
        String teamId = idOf(b.get("firstTeam"));
        if (blank(teamId) && singlesUser != null) {
            Map<String, Object> user = db.get("users", singlesUser);
            if (user == null) throw new Fail("User not found");
            teamId = str(user, "singleTeam");
        }
        Map<String, Object> first = team(teamId);
        requireAdmin(uid, first);
        Map<String, Object> c = newChallenge(b, first, uid);
        c.put("openChallenge", true);
        c.put("secondTeam", new ArrayList<>());
        c.put("ocUserList", new ArrayList<>());
        return Reply.ok(challengeView(db.insert(CHALLENGES, c, uid)));
    }

    private Map<String, Object> newChallenge(Map<String, Object> b, Map<String, Object> first, String uid) {
        Map<String, Object> sport = db.get("sports", idOf(b.get("sportId")));
        if (sport == null) throw new Fail("Unknown sport");
        if (!(b.get("scheduleTime") instanceof Number)) throw new Fail("scheduleTime is required");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("name", blank(str(b, "name")) ? first.get("name") + " challenge" : str(b, "name").trim());
        c.put("firstTeam", first.get("_id"));
        c.put("scheduleTime", ((Number) b.get("scheduleTime")).longValue());
        c.put("sportId", sport.get("_id"));
        Map<String, Object> format = format(sport, idOf(b.get("sportFormat")));
        if (format != null) c.put("sportFormat", format);
        // Every challenge is played at a ground (the invitation shows where).
        Map<String, Object> ground = db.get("resources", idOf(b.get("resourceId")));
        if (ground == null) throw new Fail("Choose a ground");
        c.put("resourceId", ground.get("_id"));
        String court = idOf(b.get("resourceCourtId"));
        if (!blank(court)) {
            if (court(ground, court) == null) throw new Fail("Court not found at this ground");
            c.put("resourceCourtId", court);
        }
        String domainId = idOf(b.get("domainId"));
        if (!blank(domainId) && db.get("domains", domainId) != null) c.put("domainId", domainId);
        if (uid != null) c.put("createdBy", uid);
        return c;
    }

    /** The sport's format with this id, else its first format (stored whole: the app reads the rules from it). */
    private static Map<String, Object> format(Map<String, Object> sport, String formatId) {
        List<?> formats = list(sport.get("sportFormatList"));
        for (Object o : formats) {
            if (formatId != null && formatId.equals(str(castMap(o), "_id"))) return castMap(Store.copy(o));
        }
        return formats.isEmpty() ? null : castMap(Store.copy(formats.get(0)));
    }

    /** The match between the challenger and one opponent, with empty sides and no scoreboard yet. */
    private Map<String, Object> newMatch(Map<String, Object> c, String opponent, String invStatus, String uid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("challengeId", new LinkedHashMap<>(Map.of("_id", c.get("_id"))));
        m.put("firstTeam", c.get("firstTeam"));
        m.put("secondTeam", opponent);
        for (String k : new String[]{"scheduleTime", "sportId", "sportFormat", "resourceId", "resourceCourtId", "domainId"}) {
            if (c.get(k) != null) m.put(k, Store.copy(c.get(k)));
        }
        m.put("invStatus", invStatus);
        m.put("matchStatusInfo", new LinkedHashMap<>(Map.of("status", "SCHEDULED")));
        m.put("virtual", false);
        m.put("firstTeamInfo", side((String) c.get("firstTeam")));
        m.put("secondTeamInfo", side(opponent));
        m.put("scoreBoards", new ArrayList<>());
        Map<String, Object> match = db.insert(MATCHES, m, uid);
        if ("WAITING".equals(invStatus)) {
            Map<String, Object> challenger = db.get(TEAMS, c.get("firstTeam"));
            for (String admin : admins(db.get(TEAMS, opponent))) {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("userId", admin);
                n.put("notificationType", "CHALLENGEINVITE");
                n.put("title", "Challenge from " + challenger.get("name"));
                n.put("text", challenger.get("name") + " challenged your team");
                n.put("data", new LinkedHashMap<>(Map.of("_id", match.get("_id"))));
                db.insert("notifications", n, uid);
            }
        }
        return match;
    }

    private static Map<String, Object> side(String teamId) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("teamId", teamId);
        s.put("playingList", new ArrayList<>());
        s.put("playingListOffField", new ArrayList<>());
        s.put("freezed", false);
        return s;
    }

    /** {_id, firstTeam, secondTeam [{sTeamId, add}]}: invites more teams (a match each) or withdraws a challenge not yet played. */
    @SuppressWarnings("unchecked")
    private Reply addRemoveTeam(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> c = challenge(str(b, "_id"));
        String uid = req.userId();
        requireAdmin(uid, db.get(TEAMS, c.get("firstTeam")));
        if (Boolean.TRUE.equals(c.get("openChallenge"))) throw new Fail("Teams join an open challenge by applying");
        List<Object> opponents = (List<Object>) c.get("secondTeam");
        for (Object o : list(b.get("secondTeam"))) {
            Map<String, Object> e = castMap(o);
            String teamId = idOf(e.get("sTeamId"));
            team(teamId);
            boolean add = !Boolean.FALSE.equals(e.get("add")) && !"false".equals(str(e, "add"));
            if (add) {
                if (teamId.equals(c.get("firstTeam"))) throw new Fail("A team cannot challenge itself");
                if (opponents.contains(teamId)) continue;
                opponents.add(teamId);
                newMatch(c, teamId, "WAITING", uid);
            } else {
                if (!opponents.contains(teamId)) throw new Fail("This team is not in the challenge");
                Map<String, Object> m = matchOf(c, teamId);
                if (m != null && !"SCHEDULED".equals(status(m)) && !"CANCELED".equals(status(m))) {
                    throw new Fail("The match against this team has started");
                }
                opponents.remove(teamId);
                if (m != null) db.coll(MATCHES).remove(m.get("_id"));
            }
        }
        db.patch(c, Map.of());
        return Reply.ok(challengeView(c));
    }

    /**
     * {_id, userTeamId, userAccepted}: an admin of that team applies to the open challenge (or
     * withdraws); {_id, userTeamId, adminAccepted}: the challenger accepts the team (its match
     * is made) or rejects it.
     */
    @SuppressWarnings("unchecked")
    private Reply openChallengeUpdate(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> c = challenge(str(b, "_id"));
        if (!Boolean.TRUE.equals(c.get("openChallenge"))) throw new Fail("Not an open challenge");
        String uid = req.userId();
        String teamId = idOf(b.get("userTeamId"));
        Map<String, Object> team = team(teamId);
        List<Object> applicants = (List<Object>) c.computeIfAbsent("ocUserList", k -> new ArrayList<>());
        Map<String, Object> entry = null;
        for (Object o : applicants) if (teamId.equals(str(castMap(o), "userTeamId"))) entry = castMap(o);
        long now = System.currentTimeMillis();
        if (b.containsKey("adminAccepted")) {
            requireAdmin(uid, db.get(TEAMS, c.get("firstTeam")));
            if (entry == null) throw new Fail("This team has not applied");
            if (entry.get("adminAcceptTS") != null) throw new Fail("Already answered");
            boolean yes = Boolean.TRUE.equals(b.get("adminAccepted")) || "true".equals(str(b, "adminAccepted"));
            entry.put("adminAccepted", yes);
            entry.put("adminAcceptTS", now);
            if (yes) {
                ((List<Object>) c.get("secondTeam")).add(teamId);
                newMatch(c, teamId, "ACCEPTED", uid);
            }
        } else {
            requireAdmin(uid, team);
            if (teamId.equals(c.get("firstTeam"))) throw new Fail("A team cannot accept its own challenge");
            boolean yes = !Boolean.FALSE.equals(b.get("userAccepted")) && !"false".equals(str(b, "userAccepted"));
            if (yes) {
                if (entry != null) throw new Fail("This team has already applied");
                entry = new LinkedHashMap<>();
                entry.put("_id", db.newId());
                entry.put("userTeamId", teamId);
                entry.put("userid", uid);
                entry.put("userAccepted", true);
                entry.put("userAcceptTS", now);
                entry.put("adminAccepted", false);
                applicants.add(entry);
            } else {
                if (entry == null || entry.get("adminAcceptTS") != null) throw new Fail("Nothing to withdraw");
                applicants.remove(entry);
            }
        }
        db.patch(c, Map.of());
        return Reply.ok(challengeView(c));
    }

    /** Challenges issued by teams the user runs, newest first, paged. */
    private Reply owned(Req req) {
        String uid = req.var("userId"), domainId = req.query.get("domainId");
        List<Map<String, Object>> list = sorted(db.find(CHALLENGES, c -> inDomain(c, domainId)
                && (isAdmin(db.get(TEAMS, c.get("firstTeam")), uid) || uid.equals(str(c, "createdBy")))));
        return Reply.ok(challengeViews(Store.page(list, req.intQuery("skip"), req.intQuery("limit"))));
    }

    private List<Map<String, Object>> sorted(List<Map<String, Object>> list) {
        list.sort(Comparator.comparingLong((Map<String, Object> c) -> time(c.get("createdAt"))).reversed());
        return list;
    }

    // ---- squads --------------------------------------------------------------------------

    /**
     * {matchId, teamId, fromUserId, invUserList [{userid | fullname + mobile, add}]}: players
     * added to a side once the match is under way: each becomes a member of the team (ACCEPTED,
     * a new INVITED user when only a name and mobile are given) and joins the side's playing list,
     * on the field while the side fields fewer than its sport's numberOfPlayer, else off it; add
     * false takes the player off the side. The reply is the side (PlayingTeamModel).
     */
    @SuppressWarnings("unchecked")
    private Reply addToPlayingList(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = match(str(b, "matchId"));
        String teamId = idOf(b.get("teamId")) != null ? idOf(b.get("teamId")) : idOf(b.get("_id"));
        Map<String, Object> team = team(teamId);
        requireAdmin(req.userId(), team);
        String key = teamId.equals(m.get("firstTeam")) ? "firstTeamInfo" : teamId.equals(m.get("secondTeam")) ? "secondTeamInfo" : null;
        if (key == null) throw new Fail("Team is not in this match");
        Map<String, Object> side = castMap(m.get(key));
        if (side.isEmpty()) {
            side = side(teamId);
            m.put(key, side);
        }
        List<Object> members = (List<Object>) team.computeIfAbsent("invUserList", k -> new ArrayList<>());
        List<Object> onField = (List<Object>) side.computeIfAbsent("playingList", k -> new ArrayList<>());
        List<Object> offField = (List<Object>) side.computeIfAbsent("playingListOffField", k -> new ArrayList<>());
        for (Object o : list(b.get("invUserList"))) {
            Map<String, Object> e = castMap(o);
            if (Boolean.FALSE.equals(e.get("add"))) {
                String gone = idOf(e.get("userid"));
                onField.removeIf(p -> gone != null && gone.equals(idOf(castMap(p).get("userid"))));
                offField.removeIf(p -> gone != null && gone.equals(idOf(castMap(p).get("userid"))));
                continue;
            }
            String uid = user(e);
            Map<String, Object> member = member(team, uid);
            if (member == null) {
                member = new LinkedHashMap<>();
                member.put("_id", db.newId());
                member.put("userid", uid);
                member.put("invStatus", "ACCEPTED");
                member.put("admin", false);
                member.put("adminInviteTS", System.currentTimeMillis());
                members.add(member);
            }
            if (playing(onField, uid) || playing(offField, uid)) continue;
            Map<String, Object> player = new LinkedHashMap<>();
            player.put("_id", db.newId());
            player.put("userid", uid);
            player.put("invStatus", "ACCEPTED");
            (onField.size() < fieldSize(m) ? onField : offField).add(player);
        }
        db.patch(team, Map.of());
        db.patch(m, Map.of());
        return Reply.ok(sideView(side));
    }

    /** Players a side fields: numberOfPlayer of the match's format (stored as an object), else of its sport. */
    private int fieldSize(Map<String, Object> m) {
        Object rule = castMap(m.get("sportFormat")).get("sportRule");
        if (rule == null) rule = castMap(db.get("sports", m.get("sportId"))).get("sportRule");
        return ScoreBoardRoutes.intOf(castMap(rule).get("numberOfPlayer"));
    }

    private static boolean playing(List<Object> list, String uid) {
        for (Object o : list) if (uid.equals(idOf(castMap(o).get("userid")))) return true;
        return false;
    }

    /** The user an entry names: its userid, else the user with that mobile, else a new INVITED user. */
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
        if (blank(str(e, "fullname"))) throw new Fail("fullname is required for a new player");
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("fullname", str(e, "fullname").trim());
        doc.put("mobile", str(e, "mobile").trim());
        doc.put("status", "INVITED");
        return (String) db.insert("users", doc, null).get("_id");
    }

    /** The team's side in its latest match of the sport with a playing list, and in its latest won one. */
    private Reply suggestion(Req req) {
        String teamId = req.var("teamId"), sportId = req.var("sportId");
        team(teamId);
        List<Map<String, Object>> played = db.find(MATCHES, m -> sportId.equals(idOf(m.get("sportId")))
                && (teamId.equals(m.get("firstTeam")) || teamId.equals(m.get("secondTeam")))
                && !list(castMap(m.get(sideKey(m, teamId))).get("playingList")).isEmpty());
        played.sort(Comparator.comparingLong((Map<String, Object> m) -> time(m.get("scheduleTime"))).reversed());
        Map<String, Object> data = new LinkedHashMap<>();
        if (!played.isEmpty()) data.put("recentPlayingTeam", sideView(castMap(played.get(0).get(sideKey(played.get(0), teamId)))));
        for (Map<String, Object> m : played) {
            if (teamId.equals(idOf(castMap(m.get("matchStatusInfo")).get("winningTeam")))) {
                data.put("winningPlayingTeam", sideView(castMap(m.get(sideKey(m, teamId)))));
                break;
            }
        }
        return Reply.ok(data);
    }

    private static String sideKey(Map<String, Object> m, String teamId) {
        return teamId.equals(m.get("firstTeam")) ? "firstTeamInfo" : "secondTeamInfo";
    }

    // ---- match admin ---------------------------------------------------------------------

    /** {_id, userId, active}: a new scorekeeper keeps a scoreboard of their own (the first one is primary). */
    @SuppressWarnings("unchecked")
    private Reply addRunkeeper(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = match(str(b, "_id"));
        String userId = idOf(b.get("userId"));
        if (db.get("users", userId) == null) throw new Fail("User not found");
        if (scoreBoardOf(m, userId) != null) throw new Fail("member already exists");
        List<Object> boards = (List<Object>) m.computeIfAbsent("scoreBoards", k -> new ArrayList<>());
        int n = 0;
        for (Object o : boards) n = Math.max(n, ((Number) castMap(o).get("scoreBoard")).intValue());
        Map<String, Object> board = new LinkedHashMap<>();
        board.put("_id", db.newId());
        board.put("scoreBoard", n + 1);
        board.put("status", status(m));
        board.put("primary", boards.isEmpty());
        board.put("createdAt", System.currentTimeMillis());
        List<Object> keepers = new ArrayList<>();
        keepers.add(keeper(m, userId));
        board.put("runkeeperList", keepers);
        boards.add(board);
        db.patch(m, Map.of());
        return Reply.ok(matchView(m));
    }

    /** {_id, userId, prevUserId | updatedBy}: hands the previous scorekeeper's scoreboard to another user. */
    @SuppressWarnings("unchecked")
    private Reply delegateRunkeeper(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = match(str(b, "_id"));
        String userId = idOf(b.get("userId"));
        if (db.get("users", userId) == null) throw new Fail("User not found");
        String prev = !blank(idOf(b.get("prevUserId"))) ? idOf(b.get("prevUserId")) : !blank(str(b, "updatedBy")) ? str(b, "updatedBy") : req.userId();
        if (scoreBoardOf(m, userId) != null) return Reply.fail("member already exists");
        Map<String, Object> board = scoreBoardOf(m, prev);
        if (board == null) throw new Fail("No scoreboard is kept by the previous scorekeeper");
        for (Object o : (List<Object>) board.get("runkeeperList")) {
            Map<String, Object> k = castMap(o);
            if (prev.equals(idOf(k.get("userId")))) k.put("active", false);
        }
        ((List<Object>) board.get("runkeeperList")).add(keeper(m, userId));
        for (String key : new String[]{"firstTeamInfo", "secondTeamInfo"}) {
            Map<String, Object> side = castMap(m.get(key));
            if (prev.equals(idOf(side.get("runkeeper")))) side.put("runkeeper", userId);
        }
        db.patch(m, Map.of());
        return Reply.ok(matchView(m));
    }

    /** {_id, scoreBoard}: the scoreboard the match shows. */
    private Reply makePrimary(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = match(str(b, "_id"));
        primary(m, board(m, b.get("scoreBoard")));
        db.patch(m, Map.of());
        return Reply.ok(matchView(m));
    }

    /** {_id, scoreBoard, considerStats}: publishes a completed scoreboard as the match's result (stats count unless false). */
    private Reply publish(Req req) {
        Map<String, Object> b = req.json();
        Map<String, Object> m = match(str(b, "_id"));
        if (b.get("scoreBoard") == null && m.get("tournamentId") != null) {
            // A tournament's unpublished list publishes a completed match without naming a scoreboard.
            Map<String, Object> info = castMap(m.get("matchStatusInfo"));
            if (!"COMPLETED".equals(str(info, "status"))) throw new Fail("Only a completed match can be published");
            info.put("scoreBoardPublished", true);
            m.put("matchStatusInfo", info);
            m.put("considerStats", !Boolean.FALSE.equals(b.get("considerStats")));
            db.patch(m, Map.of());
            return Reply.ok(matchView(m));
        }
        Map<String, Object> board = board(m, b.get("scoreBoard"));
        if (!"COMPLETED".equals(str(board, "status"))) throw new Fail("Only a completed scoreboard can be published");
        primary(m, board);
        Map<String, Object> info = castMap(m.get("matchStatusInfo"));
        info.put("scoreBoardPublished", true);
        info.put("publishedScoreBoard", board.get("scoreBoard"));
        m.put("matchStatusInfo", info);
        m.put("considerStats", !Boolean.FALSE.equals(b.get("considerStats")));
        db.patch(m, Map.of());
        return Reply.ok(matchView(m));
    }

    private static void primary(Map<String, Object> m, Map<String, Object> board) {
        for (Object o : list(m.get("scoreBoards"))) castMap(o).put("primary", castMap(o) == board);
    }

    private static Map<String, Object> board(Map<String, Object> m, Object number) {
        if (!(number instanceof Number)) throw new Fail("scoreBoard is required");
        for (Object o : list(m.get("scoreBoards"))) {
            if (((Number) castMap(o).get("scoreBoard")).intValue() == ((Number) number).intValue()) return castMap(o);
        }
        throw new Fail("No such scoreboard");
    }

    /** The scoreboard an active scorekeeper of this user keeps. */
    private static Map<String, Object> scoreBoardOf(Map<String, Object> m, String userId) {
        for (Object o : list(m.get("scoreBoards"))) {
            for (Object k : list(castMap(o).get("runkeeperList"))) {
                if (userId != null && userId.equals(idOf(castMap(k).get("userId"))) && !Boolean.FALSE.equals(castMap(k).get("active"))) return castMap(o);
            }
        }
        return null;
    }

    /** A scorekeeper entry; userTeam is the side the user is a member of, when any. */
    private Map<String, Object> keeper(Map<String, Object> m, String userId) {
        Map<String, Object> k = new LinkedHashMap<>();
        k.put("_id", db.newId());
        k.put("userId", userId);
        for (String t : new String[]{"firstTeam", "secondTeam"}) {
            if (isMember(db.get(TEAMS, m.get(t)), userId)) {
                k.put("userTeam", m.get(t));
                break;
            }
        }
        k.put("active", true);
        k.put("createdAt", System.currentTimeMillis());
        return k;
    }

    // ---- views and lookups ---------------------------------------------------------------

    private Map<String, Object> challenge(String id) {
        Map<String, Object> c = db.get(CHALLENGES, id);
        if (c == null) throw new Fail("Challenge not found");
        return c;
    }

    private Map<String, Object> match(String id) {
        Map<String, Object> m = db.get(MATCHES, id);
        if (m == null) throw new Fail("Match not found");
        return m;
    }

    private Map<String, Object> team(String id) {
        Map<String, Object> t = db.get(TEAMS, id);
        if (t == null) throw new Fail("Team not found");
        return t;
    }

    private Map<String, Object> matchOf(Map<String, Object> c, String opponent) {
        return db.findOne(MATCHES, m -> c.get("_id").equals(idOf(m.get("challengeId"))) && opponent.equals(m.get("secondTeam")));
    }

    private List<Object> challengeViews(List<Map<String, Object>> list) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list) out.add(challengeView(c));
        return out;
    }

    private Map<String, Object> challengeView(Map<String, Object> c) {
        return db.view(CHALLENGES, c);
    }


    /** The match with references expanded; the court as its ground's court and the players' roles as role objects. */
    private Map<String, Object> matchView(Map<String, Object> m) {
        Map<String, Object> out = db.view(MATCHES, m);
        if (out.get("resourceCourtId") instanceof String) {
            Map<String, Object> court = court(db.get("resources", m.get("resourceId")), (String) out.get("resourceCourtId"));
            if (court != null) out.put("resourceCourtId", court);
            else out.remove("resourceCourtId");
        }
        for (String key : new String[]{"firstTeamInfo", "secondTeamInfo"}) {
            if (out.get(key) instanceof Map) rolesAsObjects(castMap(out.get(key)));
        }
        return out;
    }

    private Map<String, Object> sideView(Map<String, Object> side) {
        Map<String, Object> out = db.view(MATCHES, side);
        rolesAsObjects(out);
        return out;
    }

    /** Playing-list entries may carry sport role ids (as the line-up screen sends them): sent back as the sports' role objects. */
    private void rolesAsObjects(Map<String, Object> side) {
        for (String list : new String[]{"playingList", "playingListOffField"}) {
            for (Object o : list(side.get(list))) {
                Map<String, Object> p = castMap(o);
                List<Object> roles = new ArrayList<>();
                for (Object r : list(p.get("sportRoles"))) {
                    Map<String, Object> role = r instanceof Map ? castMap(r) : sportRole(String.valueOf(r));
                    if (role != null) roles.add(role);
                }
                if (p.containsKey("sportRoles")) p.put("sportRoles", roles);
            }
        }
    }

    private Map<String, Object> sportRole(String id) {
        for (Map<String, Object> sport : db.find("sports", s -> true)) {
            for (Object r : list(sport.get("sportRoles"))) {
                if (id.equals(str(castMap(r), "_id"))) return castMap(Store.copy(r));
            }
        }
        return null;
    }

    private static Map<String, Object> court(Map<String, Object> ground, String courtId) {
        if (ground == null) return null;
        for (Object o : list(ground.get("courts"))) {
            if (courtId.equals(str(castMap(o), "_id"))) return castMap(Store.copy(o));
        }
        return null;
    }

    private static String status(Map<String, Object> m) {
        String s = str(castMap(m.get("matchStatusInfo")), "status");
        return s == null ? "SCHEDULED" : s.toUpperCase();
    }

    static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : List.of();
    }

    /** An id sent as a string or as an object with _id. */
    static String idOf(Object o) {
        if (o instanceof Map) o = ((Map<?, ?>) o).get("_id");
        return o == null || o instanceof List ? null : o.toString();
    }

    private static long time(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    private static boolean inDomain(Map<String, Object> d, String domainId) {
        return blank(domainId) || domainId.equals(idOf(d.get("domainId")));
    }

    private static Map<String, Object> member(Map<String, Object> team, String userId) {
        if (team == null || userId == null) return null;
        for (Object o : list(team.get("invUserList"))) {
            if (userId.equals(idOf(castMap(o).get("userid")))) return castMap(o);
        }
        return null;
    }

    private static boolean isMember(Map<String, Object> team, String userId) {
        Map<String, Object> m = member(team, userId);
        return m != null && "ACCEPTED".equalsIgnoreCase(str(m, "invStatus"));
    }

    private static boolean isAdmin(Map<String, Object> team, String userId) {
        Map<String, Object> m = member(team, userId);
        return m != null && Boolean.TRUE.equals(m.get("admin")) && "ACCEPTED".equalsIgnoreCase(str(m, "invStatus"));
    }

    private static List<String> admins(Map<String, Object> team) {
        List<String> out = new ArrayList<>();
        for (Object o : list(team == null ? null : team.get("invUserList"))) {
            Map<String, Object> m = castMap(o);
            if (Boolean.TRUE.equals(m.get("admin")) && "ACCEPTED".equalsIgnoreCase(str(m, "invStatus"))) out.add(idOf(m.get("userid")));
        }
        return out;
    }

    /** A caller who is known (by token or header) must run the team. */
    private static void requireAdmin(String uid, Map<String, Object> team) {
        if (uid != null && !isAdmin(team, uid)) throw new Fail("Only an admin of " + team.get("name") + " can do this");
    }

    /**
     * A scorer's status change (runkeeperId named) moves that scorer's scoreboard; a change without
     * a scorer moves every scoreboard.
     */
    static void scoreBoardStatus(Map<String, Object> m, String runkeeperId) {
        String status = status(m);
        Map<String, Object> own = scoreBoardOf(m, runkeeperId);
        for (Object o : list(m.get("scoreBoards"))) {
            if (own == null || own == o) castMap(o).put("status", status);
        }
    }
}
