/*
 * Drives the whole add-a-ground flow from the ground chooser through the five-step wizard, then
 * reads the saved ground back from the server to check every field. Each activity the wizard
 * starts (place picker, gallery, crop, court screen) is answered by hand with a prepared result
 * intent, and the answer must go to the activity that started it, in the order the steps run. The
 * chooser's add request is kept until the end, because the wizard's result is replayed to the
 * chooser against it. The two static helpers are also used by PlaceWizardRulesTest, so changing
 * the address or the reflection target affects both tests.
 */
package com.telverio.sportelos.gameon.grounds;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AddCourtActivity;
import com.telverio.sportelos.gameon.activity.AddPlaceCreateActivity;
import com.telverio.sportelos.gameon.activity.GroundSelectionActivity;
import com.telverio.sportelos.gameon.fragment.stepper.PlaceCreateStep2;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGeocoder;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Add a ground with its address, type, sports, a court and pictures, from the ground chooser. */
public class AddGroundTest extends GroundsTestBase {

    /**
     * The point (18.52, 73.84) matches the coordinates the place picker answers with below, and
     * the locality Pune is the city the stored ground is later expected to have.
     */
    static Address puneAddress() {
        Address a = new Address(Locale.US);
        a.setLocality("Pune");
        a.setAdminArea("Maharashtra");
        a.setCountryName("India");
        a.setPostalCode("411004");
        a.setThoroughfare("FC Road");
        a.setAddressLine(0, "Deccan Gymkhana");
        a.setLatitude(18.52);
        a.setLongitude(73.84);
        return a;
    }

    /** Gives the step's own geocoder (a device service) an answer. */
    static void geocoderKnows(Object step, Address address) {
        try {
            // Reads PlaceCreateStep2's private field named geocoder by reflection, so the step
            // must already exist and have set that field; if the field is renamed,
            // getDeclaredField throws and the test fails through the AssertionError below.
            java.lang.reflect.Field f = PlaceCreateStep2.class.getDeclaredField("geocoder");
            f.setAccessible(true);
            // Robolectric's shadow presets what getFromLocation returns; with a one-element list,
            // any point asked about resolves to this single address.
            ShadowGeocoder geocoder = Shadows.shadowOf((Geocoder) f.get(step));
            geocoder.setFromLocation(Collections.singletonList(address));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void addsAGroundWithACourtAndPicturesAndPicksIt() {
        // signIn returns {id, token, singleTeam}: me[0] is later expected as createdBy, and me[1]
        // authorises the read-back from the server.
        String[] me = signIn("Ground Adder");
        // Storage and camera permissions are granted before any screen starts, so the photo step
        // already holds them.
        Shadows.shadowOf(android.app.Application.class.cast(app())).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        GroundSelectionActivity chooser = start(GroundSelectionActivity.class);
        click(chooser, R.id.btn_add_places);
        // The chooser's request is kept, because the wizard's final result is replayed to the
        // chooser against this same intent.
        Intent addRequest = startedBy(chooser);
        AddPlaceCreateActivity wizard = open(addRequest);

        click(wizard, R.id.btn_pick_place);
        Intent pick = startedBy(wizard);
        // The picker's answer carries name, address and coordinates as extras; step 1 shows the
        // address, and step 2 later shows the name it took from step 1.
        answer(wizard, pick, Activity.RESULT_OK, new Intent().putExtra("name", "Deccan Turf")
                .putExtra("address", "FC Road, Pune").putExtra("latitude", 18.52).putExtra("longitude", 73.84));
        assertTrue(text(wizard).contains("FC Road, Pune"));
        clickTag(wizard, "stepper_next");

        // Step 2: name and address come from step 1; a photo from the gallery, cropped. The device's
        // geocoder knows the point.
        waitForText(wizard, "Deccan Turf");
        // This must run only after step 2's name is on screen, since step() looks the fragment up
        // among the wizard's current fragments and fails if step 2 is not yet added.
        geocoderKnows(step(wizard, PlaceCreateStep2.class), puneAddress());
        click(wizard, R.id.fab_camera);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 1 of the source dialog leads to a gallery request here, which the next
        // startedBy picks up.
        Shadows.shadowOf(choose).clickOnItem(1);
        Intent gallery = startedBy(wizard);
        File photo = picture("ground.png");
        answer(wizard, gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The gallery answer triggers a crop request; the crop result hands back the same file
        // through UCrop's output URI extra, which later shows up as the stored imageIcon.
        Intent crop = startedBy(wizard);
        answer(wizard, crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(photo)));
        clickTag(wizard, "stepper_next");

        // Step 3: public; step 4: cricket.
        click(wizard, R.id.btn_public);
        clickTag(wizard, "stepper_next");
        RecyclerView sports = view(wizard, R.id.game_recyclerView);
        // settle lays the screen out on each check, because otherwise the sports list's rows never
        // get laid out here.
        settle(wizard, "the sports", () -> sports.getChildCount() > 0);
        tapIn(sports, "Cricket", R.id.relativeLayout);
        clickTag(wizard, "stepper_next");

        // Step 5: one court with a picture.
        click(wizard, R.id.btn_add);
        // Kept so that the court screen's result can be handed to the wizard against the request
        // that opened it.
        Intent courtRequest = startedBy(wizard);
        AddCourtActivity court = open(courtRequest);
        type(court, R.id.et_court_name, "Court A");
        type(court, R.id.et_court_length, "30");
        type(court, R.id.et_court_breadth, "20");
        RecyclerView courtSports = view(court, R.id.rv_court_sports);
        settle(court, "the court's sports", () -> courtSports.getChildCount() > 0);
        tapIn(courtSports, "Cricket", R.id.relativeLayout);
        click(court, R.id.btn_add_picture);
        answer(court, startedBy(court), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("court.png"))));
        click(court, R.id.btn_save_court);
        // Saving finishes the court screen. Its result intent is then passed to the wizard by
        // hand, because Robolectric does not deliver results between activities on its own.
        assertTrue(court.isFinishing());
        answer(wizard, courtRequest, Activity.RESULT_OK, Shadows.shadowOf(court).getResultIntent());
        waitForText(wizard, "Court A");
        clickTag(wizard, "stepper_next");

        // The last step saves to the server in the background, so the test polls until the wizard
        // finishes.
        waitUntil("the ground saved", wizard::isFinishing);
        // The wizard finishes with result code 311 and the created ground under newPlace; the same
        // code and intent are replayed to the chooser below.
        assertEquals(311, Shadows.shadowOf(wizard).getResultCode());
        Intent result = Shadows.shadowOf(wizard).getResultIntent();
        ResourceModel created = (ResourceModel) result.getSerializableExtra("newPlace");

        Map<String, Object> stored = data(call("GET", "pri/resource/" + created.get_id(), null, me[1]));
        assertEquals("Deccan Turf", stored.get("name"));
        assertEquals("PUBLIC", stored.get("resourceType"));
        assertEquals(me[0], stored.get("createdBy"));
        assertEquals("Pune", ((Map<?, ?>) stored.get("address")).get("city"));
        // Coordinates are stored in [longitude, latitude] order, so subList(0, 1) compares only
        // the first element against the picked longitude 73.84.
        assertEquals(Collections.singletonList(73.84), ((List<?>) ((Map<?, ?>) stored.get("ilocation")).get("coordinates")).subList(0, 1));
        assertEquals("Cricket", ((Map<?, ?>) ((List<?>) stored.get("sports")).get(0)).get("name"));
        assertNotNull(stored.get("imageIcon"));
        Map<?, ?> storedCourt = (Map<?, ?>) ((List<?>) stored.get("courts")).get(0);
        assertEquals("Court A", storedCourt.get("name"));
        // The length comes back as the string "30" that was typed, not as a number.
        assertEquals("30", storedCourt.get("length"));
        // The one picture added on the court screen gives exactly one gallery entry.
        assertEquals(1, ((List<?>) storedCourt.get("gallery")).size());

        // Back in the chooser the new ground is listed; picking it returns it.
        answer(chooser, addRequest, 311, result);
        RecyclerView list = view(chooser, R.id.rv_challenge_create);
        settle(chooser, "the new ground listed", () -> itemWith(list, "Deccan Turf") != null);
        tapIn(list, "Deccan Turf", R.id.ll_ground_details);
        click(chooser, R.id.btn_gs_done);
        // Selecting a row and pressing done finishes the chooser with code 2 and the same ground
        // under newPlace, which is checked by its id.
        assertEquals(2, Shadows.shadowOf(chooser).getResultCode());
        assertEquals(created.get_id(), ((ResourceModel) Shadows.shadowOf(chooser).getResultIntent().getSerializableExtra("newPlace")).get_id());
    }
}
