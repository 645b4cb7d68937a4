package com.telverio.sportelos.gameon.challenge;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.fragment.tab.ChallengeInviteFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Job 2: answer a challenge invitation. */
public class AnswerInviteTest extends ChallengeTestBase {

    /** A screen showing the fragment, as the main screen's tabs do. */
    static AfxBaseActivity host(Fragment fragment) {
        AfxBaseActivity host = Robolectric.buildActivity(AfxBaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return host;
    }

    @Test
    public void acceptsOneChallengeAndRejectsAnother() {
        String cricket = sportId("Cricket");
        String[] them = user("Challenging Captain");
        String me = signIn("Invited Captain");
        String mine = team("Home Side", cricket, me);
        String tigers = team("Tigers", cricket, them[0]), lions = team("Lions", cricket, them[0]);
        String oval = ground("Oval");
        data(call("POST", "pri/challenge", map("firstTeam", tigers, "secondTeam", java.util.List.of(mine), "sportId", cricket,
                "scheduleTime", TOMORROW, "resourceId", oval), them[1]));
        data(call("POST", "pri/challenge", map("firstTeam", lions, "secondTeam", java.util.List.of(mine), "sportId", cricket,
                "scheduleTime", TOMORROW, "resourceId", oval), them[1]));
        String fromTigers = (String) records("matches", "firstTeam", tigers).get(0).get("_id");
        String fromLions = (String) records("matches", "firstTeam", lions).get(0).get("_id");

        AfxBaseActivity screen = host(new ChallengeInviteFragment());
        RecyclerView invites = view(screen, R.id.rv_challenge_request);
        settle(screen, "both invitations", () -> rowWith(invites, "Tigers challenged you") != null && rowWith(invites, "Lions challenged you") != null);

        tapIn(screen, invites, "Tigers", R.id.btn_accepted);
        waitUntil("the acceptance", () -> "ACCEPTED".equals(record("matches", fromTigers).get("invStatus")));
        assertEquals("Accepted", lastToast());

        tapIn(screen, invites, "Lions", R.id.btn_rejected);
        confirm();
        waitUntil("the refusal", () -> "REJECTED".equals(record("matches", fromLions).get("invStatus")));
        assertEquals("CANCELED", ((Map<?, ?>) record("matches", fromLions).get("matchStatusInfo")).get("status"));
        settle(screen, "no invitation left", () -> invites.getAdapter().getItemCount() == 0);
    }
}
