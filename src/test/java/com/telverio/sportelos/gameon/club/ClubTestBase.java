package com.telverio.sportelos.gameon.club;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;

import retrofit2.Call;

/** Users and clubs made over HTTP on the stand-in server (as their own apps and the club operator would), and the app's API calls run in line. */
abstract class ClubTestBase extends AppTestBase {

    static final String CRICKET = "5c1a00000000000000000101";
    static final String FOOTBALL = "5c1a00000000000000000102";

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final AtomicInteger NUMBERS = new AtomicInteger((int) (System.nanoTime() % 100_000_000L));

    static final class User {
        final String id, auth, name, mobile;

        User(String id, String auth, String name, String mobile) {
            this.id = id;
            this.auth = auth;
            this.name = name;
            this.mobile = mobile;
        }

        String bearer() {
            return "BEARER " + auth;
        }
    }

    /** Picasso's process-wide instance is set again by a test that loads images; the next application's onCreate needs it unset. */
    @After
    public void clearPicassoAfter() throws Exception {
        clearPicassoSingleton();
    }

    static String newMobile() {
        return String.format("9%09d", NUMBERS.incrementAndGet());
    }

    @SuppressWarnings("unchecked")
    static User register(String name) {
        String mobile = newMobile();
        Map<String, Object> data = post("pub/register", null, map("mobile", mobile, "countryCode", "+91", "fullname", name, "password", "secret"));
        return new User((String) ((Map<String, Object>) data.get("user")).get("_id"), (String) data.get("auth"), name, mobile);
    }

    /** A club created by owner; more holds further fields (sportList, ilocation, adminList). */
    static String createClub(User owner, String name, Map<String, Object> more) {
        HashMap<String, Object> body = map("name", name, "desc", "About " + name);
        body.putAll(more);
        return (String) post("pri/domain", owner, body).get("_id");
    }

    static Map<String, Object> at(double longitude, double latitude) {
        List<Double> coordinates = new ArrayList<>();
        coordinates.add(longitude);
        coordinates.add(latitude);
        return map("type", "Point", "coordinates", coordinates);
    }

    static void signIn(User user) {
        prefs().edit().putString("USER_ID", user.id).putString("USER_AUTH", user.auth).commit();
    }

    static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static <T> T call(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static InvitedMemberModel entry(DomainModel club, User user) {
        for (InvitedMemberModel m : club.getUserList()) if (m.getUserid().get_id().equals(user.id)) return m;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> post(String path, User as, Map<String, Object> body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            if (as != null) c.setRequestProperty("Authorization", as.bearer());
            try (OutputStream out = c.getOutputStream()) {
                out.write(JSON.writeValueAsBytes(body));
            }
            Map<String, Object> reply;
            try (InputStream in = c.getInputStream()) {
                reply = JSON.readValue(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
            }
            if (!Boolean.TRUE.equals(reply.get("success"))) throw new AssertionError(path + ": " + reply.get("message"));
            return (Map<String, Object>) reply.get("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
