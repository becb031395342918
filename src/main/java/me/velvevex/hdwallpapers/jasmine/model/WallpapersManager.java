/*
 * Keeps three lists of wallpaper IDs and their saved state. The asset walls.json supplies all the
 * IDs: the first 70% become normal wallpapers, and the rest form a pool of new ones released a
 * batch at a time into availableNewWallpapers. Favourites and released new IDs are stored in
 * shared preferences as comma-separated strings. The add and remove methods change only the
 * in-memory lists, so the matching save method must be called to keep a change. getSharedInstance
 * lazily creates one shared instance.
 */
package me.velvevex.hdwallpapers.jasmine.model;

import android.content.SharedPreferences;

import java.util.ArrayList;

import me.velvevex.hdwallpapers.jasmine.MyApplication;
import me.velvevex.hdwallpapers.jasmine.MyConstants;
import me.velvevex.hdwallpapers.jasmine.utils.MyTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpapersManager {

    private static WallpapersManager sharedInstance;
    public ArrayList<Integer> normalWallpapers;
    public ArrayList<Integer> favoriteWallpapers;
    public ArrayList<Integer> availableNewWallpapers;

    private ArrayList<Integer> allNewWallpapers;
    //normWalls ratio
    private final double normalWallsRatio = 0.7;

    public static synchronized WallpapersManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new WallpapersManager();
        }

        return sharedInstance;
    }

    public WallpapersManager() {

        // Order matters: addToAvailableNew below reads allNewWallpapers, which only
        // loadAllNormalAndNew fills.
        loadAllNormalAndNew();
        loadAllFavorites();
        loadAllAvailableNew();

        //Load 6 fresh walls if none are available yet
        if (availableNewWallpapers.size() == 0) {
            // If the pool holds fewer than 6 IDs, nothing is added and the list stays empty, so
            // this is tried again each time the manager is constructed.
            addToAvailableNew(6);
            saveAllAvailableNew();
        }
    }

    /**
     * Looks the ID up by equality in the list chosen by type and returns its index, or -1 when it
     * is absent.
     */
    public int arrayPosition(Integer wallpaper, Type type) {
        ArrayList<Integer> currArray = null;
        switch (type) {
            case Normal:
                currArray = normalWallpapers;
                break;
            case Fav:
                currArray = favoriteWallpapers;
                break;
            case New:
                currArray = availableNewWallpapers;
                break;
        }
        return currArray.indexOf(wallpaper);
    }

    // region Normal Walls & New Walls

    private void loadAllNormalAndNew() {

        normalWallpapers = new ArrayList<>();
        allNewWallpapers = new ArrayList<>();

        String jsonString = MyTools.loadJsonStringFromAssetFile("walls.json");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray int_array = jsonObject.getJSONArray("data");

            // The cast truncates: with 15 IDs, 0.7 × 15 = 10.5 gives 10 normal and 5 new; with 3
            // IDs, 2 normal and 1 new.
            int oldWallsCount = (int) (normalWallsRatio * int_array.length());
            int i = 0;
            for (; i < oldWallsCount && i < int_array.length(); i++) {
                normalWallpapers.add(int_array.getInt(i));
            }

            for (; i < int_array.length(); i++) {
                allNewWallpapers.add(int_array.getInt(i));
            }

        } catch (JSONException e) {
            // On a parse failure the lists keep what was read so far, and both stay empty if the
            // file itself didn't parse.
            e.printStackTrace();
        }

    }

    //endregion

    //region Fav walls

    public void loadAllFavorites() {
        favoriteWallpapers = new ArrayList<>();

        //Saved as comma delimited string
        SharedPreferences s = MyApplication.getInstance().sharedPreferences;
        String favoritesString = s.getString(MyConstants.favoriteWallpapersKey, "");
        if (!favoritesString.isEmpty()) {
            String[] fav_array = favoritesString.split(",");
            for (String elem : fav_array) {
                // Any piece that isn't an integer throws NumberFormatException, which is not
                // caught here.
                favoriteWallpapers.add(Integer.parseInt(elem));
            }

        }
    }

    public void saveAllFavorites() {
        //Saved as comma delimited string
        StringBuilder builder = new StringBuilder();
        for (Integer fav : favoriteWallpapers) {
            builder.append(fav);
            builder.append(",");
        }

        String favoritesString = "";
        if (builder.length() > 0) {
            String temp = builder.toString();
            // Drops the trailing comma: [3, 7] builds "3,7," and saves "3,7". An empty list saves
            // an empty string, which loading reads as no favourites.
            favoritesString = temp.substring(0, temp.length() - 1);
        }

        //Save
        MyApplication.getInstance().sharedPreferences
                .edit()
                .putString(MyConstants.favoriteWallpapersKey, favoritesString)
                .apply();

    }

    public void addToFavorites(Integer wallpaper) {
        // addToFavorites never adds an ID that is already present.
        if (!isInFavorites(wallpaper)) {
            favoriteWallpapers.add(wallpaper);
        }
    }

    public void removeFromFavorites(int wallpaper) {
        int index = -1;
        for (int i = 0; i < favoriteWallpapers.size(); i++) {
            if (favoriteWallpapers.get(i) == wallpaper) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // remove with an int argument removes by position, so the index found above is passed
            // rather than the ID.
            favoriteWallpapers.remove(index);
        }

    }

    public boolean isInFavorites(Integer wallpaper) {
        return favoriteWallpapers.contains(wallpaper);
    }

    //endregion

    //region availableNewWalls

    //available new walls
    public void loadAllAvailableNew() {
        availableNewWallpapers = new ArrayList<>();

        //Saved as comma delimited string
        SharedPreferences s = MyApplication.getInstance().sharedPreferences;
        String newWallpapersString = s.getString(MyConstants.availableNewWallpapersKey, "");
        if (!newWallpapersString.isEmpty()) {
            String[] new_wallpapers_array = newWallpapersString.split(",");
            for (String elem : new_wallpapers_array) {
                availableNewWallpapers.add(Integer.parseInt(elem));
            }

        }
    }

    public void saveAllAvailableNew() {
        //Saved as comma delimited string
        StringBuilder builder = new StringBuilder();
        for (Integer wallpaper : availableNewWallpapers) {
            builder.append(wallpaper);
            builder.append(",");
        }

        String availableNewString = "";
        if (builder.length() > 0) {
            String temp = builder.toString();
            availableNewString = temp.substring(0, temp.length() - 1);
        }

        //Save
        MyApplication.getInstance().sharedPreferences
                .edit()
                .putString(MyConstants.availableNewWallpapersKey, availableNewString)
                .apply();

    }

    public void addToAvailableNew(int count) {
        try {
            int currCount = availableNewWallpapers.size();

            // The whole batch is skipped if the pool lacks count unreleased IDs; with 10 in the
            // pool and 8 released, asking for 3 adds none.
            if (currCount + count > allNewWallpapers.size()) {
                return;
            }

            for (int i = 0; i < count; i++) {
                // Takes the next unreleased IDs from the pool starting at the current size, so the
                // released list's size counts how many have been handed out. Inserting at i puts
                // the batch at the front in pool order: [a0..a5] plus 3 gives [a6, a7, a8,
                // a0..a5].
                availableNewWallpapers.add(i, allNewWallpapers.get(currCount + i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion

    public boolean shouldSetNotificationForNew() {
        // True while part of the pool is still unreleased.
        return availableNewWallpapers.size() < allNewWallpapers.size();
    }

    public enum Type {
        Fav, New, Normal
    }
}
