package com.telverio.sportelos.gameon.tournament;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.MultipleTournamentCreateStepperActivity;
import com.telverio.sportelos.gameon.activity.TournamentCategoryActivity;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentCategoryModel;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: create several tournaments at once, one per chosen sport and age category, under one master. */
public class MultipleTournamentsTest extends TournamentTestBase {

    static final String BASKETBALL = "5c1a00000000000000000104";

    @Test
    @SuppressWarnings("unchecked")
    public void categoriesOfTwoSportsBecomeDraftsOfOneMaster() throws Exception {
        User admin = user("Lata Admin");
        signIn(admin);

        // The categories: boys under 14, and above 18.
        TournamentCategoryActivity categories = start(TournamentCategoryActivity.class, intent(TournamentCategoryActivity.class).putExtra("title", "Select Categories"));
        choose(categories, R.id.sp_age, "14");
        choose(categories, R.id.sp_type, "Under");
        click(categories, R.id.btn_add);
        choose(categories, R.id.sp_age, "18");
        choose(categories, R.id.sp_type, "Above");
        click(categories, R.id.btn_add);
        click(categories, R.id.btn_done);
        List<TournamentCategoryModel> chosen = (List<TournamentCategoryModel>) Shadows.shadowOf(categories).getResultIntent().getSerializableExtra("Category");
        assertEquals(2, chosen.size());
        assertEquals("Under", chosen.get(0).getCategoryAboveUnder());

        ArrayList<SportModel> sports = new ArrayList<>(List.of(sport(FOOTBALL), sport(BASKETBALL)));
        MultipleTournamentCreateStepperActivity stepper = start(MultipleTournamentCreateStepperActivity.class, intent(MultipleTournamentCreateStepperActivity.class)
                .putExtra("name", "District Games").putExtra("selectedSportModelList", sports)
                .putExtra("tournamentCategoryModelList", (Serializable) chosen).putExtra("isMultiSelect", true));
        stepNext(stepper); // info
        select(stepper, "Male", "under 14"); // football: boys under 14
        stepNext(stepper);
        select(stepper, "Female", "above 18"); // basketball 5x5: women above 18
        select(stepper, "Male", "above 18");
        stepNext(stepper);
        ((android.widget.CompoundButton) view(stepper, R.id.sw_start_date)).setChecked(true);
        pickDate(stepper, 30);
        ((android.widget.CompoundButton) view(stepper, R.id.swc_last_enroll_date)).setChecked(true);
        pickDate(stepper, 20);
        stepNext(stepper);
        stepNext(stepper); // done

        waitUntil("the master", () -> server.all("tournaments").stream().anyMatch(t -> "District Games".equals(t.get("name")) && t.get("tournamentList") != null));
        Map<String, Object> master = server.all("tournaments").stream().filter(t -> "District Games".equals(t.get("name")) && t.get("tournamentList") != null).findFirst().get();
        List<String> children = (List<String>) master.get("tournamentList");
        assertEquals(3, children.size());
        assertEquals(java.util.Set.of(FOOTBALL, BASKETBALL), new java.util.HashSet<>((List<String>) master.get("sportList")));
        Map<String, Object> boys = children.stream().map(id -> stored("tournaments", id)).filter(t -> FOOTBALL.equals(t.get("sportId"))).findFirst().get();
        assertEquals("DRAFT", boys.get("status"));
        assertEquals(FOOTBALL, boys.get("sportId"));
        assertEquals("Male", boys.get("tournamentType"));
        assertEquals("UNDER", boys.get("categoryAboveUnder"));
        assertEquals(14, boys.get("ageLimit"));
        assertEquals(master.get("_id"), boys.get("masterTournament"));
        assertTrue(children.stream().map(id -> stored("tournaments", id)).allMatch(t -> t.get("startDate") instanceof Number));
        assertNull(master.get("sportId"));
        waitUntil("the stepper to close", stepper::isFinishing);
    }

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
        RecyclerView rows = shownStep(stepper).findViewById(R.id.rv_multiple_tour);
        layOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            String shown = screenText(row).toLowerCase();
            if (shown.contains(gender.toLowerCase()) && shown.contains(category.toLowerCase())) {
                row.findViewById(R.id.ll_select_category).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + gender + " " + category + " in\n" + screenText(rows));
    }
}
