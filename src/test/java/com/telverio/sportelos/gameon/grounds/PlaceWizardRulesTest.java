/*
 * Walks the add-a-ground wizard pressing next too early at each step and checks the toast each
 * refusal shows, then checks that the court screen refuses to save without a name or a sport. It
 * then edits the still-unsaved court from step 5's list and checks that the wizard replaces the
 * court rather than adding a second one. Finally it checks that the saved private ground has
 * exactly that one court and no image.
 */
package com.telverio.sportelos.gameon.grounds;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AddCourtActivity;
import com.telverio.sportelos.gameon.activity.AddPlaceCreateActivity;
import com.telverio.sportelos.gameon.fragment.stepper.PlaceCreateStep2;
import com.telverio.sportelos.gameon.fragment.stepper.PlaceCreateStep5;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the add-a-ground wizard and the court screen refuse, and editing a court before the ground is saved. */
public class PlaceWizardRulesTest extends GroundsTestBase {

    private static void refusedWith(String message) {
        // lastToast is read fresh on each call, and the check needs it only to contain the
        // message.
        assertTrue("toast " + lastToast(), lastToast() != null && lastToast().contains(message));
    }

    /** Opens the court screen from the wizard, fills it and hands the court back. */
    private static AddCourtActivity courtScreen(AddPlaceCreateActivity wizard, Intent request) {
        // Waits for the court screen's sports rows, so that a later tapIn can find a sport.
        AddCourtActivity court = open(request);
        RecyclerView sports = view(court, R.id.rv_court_sports);
        settle(court, "the sports", () -> sports.getChildCount() > 0);
        return court;
    }

    @Test
    public void eachStepWaitsForItsChoiceAndAnEditedCourtReplacesTheOldOne() {
        String[] me = signIn("Careful Adder");
        AddPlaceCreateActivity wizard = start(AddPlaceCreateActivity.class);

        // Next is pressed on step 1 before any place has been picked.
        clickTag(wizard, "stepper_next");
        refusedWith("Please select location");
        click(wizard, R.id.btn_pick_place);
        answer(wizard, startedBy(wizard), Activity.RESULT_OK, new Intent().putExtra("name", "Sigma Lawn")
                .putExtra("address", "Lake Road").putExtra("latitude", 19.0).putExtra("longitude", 72.8));
        clickTag(wizard, "stepper_next");
        waitForText(wizard, "Sigma Lawn");
        // Step 2's geocoder is given an answer, but no photo is chosen, so the stored ground is
        // later expected to have no imageIcon.
        AddGroundTest.geocoderKnows(step(wizard, PlaceCreateStep2.class), AddGroundTest.puneAddress());
        clickTag(wizard, "stepper_next");

        // Next is pressed on step 3 before either public or private is chosen.
        clickTag(wizard, "stepper_next");
        refusedWith("Please select ground");
        click(wizard, R.id.btn_private);
        clickTag(wizard, "stepper_next");
        RecyclerView sports = view(wizard, R.id.game_recyclerView);
        settle(wizard, "the sports", () -> sports.getChildCount() > 0);
        // Next is pressed on step 4 before any sport is tapped.
        clickTag(wizard, "stepper_next");
        refusedWith("Please select a sport to proceed");
        tapIn(sports, "Hockey", R.id.relativeLayout);
        clickTag(wizard, "stepper_next");

        // The court screen wants a name and a sport.
        click(wizard, R.id.btn_add);
        Intent addRequest = startedBy(wizard);
        AddCourtActivity court = courtScreen(wizard, addRequest);
        // Save is pressed first with an empty name, then with a name but no sport.
        click(court, R.id.btn_save_court);
        refusedWith("Please give court name");
        type(court, R.id.et_court_name, "Pitch A");
        click(court, R.id.btn_save_court);
        refusedWith("Please select a sport played on this court");
        tapIn(view(court, R.id.rv_court_sports), "Hockey", R.id.relativeLayout);
        click(court, R.id.btn_save_court);
        // The court screen's result is handed to the wizard by hand, against the request that
        // opened it.
        answer(wizard, addRequest, Activity.RESULT_OK, Shadows.shadowOf(court).getResultIntent());

        // Editing it from the list brings it back with its id; the edited court replaces it.
        RecyclerView courts = (RecyclerView) step(wizard, PlaceCreateStep5.class).getView().findViewById(R.id.game_recyclerView);
        settle(wizard, "the court listed", () -> itemWith(courts, "Pitch A") != null);
        tapIn(courts, "Pitch A", R.id.iv_edit_court);
        Intent editRequest = startedBy(wizard);
        // Editing asks the court screen for UPDATE and sends the court under courtData.
        assertEquals("UPDATE", editRequest.getStringExtra("requestFor"));
        AddCourtActivity edit = courtScreen(wizard, editRequest);
        assertEquals("Pitch A", textOf(edit.getWindow().getDecorView(), R.id.et_court_name));
        type(edit, R.id.et_court_name, "Pitch B");
        click(edit, R.id.btn_save_court);
        answer(wizard, editRequest, Activity.RESULT_OK, Shadows.shadowOf(edit).getResultIntent());
        // The edited court comes back with the same id it went out with, which lets the wizard
        // replace its entry.
        assertEquals(((CourtModel) editRequest.getSerializableExtra("courtData")).get_id(),
                ((CourtModel) Shadows.shadowOf(edit).getResultIntent().getSerializableExtra("courtData")).get_id());
        settle(wizard, "the edited court", () -> itemWith(courts, "Pitch B") != null);
        assertNull(itemWith(courts, "Pitch A"));
        // items counts adapter entries rather than attached rows, so a value of 1 shows that no
        // second copy exists anywhere in the list.
        assertEquals(1, items(courts));

        clickTag(wizard, "stepper_next");
        waitUntil("the ground saved", wizard::isFinishing);
        ResourceModel created = (ResourceModel) Shadows.shadowOf(wizard).getResultIntent().getSerializableExtra("newPlace");
        Map<String, Object> stored = data(call("GET", "pri/resource/" + created.get_id(), null, me[1]));
        assertEquals("PRIVATE", stored.get("resourceType"));
        List<?> storedCourts = (List<?>) stored.get("courts");
        assertEquals(1, storedCourts.size());
        assertEquals("Pitch B", ((Map<?, ?>) storedCourts.get(0)).get("name"));
        // No picture was chosen at step 2, so the stored ground has no imageIcon key.
        assertFalse(stored.containsKey("imageIcon"));
    }
}
