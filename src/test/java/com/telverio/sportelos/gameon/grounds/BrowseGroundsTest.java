/*
 * Seeds four grounds for two users directly on the server, then hosts the all-grounds tab and the
 * my-grounds tab in turn inside one AfxBaseActivity to check which grounds each one lists. From
 * the my-grounds list it opens a ground's page, renames the ground through the header's popup menu
 * and dialog, and adds a court through the court screen. Each change is checked against the
 * server's copy. The page and the court screen are linked by the request intent captured with
 * startedBy, whose result is handed back by hand.
 */
package com.telverio.sportelos.gameon.grounds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AddCourtActivity;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.GroundInfoActivity;
import com.telverio.sportelos.gameon.fragment.tab.ResourcesAll;
import com.telverio.sportelos.gameon.fragment.tab.ResourcesMy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Browse all grounds and mine, open one, rename it and add a court. */
public class BrowseGroundsTest extends GroundsTestBase {

    /**
     * commitNow swaps the tab into the content view at once, so its view exists on the next line.
     * Both tabs are expected to list Alpha Turf, so waiting for it works for either tab.
     */
    private static RecyclerView showTab(AfxBaseActivity host, Fragment tab) {
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.getView().findViewById(R.id.resource_recyclerView);
        settle(host, "the grounds listed", () -> itemWith(list, "Alpha Turf") != null);
        return list;
    }

    @Test
    public void browsesAllAndMineThenRenamesAGroundAndAddsACourt() {
        String[] other = signIn("Other Owner");
        // The other user's grounds are made first, because signIn makes the latest user the app's
        // user; Gamma Park gets one court named Main.
        ground(other[1], "Gamma Park", "PUBLIC", 73.80, 18.50, "Main");
        ground(other[1], "Delta Yard", "PRIVATE", 73.80, 18.50);
        String[] me = signIn("Ground Owner");
        Map<String, Object> alpha = ground(me[1], "Alpha Turf", "PUBLIC", 73.84, 18.52, "Court 1");
        ground(me[1], "Beta Box", "PRIVATE", 73.85, 18.53);

        AfxBaseActivity host = Robolectric.buildActivity(AfxBaseActivity.class).setup().get();
        RecyclerView all = showTab(host, new ResourcesAll());
        assertTrue(itemWith(all, "Beta Box") != null && itemWith(all, "Gamma Park") != null);
        // Delta Yard is another user's private ground and must not appear, while Beta Box, the
        // signed-in user's own private ground, does.
        assertNull("another user's private ground", itemWith(all, "Delta Yard"));
        RecyclerView mine = showTab(host, new ResourcesMy());
        assertTrue(itemWith(mine, "Beta Box") != null);
        // The my-grounds tab lists only grounds created by the signed-in user, so the other
        // owner's public Gamma Park is absent.
        assertNull(itemWith(mine, "Gamma Park"));

        tapIn(mine, "Alpha Turf", R.id.ll_ground_details);
        Intent infoIntent = startedBy(host);
        // Tapping a row opens the ground's page with the ground's id under resourceId.
        assertEquals(alpha.get("_id"), infoIntent.getStringExtra("resourceId"));
        GroundInfoActivity info = open(infoIntent);
        // The court list is looked up inside the condition, because it may not exist until the
        // page has loaded.
        settle(info, "the ground's page", () -> info.findViewById(R.id.court_recyclerView) != null
                && itemWith(info.findViewById(R.id.court_recyclerView), "Court 1") != null);
        RecyclerView courts = view(info, R.id.court_recyclerView);
        // The page's count text follows the seeded courts: one court named Court 1 gives "1
        // Court".
        assertTrue(text(info).contains("1 Court"));

        // Rename, from the header's menu.
        tapIn(courts, "Alpha Turf", R.id.iv_menu);
        popupItem("Edit");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Alpha Arena");
        click(dialog.findViewById(R.id.btn_ys));
        // The dialog closes once the rename has gone through; the server's copy then confirms the
        // new name.
        waitUntil("the rename saved", () -> !dialog.isShowing());
        assertEquals("Alpha Arena", data(call("GET", "pri/resource/" + alpha.get("_id"), null, me[1])).get("name"));

        // Add a court, from the header's button.
        tapIn(courts, "Alpha Arena", R.id.btn_add_court);
        Intent courtRequest = startedBy(info);
        // The page asks the court screen for ADD, whereas editing an existing court in the wizard
        // asks for UPDATE.
        assertEquals("ADD", courtRequest.getStringExtra("requestFor"));
        AddCourtActivity court = open(courtRequest);
        type(court, R.id.et_court_name, "Court 2");
        RecyclerView sports = view(court, R.id.rv_court_sports);
        settle(court, "the sports", () -> sports.getChildCount() > 0);
        tapIn(sports, "Football", R.id.relativeLayout);
        click(court, R.id.btn_save_court);
        answer(info, courtRequest, Activity.RESULT_OK, Shadows.shadowOf(court).getResultIntent());
        // The new court goes at the end of the list. Scrolling to the last adapter position
        // attaches its row, so that itemWith, which sees only attached rows, can find it.
        settle(info, "the new court shown", () -> {
            courts.scrollToPosition(items(courts) - 1);
            return itemWith(courts, "Court 2") != null;
        });

        List<?> stored = (List<?>) data(call("GET", "pri/resource/" + alpha.get("_id"), null, me[1])).get("courts");
        assertEquals(2, stored.size());
        Map<?, ?> added = (Map<?, ?>) stored.get(1);
        assertEquals("Court 2", added.get("name"));
        // The stored court has an id of the server's own; GroundRulesTest shows the server
        // replacing a client id such as new123.
        assertFalse(((String) added.get("_id")).startsWith("new"));
        assertEquals("Football", ((Map<?, ?>) ((List<?>) added.get("sports")).get(0)).get("name"));

        info.onBackPressed();
        // Leaving the page with back sets RESULT_OK for whoever opened it.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(info).getResultCode());
    }
}
