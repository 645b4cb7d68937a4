/*
 * Helpers that build club fixtures on the server and read them back. Users get unique mobiles from
 * a counter, clubs are posted as their owner, locations are GeoJSON points, and signIn writes the
 * prefs the app reads its session from.
 */
package com.telverio.sportelos.gameon.club;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Users and clubs made over HTTP on the stand-in server (as their own apps and the club operator would), and the app's API calls run in line. */
abstract class ClubTestBase extends AppTestBase {

    static final String CRICKET = "5c1a00000000000000000101";
    static final String FOOTBALL = "5c1a00000000000000000102";

    /**
     * The seed is nanoTime modulo 100,000,000, so each run starts at a different number and does
     * not reuse mobiles a server already holds. The counter increments atomically.
     */
    private static final AtomicInteger NUMBERS = new AtomicInteger((int) (System.nanoTime() % 100_000_000L));

    static String newMobile() {
        // "9" plus the counter padded to nine digits. For example, 1234 becomes "9000001234",
        // always ten digits while the counter stays below 10^9.
        return String.format("9%09d", NUMBERS.incrementAndGet());
    }

    @SuppressWarnings("unchecked")
    static User register(String name) {
        String mobile = newMobile();
        Map<String, Object> data = data(call("POST", "pub/register", map("mobile", mobile, "countryCode", "+91", "fullname", name, "password", "secret"), null));
        // The registration data carries the new user under user._id and the session token under
        // auth.
        return new User((String) ((Map<String, Object>) data.get("user")).get("_id"), (String) data.get("auth"), name, mobile);
    }

    /** A club created by owner; more holds further fields (sportList, ilocation, adminList). */
    static String createClub(User owner, String name, Map<String, Object> more) {
        HashMap<String, Object> body = map("name", name, "desc", "About " + name);
        // more is applied after name and desc, so it can override them.
        body.putAll(more);
        return (String) data(call("POST", "pri/domain", body, owner.auth)).get("_id");
    }

    static Map<String, Object> at(double longitude, double latitude) {
        List<Double> coordinates = new ArrayList<>();
        coordinates.add(longitude);
        coordinates.add(latitude);
        // The order is longitude then latitude, as GeoJSON requires.
        return map("type", "Point", "coordinates", coordinates);
    }

    static void signIn(User user) {
        prefs().edit().putString("USER_ID", user.id).putString("USER_AUTH", user.auth).commit();
    }

    static InvitedMemberModel entry(DomainModel club, User user) {
        // Matches on the user's _id and returns null when the user has no entry in the club.
        for (InvitedMemberModel m : club.getUserList()) if (m.getUserid().get_id().equals(user.id)) return m;
        return null;
    }
}
