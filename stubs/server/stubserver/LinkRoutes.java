// Deep-link routes of the stand-in server: the link SDK's link creation and session start, so a shared link opens its screen.
package stubserver;

import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.Store.castMap;
import static stubserver.Store.str;

/**
 * Links ("links") keep the data they were created with (the app puts the screen to open and the
 * record id in it). Opening the app through a link names it by link_identifier (the click id the
 * link's redirect appends, here the link's id); the session start answers with that link's data,
 * marked as clicked, or with no link. Replies are the SDK's plain JSON, not the app's envelope.
 */
final class LinkRoutes {

    private static final String LINKS = "links";

    private final Store db;

    LinkRoutes(Store db) {
        this.db = db;
    }

    void register(Router r) {
        r.post("v1/url", this::createLink)
                .post("v1/install", req -> openSession(req, true))
                .post("v1/open", req -> openSession(req, false));
    }

    private Reply createLink(Req req) throws IOException {
        Map<String, Object> b = req.json();
        Object data = b.get("data");
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("data", data instanceof String ? Store.JSON.readValue((String) data, Map.class) : castMap(data));
        for (String k : new String[]{"channel", "feature", "campaign", "stage", "tags"}) {
            if (b.containsKey(k)) link.put(k, b.get(k));
        }
        link = db.insert(LINKS, link, null);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("url", "http://" + req.header("Host") + "/l/" + link.get("_id"));
        return json(out);
    }

    private Reply openSession(Req req, boolean install) throws IOException {
        Map<String, Object> b = req.json();
        Map<String, Object> link = db.get(LINKS, str(b, "link_identifier"));
        Map<String, Object> data = new LinkedHashMap<>();
        if (link != null) {
            data.putAll(castMap(link.get("data")));
            data.put("~id", link.get("_id"));
            for (String k : new String[]{"channel", "feature", "campaign", "stage", "tags"}) {
                if (link.containsKey(k)) data.put("~" + k, link.get(k));
            }
        }
        data.put("+clicked_branch_link", link != null);
        data.put("+is_first_session", install);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("session_id", db.newId());
        out.put("randomized_bundle_token", db.newId());
        out.put("randomized_device_token", db.newId());
        // The SDK reads "link" from every first session (the user's link): the clicked link, else the links' base.
        out.put("link", "http://" + req.header("Host") + "/l/" + (link != null ? link.get("_id") : ""));
        // The SDK reads the link data as a JSON text inside the reply.
        out.put("data", Store.JSON.writeValueAsString(data));
        return json(out);
    }

    private static Reply json(Map<String, Object> body) throws IOException {
        return new Reply(200, "application/json; charset=utf-8", Store.JSON.writeValueAsString(body).getBytes(StandardCharsets.UTF_8));
    }
}
