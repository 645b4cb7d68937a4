// In-memory data of the app's stand-in REST server: collections of JSON documents, ids, tokens, deep merge and reference expansion.
package stubserver;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Every collection maps a 24-hex id to a document (a JSON object as a Map), kept in insertion
 * order. Documents are stored as sent; references stay ids and are expanded into objects only
 * on output ({@link #view}). Callers hold the router's lock, so nothing here is synchronised.
 */
final class Store {

    static final ObjectMapper JSON = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

    /** Reference fields (as the app sends them) and the collection their ids point into. */
    static final Map<String, String> REFS = new HashMap<>();
    /** Fields never sent back, per collection. */
    static final Map<String, Set<String>> HIDDEN = new HashMap<>();
    /** Reference fields sent back as the stored id, per collection (the app reads a ground's createdBy as an id). */
    static final Map<String, Set<String>> KEPT = new HashMap<>();

    static {
        for (String f : new String[]{"sportId", "sportPreferenceList", "sportList"}) REFS.put(f, "sports");
        for (String f : new String[]{"firstTeam", "secondTeam", "teamId", "winningTeam", "teamid"}) REFS.put(f, "teams");
        for (String f : new String[]{"createdBy", "userid", "userId", "pom", "captain", "coach", "runkeeper"}) REFS.put(f, "users");
        REFS.put("domainId", "domains");
        REFS.put("resourceId", "resources");
        REFS.put("tournamentId", "tournaments");
        REFS.put("sports", "sports");
        KEPT.put("resources", Set.of("createdBy"));
        REFS.put("keeper", "users");
        REFS.put("userTeam", "teams");
        REFS.put("userTeamId", "teams");
        HIDDEN.put("users", Set.of("password", "fcmtoken"));
        HIDDEN.put("files", Set.of("bytes"));
    }

    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    /** Login token to user id. */
    final Map<String, String> tokens = new HashMap<>();
    /** Named enumerations (e.g. PLAYING_STYLE), key to display value. */
    final Map<String, Map<String, Object>> enums = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private final String processPart = String.format("%010x", random.nextLong() & 0xffffffffffL);
    private final AtomicInteger counter = new AtomicInteger(random.nextInt(0xffffff));

    Map<String, Map<String, Object>> coll(String name) {
        return collections.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Mongo-like id: 8 hex of epoch seconds, 10 hex per process, 6 hex counter. */
    String newId() {
        return String.format("%08x", System.currentTimeMillis() / 1000) + processPart
                + String.format("%06x", counter.incrementAndGet() & 0xffffff);
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String issueToken(String userId) {
        String token = newToken();
        tokens.put(token, userId);
        return token;
    }

    void revokeTokens(String userId) {
        tokens.values().removeIf(userId::equals);
    }

    /** Stores a document, adding _id (unless given), createdAt, updatedAt and createdBy (when known). */
    Map<String, Object> insert(String coll, Map<String, Object> doc, String actor) {
        Map<String, Object> d = new LinkedHashMap<>();
        Object id = doc.get("_id");
        d.put("_id", id instanceof String && !((String) id).isEmpty() ? id : newId());
        for (Map.Entry<String, Object> e : doc.entrySet()) {
            if (!e.getKey().equals("_id")) d.put(e.getKey(), copy(e.getValue()));
        }
        long now = System.currentTimeMillis();
        d.putIfAbsent("createdAt", now);
        d.put("updatedAt", now);
        if (actor != null && !d.containsKey("createdBy")) d.put("createdBy", actor);
        coll(coll).put((String) d.get("_id"), d);
        return d;
    }

    Map<String, Object> get(String coll, Object id) {
        return id instanceof String ? coll(coll).get(id) : null;
    }

    List<Map<String, Object>> find(String coll, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : coll(coll).values()) if (filter.test(d)) out.add(d);
        return out;
    }

    Map<String, Object> findOne(String coll, Predicate<Map<String, Object>> filter) {
        for (Map<String, Object> d : coll(coll).values()) if (filter.test(d)) return d;
        return null;
    }

    /** Deep-merges the changes into the stored document and stamps updatedAt. */
    Map<String, Object> patch(Map<String, Object> doc, Map<String, Object> changes) {
        deepMerge(doc, changes);
        doc.put("updatedAt", System.currentTimeMillis());
        return doc;
    }

    static <T> List<T> page(List<T> list, Integer skip, Integer limit) {
        int from = Math.min(Math.max(skip == null ? 0 : skip, 0), list.size());
        int to = limit == null || limit <= 0 ? list.size() : Math.min(list.size(), from + limit);
        return new ArrayList<>(list.subList(from, to));
    }

    /** Objects merge key by key; lists and scalars replace. Null values remove the key. */
    @SuppressWarnings("unchecked")
    static void deepMerge(Map<String, Object> target, Map<String, Object> changes) {
        for (Map.Entry<String, Object> e : changes.entrySet()) {
            Object now = target.get(e.getKey());
            Object v = e.getValue();
            if (v == null) {
                target.remove(e.getKey());
            } else if (v instanceof Map && now instanceof Map) {
                deepMerge((Map<String, Object>) now, (Map<String, Object>) v);
            } else {
                target.put(e.getKey(), copy(v));
            }
        }
    }

    /** Deep copy of a JSON value (maps and lists are copied, scalars shared). */
    @SuppressWarnings("unchecked")
    static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) m.put(e.getKey(), copy(e.getValue()));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<Object>) v) l.add(copy(o));
            return l;
        }
        return v;
    }

    /** Output form of a stored document: a copy without hidden fields, references expanded three levels deep (a match's tournament's teams' members are users). */
    Map<String, Object> view(String coll, Map<String, Object> doc) {
        return view(coll, doc, 3);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> view(String coll, Map<String, Object> doc, int depth) {
        if (doc == null) return null;
        Map<String, Object> out = (Map<String, Object>) expand(doc, depth);
        for (String h : HIDDEN.getOrDefault(coll, Collections.emptySet())) out.remove(h);
        for (String k : KEPT.getOrDefault(coll, Collections.emptySet())) if (doc.containsKey(k)) out.put(k, doc.get(k));
        return out;
    }

    /** Copies a value, replacing ids under reference fields by the referenced documents' views. */
    @SuppressWarnings("unchecked")
    private Object expand(Object value, int depth) {
        if (value instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<Object>) value) l.add(expand(o, depth));
            return l;
        }
        if (!(value instanceof Map)) return value;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            String target = REFS.get(e.getKey());
            Object v = e.getValue();
            if (e.getKey().equals("resourceCourtId") && v instanceof String && depth > 0) {
                out.put(e.getKey(), court(((Map<String, Object>) value).get("resourceId"), (String) v, depth));
            } else if (target != null && depth > 0) {
                out.put(e.getKey(), resolve(target, v, depth));
            } else {
                out.put(e.getKey(), expand(v, depth));
            }
        }
        return out;
    }

    private Object resolve(String coll, Object v, int depth) {
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) l.add(resolve(coll, o, depth));
            return l;
        }
        Map<String, Object> ref = get(coll, v);
        return ref != null ? view(coll, ref, depth - 1) : expand(v, depth);
    }

    /** A court (stored inside its ground's "courts") by id, as its view; the id itself when not found. */
    @SuppressWarnings("unchecked")
    private Object court(Object resourceId, String courtId, int depth) {
        Map<String, Object> res = get("resources", resourceId instanceof Map ? ((Map<String, Object>) resourceId).get("_id") : resourceId);
        Object courts = res == null ? null : res.get("courts");
        if (courts instanceof List) {
            for (Object c : (List<Object>) courts) {
                if (c instanceof Map && courtId.equals(((Map<String, Object>) c).get("_id"))) return expand(c, depth);
            }
        }
        return courtId;
    }

    /** Loads reference data: {"sports": [...], "enums": {NAME: {key: value}}}. */
    void seed(InputStream in) throws IOException {
        Map<String, Object> data = JSON.readValue(in, new TypeReference<LinkedHashMap<String, Object>>() { });
        Object sports = data.get("sports");
        if (sports instanceof List) {
            for (Object s : (List<?>) sports) insert("sports", castMap(s), null);
        }
        Object e = data.get("enums");
        if (e instanceof Map) {
            for (Map.Entry<String, Object> en : castMap(e).entrySet()) enums.put(en.getKey(), castMap(en.getValue()));
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null || v instanceof Map || v instanceof List ? null : v.toString();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String digits(Object s) {
        return s == null ? "" : s.toString().replaceAll("[^0-9]", "");
    }
}
