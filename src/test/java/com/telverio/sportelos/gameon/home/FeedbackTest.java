/*
 * Opens feedback from the main screen's menu and first sends it empty, checking for the toast and
 * that nothing is stored. It then sends a text and checks the stored record's text, screen name
 * and screenshot file. Records are counted in the server's feedback collection by createdBy, so
 * other users' feedback does not count.
 */
package com.telverio.sportelos.gameon.home;

import android.app.Activity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.FeedBackActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Feedback with a screenshot of the main screen; an empty text is refused on the device. */
public class FeedbackTest extends HomeTestBase {

    /**
     * Counts this user's feedback records; 0 after the empty send shows the refusal never reached
     * the server.
     */
    private static long stored(String userId) {
        return server.all("feedback").stream().filter(f -> userId.equals(f.get("createdBy"))).count();
    }

    @Test
    public void feedbackCarriesTheTextTheScreenNameAndTheScreenshot() throws Exception {
        String me = login("Helpful User");
        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        Shadows.shadowOf(main).clickMenuItem(R.id.action_feedback);
        Activity feedback = next(main);
        assertEquals(FeedBackActivity.class, feedback.getClass());

        click(feedback, R.id.btn_send);
        assertEquals("Please fill feedback", lastToast());
        assertEquals(0, stored(me));

        type(feedback, R.id.et_feedback, "The fixtures list is great");
        click(feedback, R.id.btn_send);
        // Sending is asynchronous, so the count is polled until the one record exists.
        waitUntil("the feedback", () -> stored(me) == 1);
        Map<String, Object> sent = server.all("feedback").stream().filter(f -> me.equals(f.get("createdBy"))).findFirst().get();
        assertEquals("The fixtures list is great", sent.get("feedbackText"));
        // activityScreen holds the simple class name of the screen feedback was opened from, not
        // FeedBackActivity.
        assertEquals("SuperMainBNVActivity", sent.get("activityScreen"));
        assertNotNull("the screenshot is stored", sent.get("imageIcon"));
        // imageIcon is the id of a files record; its content type shows the screenshot went up as
        // JPEG.
        assertEquals("image/jpeg", record("files", (String) sent.get("imageIcon")).get("contentType"));
        waitUntil("the thanks", () -> "Thankyou For Feedback".equals(lastToast()));
        assertTrue(feedback.isFinishing());
    }
}
