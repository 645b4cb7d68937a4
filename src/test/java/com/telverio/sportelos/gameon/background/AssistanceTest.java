/*
 * Checks the welcome assistance card. Calling addInfoCard with 1 inserts an INFO card at the top
 * of the feed, titled with the trimmed first name. The welcome flag then turns false, both in
 * MyApplication and inside the GT_ASSISTANCE string of the GT preferences file.
 */
package com.telverio.sportelos.gameon.background;

import android.app.Activity;
import android.content.Context;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.dialog.AppAssistance;
import com.telverio.sportelos.gameon.model.home.NewsModel;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The assistance cards of the news feed: each is offered until shown once, and the app keeps that over restarts. */
public class AssistanceTest extends AppTestBase {

    @Test
    public void theWelcomeCardGoesOnTopOnceAndIsRememberedAsShown() throws Exception {
        Activity main = start(SuperMainBNVActivity.class);
        // Before the call, the welcome card is still marked as not yet shown.
        assertTrue(MyApplication.getInstance().getAssistanceStatus("ASSIST_WELCOME"));
        List<Object> feed = new ArrayList<>();
        feed.add(new NewsModel("News", null));

        // The name has padding on both sides: "  Ann Lee " must become the title "Welcome \nAnn",
        // using only the first name.
        AppAssistance.addInfoCard(1, main, feed, "  Ann Lee ");
        // The card is inserted at index 0, ahead of the news item already in the feed.
        NewsModel card = (NewsModel) feed.get(0);
        assertEquals("INFO", card.getNewsType());
        assertEquals("Welcome \nAnn", ((JSONObject) card.getNewsItem()).getString("title"));
        assertEquals(main.getString(R.string.first_asst_messg), ((JSONObject) card.getNewsItem()).getString("msg"));
        assertFalse(MyApplication.getInstance().getAssistanceStatus("ASSIST_WELCOME"));
        // GT_ASSISTANCE holds JSON text, so the saved flag is found by a substring match.
        assertTrue(app().getSharedPreferences("GT", Context.MODE_PRIVATE).getString("GT_ASSISTANCE", "").contains("\"ASSIST_WELCOME\":false"));
    }
}
