/*
 * Drives the guest path from start to finish. Fine-location permission is granted and a GPS fix is
 * injected. Skipping login then leads to the preferred-city screen, where the first two city cards
 * are picked and confirmed. The test reads the saved USER_ID, fetches that user from the server,
 * and checks the stored status and both location fields.
 */
package com.telverio.sportelos.gameon.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.PreferredLocationActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Continue as a guest with preferred cities. */
public class GuestTest extends AccountTestBase {

    @Test
    public void guestWithTwoCitiesIsSavedAndReachesTheMainScreen() throws Exception {
        // Permission is granted before the skip, so anything that reads location later finds it
        // already allowed.
        Shadows.shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity login = tap(loginScreen(), "onSkip");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        // The fix is injected after the skip but before the city screen is taken. It is expected
        // back as ilocation coordinates in latitude, longitude order: 18.52, then 73.85.
        Shadows.shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        Activity cities = next(login);
        assertEquals(PreferredLocationActivity.class, cities.getClass());
        RecyclerView grid = view(cities, R.id.rcy_prefardlocation);
        // findViewHolderForAdapterPosition returns null for items that have no bound view, so the
        // grid must be laid out before the two clicks below.
        layOut(grid);
        click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view));
        click(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view));
        click(cities, R.id.btn_done);

        assertEquals(SuperMainBNVActivity.class, next(cities).getClass());
        // The default is true, so a missing key fails the check; a guest must have isRegistered
        // stored as false.
        assertFalse(prefs().getBoolean("isRegistered", true));
        Map<String, Object> guest = data(call("GET", "pri/user/" + prefs().getString("USER_ID", null), null, null));
        assertEquals("GUEST", guest.get("status"));
        assertEquals(List.of(18.52, 73.85), ((Map<?, ?>) guest.get("ilocation")).get("coordinates"));
        // List equality depends on order, so the two coordinate pairs must come back in exactly
        // this order.
        assertEquals(List.of(List.of(19, 30), List.of(19, 20)), ((Map<?, ?>) guest.get("plocation")).get("coordinates"));
    }
}
