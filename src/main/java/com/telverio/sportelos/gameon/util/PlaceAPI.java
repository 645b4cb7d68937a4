/*
 * Sends the input text to the Google Places Autocomplete web service, reads the whole JSON reply
 * and turns each prediction into a pair of description and place_id. The call blocks while it
 * waits on the network, so Android needs it to run off the main thread.
 */
package com.telverio.sportelos.gameon.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceAPI {
    private static final String TAG = "PlaceAPI";


    public ArrayList<String[]> autocomplete(String input) {
        // The result stays null on URL or I/O failure, and also when the reply has no
        // "predictions" array.
        ArrayList<String[]> resultList = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            // The input is URL-encoded so spaces and symbols survive inside the query string.
            StringBuilder sb = new StringBuilder("&input=" + URLEncoder.encode(input, "utf8"));

            URL url = new URL("https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_API_KEY" + sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // The reply is read in chunks of up to 1024 characters until read returns -1 at the
            // end of the stream.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error processing Places API URL", e);
            return resultList;
        } catch (IOException e) {
            Log.e(TAG, "Error connecting to Places API", e);
            return resultList;
        } finally {
            // Running this in finally frees the connection on every path, including the early
            // error returns.
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<>(predsJsonArray.length());

            for (int i = 0; i < predsJsonArray.length(); i++) {
                // If an entry lacks a field, the JSONException leaves the loop, and the list is
                // returned with only the entries added before it.
                resultList.add(new String[]{predsJsonArray.getJSONObject(i).getString("description"), predsJsonArray.getJSONObject(i).getString("place_id")});
            }

        } catch (JSONException e) {
            Log.e(TAG, "Cannot process JSON results", e);
        }

        return resultList;
    }

}
