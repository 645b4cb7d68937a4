// Account routes of the app's stand-in REST server: login, registration, OTP, password reset, guests, users, profile images, sports.
package stubserver;

import stubserver.Router.Fail;
import stubserver.Router.Part;
import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.blank;
import static stubserver.Store.castMap;
import static stubserver.Store.digits;
import static stubserver.Store.str;

/**
 * Users live in the "users" collection (status REGISTERED or GUEST); the password and FCM token
 * are stored but never sent back. Each registration also creates the user's system-generated
 * single-player team ("teams"), whose id is the user's singleTeam. OTPs are kept per mobile
 * number (its digits), printed on the console in place of an SMS, valid for ten minutes and
 * used once; a validated mobile may reset its password within fifteen minutes (registering
 * uses up that validation).
 */
final class AccountRoutes {

    private static final long OTP_TTL = 10 * 60_000L;
    private static final long RESET_TTL = 15 * 60_000L;
    private static final String USERS = "users";

    private final Store db;
    private final SecureRandom random = new SecureRandom();
    /** mobile digits to {otp, expiry} of the pending OTP. */
    private final Map<String, Object[]> pendingOtp = new HashMap<>();
    /** mobile digits to the last OTP sent, kept for tests. */
    private final Map<String, String> sentOtp = new HashMap<>();
    /** mobile digits to the time its OTP was validated. */
    private final Map<String, Long> verified = new HashMap<>();

    AccountRoutes(Store db) {
        this.db = db;
    }

    void register(Router r) {
        r.post("pub/login", this::login)
                .post("pub/register", this::registerUser)
                .post("pub/registerOTP", this::registerOtp)
                .post("pub/validateOTP", this::validateOtp)
                .post("pub/logout", this::logout)
                .put("pub/forgot", this::forgot)
                .post("pub/guest", this::addGuest)
                .post("pub/upload/image", this::uploadImage)
                .get("pub/download/{id}", this::download)
                .get("pri/user", this::listUsers)
                .get("pri/user/mobile/{mobileNumber}", this::userByMobile)
                .get("pri/user/{userId}", this::userById)
                .put("pri/user/meta", this::updateMeta)
                .get("pri/sport", req -> Reply.ok(views("sports", db.find("sports", d -> true))))
                .get("pub/enum/{enumName}", this::enumeration);
    }

    String lastOtp(String mobile) {
        synchronized (db) {
            return sentOtp.get(digits(mobile));
        }
    }

    // ---- sign-in -------------------------------------------------------------------------

    private Reply login(Req req) {
        Map<String, Object> b = req.json();
        String social = str(b, "social"), socialId = str(b, "socialId");
        Map<String, Object> user;
        if (!blank(social) || !blank(socialId)) {
            if (blank(social) || blank(socialId)) throw new Fail("social and socialId are required");
            user = db.findOne(USERS, u -> social.equalsIgnoreCase(str(u, "social")) && socialId.equals(str(u, "socialId")));
            if (user == null) return Reply.fail("User not registered");
        } else {
            String mobile = str(b, "mobile"), password = str(b, "password");
            if (blank(mobile) || blank(password)) throw new Fail("mobile and password are required");
            user = byMobile(mobile, null);
            if (user == null) return Reply.fail("User not registered");
            if (!password.equals(str(user, "password"))) return Reply.fail("Invalid password");
        }
        if (!blank(str(b, "fcmtoken"))) user.put("fcmtoken", str(b, "fcmtoken"));
        return Reply.ok(session(user));
    }

    private Reply registerUser(Req req) {
        Map<String, Object> b = req.json();
        String social = str(b, "social"), socialId = str(b, "socialId");
        boolean isSocial = !blank(social) || !blank(socialId);
        if (isSocial && (blank(social) || blank(socialId))) throw new Fail("social and socialId are required");
        if (blank(str(b, "mobile"))) throw new Fail("mobile is required");
        if (blank(str(b, "fullname"))) throw new Fail("fullname is required");
        if (!isSocial && blank(str(b, "password"))) throw new Fail("password is required");
        if (byMobile(str(b, "mobile"), str(b, "countryCode")) != null) return Reply.fail("Mobile number already registered");
        if (isSocial && db.findOne(USERS, u -> social.equalsIgnoreCase(str(u, "social")) && socialId.equals(str(u, "socialId"))) != null) {
            return Reply.fail("Account already registered");
        }
        Map<String, Object> doc = new LinkedHashMap<>(b);
        for (String k : new String[]{"_id", "auth", "status", "singleTeam", "meta", "imageIcon"}) doc.remove(k);
        doc.put("status", "REGISTERED");
        doc.put("domainList", new ArrayList<>());
        doc.put("meta", newMeta());
        Map<String, Object> user = db.insert(USERS, doc, null);
        verified.remove(digits(str(b, "mobile")));
        String uid = (String) user.get("_id");

        Map<String, Object> member = new LinkedHashMap<>();
        member.put("_id", db.newId());
        member.put("userid", uid);
        member.put("invStatus", "ACCEPTED");
        member.put("admin", true);
        member.put("owner", true);
        List<Object> members = new ArrayList<>();
        members.add(member);
        Map<String, Object> team = new LinkedHashMap<>();
        team.put("name", user.get("fullname"));
        team.put("single_team", true);
        team.put("system_gen_flag", true);
        team.put("sportList", new ArrayList<>());
        team.put("invUserList", members);
        user.put("singleTeam", db.insert("teams", team, uid).get("_id"));
        return Reply.ok(session(user));
    }

    private Reply logout(Req req) {
        Map<String, Object> b = req.json();
        String token = req.token() != null ? req.token() : str(b, "auth") != null ? str(b, "auth") : str(b, "token");
        if (token != null && db.tokens.remove(token) != null) return Reply.ok(null);
        String uid = str(b, "userId") != null ? str(b, "userId") : str(b, "_id") != null ? str(b, "_id") : req.userId();
        if (uid == null || !db.tokens.containsValue(uid)) return Reply.fail("Not logged in");
        db.revokeTokens(uid);
        return Reply.ok(null);
    }

    private Map<String, Object> session(Map<String, Object> user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("auth", db.issueToken((String) user.get("_id")));
        data.put("user", db.view(USERS, user));
        return data;
    }

    // ---- OTP and password reset ----------------------------------------------------------

    private Reply registerOtp(Req req) {
        Map<String, Object> b = req.json();
        String key = digits(str(b, "mobile"));
        if (key.isEmpty()) throw new Fail("mobile is required");
        String otp = String.format("%06d", random.nextInt(1_000_000));
        pendingOtp.put(key, new Object[]{otp, System.currentTimeMillis() + OTP_TTL});
        sentOtp.put(key, otp);
        String cc = str(b, "countryCode");
        System.out.println("[sms] OTP " + otp + " for " + str(b, "mobile") + (blank(cc) ? "" : " (countryCode " + cc + ")")
                + (blank(str(b, "email")) ? "" : " email " + str(b, "email")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mobile", str(b, "mobile"));
        return Reply.ok("OTP sent", data);
    }

    private Reply validateOtp(Req req) {
        Map<String, Object> b = req.json();
        String key = digits(str(b, "mobile"));
        String otp = str(b, "otp");
        if (key.isEmpty() || blank(otp)) throw new Fail("mobile and otp are required");
        Object[] pending = pendingOtp.get(key);
        if (pending == null) return Reply.fail("No OTP requested for this mobile");
        if ((Long) pending[1] < System.currentTimeMillis()) {
            pendingOtp.remove(key);
            return Reply.fail("OTP expired");
        }
        if (!pending[0].equals(otp.trim())) return Reply.fail("Invalid OTP");
        pendingOtp.remove(key);
        verified.put(key, System.currentTimeMillis());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mobile", str(b, "mobile"));
        data.put("verified", true);
        return Reply.ok(data);
    }

    private Reply forgot(Req req) {
        Map<String, Object> b = req.json();
        String mobile = str(b, "mobile"), password = str(b, "password");
        if (blank(mobile) || blank(password)) throw new Fail("mobile and password are required");
        Map<String, Object> user = byMobile(mobile, str(b, "countryCode"));
        if (user == null) return Reply.fail("User not registered");
        Long at = verified.get(digits(mobile));
        if (at == null || at + RESET_TTL < System.currentTimeMillis()) return Reply.fail("Mobile number not verified");
        verified.remove(digits(mobile));
        db.patch(user, Map.of("password", password));
        db.revokeTokens((String) user.get("_id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_id", user.get("_id"));
        return Reply.ok(data);
    }

    // ---- guests and users ----------------------------------------------------------------

    private Reply addGuest(Req req) {
        Map<String, Object> doc = new LinkedHashMap<>();
        Map<String, Object> b = req.json();
        for (String k : new String[]{"macid", "ilocation", "plocation"}) if (b.containsKey(k)) doc.put(k, b.get(k));
        doc.put("status", "GUEST");
        doc.put("domainList", new ArrayList<>());
        doc.put("meta", newMeta());
        return Reply.ok(db.view(USERS, db.insert(USERS, doc, null)));
    }

    /** Users whose status is one of the comma-separated ?status (all users without it), paged by skip and limit. */
    private Reply listUsers(Req req) {
        List<String> statuses = blank(req.query.get("status")) ? null : List.of(req.query.get("status").toUpperCase().split("\\s*,\\s*"));
        List<Map<String, Object>> found = db.find(USERS, u -> statuses == null || statuses.contains(str(u, "status")));
        return Reply.ok(views(USERS, Store.page(found, req.intQuery("skip"), req.intQuery("limit"))));
    }

    private Reply userByMobile(Req req) {
        Map<String, Object> user = byMobile(req.var("mobileNumber"), null);
        return user == null ? Reply.fail("User not found") : Reply.ok(db.view(USERS, user));
    }

    /** The user with userTeamInfo: the teams listing the user, filtered by invStatus and domainId, paged by skip and limit. */
    private Reply userById(Req req) {
        Map<String, Object> user = db.get(USERS, req.var("userId"));
        if (user == null) return Reply.fail("User not found");
        String uid = (String) user.get("_id");
        String invStatus = req.query.get("invStatus"), domainId = req.query.get("domainId");
        List<Object> info = new ArrayList<>();
        for (Map<String, Object> team : db.find("teams", t -> !Boolean.TRUE.equals(t.get("single_team"))
                && (blank(domainId) || domainId.equals(str(t, "domainId"))))) {
            for (Object o : team.get("invUserList") instanceof List ? (List<?>) team.get("invUserList") : List.of()) {
                Map<String, Object> m = castMap(o);
                if (!uid.equals(str(m, "userid")) || !(blank(invStatus) || invStatus.equalsIgnoreCase(str(m, "invStatus")))) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("teamid", db.view("teams", team));
                row.put("invStatus", m.get("invStatus"));
                row.put("owner", m.get("owner"));
                row.put("adminInviteTS", m.get("adminInviteTS"));
                row.put("userAcceptTS", m.get("userAcceptTS"));
                row.put("createdTeamAt", team.get("createdAt") == null ? null : team.get("createdAt").toString());
                info.add(row);
            }
        }
        Map<String, Object> view = db.view(USERS, user);
        view.put("userTeamInfo", Store.page(info, req.intQuery("skip"), req.intQuery("limit")));
        return Reply.ok(view);
    }

    /**
     * Deep-merges the body (less _id, the stats flag and account fields) into the user named by
     * _id. A saved meta.sportPreferenceList (sport ids, or sports with _id) sets
     * meta.sportPreferenceFlag. A token naming another user is refused.
     */
    private Reply updateMeta(Req req) {
        Map<String, Object> b = req.json();
        String uid = !blank(str(b, "_id")) ? str(b, "_id") : req.userId();
        Map<String, Object> user = db.get(USERS, uid);
        if (user == null) return Reply.fail("User not found");
        String caller = req.tokenUser();
        if (caller != null && !caller.equals(uid)) return Reply.fail("Not allowed to change another user");
        Map<String, Object> changes = new LinkedHashMap<>(b);
        for (String k : new String[]{"_id", "stats", "password", "fcmtoken", "status", "social", "socialId", "mobile",
                "countryCode", "singleTeam", "createdAt", "updatedAt", "createdBy"}) changes.remove(k);
        if (changes.containsKey("meta") && !(changes.get("meta") instanceof Map)) return Reply.fail("meta must be an object");
        Map<String, Object> meta = castMap(changes.get("meta"));
        boolean prefs = meta.containsKey("sportPreferenceList");
        if (prefs) {
            List<Object> ids = new ArrayList<>();
            Object list = meta.get("sportPreferenceList");
            if (!(list instanceof List)) return Reply.fail("sportPreferenceList must be a list");
            for (Object o : (List<?>) list) {
                Object id = o instanceof Map ? castMap(o).get("_id") : o;
                if (db.get("sports", id) == null) return Reply.fail("Unknown sport: " + id);
                if (!ids.contains(id)) ids.add(id);
            }
            meta.put("sportPreferenceList", ids);
        }
        db.patch(user, changes);
        if (prefs) castMap(user.get("meta")).put("sportPreferenceFlag", true);
        return Reply.ok(db.view(USERS, user));
    }

    // ---- files and reference data ---------------------------------------------------------

    /** Parts imageIcon (the file), _id (the user) and dpchange ("true" makes it the user's picture). */
    private Reply uploadImage(Req req) {
        Part file = req.parts().get("imageIcon");
        if (file == null || file.data.length == 0) throw new Fail("imageIcon file is required");
        String uid = req.partText("_id");
        Map<String, Object> user = db.get(USERS, uid);
        if (user == null) return Reply.fail("User not found");
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("name", file.filename);
        doc.put("contentType", imageType(file));
        doc.put("size", file.data.length);
        doc.put("bytes", file.data);
        String fileId = (String) db.insert("files", doc, uid).get("_id");
        if ("true".equalsIgnoreCase(req.partText("dpchange"))) db.patch(user, Map.of("imageIcon", fileId));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_id", uid);
        data.put("imageIcon", fileId);
        return Reply.ok(data);
    }

    private Reply download(Req req) {
        Map<String, Object> f = db.get("files", req.var("id"));
        if (f == null) return Reply.fail(404, "File not found");
        return new Reply(200, (String) f.get("contentType"), (byte[]) f.get("bytes"));
    }

    static String imageType(Part p) {
        byte[] d = p.data;
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 2 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 11 && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') return "image/webp";
        return p.contentType != null && p.contentType.startsWith("image/") ? p.contentType : "application/octet-stream";
    }

    private Reply enumeration(Req req) {
        Map<String, Object> e = db.enums.get(req.var("enumName"));
        return e == null ? Reply.fail("Unknown enum: " + req.var("enumName")) : Reply.ok(e);
    }

    // ---- helpers -------------------------------------------------------------------------

    private List<Object> views(String coll, List<Map<String, Object>> docs) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : docs) out.add(db.view(coll, d));
        return out;
    }

    private static Map<String, Object> newMeta() {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("sportPreferenceFlag", false);
        meta.put("sportPreferenceList", new ArrayList<>());
        return meta;
    }

    /**
     * The registered user with this mobile number. Numbers compare by digits, with or without
     * the country code (the app sends the full number on registration but the typed text on
     * login).
     */
    private Map<String, Object> byMobile(String mobile, String countryCode) {
        String q = digits(mobile);
        if (q.isEmpty()) return null;
        String qc = digits(countryCode);
        return db.findOne(USERS, u -> {
            if (!"REGISTERED".equals(u.get("status"))) return false;
            String m = digits(u.get("mobile")), c = digits(u.get("countryCode"));
            if (m.isEmpty()) return false;
            return m.equals(q) || (!c.isEmpty() && (m.equals(c + q) || q.equals(c + m)))
                    || (!qc.isEmpty() && (m.equals(qc + q) || q.equals(qc + m)));
        });
    }
}
