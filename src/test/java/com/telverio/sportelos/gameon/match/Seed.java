/*
 * Test helpers that build the server-side data the screens need by sending ordinary HTTP requests
 * to the API routes. Each seeding method shapes a JSON body, usually with map, list and side, and
 * passes it to call. call serialises the body, and send posts it to the base URL held in the
 * gameon.api.url system property. send then fails the test unless the reply's success flag is
 * true, and returns the reply's data member. Most methods read the new record's "_id" out of that
 * data so later requests can refer to it.
 */
package com.telverio.sportelos.gameon.match;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Creates users, teams, matches, scores and tournaments through the stand-in server's own routes. */
final class Seed {

    /**
     * Shared Jackson mapper, used both to write request bodies and to read every reply into a map.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Counter behind each new user's mobile number; it only grows, so every user registered during
     * one test run gets a different number.
     */
    private static int numbers;

    private Seed() {
    }

    /** The sport's id from the server's sport list. */
    static String sport(String name) throws Exception {
        // The sport list comes back as a JSON array, so each entry is a map; the names are
        // compared ignoring case, so "Football" also finds "football".
        for (Object s : (List<?>) call("GET", "pri/sport", null)) {
            Map<?, ?> sport = (Map<?, ?>) s;
            if (name.equalsIgnoreCase((String) sport.get("name"))) {
                return (String) sport.get("_id");
            }
        }
        // Failing here stops the test before anything is seeded against a sport the server does
        // not list.
        throw new AssertionError("no sport " + name);
    }

    /** A registered user; returns its id. */
    static String user(String fullname) throws Exception {
        // The counter is zero-padded to seven digits after "970", so the first call sends
        // 9700000001 and the second 9700000002. Repeated registrations therefore never reuse a
        // mobile number.
        Map<String, Object> body = map("fullname", fullname, "mobile", String.format("970%07d", ++numbers),
                "countryCode", "91", "password", "pw");
        // The registration reply nests the new record under data.user, one level deeper than the
        // other routes, so the id is taken from there.
        return (String) ((Map<?, ?>) ((Map<?, ?>) call("POST", "pub/register", body)).get("user")).get("_id");
    }

    /** A team of the given users (all accepted); returns its id. */
    static String team(String name, String... userIds) throws Exception {
        List<Object> members = new ArrayList<>();
        for (String id : userIds) {
            // Every member is sent as already ACCEPTED, so the team is complete at once without a
            // separate step where each user accepts an invitation.
            members.add(map("userid", id, "invStatus", "ACCEPTED"));
        }
        // With no user ids, the team is created with an empty member list.
        return id(call("POST", "pri/team", map("name", name, "invUserList", members)));
    }

    /** {teamId, playingList:[{userid}...]} of a match side. */
    static Map<String, Object> side(String teamId, String... userIds) {
        List<Object> playing = new ArrayList<>();
        for (String id : userIds) {
            playing.add(map("userid", id));
        }
        return map("teamId", teamId, "playingList", playing);
    }

    /** A match; fields are added to the body as given. Returns its id. */
    static String match(Map<String, Object> fields) throws Exception {
        return id(call("POST", "pri/match", fields));
    }

    /**
     * The status is sent nested as matchStatusInfo.status; the tests move a match through LIVE to
     * COMPLETED this way.
     */
    static void status(String matchId, String status) throws Exception {
        call("PUT", "pri/match/" + matchId, map("matchStatusInfo", map("status", status)));
    }

    /**
     * The sport name becomes the last segment of the path, so callers pass the route's lowercase
     * name, such as "football".
     */
    static void event(String sport, Map<String, Object> body) throws Exception {
        call("POST", "pri/score/" + sport, body);
    }

    static void ball(Map<String, Object> body) throws Exception {
        call("POST", "pri/score/cricket", body);
    }

    static String tournament(Map<String, Object> fields) throws Exception {
        return id(call("POST", "pri/tournament", fields));
    }

    /** Uploads a small picture with a comment to a match's or a tournament's stream. */
    static void photo(String path, String ownerId, String comment, String by) throws Exception {
        // A fixed boundary string separates the form parts; none of the values written below
        // contain it.
        String boundary = "seedboundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0};
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"imageIcon\"; filename=\"p.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png);
        // Each text part begins with CRLF, then the boundary, so it also ends the part written
        // before it; the parts go out in the order _id, comment, createdBy.
        for (String[] part : new String[][]{{"_id", ownerId}, {"comment", comment}, {"createdBy", by}}) {
            body.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"\r\n\r\n" + part[1])
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary carries a trailing "--", which marks the end of the multipart body.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        send("POST", path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    /**
     * Arguments alternate key, value, key, value. An odd count throws
     * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
     * The LinkedHashMap keeps the given order, so the JSON fields are written in that order.
     */
    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    static List<Object> list(Object... items) {
        // The copy is a resizable ArrayList, unlike the fixed-size view that Arrays.asList
        // returns.
        return new ArrayList<>(Arrays.asList(items));
    }

    private static String id(Object data) {
        return (String) ((Map<?, ?>) data).get("_id");
    }

    /** Calls a route and returns the reply's data; fails unless the reply reports success. */
    static Object call(String method, String path, Object body) throws Exception {
        // A null body means nothing is written, so GET requests carry no body and no Content-Type.
        return send(method, path, "application/json", body == null ? null : JSON.writeValueAsBytes(body));
    }

    private static Object send(String method, String path, String type, byte[] body) throws Exception {
        // The path is appended directly to the property's value; the paths here have no leading
        // slash, so the property must end with one.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("gameon.api.url") + path).openConnection();
        c.setRequestMethod(method);
        // Output is enabled and the Content-Type is set only when there is a body, and both happen
        // before the stream is opened.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        // HttpURLConnection throws an IOException from getInputStream for an error status, so an
        // HTTP failure also ends the test here.
        try (InputStream in = c.getInputStream()) {
            Map<String, Object> reply = JSON.readValue(in, new TypeReference<HashMap<String, Object>>() { });
            // The failure message joins the method, the path and the server's message. Jackson
            // reads the success flag as a Boolean, so this compares against true and not against
            // the string "true".
            assertEquals(method + " " + path + ": " + reply.get("message"), true, reply.get("success"));
            return reply.get("data");
        }
    }
}
