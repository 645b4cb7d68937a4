/*
 * Calls the club endpoints directly through RestApi.domainApi and userApi with each user's bearer
 * token. Checks success flags and the stored club and user records rather than any screen. The
 * small helpers wrap one call each, and entry(...) looks up one user's entry in a club. Each test
 * registers its own users and clubs, and the nearby test also picks a random location.
 */
package com.telverio.sportelos.gameon.club;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the club calls of the app (DomainApi) do on the stand-in server. */
public class ClubRulesTest extends ClubTestBase {

    private static DomainModel club(User as, String id) {
        // Read as the given user, so the caller's token is the one the server checks.
        return call(RestApi.domainApi.getDomain(as.bearer(), id)).getData();
    }

    private static ResponseData<Object> answer(User admin, User requester, String club, String action) {
        // The first user makes the call and the second is the one whose request is answered.
        // action is the answer, such as ACCEPTED or REJECTED.
        return call(RestApi.domainApi.acceptRejectMemberInClub(admin.bearer(), map("userid", requester.id, "domainId", club, "action", action)));
    }

    private static ResponseData<Object> join(User user, String club) {
        return call(RestApi.domainApi.joinMemberInDomain(user.bearer(), map("domainId", club, "userid", user.id)));
    }

    private static ResponseData<DomainModel> add(User admin, Object... body) {
        // body is alternating keys and values, handed to map as they come.
        return call(RestApi.domainApi.addUserInDomain(admin.bearer(), map(body)));
    }

    /** The ids of the clubs in the user's domainList. */
    @SuppressWarnings("unchecked")
    private static List<String> clubsOf(User user) {
        List<String> ids = new ArrayList<>();
        for (Object o : call(RestApi.userApi.getUserById(user.bearer(), user.id, null, null, null, user.id, null)).getData().getDomainList()) {
            // Each domainList entry holds a domainId object whose _id is the club id. The casts
            // fail if an entry has another shape.
            ids.add((String) ((Map<String, Object>) ((Map<String, Object>) o).get("domainId")).get("_id"));
        }
        return ids;
    }

    private static List<String> names(List<?> clubs) {
        List<String> names = new ArrayList<>();
        // Writes the raw list to JSON and parses it back as DomainModel, so names are read through
        // the model.
        for (DomainModel d : JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(clubs), DomainModel.class)) names.add(d.getName());
        return names;
    }

    @Test
    public void nearbyClubsComeNearestFirstWithinReachAndCanBeNarrowedBySport() {
        // Latitude falls in [-20, 20) and longitude in [-150, 150), so clubs from other runs are
        // unlikely to be near.
        double lat = 40 * Math.random() - 20, lng = 300 * Math.random() - 150;
        User owner = register("Nora Near");
        // 0.018 degrees of latitude is about 2 km. 0.004 degrees of longitude is at most about
        // 0.44 km, so Next Door Club is nearer. 2 degrees is about 222 km and is expected out of
        // reach.
        createClub(owner, "Two Km Club", map("ilocation", at(lng, lat + 0.018), "sportList", List.of(CRICKET)));
        createClub(owner, "Next Door Club", map("ilocation", at(lng + 0.004, lat), "sportList", List.of(FOOTBALL)));
        createClub(owner, "Far Club", map("ilocation", at(lng, lat + 2), "sportList", List.of(CRICKET)));

        // Nearest first; Far Club is left out.
        assertEquals(List.of("Next Door Club", "Two Km Club"), names(call(RestApi.domainApi.getClubNearBy(owner.bearer(), lng, lat)).getData()));
        // Narrowing to cricket drops the football club, leaving only the cricket club in reach.
        assertEquals(List.of("Two Km Club"), names(call(RestApi.domainApi.getDomainBySport(owner.bearer(), lng, lat, CRICKET)).getData()));
    }

    @Test
    public void aJoinRequestWaitsForAnAdminWhoAcceptsOrRejectsIt() {
        User owner = register("Omar Owner"), bea = register("Bea Asks"), carl = register("Carl Asks");
        String id = createClub(owner, "Hillside Club", map());

        assertTrue(join(bea, id).isSuccess());
        // A second request while the first still waits is refused.
        assertFalse(join(bea, id).isSuccess());
        InvitedMemberModel request = entry(club(owner, id), bea);
        assertEquals("JOIN_REQUEST", request.getUserAction());
        assertEquals("WAITING", request.getAdminAction());
        // The count stays at 1, the owner, while the request waits.
        assertEquals(1, club(owner, id).getMemberCount());
        // The requester cannot accept their own request.
        assertFalse(answer(bea, bea, id, "ACCEPTED").isSuccess());

        assertTrue(answer(owner, bea, id, "ACCEPTED").isSuccess());
        assertEquals(2, club(owner, id).getMemberCount());
        assertTrue(clubsOf(bea).contains(id));

        join(carl, id);
        assertTrue(answer(owner, carl, id, "REJECTED").isSuccess());
        // A rejected request leaves no entry at all, so Carl can ask again.
        assertNull(entry(club(owner, id), carl));
        assertTrue(join(carl, id).isSuccess());
    }

    @Test
    public void adminsAddAppUsersAndContactsButAnExistingMemberIsRefused() {
        User owner = register("Ola Owner"), bea = register("Bea Added");
        String id = createClub(owner, "Lakeside Club", map());

        assertTrue(add(owner, "domainId", id, "userid", bea.id).isSuccess());
        ResponseData<DomainModel> again = add(owner, "domainId", id, "userid", bea.id);
        assertFalse(again.isSuccess());
        assertFalse(add(bea, "domainId", id, "userid", owner.id).isSuccess());

        String unknown = newMobile();
        DomainModel after = add(owner, "domainId", id, "fromContactList", List.of(
                map("name", "Bea", "mobile", "+91 " + bea.mobile), map("name", "Dan Contact", "mobile", unknown))).getData();
        assertEquals(3, after.getMemberCount());
        InvitedMemberModel dan = after.getUserList().get(2);
        assertEquals("Dan Contact", dan.getUserid().getFullname());
        assertEquals("INVITED", dan.getUserid().getStatus());
    }

    @Test
    public void theLastAdminCanNeitherStepDownNorLeave() {
        User owner = register("Otto Owner"), ada = register("Ada Admin"), bea = register("Bea Leaves");
        String id = createClub(owner, "Harbour Club", map("adminList", List.of(ada.id)));
        add(owner, "domainId", id, "userid", bea.id);

        // The owner may step down because Ada is also an admin.
        ResponseData<Object> stepDown = call(RestApi.domainApi.removeAdminClub(owner.bearer(), map("userid", owner.id, "id", id)));
        assertTrue(stepDown.isSuccess());
        assertEquals("Admin removed", stepDown.getData());
        // The owner keeps an entry but no longer as admin.
        assertFalse(entry(club(ada, id), owner).getAdmin());
        // Ada is now the only admin, so she can neither step down nor leave.
        assertFalse(call(RestApi.domainApi.removeAdminClub(ada.bearer(), map("userid", ada.id, "id", id))).isSuccess());
        assertFalse(call(RestApi.domainApi.leaveClub(ada.bearer(), map("userid", ada.id, "domainId", id))).isSuccess());

        assertTrue(clubsOf(bea).contains(id));
        assertTrue(call(RestApi.domainApi.leaveClub(bea.bearer(), map("userid", bea.id, "domainId", id))).isSuccess());
        assertFalse(clubsOf(bea).contains(id));
        // After Bea leaves, 2 members remain: Ada and the owner.
        assertEquals(2, club(ada, id).getMemberCount());
    }
}
