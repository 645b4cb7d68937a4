/*
 * Walks the team-creation wizard step by step with typed text and clicks, then checks the merged
 * "MAP" extra and what the server stored. Each test registers fresh users, signs one in and starts
 * the wizard. next and back press the stepper's tagged buttons, pickFirstSport waits for the sport
 * list and taps its first row, and askPicker opens the member picker from step three. The picker
 * runs as a separate activity that the test builds itself. Its result is therefore handed back to
 * the wizard by hand through receiveResult, followed by idle().
 */
package com.telverio.sportelos.gameon.team;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.MemberAddActivity;
import com.telverio.sportelos.gameon.activity.TeamCreateActivity;
import com.telverio.sportelos.gameon.adapter.MemberDataAdapter;
import com.telverio.sportelos.gameon.dialog.TeamMemberDialog;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The three-step team wizard, and how its steps merge their data into the "MAP" extra. */
public class TeamCreateTest extends TeamTestBase {

    private static void next(TeamCreateActivity wizard) {
        click(tagged(wizard, "stepper_next"));
    }

    private static void back(TeamCreateActivity wizard) {
        click(tagged(wizard, "stepper_previous"));
    }

    private static void pickFirstSport(TeamCreateActivity wizard) {
        RecyclerView sports = wizard.findViewById(R.id.team_recyclerView);
        // Sports arrive asynchronously, so the wait needs a non-empty adapter before row 0 is
        // bound; the tests then expect that first sport to be CRICKET.
        waitUntil("the sports", () -> sports.getAdapter() != null && sports.getAdapter().getItemCount() > 0);
        click(row(sports, 0).findViewById(R.id.relativeLayout));
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> teamMap(TeamCreateActivity wizard) {
        // Read fresh each time, so an assertion sees whatever the latest step merged into the
        // extra.
        return (HashMap<String, Object>) wizard.getExtras().getSerializable("MAP");
    }

    /** Step three's add-member button and its first choice: the app asks the member picker. */
    private static ShadowActivity.IntentForResult askPicker(TeamCreateActivity wizard) {
        // Row 0 of step three's list holds the add-member button, and item 0 of the dialog it
        // opens is the choice that starts the picker.
        click(row(wizard.findViewById(R.id.team_recyclerViewstep3), 0).findViewById(R.id.btn_addmember));
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Takes the next queued start-for-result from the wizard's shadow and checks that it
        // targets MemberAddActivity.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(MemberAddActivity.class.getName(), asked.intent.getComponent().getClassName());
        return asked;
    }

    @Test
    public void createsATeamWithASportAndAMemberWithARoleAndRefusesAMissingName() {
        User owner = register("Asha Owner");
        User mate = register("Ravi Mate");
        User other = register("Gita Other");
        signIn(owner);
        TeamCreateActivity wizard = start(TeamCreateActivity.class);

        // Next with an empty name is refused with a toast, and the name field is still found
        // because the wizard stays on step one.
        next(wizard);
        assertEquals("Please provide team name", lastToast());
        assertNotNull(wizard.findViewById(R.id.et_teamname));

        type(wizard, R.id.et_teamname, "Riverside Strikers");
        type(wizard, R.id.et_brief, "Sunday cricket");
        next(wizard);
        pickFirstSport(wizard);
        next(wizard);

        // Step three: two members picked from the app's users in the member picker.
        RecyclerView members = wizard.findViewById(R.id.team_recyclerViewstep3);
        ShadowActivity.IntentForResult asked = askPicker(wizard);
        // Built from the exact intent the wizard asked with, so the picker sees the same extras.
        MemberAddActivity picker = Robolectric.buildActivity(MemberAddActivity.class, asked.intent).setup().get();
        tickMember(picker, mate.id);
        tickMember(picker, other.id);
        // The done label counts the ticks: two ticked users give "DONE ( 2 )".
        assertEquals("DONE ( 2 )", ((Button) picker.findViewById(R.id.btnShow)).getText().toString());
        click(picker.findViewById(R.id.btnShow));
        // The picker's result code and data are delivered to the wizard as the system would
        // deliver them; idle() then lets the wizard handle them.
        Shadows.shadowOf(wizard).receiveResult(asked.intent, Shadows.shadowOf(picker).getResultCode(), resultOf(picker));
        idle();
        // Four rows once the two picked members are in.
        assertEquals(2 + 2, members.getAdapter().getItemCount());
        // Back to the sports and on again: the picked members stay.
        back(wizard);
        next(wizard);
        // Looked up again after going back and on, so the check reads whatever list step three
        // shows now; it must still hold four rows.
        members = wizard.findViewById(R.id.team_recyclerViewstep3);
        assertEquals(2 + 2, members.getAdapter().getItemCount());

        // Give the member a role in the member dialog.
        click(row(members, 1).findViewById(R.id.ll_group_member));
        // The role given in this dialog is later checked on mate, so row 1 is expected to be
        // mate's row.
        TeamMemberDialog dialog = (TeamMemberDialog) wizard.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TeamMemberDialog).findFirst().get();
        // The role fragment loads after the dialog opens, so its view has to exist before its list
        // is used.
        waitUntil("the roles", () -> dialog.roleFragment != null && dialog.roleFragment.getView() != null);
        RecyclerView roles = dialog.roleFragment.getView().findViewById(R.id.role_recyclerView);
        // Role row 0 is the one later asserted as BATSMAN.
        click(row(roles, 0).findViewById(R.id.ll_player));
        click(dialog.roleFragment.getView().findViewById(R.id.btn_save_role));
        // Saving the role must close the dialog.
        assertTrue(wizard.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof TeamMemberDialog));

        next(wizard);
        resultOf(wizard);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(wizard).getResultCode());

        // Every user here is freshly registered, so exactly one team must come back for the owner.
        List<Object> mine = (List<Object>) call(RestApi.teamApi.getTeamByAdmin(owner.id, CRICKET, 0, 10, null)).getData();
        assertEquals(1, mine.size());
        TeamsModel team = team(owner, (String) ((java.util.Map<String, Object>) mine.get(0)).get("_id"));
        assertEquals("Riverside Strikers", team.getName());
        assertEquals("Sunday cricket", team.getDescription());
        assertEquals(CRICKET, team.getSportList().get(0).get_id());
        // The creator is stored ACCEPTED and admin. Invitees are WAITING and not admins, and only
        // mate carries the role set in the dialog.
        InvitedMemberModel ownerEntry = member(team, owner);
        assertEquals("ACCEPTED", ownerEntry.getInvStatus());
        assertTrue(ownerEntry.getAdmin());
        InvitedMemberModel mateEntry = member(team, mate);
        assertEquals("WAITING", mateEntry.getInvStatus());
        assertFalse(mateEntry.getAdmin());
        assertEquals(BATSMAN, mateEntry.getSportRoles().get(0).get_id());
        assertEquals("WAITING", member(team, other).getInvStatus());
    }

    @Test
    public void stepsMergeIntoOneMapThatSurvivesGoingBack() {
        signIn(register("Meera Maker"));
        TeamCreateActivity wizard = start(TeamCreateActivity.class);
        type(wizard, R.id.et_teamname, "Hill Rovers");
        type(wizard, R.id.et_apartment, "Hill View");
        next(wizard);
        // Name and apartment are already in the map after step one.
        assertEquals("Hill Rovers", teamMap(wizard).get("name"));
        assertEquals("Hill View", teamMap(wizard).get("apartmentName"));

        next(wizard);
        // Step two will not go on without a sport.
        assertTrue(lastToast().contains("Please select a sport to proceed"));
        pickFirstSport(wizard);
        next(wizard);
        assertEquals(CRICKET, teamMap(wizard).get("sportId"));

        // Back on step one the fields come back from the map; a new name keeps the sports.
        back(wizard);
        back(wizard);
        EditText name = wizard.findViewById(R.id.et_teamname);
        assertEquals("Hill Rovers", name.getText().toString());
        name.setText("Hill Rangers");
        // The apartment is emptied, yet the map keeps "Hill View" while taking the new name, so an
        // empty field does not overwrite a stored value.
        type(wizard, R.id.et_apartment, "");
        next(wizard);
        assertEquals("Hill Rangers", teamMap(wizard).get("name"));
        assertEquals("Hill View", teamMap(wizard).get("apartmentName"));
        assertEquals(CRICKET, teamMap(wizard).get("sportId"));

        // "Ab" is refused by the three-character rule.
        back(wizard);
        type(wizard, R.id.et_teamname, "Ab");
        next(wizard);
        assertEquals("Team name required minimum three characters", lastToast());
        // The name field still showing means the wizard stayed on step one.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.et_teamname).getVisibility());
    }

    @Test
    public void memberSearchPagesOnScrollWithoutLosingARow() {
        // A search word unique to this run, so only the twelve users registered here match;
        // nanoTime modulo 100000 adds up to five digits.
        String word = "Pager" + System.nanoTime() % 100_000;
        // Twelve users: more than a first page of ten.
        for (int i = 1; i <= 12; i++) register(word + " " + i);
        signIn(register("Pia Picker"));
        TeamCreateActivity wizard = start(TeamCreateActivity.class);
        type(wizard, R.id.et_teamname, "Page Turners");
        next(wizard);
        pickFirstSport(wizard);
        next(wizard);
        MemberAddActivity picker = Robolectric.buildActivity(MemberAddActivity.class, askPicker(wizard).intent).setup().get();

        // Sets the text without submitting; the picker is expected to search as the text changes.
        firstOf(picker.getWindow().getDecorView(), SearchView.class).setQuery(word, false);
        RecyclerView list = picker.findViewById(R.id.my_recycler_view);
        // The first page is ten of the twelve. isLoading must be false before scrolling, or the
        // scroll may not ask for the next page.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10 && !((MemberDataAdapter) list.getAdapter()).isLoading);
        // A real size, 1080 by 600, lets the list lay out rows; without layout scrollBy moves
        // nothing and no next page is requested.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        // Scrolling far past the end reaches the last row, which makes the adapter load the next
        // page.
        list.scrollBy(0, 10_000);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12 && !((MemberDataAdapter) list.getAdapter()).isLoading);
        // Counts distinct names rather than rows: 10 + 2 unique names prove the second page added
        // the last two users without repeating or dropping one.
        Set<String> names = new HashSet<>();
        for (MemberModel m : ((MemberDataAdapter) list.getAdapter()).getMemberlist()) names.add(m.getFullname());
        assertEquals(12, names.size());
    }
}
