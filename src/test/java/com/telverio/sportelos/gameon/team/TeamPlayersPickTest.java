/*
 * Drives the multi-player picker end to end and checks the list it hands back. Four users are
 * registered and one team is created that invites three of them; one invitee accepts, one rejects
 * and one never answers. The picker opens with one member already chosen. The test ticks a second
 * member, runs menu item 1, and gives the first member a jersey from the bottom sheet. It then
 * reads the result intent. The team helpers call the server, so the steps must run in order:
 * register, create the team, answer the invitations, then sign in.
 */
package com.telverio.sportelos.gameon.team;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TeamMultiPlayerSelectActivity;
import com.telverio.sportelos.gameon.bottomsheet.BottomSheetJerseyPickerDialogFragment;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Picking several players of a team (playing list, verified users), with jersey numbers from the jersey picker. */
public class TeamPlayersPickTest extends TeamTestBase {

    @Test
    public void picksPlayersStartingFromTheChosenOnesAndReturnsThemWithJerseys() {
        User owner = register("Pia Owner");
        User mate = register("Raj Mate");
        User third = register("Sia Third");
        User refuser = register("Tom Refuser");
        // The owner is not passed as an invitee, so only the other three users appear in the
        // team's invited list, all as WAITING.
        String teamId = createTeam(owner, "Picker XI", mate, third, refuser);
        answer(mate, teamId, "ACCEPTED");
        // After these two answers the third user is still WAITING.
        answer(refuser, teamId, "REJECTED");
        signIn(owner);
        // The team is fetched from the server, not built locally, so the picker gets the same
        // member objects the server returns.
        TeamsModel team = team(owner, teamId);
        TeamsModel chosen = new TeamsModel();
        List<InvitedMemberModel> already = new ArrayList<>();
        // The chosen list is passed as selmyTeam and holds only the accepting member, so the DONE
        // label starts at 1.
        already.add(member(team, mate));
        chosen.setInvUserList(already);

        TeamMultiPlayerSelectActivity picker = start(TeamMultiPlayerSelectActivity.class, new Intent(app(), TeamMultiPlayerSelectActivity.class)
                .putExtra("myTeam", team).putExtra("selmyTeam", chosen).putExtra("title", "Playing team"));
        Button done = picker.findViewById(R.id.btn_done_pt);
        RecyclerView players = picker.findViewById(R.id.game_recyclerView);
        assertEquals(3, players.getAdapter().getItemCount());
        assertEquals("DONE ( 1 )", done.getText().toString());

        // Tick the third user, then give the mate jersey 10 in the jersey picker.
        int thirdRow = picker.mAdapter.getBamList().indexOf(member(picker.mAdapter.getBamList(), third));
        click(row(players, thirdRow).findViewById(R.id.ll_item_match));
        // Ticking a row adds it to the chosen set, which raises the count in the DONE label from 1
        // to 2.
        assertEquals("DONE ( 2 )", done.getText().toString());
        // After the menu action, both the list view and the mate's row index are looked up again
        // instead of reusing the earlier ones.
        picker.onOptionsItemSelected(new RoboMenuItem(1));
        players = picker.findViewById(R.id.game_recyclerView);
        int mateRow = picker.mAdapter.getBamList().indexOf(member(picker.mAdapter.getBamList(), mate));
        click(row(players, mateRow).findViewById(R.id.rl_jersey));
        // The test holds no reference to the sheet, so it finds the sheet among the activity's
        // fragments by its type.
        BottomSheetJerseyPickerDialogFragment sheet = (BottomSheetJerseyPickerDialogFragment) picker.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BottomSheetJerseyPickerDialogFragment).findFirst().get();
        RecyclerView numbers = sheet.getDialog().findViewById(R.id.rv_jersey);
        // Clicking row 10 of the jersey list shows "10" on the mate's row, so in this list the row
        // position equals the jersey number.
        click(row(numbers, 10).findViewById(R.id.rl_jersey));
        assertEquals("10", ((TextView) row(players, mateRow).findViewById(R.id.tv_jersey_no)).getText().toString());

        click(done);
        Intent result = resultOf(picker);
        // A result code of 1 is Activity.RESULT_FIRST_USER, not RESULT_OK, which is -1.
        assertEquals(1, Shadows.shadowOf(picker).getResultCode());
        List<InvitedMemberModel> picked = (List<InvitedMemberModel>) result.getSerializableExtra("MESSAGE");
        // The two members are the pre-chosen mate and the ticked third user.
        assertEquals(2, picked.size());
        assertEquals("10", member(picked, mate).getJerseyNumber());
    }

    /**
     * Matches a member by user id and returns null if none matches. A missing member therefore
     * shows up as a NullPointerException where the result is used.
     */
    private static InvitedMemberModel member(List<InvitedMemberModel> members, User user) {
        for (InvitedMemberModel m : members) if (m.getUserid().get_id().equals(user.id)) return m;
        return null;
    }
}
