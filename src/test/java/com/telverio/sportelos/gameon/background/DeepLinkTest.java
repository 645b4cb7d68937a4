package com.telverio.sportelos.gameon.background;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.activity.PasswordChangeActivity;
import com.telverio.sportelos.gameon.activity.SplashScreenActivity;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** A shared link's data names the screen the splash screen opens, through the link SDK and the stand-in's link routes. */
public class DeepLinkTest extends AppTestBase {

    @Test
    public void aLinkOpensTheScreenItsDataNames() {
        Shadows.shadowOf((Application) app()).grantPermissions(Manifest.permission.INTERNET);
        // The first start opens the link session; a link needs one to be made.
        ActivityController<SplashScreenActivity> first = Robolectric.buildActivity(SplashScreenActivity.class, new Intent(app(), SplashScreenActivity.class)).setup();
        String[] url = new String[1];
        waitUntil("a link", () -> {
            if (url[0] == null) {
                new BranchUniversalObject().setCanonicalIdentifier("match/m1")
                        .addContentMetadata("activity", PasswordChangeActivity.class.getName())
                        .addContentMetadata("id", "m1")
                        .generateShortUrl(app(), new LinkProperties().setChannel("share"), (u, e) -> url[0] = e == null ? u : null);
            }
            return url[0] != null;
        });
        // The app leaves the screen; the link is tapped later, in another app.
        first.pause().stop().destroy();

        Intent click = new Intent(Intent.ACTION_VIEW, Uri.parse("gameon://open?link_click_id=" + url[0].substring(url[0].lastIndexOf('/') + 1)));
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, click.setClass(app(), SplashScreenActivity.class)).setup().get();
        Intent[] opened = new Intent[1];
        waitUntil("the linked screen", () -> {
            Intent i;
            while ((i = Shadows.shadowOf(splash).getNextStartedActivity()) != null) {
                if (i.getComponent().getClassName().equals(PasswordChangeActivity.class.getName())) opened[0] = i;
            }
            return opened[0] != null;
        });
        assertEquals("m1", opened[0].getStringExtra("matchId"));
        assertEquals("m1", opened[0].getStringExtra("_id"));
    }
}
