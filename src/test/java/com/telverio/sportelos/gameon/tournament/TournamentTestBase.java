package com.telverio.sportelos.gameon.tournament;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenchtose.tooltip.Tooltip;
import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Users, teams and tournaments made on the stand-in server as their own apps would (users register,
 * teams come from the team screens), the tournament admin signed in, and helpers for the stepper
 * screens and dialogs.
 */
abstract class TournamentTestBase extends AppTestBase {

    static final String FOOTBALL = "5c1a00000000000000000102";
    private static final AtomicInteger NUMBERS = new AtomicInteger((int) (System.nanoTime() % 10_000_000L));

    static final class User {
        final String id, auth;

        User(String id, String auth) {
            this.id = id;
            this.auth = auth;
        }
    }

    @SuppressWarnings("unchecked")
    static User user(String name) throws Exception {
        Map<String, Object> data = (Map<String, Object>) call("POST", "pub/register", null,
                map("fullname", name, "mobile", String.format("96%08d", NUMBERS.incrementAndGet()), "countryCode", "91", "password", "pw"));
        return new User((String) ((Map<String, Object>) data.get("user")).get("_id"), (String) data.get("auth"));
    }

    static void signIn(User user) {
        prefs().edit().putString("USER_ID", user.id).putString("USER_AUTH", user.auth).putBoolean("intro", true).commit();
    }

    /** A football team run by its admin, as the team screens store one. */
    static String team(String name, User admin) {
        return server.insert("teams", map("name", name, "sportId", FOOTBALL, "createdBy", admin.id,
                "invUserList", list(map("_id", name + "-admin", "userid", admin.id, "invStatus", "ACCEPTED", "admin", true, "owner", true))));
    }

    /** A football tournament made by the admin through the create route; fields go into it as given. */
    @SuppressWarnings("unchecked")
    static String tournament(User admin, Object... fields) throws Exception {
        Map<String, Object> entry = map("name", "Cup", "sportId", FOOTBALL, "mode", "SINGLE_ELIMINATION", "lastEnrollmentDate", System.currentTimeMillis() - 86_400_000L);
        entry.putAll(map(fields));
        Map<String, Object> body = map("name", entry.get("name"), "createdBy", admin.id, "tournamentList", list(entry));
        return (String) ((Map<String, Object>) call("POST", "pri/tournament/master_tournament", admin, body)).get("_id");
    }

    /** The team answers its invitation, as the invitation screens do. */
    static void accept(User teamAdmin, String tournamentId, String teamId) throws Exception {
        call("PUT", "pri/tournament/uaction/" + tournamentId, teamAdmin, map("userId", teamAdmin.id, "teamList", list(teamId), "userAction", "ACCEPTED"));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> stored(String collection, String id) {
        for (Map<String, Object> d : server.all(collection)) if (id.equals(d.get("_id"))) return d;
        return null;
    }

    static List<Map<String, Object>> matchesOf(String tournamentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : server.all("matches")) if (tournamentId.equals(m.get("tournamentId"))) out.add(m);
        return out;
    }

    /** The tournament as the app reads it. */
    static TournamentModel model(String id) throws Exception {
        return JsonUtil.jsonToObject(JsonUtil.objectToJson(call("GET", "pri/tournament/" + id, null, (Object) null)), TournamentModel.class);
    }

    static SportModel sport(String id) throws Exception {
        for (SportModel s : RestApi.sportApi.getSport().execute().body().getData()) if (id.equals(s.get_id())) return s;
        throw new AssertionError("no sport " + id);
    }

    // ---- screens ----------------------------------------------------------------------------

    /** Presses the stepper's Next (or Done) button. */
    static void stepNext(Activity stepper) {
        click(tagged(stepper, "stepper_next"));
    }

    /** The view of the step the stepper shows (earlier steps stay in the screen, hidden). */
    static View shownStep(androidx.fragment.app.FragmentActivity stepper) {
        for (androidx.fragment.app.Fragment f : stepper.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.github.fcannizzaro.materialstepper.AbstractStep && !f.isHidden()) return f.getView();
        }
        throw new AssertionError("no step shown");
    }

    /** Answers the date picker the screen just opened (android.app fragments tagged "datePicker"). */
    static void pickDate(Activity activity, int daysFromToday) {
        idle();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("datePicker");
        assertNotNull("a date picker", picker);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        ((DatePickerDialog.OnDateSetListener) picker).onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.dismiss();
        idle();
    }

    /** Presses a button of the dialog shown last (the platform's or the support library's). */
    static void answer(int which) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        View button = dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((AlertDialog) dialog).getButton(which);
        click(button);
    }

    /** Past the wizard's info step, Tigers and Lions picked, then the knock-out mode. */
    static void tigersAndLionsKnockOut(Activity stepper) {
        stepNext(stepper); // info
        RecyclerView teams = view(stepper, R.id.teamsele_recycler_view_four);
        waitUntil("the teams", () -> {
            layOut(teams);
            return screenText(teams).contains("Tigers") && screenText(teams).contains("Lions");
        });
        pick(teams, "Tigers");
        pick(teams, "Lions");
        stepNext(stepper); // teams
        click(stepper, R.id.ll_tour_mode);
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_single));
    }

    /** Taps the team's card in the teams step. */
    static void pick(RecyclerView teams, String name) {
        View[] found = new View[1];
        waitUntil("team " + name, () -> {
            layOut(teams);
            for (int i = 0; i < teams.getChildCount(); i++) {
                View card = teams.getChildAt(i).findViewById(R.id.card_view);
                TextView title = teams.getChildAt(i).findViewById(R.id.tv_gamenameselected);
                if (card != null && title != null && name.contentEquals(title.getText())) {
                    found[0] = card;
                    return true;
                }
            }
            return false;
        });
        click(found[0]);
    }

    /** Picks the sport and its first format on the first create screen (the formats come up next to the sport). */
    static void pickSport(Activity create, String name) {
        RecyclerView sports = view(create, R.id.game_recyclerView);
        waitUntil("the sports", () -> sports.getAdapter() != null);
        layOut(sports);
        for (int i = 0; i < sports.getChildCount(); i++) {
            if (screenText(sports.getChildAt(i)).contains(name)) click(sports.getChildAt(i).findViewById(R.id.relativeLayout));
        }
        idle();
        // Picking a format and tapping away closes them.
        Tooltip formats = firstOf(create.getWindow().getDecorView(), Tooltip.class);
        RecyclerView formatList = formats.findViewById(R.id.rv_sport_format);
        layOut(formatList);
        click(formatList.getChildAt(0).findViewById(R.id.relativeLayout));
        formats.dismiss();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    static Intent intent(Class<?> type) {
        return new Intent(app(), type);
    }

    // ---- server -----------------------------------------------------------------------------

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** A call to the stand-in server as the user; returns the reply's data, failing unless it reports success. */
    static Object call(String method, String path, User as, Object body) throws Exception {
        Map<String, Object> reply = call(method, path, body, as == null ? null : as.auth);
        assertEquals(method + " " + path + ": " + reply.get("message"), true, reply.get("success"));
        return reply.get("data");
    }
}
