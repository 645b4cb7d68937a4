/*
 * Seeds a hockey tournament with one match, two photos on the match and one on the tournament. It
 * then checks the match page's photo tab, a tap that opens the photo slider at the tapped
 * position, and the tournament page's photo tab. It uses MatchPageTest's tab and shown to read
 * fragments and screens, and tap sends a synthetic touch to a list row.
 */
package com.telverio.sportelos.gameon.match;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.R;

import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.ImageSlideActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.PhotoStreamingFragment;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;

import org.junit.Test;

import static com.telverio.sportelos.gameon.match.MatchPageTest.shown;
import static com.telverio.sportelos.gameon.match.MatchPageTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** See a match's and a tournament's photo stream, and a photo full screen. */
public class PhotoStreamTest extends AppTestBase {

    @Test
    public void photoStreamsOfAMatchAndItsTournament() throws Exception {
        String hockey = Seed.sport("Hockey");
        String fan = Seed.user("Fay Lin");
        String home = Seed.team("Hawks"), away = Seed.team("Owls");
        // Both teams are listed as ACCEPTED so that the match seeded next belongs to a tournament
        // that holds both of its sides.
        String cup = Seed.tournament(map("name", "Winter Cup", "sportId", hockey, "status", "PUBLISHED", "startDate", 0L, "endDate", 86_400_000L,
                "teamList", Seed.list(map("teamId", home, "adminAction", "ACCEPTED"), map("teamId", away, "adminAction", "ACCEPTED"))));
        String matchId = Seed.match(map("sportId", hockey, "tournamentId", cup, "firstTeam", home, "secondTeam", away));
        Seed.photo("pri/match/upload/image", matchId, "Opening face-off", fan);
        // The pause makes the second match photo later than the first, which the newest-first
        // order checked below depends on.
        Thread.sleep(5);
        Seed.photo("pri/match/upload/image", matchId, "Winning goal", fan);
        Seed.photo("pri/tournament/upload/image", cup, "Trophy", fan);

        Challenge1to1Model match = RestApi.matchApi.getMatchInfoById(matchId).execute().body().getData();
        ChallengeMatchInfoActivity page = start(ChallengeMatchInfoActivity.class, new Intent(app(), ChallengeMatchInfoActivity.class).putExtra("challengeModel", match));
        waitUntil("the match photos", () -> tab(page, PhotoStreamingFragment.class).contains("Opening face-off"));
        String photos = tab(page, PhotoStreamingFragment.class);
        // "Winning goal" is uploaded last but listed first, so the stream shows newest first. The
        // uploader's name must also appear on the rows.
        assertTrue(photos, photos.indexOf("Winning goal") < photos.indexOf("Opening face-off") && photos.contains("Fay Lin"));

        // Tapping the second photo shows it full screen.
        RecyclerView list = null;
        // list stays null if no PhotoStreamingFragment is attached, and the tap below then throws
        // NullPointerException.
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoStreamingFragment) {
                list = ((PhotoStreamingFragment) f).rv_current_scoreboard;
            }
        }
        // Child 1 is the second row, which is "Opening face-off" in newest-first order, so the
        // slider is expected to open at item 1.
        tap(list, list.getChildAt(1));
        ImageSlideActivity slide = (ImageSlideActivity) next(page);
        waitUntil("the full-screen photo", () -> shown(slide).contains("Opening face-off"));
        assertEquals(1, ((ViewPager) slide.findViewById(R.id.container)).getCurrentItem());

        Intent tournamentIntent = new Intent(app(), TournamentInfoActivity.class).putExtra("_id", cup);
        TournamentInfoActivity tournament = start(TournamentInfoActivity.class, tournamentIntent);
        waitUntil("the tournament photos", () -> tab(tournament, PhotoStreamingFragment.class).contains("Trophy"));
        // The tournament stream also shows a photo uploaded to its match, not only the one
        // uploaded to the tournament.
        assertTrue(tab(tournament, PhotoStreamingFragment.class).contains("Winning goal"));
    }

    /** A finger down and up in the middle of the row. */
    private static void tap(RecyclerView list, View row) {
        // Both events share one down time, the up comes 50 ms later and the meta state is 0. The
        // centre is in the list's own coordinates, since getLeft and getTop are relative to the
        // parent.
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
    }
}
