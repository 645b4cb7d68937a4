// Request routing of the app's stand-in REST server: (method, path pattern) to handler, request parsing and the reply envelope.
package stubserver;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HttpHandler for "/". Paths are normalised (trailing slashes and spaces dropped, so
 * "pri/sport/" and "/pri/sport" are the same route); "{name}" segments capture path variables;
 * when several patterns match, the one with more literal segments wins. Handlers run one at a
 * time under the store's lock and return a {@link Reply}; unknown routes get 404 "No route".
 */
final class Router implements HttpHandler {

    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** A business error: answered with HTTP 200 and {success:false, message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(String message) {
            this(200, message);
        }

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = segments(pattern);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store;

    Router(Store store) {
        this.store = store;
    }

    Router get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern, h));
        return this;
    }

    Router post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern, h));
        return this;
    }

    Router put(String pattern, Handler h) {
        routes.add(new Route("PUT", pattern, h));
        return this;
    }

    Router delete(String pattern, Handler h) {
        routes.add(new Route("DELETE", pattern, h));
        return this;
    }

    static String[] segments(String path) {
        String p = path.trim().replaceAll("/+", "/").replaceAll("^/|/$", "").trim();
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Fail f) {
            reply = Reply.fail(f.status, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, "Server error: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String[] path = segments(ex.getRequestURI().getPath());
        Route best = null;
        Map<String, String> bestVars = null;
        int bestScore = -1;
        for (Route r : routes) {
            if (!r.method.equalsIgnoreCase(ex.getRequestMethod()) || r.parts.length != path.length) continue;
            Map<String, String> vars = new LinkedHashMap<>();
            int score = 0;
            boolean ok = true;
            for (int i = 0; i < path.length && ok; i++) {
                String p = r.parts[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    vars.put(p.substring(1, p.length() - 1), path[i].trim());
                } else if (p.equals(path[i].trim())) {
                    score++;
                } else {
                    ok = false;
                }
            }
            if (ok && score > bestScore) {
                best = r;
                bestVars = vars;
                bestScore = score;
            }
        }
        if (best == null) return Reply.fail(404, "No route");
        Req req = new Req(ex, bestVars, ex.getRequestBody().readAllBytes(), store);
        synchronized (store) {
            return best.handler.handle(req);
        }
    }

    /** The parsed request: path variables, query, headers, JSON body or multipart parts, identity. */
    static final class Req {
        final String method;
        final Map<String, String> vars;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        private final HttpExchange ex;
        private final Store store;
        private Map<String, Object> json;
        private Map<String, Part> parts;

        Req(HttpExchange ex, Map<String, String> vars, byte[] body, Store store) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.vars = vars;
            this.body = body;
            this.store = store;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    if (kv.isEmpty()) continue;
                    int eq = kv.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
                    String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
                    query.putIfAbsent(k, v);
                }
            }
        }

        String var(String name) {
            return vars.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        Integer intQuery(String name) {
            String v = query.get(name);
            if (Store.blank(v)) return null;
            try {
                return Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "Query " + name + " must be a number");
            }
        }

        /** The JSON object body; an empty body is an empty object. */
        Map<String, Object> json() {
            if (json == null) {
                if (body.length == 0) {
                    json = new LinkedHashMap<>();
                } else {
                    try {
                        json = Store.JSON.readValue(body, new TypeReference<LinkedHashMap<String, Object>>() { });
                    } catch (IOException e) {
                        throw new Fail(400, "Body must be a JSON object");
                    }
                    if (json == null) json = new LinkedHashMap<>();
                }
            }
            return json;
        }

        /** The token after "Bearer " (any case), or null when absent or empty. */
        String token() {
            String h = header("Authorization");
            if (h == null) return null;
            String t = h.trim();
            if (t.regionMatches(true, 0, "bearer", 0, 6)) t = t.substring(6).trim();
            return t.isEmpty() ? null : t;
        }

        /** The signed-in user: by token, else by the createdBy / updatedBy header naming a stored user. */
        String userId() {
            String t = token();
            if (t != null && store.tokens.containsKey(t)) return store.tokens.get(t);
            for (String h : new String[]{"createdBy", "updatedBy"}) {
                String id = header(h);
                if (!Store.blank(id) && store.get("users", id.trim()) != null) return id.trim();
            }
            return null;
        }

        /** Only the user the token names; null for anonymous or unknown tokens. */
        String tokenUser() {
            String t = token();
            return t == null ? null : store.tokens.get(t);
        }

        /** multipart/form-data parts by name. */
        Map<String, Part> parts() {
            if (parts == null) {
                String ct = header("Content-Type");
                int b = ct == null ? -1 : ct.toLowerCase().indexOf("boundary=");
                if (b < 0) throw new Fail(400, "Body must be multipart/form-data");
                String boundary = ct.substring(b + 9).split(";")[0].trim().replace("\"", "");
                parts = Part.parse(body, boundary);
            }
            return parts;
        }

        String partText(String name) {
            Part p = parts().get(name);
            return p == null ? null : p.text();
        }
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }

        static Map<String, Part> parse(byte[] body, String boundary) {
            Map<String, Part> out = new LinkedHashMap<>();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int next = indexOf(body, delim, start);
                int head = indexOf(body, headEnd, start);
                if (next < 0 || head < 0 || head > next) break;
                Part p = new Part();
                for (String line : new String(body, start, head - start, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        p.name = param(line, "name");
                        p.filename = param(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        p.contentType = line.substring(13).trim();
                    }
                }
                p.data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                if (p.name != null) out.put(p.name, p);
                pos = next;
            }
            return out;
        }

        private static String param(String header, String key) {
            for (String piece : header.split(";")) {
                String t = piece.trim();
                if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    /** An HTTP reply: status, content type and bytes. JSON replies use the {success, message, data} envelope. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply ok(Object data) {
            return envelope(200, true, "Success", data);
        }

        static Reply ok(String message, Object data) {
            return envelope(200, true, message, data);
        }

        static Reply fail(String message) {
            return envelope(200, false, message, null);
        }

        static Reply fail(int status, String message) {
            return envelope(status, false, message, null);
        }

        static Reply envelope(int status, boolean success, String message, Object data) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("success", success);
            m.put("message", message);
            m.put("data", data);
            try {
                return new Reply(status, "application/json; charset=utf-8", Store.JSON.writeValueAsBytes(m));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
