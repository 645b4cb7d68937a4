/*
 * Seeds grounds for two users around two distant points and gives the location service a
 * last-known GPS fix next to one of them. It then opens the ground chooser and checks three lists
 * in turn: the near-me list, the view-all list reached from the footer, and a name search, ending
 * by picking the search result. listed reads the adapter's model list rather than the rows on
 * screen, so it also covers items that are not laid out.
 */
package com.telverio.sportelos.gameon.grounds;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.GroundSelectionActivity;
import com.telverio.sportelos.gameon.adapter.LocationChooserAdapter;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pick a ground for a match or tournament: near me, all I may use, or by search. */
public class PickGroundTest extends GroundsTestBase {

    /** The grounds the chooser lists, in order. */
    private static String listed(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        // Null entries in the adapter's list are skipped; the names are joined with ';', giving
        // for example "Near Field;".
        for (ResourceModel r : ((LocationChooserAdapter) list.getAdapter()).resourceModelList) {
            if (r != null) names.append(r.getName()).append(';');
        }
        return names.toString();
    }

    @Test
    public void picksAGroundNearMeFromAllOrBySearch() {
        String[] other = signIn("Far Owner");
        // Hidden Nook sits at the same point as Near Field, but it is private and belongs to the
        // other user.
        ground(other[1], "Far Field", "PUBLIC", -58.38, -34.60);
        ground(other[1], "Hidden Nook", "PRIVATE", -70.65, -33.45);
        String[] me = signIn("Ground Picker");
        ground(me[1], "Near Field", "PUBLIC", -70.65, -33.45, "One");
        // Home Court is the signed-in user's own private ground, next to Far Field, and it is made
        // last.
        ground(me[1], "Home Court", "PRIVATE", -58.38, -34.61);

        Shadows.shadowOf(android.app.Application.class.cast(app())).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = Shadows.shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        // GPS is enabled with a last-known fix at (-33.46, -70.66), about 1.4 km from Near Field:
        // 0.01° of latitude is about 1.11 km, and 0.01° of longitude is about 0.93 km there.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.46);
        here.setLongitude(-70.66);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        GroundSelectionActivity chooser = start(GroundSelectionActivity.class);
        RecyclerView list = view(chooser, R.id.rv_challenge_create);
        settle(chooser, "grounds near me", () -> itemWith(list, "Near Field") != null);
        // Far Field and Home Court lie over a thousand kilometres away, and Hidden Nook is near
        // but is another user's private ground, so only Near Field is listed.
        assertEquals("not too far, nor someone else's private ground", "Near Field;", listed(list));

        // All the grounds I may use, from the list's footer.
        tapIn(list, "View", R.id.btn_view_all_placess);
        settle(chooser, "all grounds", () -> listed(list).contains("Far Field") && listed(list).contains("Home Court"));
        String all = listed(list);
        // Grounds come newest first: Home Court was made last and Far Field first among those
        // listed.
        assertTrue("newest first", all.indexOf("Home Court;") < all.indexOf("Near Field;") && all.indexOf("Near Field;") < all.indexOf("Far Field;"));
        assertFalse(all.contains("Hidden Nook"));

        // Search by name.
        ((SearchView) view(chooser, R.id.search_view)).setQuery("far", false);
        settle(chooser, "the search result", () -> itemWith(list, "Far Field") != null && itemWith(list, "Near Field") == null);
        tapIn(list, "Far Field", R.id.ll_ground_details);
        click(chooser, R.id.btn_gs_done);
        // Picking a ground and pressing done finishes the chooser with code 2 and the ground under
        // newPlace.
        assertEquals(2, Shadows.shadowOf(chooser).getResultCode());
        ResourceModel picked = (ResourceModel) Shadows.shadowOf(chooser).getResultIntent().getSerializableExtra("newPlace");
        assertEquals("Far Field", picked.getName());
        assertTrue(chooser.isFinishing());
    }
}
