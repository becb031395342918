/*
 * Keeps the server's suggested-apps JSON cached in the default shared preferences. update compares
 * the current minute with the stored request minute and returns at once when they are closer than
 * MINUTES_BETWEEN_SUGGESTIONS_REQUEST; otherwise a new thread downloads the answer, checks that it
 * holds the entries array, stores it with the request minute and posts the update notification on
 * the main thread. A non-200 answer, an I/O error or malformed JSON stores nothing, so the stored
 * time stays old and the next due update tries again.
 */
package me.velvevex.hdwallpapers.jasmine.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import me.velvevex.hdwallpapers.jasmine.MyConstants;

/**
 * Fetches the suggested apps from the media server, at most once per
 * MINUTES_BETWEEN_SUGGESTIONS_REQUEST, and keeps them in the default preferences.
 */
public class MyServerInfo {

    private final SharedPreferences sharedPreferences;

    public MyServerInfo(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void update() {
        long currentTimeInMinutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
        long lastRequest = sharedPreferences.getLong(MyConstants.KEY_SUGGESTIONS_TIME, 0);
        // With an interval of 1440, say, a request stored at minute 1000 blocks fetches until
        // minute 2440; the absolute value also blocks when the clock reads before the stored
        // minute, e.g. now 990 gives a gap of 10.
        if (Math.abs(currentTimeInMinutes - lastRequest) < MyConstants.MINUTES_BETWEEN_SUGGESTIONS_REQUEST) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stored time is the minute update measured, not the minute the download ends.
                fetchSuggestions(currentTimeInMinutes);
            }
        }).start();
    }

    private void fetchSuggestions(long requestTimeInMinutes) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(MyConstants.suggestionsPHP).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            String json = body.toString(StandardCharsets.UTF_8.name());
            // Only an answer in the form SuggestedAppsManager reads is kept.
            new JSONObject(json).getJSONArray(MyConstants.KEY_SUGGESTIONS_ENTRIES_JSON);
            sharedPreferences.edit()
                    .putString(MyConstants.KEY_SUGGESTIONS_ENTRIES_JSON, json)
                    .putLong(MyConstants.KEY_SUGGESTIONS_TIME, requestTimeInMinutes)
                    .apply();
            // postNotification runs its runnables on the posting thread, so it is posted to the
            // main looper, where listeners may touch views.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.defaultCenter().postNotification(MyConstants.Notification_SuggestionEntriesUpdatedInPreferences);
                }
            });
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
