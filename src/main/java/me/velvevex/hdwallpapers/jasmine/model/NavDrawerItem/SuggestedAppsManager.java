/*
 * Builds the drawer's list of suggested apps from a JSON string kept in the default shared
 * preferences. defaultManager lazily creates one shared instance bound to the application context.
 * getSuggestedApps reads and parses the stored string on every call and returns a fresh list of
 * SuggestedApp_DrawerItem objects. When nothing is stored, or the text can't be parsed, the
 * returned list is empty or holds only the entries read before the failure.
 */
package me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import me.velvevex.hdwallpapers.jasmine.MyApplication;
import me.velvevex.hdwallpapers.jasmine.MyConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestedAppsManager {

    private static SuggestedAppsManager defaultInstance;
    private Context myContext = null;

    public SuggestedAppsManager(Context context){
        myContext = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SuggestedAppsManager defaultManager() {
        if(defaultInstance == null) {
            defaultInstance = new SuggestedAppsManager(MyApplication.getInstance());
        }

        return defaultInstance;
    }


    public List<SuggestedApp_DrawerItem> getSuggestedApps() {

        List<SuggestedApp_DrawerItem> suggestedAppsData = new ArrayList<>();

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        String suggestionEntries_key = MyConstants.KEY_SUGGESTIONS_ENTRIES_JSON;
        if (prefs.contains(suggestionEntries_key)) {

            String jsonString = prefs.getString(suggestionEntries_key, "");

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonString);
                // The stored object must hold its array under the same key that the string itself
                // is stored under.
                JSONArray arrayElements = jsonObject.getJSONArray(suggestionEntries_key);
                for (int i = 0; i < arrayElements.length(); i++) {
                    JSONObject appData = arrayElements.getJSONObject(i);

                    String appName = appData.getString("s_appname");
                    String appID = appData.getString("s_appid");
                    String appIconAddress = appData.getString("s_appicon_address");
                    String developer_storeID = appData.getString("developer_store_id");
                    // If the separator is absent, lastIndexOf gives -1 and the substring starts at
                    // index 1.
                    int storeIDDelimiterIndex = developer_storeID.lastIndexOf(MyConstants.storeSeparator);
                    developer_storeID = developer_storeID.substring(storeIDDelimiterIndex + 2);

                    // The store page address is built from appID alone.
                    String appAddress = "https://play.google.com/store/apps/details?id=" + appID;

                    SuggestedApp_DrawerItem suggestedAppItemData =
                            new SuggestedApp_DrawerItem(appName, appIconAddress, appID,appAddress);

                    suggestedAppsData.add(suggestedAppItemData);
                }

            } catch (JSONException e) {
                // A missing field in any entry ends the loop here; entries read before it stay in
                // the returned list.
                e.printStackTrace();
            }
        }

        return suggestedAppsData;
    }
}
