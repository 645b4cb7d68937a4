/*
 * Checks that a club's member count and member list include only members, not join requests still
 * waiting. The club is built through API calls. The About fragment is then hosted in a bare
 * FragmentActivity with the fetched domain as its argument, and its see-all row opens the members
 * screen.
 */
package com.telverio.sportelos.gameon.club;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ClubMembersListActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.ClubAboutFragment;
import com.telverio.sportelos.gameon.model.domain.DomainModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A club's About tab, and its see-all list of members. */
public class ClubMembersListTest extends ClubTestBase {

    @Test
    public void seeAllListsTheMembersButNotTheWaitingRequests() {
        User owner = register("Olga Owner"), bea = register("Bea Member"), carl = register("Carl Waiting");
        String club = createClub(owner, "Riverside Club", map());
        // Bea is added directly by the owner, while Carl only asks to join, so his request is left
        // waiting.
        call(RestApi.domainApi.addUserInDomain(owner.bearer(), map("domainId", club, "userid", bea.id)));
        call(RestApi.domainApi.joinMemberInDomain(carl.bearer(), map("domainId", club, "userid", carl.id)));
        signIn(owner);
        // The club is fetched with the owner's token so the fragment gets the stored model,
        // including the member count.
        DomainModel domain = call(RestApi.domainApi.getDomain(owner.bearer(), club)).getData();

        FragmentActivity clubScreen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClubAboutFragment about = new ClubAboutFragment();
        Bundle args = new Bundle();
        args.putSerializable("domainModel", domain);
        about.setArguments(args);
        // commitNow attaches the fragment at once, so its view exists for the count check.
        clubScreen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, about).commitNow();
        // Two is the owner and Bea; Carl's waiting request is not counted.
        assertTrue(screenText(about.getView()).contains("2 Members"));

        click(clubScreen, R.id.ll_see_all_member);
        Activity members = next(clubScreen);
        assertEquals(ClubMembersListActivity.class, members.getClass());
        // The member rows arrive after the screen starts, so this waits for Bea before reading the
        // rest.
        waitUntil("the member rows", () -> screenText(members.getWindow().getDecorView()).contains("Bea Member"));
        String shown = screenText(members.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Olga Owner") && shown.contains("2 Members"));
        assertFalse(shown, shown.contains("Carl Waiting"));
    }
}
