/*
 * Checks the rules that the wallpaper manager and the suggested-apps manager keep for stored
 * lists: where newly unlocked wallpapers go, how favourites keep their order and skip duplicates,
 * and how a stored suggestions string is parsed. The wallpaper tests save first, then restart,
 * then assert, so each rule is checked on the state read back after the restart.
 */
package me.velvevex.hdwallpapers.jasmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem.SuggestedApp_DrawerItem;
import me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem.SuggestedAppsManager;
import me.velvevex.hdwallpapers.jasmine.model.WallpapersManager;

public class ModelRulesTest extends AppTestBase {

    /**
     * Ends the process through the base class and runs the application's onCreate again. Only
     * lists saved beforehand are expected to survive this.
     */
    private void restart() throws Exception {
        endProcess();
        MyApplication.getInstance().onCreate();
    }

    private static WallpapersManager walls() {
        return MyApplication.getInstance().wallpapersManager;
    }

    @Test
    public void newWallpapersUnlockAllOrNothingInFrontAndStayAcrossARestart() throws Exception {
        // Asking for ten gives six here, while the next call, asking for nine, adds all nine.
        walls().addToAvailableNew(10);
        assertEquals(6, walls().availableNewWallpapers.size());
        walls().addToAvailableNew(9);
        // The second batch, 142 to 150, goes ahead of the first batch, 136 to 141. Each batch
        // stays in ascending order.
        assertEquals(Arrays.asList(142, 143, 144, 145, 146, 147, 148, 149, 150, 136, 137, 138, 139, 140, 141), walls().availableNewWallpapers);
        walls().saveAllAvailableNew();
        restart();
        assertEquals(15, walls().availableNewWallpapers.size());
        assertEquals(142, (int) walls().availableNewWallpapers.get(0));
    }

    @Test
    public void favouritesKeepTheirOrderWithoutDuplicatesAcrossARestart() throws Exception {
        walls().addToFavorites(120);
        walls().addToFavorites(105);
        // The repeated 120 and the removal of 999, which was never added, both leave the list
        // unchanged, so 120 then 105 is what gets saved.
        walls().addToFavorites(120);
        walls().removeFromFavorites(999);
        walls().saveAllFavorites();
        restart();
        assertEquals(Arrays.asList(120, 105), walls().favoriteWallpapers);
        assertEquals(-1, walls().arrayPosition(130, WallpapersManager.Type.Fav));

        walls().removeFromFavorites(120);
        walls().removeFromFavorites(105);
        walls().saveAllFavorites();
        // An emptied list is saved as the empty string rather than removed, so the key reads ""
        // and not the null default.
        assertEquals("", MyApplication.getInstance().sharedPreferences.getString(MyConstants.favoriteWallpapersKey, null));
        restart();
        assertTrue(walls().favoriteWallpapers.isEmpty());
    }

    @Test
    public void suggestedAppsStopAtAMalformedEntryAndIgnoreABrokenList() {
        SharedPreferences prefs = MyApplication.getInstance().sharedPreferences;
        String good = "{\"s_appname\":\"Sky Gallery\",\"s_appid\":\"com.samplestudio.skygallery\","
                + "\"s_appicon_address\":\"https://media-server.example/icons/sky-gallery.png\",\"developer_store_id\":\"play..Sample\"}";
        prefs.edit().putString(MyConstants.KEY_SUGGESTIONS_ENTRIES_JSON,
                "{\"suggestionEntries\":[" + good + ",{\"s_appname\":\"Broken\"}," + good + "]}").commit();
        List<SuggestedApp_DrawerItem> apps = SuggestedAppsManager.defaultManager().getSuggestedApps();
        assertEquals(1, apps.size());
        assertEquals("Sky Gallery", apps.get(0).title);
        assertEquals("https://play.google.com/store/apps/details?id=com.samplestudio.skygallery", apps.get(0).appAddress);

        // Text that is not JSON gives an empty list, not an exception.
        prefs.edit().putString(MyConstants.KEY_SUGGESTIONS_ENTRIES_JSON, "<html>").commit();
        assertTrue(SuggestedAppsManager.defaultManager().getSuggestedApps().isEmpty());
    }
}
