/*
 * Drives the club screens under Robolectric against a live backend that each test first fills over
 * REST. A test registers users, creates clubs and sets memberships through the API, signs one user
 * in and, for the nearby list, feeds a GPS fix. It then starts an activity, waits for text to
 * appear, and taps rows, buttons, popup-menu items and dialog buttons. Finally it rereads the club
 * through domainApi.getDomain, so the assertions check what the server stored rather than what the
 * screen shows. Dialogs and popups are reached as the latest one Robolectric recorded, so confirm
 * and menu must come right after the tap that opens them.
 */
package com.telverio.sportelos.gameon.club;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telverio.sportelos.gameon.AddressBook;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ClubInfoActivity;
import com.telverio.sportelos.gameon.activity.ClubListBySportActivity;
import com.telverio.sportelos.gameon.activity.parent.ClubListActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.sms.ContactsPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The club screens: the clubs list (near me, by sport, mine), a club's page with joining, leaving, adding members, requests and admins. */
public class ClubScreensTest extends ClubTestBase {

    /**
     * Collects all the text in the activity's window. Tests use it both as a wait condition and to
     * make failure messages show the whole screen.
     */
    private static String text(Activity a) {
        return screenText(a.getWindow().getDecorView());
    }

    /** The row that shows the text, in the lists with that id (the club's tabs share one layout). */
    private static View row(Activity a, int list, String text) {
        // Wraps the tree search so that a missing row fails at once and prints everything the
        // screen showed.
        View found = row(a.getWindow().getDecorView(), list, text);
        if (found == null) throw new AssertionError("no row " + text + " in " + text(a));
        return found;
    }

    /**
     * Searches depth first. Because the club's tabs share one layout, several RecyclerViews can
     * carry the same id, and the first one in tree order with a matching row wins. Only attached
     * children are checked, so rows that are not laid out are never found. The match is by
     * substring, so a text found in several rows returns the first of them. If no row of a list
     * matches, the search still goes on into that list's own children through the ViewGroup
     * branch.
     */
    private static View row(View v, int list, String text) {
        if (v.getId() == list && v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            for (int i = 0; i < rv.getChildCount(); i++) if (screenText(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), list, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Grants both location permissions, enables the GPS provider and pushes one fix through the
     * shadow LocationManager. The arguments are longitude first, the same order as at(), so
     * standAt(lng, lat) stands exactly on a club created with at(lng, lat). The fix is stamped
     * with the current time.
     */
    private static void standAt(double longitude, double latitude) {
        Shadows.shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(longitude);
        here.setLatitude(latitude);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(lm).simulateLocation(here);
    }

    /**
     * Opens a club page directly by id rather than through the list. A non-empty collapsing
     * subtitle is taken as the sign that the club has loaded.
     */
    private static ClubInfoActivity openClub(String id) {
        Intent intent = new Intent(app(), ClubInfoActivity.class).putExtra("domainModelId", id);
        ClubInfoActivity club = start(ClubInfoActivity.class, intent);
        waitUntil("the club", () -> ((TextView) club.findViewById(R.id.tv_collapsable_sub_title)).getText().length() > 0);
        return club;
    }

    private static void confirm() {
        // Presses the positive button of the most recently shown AlertDialog, whichever screen
        // showed it.
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Picks the item of the club's menu (the popup under btn_menu). */
    private static void menu(Activity club, String item) {
        click(club, R.id.btn_menu);
        // Takes the first ListView inside the latest popup and matches each adapter item's
        // toString exactly against the wanted label. getChildAt(i) assumes row i is laid out as
        // child i, which holds only while the list is not scrolled.
        ListView list = find(Shadows.shadowOf((Application) app()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(item)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /**
     * Depth-first search that tests the root itself first and returns null when no view of the
     * type exists.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static DomainModel club(User as, String id) {
        // Reads the club through the app's own Retrofit API, authorised as the given user.
        return call(RestApi.domainApi.getDomain(as.bearer(), id)).getData();
    }

    @Test
    public void theClubsScreenShowsMyClubsTheNearOnesAndThoseOfASport() {
        // The random origin gives latitude in [-20, 20) and longitude in [-150, 150), so each run
        // builds its clubs in a fresh spot. This keeps clubs left on the server by other runs out
        // of the nearby list.
        double lat = 40 * Math.random() - 20, lng = 300 * Math.random() - 150;
        User owner = register("Nina Near"), me = register("Max Member");
        String mine = createClub(owner, "My Own Club", map("sportList", List.of(FOOTBALL)));
        // The owner adds the member directly, so this club has two members, the owner and the
        // member, which the count at 141 checks. It has no ilocation, so it can only appear under
        // your clubs.
        call(RestApi.domainApi.addUserInDomain(owner.bearer(), map("domainId", mine, "userid", me.id)));
        // 0.018 degrees of latitude is about 2 km, since one degree is about 111 km. Next door is
        // 0.004 degrees of longitude, about 0.42 to 0.44 km within ±20 degrees of latitude. Far is
        // 2 degrees, about 222 km, so only the first two should count as nearby.
        createClub(owner, "Two Km Club", map("ilocation", at(lng, lat + 0.018), "sportList", List.of(CRICKET)));
        createClub(owner, "Next Door Club", map("ilocation", at(lng + 0.004, lat), "sportList", List.of(FOOTBALL)));
        createClub(owner, "Far Club", map("ilocation", at(lng, lat + 2), "sportList", List.of(CRICKET)));
        signIn(me);
        standAt(lng, lat);

        ClubListActivity clubs = start(ClubListActivity.class);
        waitUntil("the clubs", () -> text(clubs).contains("My Own Club") && text(clubs).contains("Two Km Club") && text(clubs).contains("Cricket"));
        String nearby = screenText(view(clubs, R.id.rv_nearby_clubs));
        // Nearest first: the club about 0.4 km away must be listed before the one about 2 km away.
        assertTrue(nearby, nearby.indexOf("Next Door Club") < nearby.indexOf("Two Km Club"));
        assertFalse(nearby.contains("Far Club") || nearby.contains("My Own Club"));
        assertEquals("2", ((TextView) row(clubs, R.id.rv_your_clubs, "My Own Club").findViewById(R.id.tv_club_member_count)).getText().toString());

        // Opens the sport list through the Cricket tile. Of the clubs made here, the 2 km club is
        // cricket and the next-door club is football, which the two checks below rely on.
        click(row(clubs, R.id.rv_sports, "Cricket").findViewById(R.id.relativeLayout));
        Activity cricket = next(clubs);
        assertEquals(ClubListBySportActivity.class, cricket.getClass());
        waitUntil("the cricket clubs", () -> text(cricket).contains("Two Km Club"));
        assertFalse(text(cricket).contains("Next Door Club"));
    }

    @Test
    public void aNearbyClubOpensAndIsJoinedThenLeft() {
        double lat = 40 * Math.random() - 20, lng = 300 * Math.random() - 150;
        User owner = register("Oscar Owner"), me = register("Jo Joiner");
        String id = createClub(owner, "Corner Club", map("ilocation", at(lng, lat)));
        signIn(me);
        standAt(lng, lat);
        ClubListActivity clubs = start(ClubListActivity.class);
        waitUntil("the near club", () -> text(clubs).contains("Corner Club"));
        click(row(clubs, R.id.rv_nearby_clubs, "Corner Club").findViewById(R.id.cv_main));
        Activity club = next(clubs);
        // "1 Members" means only the owner belongs so far, which is why the join button must be
        // offered.
        waitUntil("the club", () -> text(club).contains("1 Members"));
        assertEquals(View.VISIBLE, view(club, R.id.btn_join_club).getVisibility());

        click(club, R.id.btn_join_club);
        confirm();
        // Sending the join request closes the club page. The member is then only a pending
        // JOIN_REQUEST entry, not yet a member.
        waitUntil("the join request", club::isFinishing);
        assertEquals("Wait for admin approval!", lastToast());
        assertEquals("JOIN_REQUEST", entry(club(owner, id), me).getUserAction());

        // The owner accepts over the API. The club is then reopened with openClub because the
        // earlier page has already finished.
        call(RestApi.domainApi.acceptRejectMemberInClub(owner.bearer(), map("userid", me.id, "domainId", id, "action", "ACCEPTED")));
        ClubInfoActivity member = openClub(id);
        assertEquals(View.GONE, view(member, R.id.btn_join_club).getVisibility());
        menu(member, member.getString(R.string.exit_club));
        confirm();
        waitUntil("leaving", member::isFinishing);
        // Leaving removes the user's entry from the club entirely, rather than marking it.
        assertNull(entry(club(owner, id), me));
    }

    @Test
    public void anAdminAddsAppUsersAndContactsAndHearsOfAnExistingMember() {
        User owner = register("Ann Admin"), bea = register("Bea Picked");
        String id = createClub(owner, "Garden Club", map());
        signIn(owner);
        ClubInfoActivity club = openClub(id);

        click(club, R.id.btn_add_members);
        // The add-members chooser has two entries. Item 0 leads to picking app users and item 1 to
        // the phone's contacts, which is used below.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pickMembers(club, bea.id);
        waitUntil("the new member", () -> text(club).contains("2 Members"));

        click(club, R.id.btn_add_members);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pickMembers(club, bea.id);
        // Adding the same user a second time is refused with this toast.
        waitUntil("the refusal", () -> "Member already exists".equals(lastToast()));

        // A contact from the phone's address book.
        AddressBook.open();
        AddressBook.add("1", StructuredName.CONTENT_ITEM_TYPE, "Cy Contact", null);
        AddressBook.add("1", Phone.CONTENT_ITEM_TYPE, "Cy Contact", newMobile());
        click(club, R.id.btn_add_members);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Robolectric only records the contacts picker request. The test builds the picker from
        // that intent itself and later hands its result back with receiveResult, as the system
        // would.
        ShadowActivity.IntentForResult contacts = Shadows.shadowOf(club).getNextStartedActivityForResult();
        ContactsPickerActivity picker = Robolectric.buildActivity(ContactsPickerActivity.class, contacts.intent).setup().get();
        waitUntil("the contact", () -> text(picker).contains("Cy Contact"));
        click(row(picker, R.id.rv_contacts, "Cy Contact").findViewById(R.id.cb_contact));
        click(picker, R.id.btn_done);
        Shadows.shadowOf(club).receiveResult(contacts.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        waitUntil("the contact as member", () -> text(club).contains("3 Members"));
        // After the owner and the app user, the contact is the third entry in the stored user
        // list.
        assertEquals("Cy Contact", club(owner, id).getUserList().get(2).getUserid().getFullname());
    }

    @Test
    public void anAdminAnswersJoinRequestsAndStepsDown() {
        User owner = register("Rita Owner"), ada = register("Ada Second"), bea = register("Bea Request"), carl = register("Carl Request");
        // The club is created with a second admin besides the owner.
        String id = createClub(owner, "Quay Club", map("adminList", List.of(ada.id)));
        call(RestApi.domainApi.joinMemberInDomain(bea.bearer(), map("domainId", id, "userid", bea.id)));
        call(RestApi.domainApi.joinMemberInDomain(carl.bearer(), map("domainId", id, "userid", carl.id)));
        signIn(owner);
        ClubInfoActivity club = openClub(id);

        ViewPager pager = view(club, R.id.pager);
        // An admin sees three tabs, and index 2 holds the join requests.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        waitUntil("the requests", () -> text(club).contains("Bea Request") && text(club).contains("Carl Request"));
        // Accepting takes effect on a single tap, while rejecting below waits for confirm().
        click(row(club, R.id.rv_home, "Bea Request").findViewById(R.id.btn_accepted));
        waitUntil("the accepted request", () -> !text(club).contains("Bea Request"));
        click(row(club, R.id.rv_home, "Carl Request").findViewById(R.id.btn_rejected));
        confirm();
        waitUntil("the rejected request", () -> !text(club).contains("Carl Request"));
        DomainModel after = club(owner, id);
        assertEquals("ACCEPTED", entry(after, bea).getUserAction());
        // A rejected request leaves no entry, while an accepted one stays with the action
        // ACCEPTED.
        assertNull(entry(after, carl));

        menu(club, club.getString(R.string.club_admin_revoke));
        confirm();
        waitUntil("stepping down", club::isFinishing);
        // Stepping down finishes the page with a result intent whose MESSAGE extra reports it. The
        // owner stays in the club, now with admin set to false.
        assertEquals("Admin removed", Shadows.shadowOf(club).getResultIntent().getStringExtra("MESSAGE"));
        assertFalse(entry(club(owner, id), owner).getAdmin());
    }
}
