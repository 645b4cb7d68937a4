/*
 * Finds the launcher activity by resolving a MAIN/LAUNCHER intent for the app's package, starts
 * it, and then follows the screens it starts for as long as the current one is the splash or intro
 * screen. Buttons are found by the tags terms_accept and intro_next on the screen's decor view. A
 * screen without either tag simply waits for its own next screen. The loop ends at the first
 * screen that is neither, after printing it.
 */
package com.telverio.sportelos.gameon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

/**
 * The start command (README): launches the manifest's LAUNCHER activity in Robolectric against the stand-in server,
 * lets the splash screen run its course, and prints each screen reached and what it shows. On the intro it goes
 * through the slides and accepts the terms, as a person would, to reach the screen after it.
 * Run by name only: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> launchers = app().getPackageManager().queryIntentActivities(main, 0);
        // Only the first matching activity is used.
        String launcher = launchers.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher);
        // The intent keeps MAIN and LAUNCHER, so the activity receives what a launcher would send.
        Activity screen = start(type, new Intent(main).setClassName(app(), launcher));
        show(screen);
        // The splash screen, then the intro slides, lead to the first screen of the app proper.
        while (screen.getClass().getName().endsWith("SplashScreenActivity") || screen.getClass().getName().endsWith("IntroActivity")) {
            View decor = screen.getWindow().getDecorView();
            View accept = decor.findViewWithTag("terms_accept");
            // The terms button is tried first on each pass and the intro's next button after it.
            if (accept != null) {
                click(accept);
            }
            View introNext = decor.findViewWithTag("intro_next");
            if (introNext != null) {
                click(introNext);
                // The condition is already true, so this only runs the main looper once, letting
                // the slide change settle.
                waitUntil("the next slide", () -> true);
                // peek leaves any started intent queued for next() to take. No intent means the
                // intro stayed put on its next slide, so the loop checks the same screen again.
                if (Shadows.shadowOf(screen).peekNextStartedActivity() == null) {
                    show(screen);
                    continue;
                }
            }
            // Otherwise waits up to 15 seconds for this screen to start another one, and fails if
            // none starts.
            screen = next(screen);
            show(screen);
        }
    }

    private static void show(Activity screen) {
        System.out.println("=== Screen: " + screen.getClass().getName());
        System.out.println(screenText(screen.getWindow().getDecorView()));
        System.out.println();
    }
}
