// Team routes of the app's stand-in REST server: creating a team and reading it.
package stubserver;

import stubserver.Router.Fail;
import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.blank;
import static stubserver.Store.castMap;
import static stubserver.Store.str;

/**
 * Teams live in "teams" with their members in invUserList ({userid, invStatus, admin, owner,
 * jerseyNumber}); members are users by id and come back expanded.
 */
final class TeamRoutes {

    private final Store db;

    TeamRoutes(Store db) {
        this.db = db;
    }

    void register(Router r) {
        r.post("pri/team", this::create)
                .get("pri/team/{teamId}", this::get);
    }

    private Reply create(Req req) {
        Map<String, Object> b = new LinkedHashMap<>(req.json());
        if (blank(str(b, "name"))) throw new Fail("name is required");
        List<Object> members = new ArrayList<>();
        if (b.get("invUserList") instanceof List) {
            for (Object o : (List<?>) b.get("invUserList")) {
                Map<String, Object> m = new LinkedHashMap<>(castMap(o));
                if (db.get("users", ScoreBoardRoutes.id(m.get("userid"))) == null) throw new Fail("invUserList entries must name users");
                m.putIfAbsent("_id", db.newId());
                m.putIfAbsent("invStatus", "WAITING");
                members.add(m);
            }
        }
        b.put("invUserList", members);
        return Reply.ok(db.view("teams", db.insert("teams", b, req.userId())));
    }

    private Reply get(Req req) {
        Map<String, Object> t = db.get("teams", req.var("teamId"));
        return t == null ? Reply.fail("Team not found") : Reply.ok(db.view("teams", t));
    }
}
