package com.telverio.sportelos.gameon.background;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.PasswordChangeActivity;
import com.telverio.sportelos.gameon.activity.SplashScreenActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.cricket.CricketFullScoreBoardActivity;
import com.telverio.sportelos.gameon.intro.IntroActivity;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** A shared link's data names the screen the splash screen opens, through the link SDK and the stand-in's link routes. */
public class DeepLinkTest extends AppTestBase {

    /** A link made (in a link session the app opened, then left) with this screen's name and id m1 in its data, tapped later: the splash screen it starts. */
    private static Activity tapLinkNaming(String screen) {
        // INTERNET is granted before any link work starts, for the link session and the short-link
        // request.
        Shadows.shadowOf((Application) app()).grantPermissions(Manifest.permission.INTERNET);
        // The first start opens the link session; a link needs one to be made.
        ActivityController<SplashScreenActivity> first = Robolectric.buildActivity(SplashScreenActivity.class, new Intent(app(), SplashScreenActivity.class)).setup();
        // A one-element array lets the callback lambda hand back the URL, since lambdas can only
        // read effectively final locals.
        String[] url = new String[1];
        waitUntil("a link", () -> {
            // A link is requested only while none has arrived; an error leaves the slot null, so
            // the next poll asks again.
            if (url[0] == null) {
                new BranchUniversalObject().setCanonicalIdentifier("match/m1")
                        .addContentMetadata("activity", screen)
                        .addContentMetadata("id", "m1")
                        .generateShortUrl(app(), new LinkProperties().setChannel("share"), (u, e) -> url[0] = e == null ? u : null);
            }
            return url[0] != null;
        });
        // The app leaves the screen; the link is tapped later, in another app.
        first.pause().stop().destroy();

        Intent click = new Intent(Intent.ACTION_VIEW, Uri.parse("gameon://open?link_click_id=" + url[0].substring(url[0].lastIndexOf('/') + 1)));
        // setClass points the VIEW intent straight at the splash screen.
        return Robolectric.buildActivity(SplashScreenActivity.class, click.setClass(app(), SplashScreenActivity.class)).setup().get();
    }

    @Test
    public void aLinkOpensTheScreenItsDataNames() {
        Activity splash = tapLinkNaming(CricketFullScoreBoardActivity.class.getName());
        Intent[] opened = new Intent[1];
        waitUntil("the linked screen", () -> {
            Intent i;
            // Each poll empties the queue of started intents and keeps the one for the score
            // board, so other screens started in between are skipped.
            while ((i = Shadows.shadowOf(splash).getNextStartedActivity()) != null) {
                if (i.getComponent().getClassName().equals(CricketFullScoreBoardActivity.class.getName())) opened[0] = i;
            }
            return opened[0] != null;
        });
        // The link's id m1 reaches the score board under both matchId and _id.
        assertEquals("m1", opened[0].getStringExtra("matchId"));
        assertEquals("m1", opened[0].getStringExtra("_id"));
    }

    @Test
    public void aLinkNamingAScreenNoShareLinkOpensLeavesTheSplashScreenToGoOn() {
        // With the named screen not opened, the first screen the splash screen starts is the intro
        // screen.
        Activity splash = tapLinkNaming(PasswordChangeActivity.class.getName());
        Intent[] opened = new Intent[1];
        // The assignment inside the condition keeps the first started intent and ends the wait as
        // soon as one appears.
        waitUntil("the splash screen's next screen", () -> (opened[0] = Shadows.shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(IntroActivity.class.getName(), opened[0].getComponent().getClassName());
    }

    @Test
    public void aTournamentsShareLinkOpensItsPageWhileTheAppRuns() {
        Shadows.shadowOf((Application) app()).grantPermissions(Manifest.permission.INTERNET);
        // Map.of builds an immutable map, so the record and its lists are held in a HashMap and
        // ArrayLists, which can be changed later.
        String cup = server.insert("tournaments", new HashMap<>(Map.of("name", "Link Cup", "sportId", "5c1a00000000000000000102", "status", "ACTIVE",
                "teamList", new ArrayList<>(), "adminList", new ArrayList<>())));
        TournamentInfoActivity page = start(TournamentInfoActivity.class, new Intent(app(), TournamentInfoActivity.class).putExtra("_id", cup));
        // Waiting for tournamentModel means the share menu item is clicked with the tournament
        // loaded.
        waitUntil("the tournament", () -> page.tournamentModel != null);
        Shadows.shadowOf(page).clickMenuItem(R.id.action_share_card);
        Activity card = next(page);
        RecyclerView cards = card.findViewById(R.id.picker);
        waitUntil("the cards", () -> {
            // The list is measured and laid out by hand at 1080 by 2000 pixels; without a layout
            // pass the RecyclerView binds no item views and the name is never on screen.
            cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            cards.layout(0, 0, 1080, 2000);
            return screenText(cards).contains("Link Cup");
        });
        click(card, R.id.ll_share);
        Intent[] shared = new Intent[1];
        // The share button starts a send intent whose EXTRA_TEXT ends with the link, so its last
        // path segment is the click id.
        waitUntil("the shared text", () -> (shared[0] = Shadows.shadowOf(card).getNextStartedActivity()) != null);
        String text = shared[0].getStringExtra(Intent.EXTRA_TEXT);

        // The link is tapped in another app while this one still runs.
        Intent click = new Intent(Intent.ACTION_VIEW, Uri.parse("gameon://open?link_click_id=" + text.substring(text.lastIndexOf('/') + 1)));
        // Unlike tapLinkNaming, the tournament page is still alive when the link is tapped.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, click.setClass(app(), SplashScreenActivity.class)).setup().get();
        Intent[] opened = new Intent[1];
        waitUntil("the tournament's page", () -> {
            Intent i;
            while ((i = Shadows.shadowOf(splash).getNextStartedActivity()) != null) {
                // Implicit intents carry no component, so it is checked for null before the class
                // name is read.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(TournamentInfoActivity.class.getName())) opened[0] = i;
            }
            return opened[0] != null;
        });
        assertEquals(cup, opened[0].getStringExtra("_id"));
    }
}
