/*
 * Covers tournaments created in groups under a master. The first test switches the create screen
 * to multiple mode and picks two sports and two age categories on category screens whose results
 * go back to the create screen. It then walks the multiple stepper, ticking category rows on each
 * sport's step, and checks that the server holds one master with three DRAFT children. The second
 * test posts a master with two children, opens the master's page, adds a football tournament from
 * its menu, and checks that the new tournament is appended as a third child and carries the
 * category of the master's football child. choose, select and tapSport each find a row by its
 * shown text and throw an AssertionError naming what was missing.
 */
package com.telverio.sportelos.gameon.tournament;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.MultiTournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.MultipleTournamentCreateStepperActivity;
import com.telverio.sportelos.gameon.activity.TournamentCategoryActivity;
import com.telverio.sportelos.gameon.activity.TournamentCreateActivity;
import com.telverio.sportelos.gameon.activity.TournamentCreateStepperActivity;
import com.telverio.sportelos.gameon.model.tournament.TournamentCategoryModel;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Create several tournaments at once, one per chosen sport and age category, under one master; add one more from the master's page; and the categories the category screen builds. */
public class MultipleTournamentsTest extends TournamentTestBase {

    /**
     * Compared against the sport ids the server stores in the master's sportList and in each
     * child's sportId.
     */
    static final String BASKETBALL = "5c1a00000000000000000104";

    @Test
    @SuppressWarnings("unchecked")
    public void categoriesOfTwoSportsBecomeDraftsOfOneMaster() throws Exception {
        User admin = user("Lata Admin");
        signIn(admin);

        // Starts the create screen directly rather than from the main screen.
        TournamentCreateActivity create = start(TournamentCreateActivity.class, intent(TournamentCreateActivity.class));
        type(create, R.id.et_tournament_name, "District Games");
        // Multiple mode is what the sports and categories pickers below belong to, and it makes
        // Done open MultipleTournamentCreateStepperActivity.
        click(create, R.id.rb_multiple);

        // The sports: football and basketball.
        click(create, R.id.ll_select_sports);
        TournamentCategoryActivity sportsScreen = (TournamentCategoryActivity) next(create);
        RecyclerView sports = view(sportsScreen, R.id.rv_all_sport);
        // The grid's adapter is set only once the sport list has loaded; tapSport needs its rows.
        waitUntil("the sports", () -> sports.getAdapter() != null);
        tapSport(sports, "Football");
        tapSport(sports, "Basketball");
        click(sportsScreen, R.id.btn_done);
        // The sports screen's result goes back to the create screen before the categories screen
        // is opened.
        returnResult(sportsScreen, create);

        // The categories: boys under 14, and above 18.
        click(create, R.id.ll_select_categories);
        TournamentCategoryActivity categories = (TournamentCategoryActivity) next(create);
        // Within choose, each spinner change is followed by idle(); btn_add then adds the current
        // age and type pair as one category, here 14 and Under.
        choose(categories, R.id.sp_age, "14");
        choose(categories, R.id.sp_type, "Under");
        click(categories, R.id.btn_add);
        choose(categories, R.id.sp_age, "18");
        choose(categories, R.id.sp_type, "Above");
        click(categories, R.id.btn_add);
        click(categories, R.id.btn_done);
        // The result intent carries the categories as a serializable list under "Category", in the
        // order they were added, so index 0 is the under-14 one.
        List<TournamentCategoryModel> chosen = (List<TournamentCategoryModel>) Shadows.shadowOf(categories).getResultIntent().getSerializableExtra("Category");
        assertEquals(2, chosen.size());
        assertEquals("Under", chosen.get(0).getCategoryAboveUnder());
        returnResult(categories, create);
        assertEquals("2 Categories", text(create, R.id.tv_selected_categories));

        click(create, R.id.btn_done);
        MultipleTournamentCreateStepperActivity stepper = (MultipleTournamentCreateStepperActivity) next(create);
        // The first Next leaves the info step. Then comes one step per sport, in the order the
        // sports were tapped: football first, basketball second.
        stepNext(stepper); // info
        // One row ticked for football and two for basketball give the three children asserted
        // below.
        select(stepper, "Male", "under 14"); // football: boys under 14
        stepNext(stepper);
        select(stepper, "Female", "above 18"); // basketball: women above 18
        select(stepper, "Male", "above 18");
        stepNext(stepper);
        ((android.widget.CompoundButton) view(stepper, R.id.sw_start_date)).setChecked(true);
        pickDate(stepper, 30);
        ((android.widget.CompoundButton) view(stepper, R.id.swc_last_enroll_date)).setChecked(true);
        pickDate(stepper, 20);
        stepNext(stepper);
        stepNext(stepper); // done

        // Both conditions are needed to single out the master among the stored tournaments of this
        // name: it is the one with a tournamentList.
        waitUntil("the master", () -> server.all("tournaments").stream().anyMatch(t -> "District Games".equals(t.get("name")) && t.get("tournamentList") != null));
        Map<String, Object> master = server.all("tournaments").stream().filter(t -> "District Games".equals(t.get("name")) && t.get("tournamentList") != null).findFirst().get();
        List<String> children = (List<String>) master.get("tournamentList");
        // 1 football row plus 2 basketball rows.
        assertEquals(3, children.size());
        assertEquals(java.util.Set.of(FOOTBALL, BASKETBALL), new java.util.HashSet<>((List<String>) master.get("sportList")));
        // Exactly one child is football, so the first match is the under-14 boys tournament.
        Map<String, Object> boys = children.stream().map(id -> stored("tournaments", id)).filter(t -> FOOTBALL.equals(t.get("sportId"))).findFirst().get();
        assertEquals("DRAFT", boys.get("status"));
        assertEquals(FOOTBALL, boys.get("sportId"));
        assertEquals("Male", boys.get("tournamentType"));
        // The type chosen as "Under" on the spinner is stored upper-case.
        assertEquals("UNDER", boys.get("categoryAboveUnder"));
        assertEquals(14, boys.get("ageLimit"));
        assertEquals(master.get("_id"), boys.get("masterTournament"));
        assertTrue(children.stream().map(id -> stored("tournaments", id)).allMatch(t -> t.get("startDate") instanceof Number));
        // The master holds its sports in sportList and has no sportId of its own.
        assertNull(master.get("sportId"));
        waitUntil("the stepper to close", stepper::isFinishing);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tournamentAddedFromTheMastersPageJoinsItsCategory() throws Exception {
        User admin = user("Mira Admin");
        String tigers = team("Tigers", admin), lions = team("Lions", admin);
        // The master and its two children are made through the create route, as the app would make
        // them. The male under-14 football child is the category the tournament added later should
        // join.
        Map<String, Object> made = (Map<String, Object>) call("POST", "pri/tournament/master_tournament", admin, map("name", "School Games", "createdBy", admin.id,
                "tournamentList", list(map("sportId", FOOTBALL, "tournamentType", "Male", "categoryAboveUnder", "UNDER", "ageLimit", 14),
                        map("sportId", BASKETBALL, "tournamentType", "Female", "categoryAboveUnder", "ABOVE", "ageLimit", 18))));
        String masterId = (String) made.get("_id");
        signIn(admin);

        MultiTournamentInfoActivity page = start(MultiTournamentInfoActivity.class, intent(MultiTournamentInfoActivity.class).putExtra("_id", masterId));
        // multipleTournamentModel is set once the page has loaded the master from the server.
        waitUntil("the master", () -> page.multipleTournamentModel != null);
        // Selects the menu item whose id is 2; clickMenuItem returns true only if the page handled
        // it. The handler here opens the create screen.
        assertTrue(Shadows.shadowOf(page).clickMenuItem(2));
        TournamentCreateActivity create = (TournamentCreateActivity) next(page);
        type(create, R.id.et_tournament_name, "School Football B");
        pickSport(create, "Football");
        click(create, R.id.btn_done);
        TournamentCreateStepperActivity stepper = (TournamentCreateStepperActivity) next(create);
        // Only the start and enrollment dates are set, with no end date, unlike the
        // single-tournament test.
        tigersAndLionsKnockOut(stepper);
        ((android.widget.CompoundButton) view(stepper, R.id.sw_start_date)).setChecked(true);
        pickDate(stepper, 10);
        ((android.widget.CompoundButton) view(stepper, R.id.swc_last_enroll_date)).setChecked(true);
        pickDate(stepper, 5);
        stepNext(stepper);
        stepNext(stepper); // done

        waitUntil("the stepper to close", stepper::isFinishing);
        // Re-read from the server, since the master was changed after it was first loaded.
        List<String> children = (List<String>) stored("tournaments", masterId).get("tournamentList");
        // The two original children come first, so the added one sits at index 2.
        assertEquals(3, children.size());
        Map<String, Object> added = stored("tournaments", children.get(2));
        assertEquals("School Football B", added.get("name"));
        assertEquals(masterId, added.get("masterTournament"));
        // Unlike the DRAFT children that the multiple stepper makes, a tournament added from the
        // master's page is stored PUBLISHED.
        assertEquals("PUBLISHED", added.get("status"));
        assertEquals("SINGLE_ELIMINATION", added.get("mode"));
        // The test never entered these category fields; they must match the master's football
        // child: Male, UNDER, 14.
        assertEquals("Male", added.get("tournamentType"));
        assertEquals("UNDER", added.get("categoryAboveUnder"));
        assertEquals(14, added.get("ageLimit"));
        assertEquals(2, ((List<Object>) added.get("teamList")).size());
        assertTrue(((List<Map<String, Object>>) added.get("teamList")).stream().anyMatch(e -> tigers.equals(e.get("teamId"))));
        assertTrue(((List<Map<String, Object>>) added.get("teamList")).stream().anyMatch(e -> lions.equals(e.get("teamId"))));
    }

    /**
     * Compares value with equals against each spinner item, so items must be exactly these
     * strings. It selects the first match, then idles so the selection is handled before the next
     * step, and throws if nothing matches.
     */
    private static void choose(Activity screen, int spinnerId, String value) {
        Spinner spinner = view(screen, spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + value);
    }

    /** Ticks the category row of this sport step whose gender and category read as given. */
    private static void select(MultipleTournamentCreateStepperActivity stepper, String gender, String category) {
        // Only the visible step is searched, because earlier steps stay in the fragment manager,
        // hidden, each with its own list under the same id.
        RecyclerView rows = shownStep(stepper).findViewById(R.id.rv_multiple_tour);
        layOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Both sides are lower-cased and compared with contains, so "under 14" matches however
            // the row capitalizes it; the first row containing both strings is the one clicked.
            String shown = screenText(row).toLowerCase();
            if (shown.contains(gender.toLowerCase()) && shown.contains(category.toLowerCase())) {
                click(row.findViewById(R.id.ll_select_category));
                return;
            }
        }
        throw new AssertionError("no " + gender + " " + category + " in\n" + screenText(rows));
    }

    /** Taps the first sport of the grid whose name starts so (a sport of several formats shows once per format). */
    private static void tapSport(RecyclerView sports, String name) {
        // Only laid-out children are scanned, so the grid is laid out first.
        layOut(sports);
        for (int i = 0; i < sports.getChildCount(); i++) {
            View row = sports.getChildAt(i);
            if (screenText(row).startsWith(name)) {
                click(row.findViewById(R.id.relativeLayout));
                return;
            }
        }
        throw new AssertionError("no " + name + " in\n" + screenText(sports));
    }
}
