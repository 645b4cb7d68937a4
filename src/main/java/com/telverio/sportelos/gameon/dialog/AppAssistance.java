/*
 * Builds an assistant card for the top of a feed and clears the matching assistance flag.
 * addInfoCard chooses a title and a message string resource by a step number from 1 to 5 and puts
 * them in a JSON object. It marks that step's flag false through the application singleton, then
 * inserts the card at index 0 of the feed as an "INFO" news item. greetingMessage supplies the
 * time-of-day greeting used in the titles of steps 2 to 5.
 */
package com.telverio.sportelos.gameon.dialog;

import android.app.Activity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.model.home.NewsModel;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAssistance {
    /**
     * Any filterCount outside 1 to 5 matches no case, so an empty JSON object is still inserted
     * and no flag is changed. userName must not be null; only its first space-separated word is
     * shown, so "  Sam Rivera " becomes "Sam".
     */
    public static void addInfoCard(int filterCount, Activity activity, List feedList, String userName) {
        JSONObject postJson = new JSONObject();
        switch (filterCount) {
            case 1:
                try {
                    postJson.put("title", String.format("Welcome \n%s", userName.trim().split(" ")[0]));
                    postJson.put("msg", activity.getString(R.string.first_asst_messg));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after the try block, so the flag is cleared even when filling the JSON
                // object throws.
                MyApplication.getInstance().updateAssistanceStatus("ASSIST_WELCOME", false);
                break;
            case 2:
                try {
                    postJson.put("title", String.format("%s \n%s", greetingMessage(), userName.trim().split(" ")[0]));
                    postJson.put("msg", activity.getString(R.string.sport_preference_messg));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyApplication.getInstance().updateAssistanceStatus("ASSIST_SPORT_PREFERENCE", false);
                break;
            case 3:
                try {
                    postJson.put("title", String.format("%s \n%s", greetingMessage(), userName.trim().split(" ")[0]));
                    postJson.put("msg", activity.getString(R.string.challenge_message));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyApplication.getInstance().updateAssistanceStatus("ASSIST_CHALLENGE", false);
                break;
            case 4:
                try {
                    postJson.put("title", String.format("%s \n%s", greetingMessage(), userName.trim().split(" ")[0]));
                    postJson.put("msg", activity.getString(R.string.team_message));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyApplication.getInstance().updateAssistanceStatus("ASSIST_TEAM", false);
                break;
            case 5:
                try {
                    postJson.put("title", String.format("%s \n%s", greetingMessage(), userName.trim().split(" ")[0]));
                    postJson.put("msg", activity.getString(R.string.tournament_message));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyApplication.getInstance().updateAssistanceStatus("ASSIST_TOURNAMENT", false);
                break;
        }

        // Index 0 puts the new card ahead of every existing feed item.
        feedList.add(0, new NewsModel("INFO", postJson));
    }

    public static String greetingMessage() {
        String string = "Welcome";
        Calendar cal = Calendar.getInstance();
        int timeOfDay = cal.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs from 0 to 23, so one branch always matches and the "Welcome" default is
        // never returned. Hours 0 to 11 give morning, 12 to 15 afternoon, 16 to 20 evening and 21
        // to 23 night; for example, 15:59 has hour 15 and gives "Good Afternoon".
        if (timeOfDay >= 0 && timeOfDay < 12)
            string = "Good Morning";
        else if (timeOfDay >= 12 && timeOfDay < 16)
            string = "Good Afternoon";
        else if (timeOfDay >= 16 && timeOfDay < 21)
            string = "Good Evening";
        else if (timeOfDay >= 21 && timeOfDay < 24)
            string = "Good Night";
        return string;
    }
}
