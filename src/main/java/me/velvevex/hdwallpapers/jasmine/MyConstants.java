/*
 * Central table of string keys, notification names, request codes, intervals and feature flags
 * shared across the app; it holds no logic.
 */
package me.velvevex.hdwallpapers.jasmine;

public class MyConstants {

    /**
     * Names posted and subscribed through NotificationCenter; the poster and the subscribers must
     * both use these constants so their strings match.
     */
    public static final String Notification_PagerAdapterPrimaryItemChanged = "Notification_PagerAdapterPrimaryItemChanged";

    public static final String Notification_SuggestionEntriesUpdatedInPreferences = "Notification_SuggestionEntriesUpdatedInPreferences";

    public static final String thumbBaseAddress = "https://media-server.example/data/wallpapers/pixabay/allthumbs/";
    public static final String fullWallpaperBaseAddress = "https://media-server.example/data/wallpapers/pixabay/allfull/";

    /**
     * Keys for intent extras and stored preferences; changing a key's string value means entries
     * saved or sent under the old string are no longer found.
     */
    public static final String KEY_ID = "KEY_ID";
    public static final String KEY_POSITION = "KEY_POSITION";
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_DOWNLOAD_SIZE = "KEY_DOWNLOAD_SIZE";
    public static final String KEY_NEW_WALLPAPERS = "KEY_NEW_WALLPAPERS";
    public static final String KEY_SUGGESTIONS_ENTRIES_JSON = "suggestionEntries";
    public static final String KEY_SUGGESTIONS_TIME = "seggestionsTimeKey";

    public static String MyLocalNotificationTimeKey = "MyLocalNotificationTimeKey";
    /**
     * Interval in minutes: 60 * 24 = 1440, one day.
     */
    public static final long minutesBetweenLocalNotifications = 60 * 24;

    public static final int MyLocalNotificationRequestCode = 2002;

    public static final String availableNewWallpapersKey = "availableNewWallpapersKey";
    public static final String favoriteWallpapersKey = "favoriteWallpapersKey";

    public static final String DetailAppearCountKey = "DetailAppearCountKey";

    public static final String DetailBackCountKey = "DetailBackCountKey";

    public static final String developer_name = "Sample Studio";
    public static final String developer_email = "contact@sample-studio.example";

    public static final String default_store = "play";
    public static final String storeSeparator = "..";
    public static final String suggestionsPHP = "https://media-server.example/AppsRelated/android/get_suggestions_in_json.php";
    /**
     * Also one day: 60 * 24 * 1 = 1440 minutes.
     */
    public static final int MINUTES_BETWEEN_SUGGESTIONS_REQUEST = 60 * 24 * 1;

    public static final int DAYS_UNTIL_PROMPT = 2;         //Min number of days
    public static final int LAUNCHES_UNTIL_PROMPT = 7;      //Min number of launches

    public static final String TAPDAQ_DEFAULT_PLACEMENT_NAME = "default";

    /**
     * Two separate click thresholds, 7 for going back to the list and 5 for going from the list to
     * a detail.
     */
    public static final int NUMBER_OF_CLICKS_BEFORE_INTERSTITIAL_SHOWN_Back_To_List = 7;
    public static final int NUMBER_OF_CLICKS_BEFORE_INTERSTITIAL_SHOWN_List_To_Detail = 5;

    public static final int REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE = 2201;

    /**
     * 0 equals downloadSize.MEDIUM, so the default size is medium.
     */
    public static final int defaultDownloadSize = 0;

    /**
     * Download sizes are plain int codes rather than an enum, so they can be stored and passed as
     * ints.
     */
    public static class downloadSize {
        public static final int MEDIUM = 0;
        public static final int LARGE = 1;
    }

    /**
     * Compile-time constants; because they are final and false, the compiler drops any code
     * guarded by them.
     */
    public static final boolean isScreenShotting = false;

    //for huawei users
    public static final boolean isForHuawei = false;
}
