/*
 * End-to-end tests of the main screen, run through AppTestBase so each test sees a freshly started
 * application and empty singletons. They cover the wallpaper lists loaded at start, the drawer's
 * navigation, suggestions and support rows, the once-per-interval suggestion fetch and alarm, the
 * new-wallpaper notification, the banner's life cycle and the settings screen. Most tests launch
 * MainActivity, open the drawer, tap a row and draw frames so fragment transactions and animations
 * finish before asserting.
 */
package me.velvevex.hdwallpapers.jasmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tapdaq.sdk.STATUS;
import com.tapdaq.sdk.TMBannerAdView;
import com.tapdaq.sdk.Tapdaq;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import me.velvevex.hdwallpapers.jasmine.activity.InviteFriendsActivity;
import me.velvevex.hdwallpapers.jasmine.activity.MainActivity;
import me.velvevex.hdwallpapers.jasmine.model.WallpapersManager;

public class MainActivityTest extends AppTestBase {

    /**
     * The manager the application built at start; tests read its lists directly.
     */
    private static WallpapersManager walls() {
        return MyApplication.getInstance().wallpapersManager;
    }

    /**
     * Opens the drawer without animation and draws one frame so its lists are laid out and
     * tappable, then returns the list with that id.
     */
    private static RecyclerView drawerList(MainActivity main, int id) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        frames(main, 1);
        return main.findViewById(id);
    }

    @Test
    public void startLoadsWallpapersAndUnlocksSixNew() {
        WallpapersManager walls = walls();
        // Start loads 35 normal wallpapers, the first with id 101, and unlocks the six ids 136 to
        // 141, also saved in preferences as a comma-separated string.
        assertEquals(35, walls.normalWallpapers.size());
        assertEquals(101, (int) walls.normalWallpapers.get(0));
        assertEquals(Arrays.asList(136, 137, 138, 139, 140, 141), walls.availableNewWallpapers);
        assertEquals("136,137,138,139,140,141", MyApplication.getInstance().sharedPreferences.getString(MyConstants.availableNewWallpapersKey, ""));
    }

    @Test
    public void homeShowsTheToolbarAndThumbnailsFromTheMediaServer() {
        MainActivity main = launch(null).get();
        assertEquals("HD Wallpapers", main.getSupportActionBar().getTitle());
        RecyclerView grid = grid(main);
        assertEquals(35, grid.getAdapter().getItemCount());
        // launch has already laid the grid out, so row 0 exists; waitFor then runs the main looper
        // until the thumbnail's loaded bitmap, 320 pixels wide, is set.
        ImageView first = grid.getChildAt(0).findViewById(R.id.imageview);
        // the stand-in's thumbnails are 320 pixels wide
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 320);
    }

    @Test
    public void drawerSwitchesScreensAndBackReturnsHomeThenLeaves() {
        MainActivity main = launch(null).get();
        // Positions 1, 2, 3 and 0 of the main drawer list open Favorites, New, Settings and home
        // in turn; 30 frames let each switch finish before the title is read.
        String[] titles = {"Favorites", "New", "Settings", "HD Wallpapers"};
        int[] positions = {1, 2, 3, 0};
        for (int i = 0; i < titles.length; i++) {
            tap(drawerList(main, R.id.mainRecycleView), positions[i]);
            frames(main, 30);
            assertEquals(titles[i], main.getSupportActionBar().getTitle());
        }
        assertTrue(main.allThumbsfragment.isVisible());

        tap(drawerList(main, R.id.mainRecycleView), 1);
        frames(main, 30);
        assertTrue(main.favThumbsFragment.isVisible());
        // Back from another screen returns home rather than leaving.
        main.onBackPressed();
        frames(main, 30);
        assertTrue(main.allThumbsfragment.isVisible());
        assertEquals("HD Wallpapers", main.getSupportActionBar().getTitle());

        // With the drawer open, the first back only closes it, and only the next back finishes the
        // activity.
        drawerList(main, R.id.mainRecycleView);
        main.onBackPressed();
        frames(main, 30);
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void suggestedAppsArriveFromTheServerAndOpenTheirStorePage() {
        MainActivity main = launch(null).get();
        RecyclerView apps = drawerList(main, R.id.suggestedAppsRecycleView);
        // Suggestions are fetched on a background thread at launch; waiting for two items covers
        // the download, the preference write and the notification that refreshes the list.
        waitFor(() -> apps.getAdapter().getItemCount() == 2);
        frames(main, 1);
        assertEquals("Sky Gallery", ((TextView) apps.getChildAt(0).findViewById(R.id.title)).getText().toString());
        ImageView icon = apps.getChildAt(1).findViewById(R.id.iconimage);
        // Waits until the loaded icon, 96 pixels wide, is set on the second row.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 96);

        tap(apps, 1);
        // Without checkActivities, Robolectric's startActivity does not throw for an unresolved
        // intent, so the market link is the one recorded.
        assertEquals("market://details?id=com.samplestudio.sunsetthemes", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void suggestionsAreFetchedAtMostOncePerDay() {
        launch(null);
        android.content.SharedPreferences prefs = MyApplication.getInstance().sharedPreferences;
        // Waits for the launch's first fetch to be stored, which also records the request minute.
        waitFor(() -> prefs.contains(MyConstants.KEY_SUGGESTIONS_ENTRIES_JSON));
        // Overwrites the cached answer with a marker; a direct update and a further launch inside
        // the interval must leave it, and 60 frames give any fetch started by mistake time to
        // land.
        prefs.edit().putString(MyConstants.KEY_SUGGESTIONS_ENTRIES_JSON, "kept").commit();
        MyApplication.getInstance().myServerInfo.update();
        frames(launch(null).get(), 60);
        assertEquals("kept", prefs.getString(MyConstants.KEY_SUGGESTIONS_ENTRIES_JSON, ""));

        // Setting the stored minute exactly one interval back makes the gap equal to the interval,
        // not below it, so update fetches again and the server's answer replaces the marker.
        long dayAgo = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()) - MyConstants.MINUTES_BETWEEN_SUGGESTIONS_REQUEST;
        prefs.edit().putLong(MyConstants.KEY_SUGGESTIONS_TIME, dayAgo).commit();
        MyApplication.getInstance().myServerInfo.update();
        waitFor(() -> prefs.getString(MyConstants.KEY_SUGGESTIONS_ENTRIES_JSON, "").contains("Sky Gallery"));
    }

    @Test
    public void supportItemsRateTheAppAndInviteFriends() {
        MainActivity main = launch(null).get();
        // Row 0 of the support list rates the app, opening this package's store link.
        tap(drawerList(main, R.id.supportRecycleView), 0);
        assertEquals("market://details?id=me.velvevex.hdwallpapers.jasmine", shadowOf(main).getNextStartedActivity().getDataString());

        tap(drawerList(main, R.id.supportRecycleView), 1);
        Intent invite = shadowOf(main).getNextStartedActivity();
        assertEquals(InviteFriendsActivity.class.getName(), invite.getComponent().getClassName());
        // getNextStartedActivity only records the intent, so the invite activity is built by hand;
        // its share intent sits inside the chooser as EXTRA_INTENT.
        InviteFriendsActivity inviting = Robolectric.buildActivity(InviteFriendsActivity.class, invite).setup().get();
        Intent chooser = shadowOf(inviting).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=me.velvevex.hdwallpapers.jasmine", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(inviting.isFinishing());
    }

    @Test
    public void storeLinkFallsBackToTheWebPageWithoutAStoreApp() {
        MainActivity main = launch(null).get();
        // checkActivities makes startActivity throw ActivityNotFoundException for intents nothing
        // resolves; only the https page is registered, so the market link fails and the fallback
        // is taken.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=me.velvevex.hdwallpapers.jasmine"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        tap(drawerList(main, R.id.supportRecycleView), 0);
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void dailyNotificationUnlocksNewWallpapersAndShowsTheNewScreen() throws Exception {
        launch(null);
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long day = TimeUnit.DAYS.toMillis(1);
        // The first launch's alarm fires one day from now, within a minute of slack, and its
        // intent carries a count of 1 to 5 new wallpapers.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - day) < 60000);
        int count = shadowOf(alarm.operation).getSavedIntent().getIntExtra(MyConstants.KEY_NEW_WALLPAPERS, 0);
        assertTrue(count >= 1 && count <= 5);

        // Sending the alarm's PendingIntent delivers its broadcast; idling the looper runs it, and
        // the notification it posts is read under id 0.
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("New Wallpapers Arrived...", shadowOf(notification).getContentText());

        // The content intent may carry several intents; the last one is the screen the
        // notification opens.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        MainActivity main = launch(opened[opened.length - 1]).get();
        // Opening it unlocks the counted wallpapers on top of the six from start and shows the New
        // screen.
        assertEquals(6 + count, walls().availableNewWallpapers.size());
        assertEquals("New", main.getSupportActionBar().getTitle());
        frames(main, 30);
        assertTrue(main.newThumbsFragment.isVisible());
        assertEquals(6 + count, grid(main).getAdapter().getItemCount());
    }

    @Test
    public void alarmIsScheduledOnceADay() {
        launch(null);
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // One launch schedules one alarm; after the reset, a second launch inside the interval
        // schedules none.
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.getNextScheduledAlarm();
        ShadowAlarmManager.reset();
        launch(null);
        assertNull(alarms.peekNextScheduledAlarm());

        // Moving the stored notification minute back one full interval lets the next launch
        // schedule again.
        long dayAgo = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()) - MyConstants.minutesBetweenLocalNotifications;
        MyApplication.getInstance().sharedPreferences.edit().putLong(MyConstants.MyLocalNotificationTimeKey, dayAgo).commit();
        launch(null);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void bannerShowsAfterAdsInitialiseAndGoesWithTheScreen() {
        ActivityController<MainActivity> controller = launch(null);
        RelativeLayout banner = controller.get().findViewById(R.id.admobBannerLayout);
        // Two frames let the ads finish initialising and lay the banner out with a height.
        frames(controller.get(), 2);
        assertTrue(banner.getChildAt(0) instanceof TMBannerAdView);
        assertTrue(banner.getChildAt(0).getHeight() > 0);
        assertEquals(STATUS.TRUE, Tapdaq.getInstance().getConsentStatus());
        assertEquals(STATUS.TRUE, Tapdaq.getInstance().getUserSubjectToGdprStatus());
        // Destroying the activity removes the banner from its layout.
        controller.pause().stop().destroy();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void settingsShowVersionStoreSizeClearCacheSendFeedbackAndShowPrivacy() throws Exception {
        MainActivity main = launch(null).get();
        tap(drawerList(main, R.id.mainRecycleView), 3);
        frames(main, 30);
        assertEquals("2.71", ((TextView) main.findViewById(R.id.versionNameTextView)).getText().toString());
        // Medium is the default download size; choosing Large stores 1 under KEY_DOWNLOAD_SIZE.
        assertEquals(R.id.radioMedium, ((RadioGroup) main.findViewById(R.id.radioDownloadSize)).getCheckedRadioButtonId());
        main.findViewById(R.id.radioLarge).performClick();
        assertEquals(1, MyApplication.getInstance().sharedPreferences.getInt(MyConstants.KEY_DOWNLOAD_SIZE, 0));

        // A file nested in a subfolder of picasso-cache checks that clearing removes the whole
        // tree, not only an empty folder.
        File cache = new File(main.getCacheDir(), "picasso-cache");
        new File(cache, "old").mkdirs();
        new FileOutputStream(new File(cache, "old/entry")).close();
        main.findViewById(R.id.clearCacheTextView).performClick();
        assertFalse(cache.exists());
        assertEquals("Cache Deleted", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.feedbackLayout).performClick();
        // Feedback goes through a chooser whose wrapped intent is a SENDTO mail link.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());

        main.findViewById(R.id.privacyTextView).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertEquals("Privacy Policy", ((TextView) privacy.findViewById(R.id.alertTitle)).getText().toString());
        // The dialog's custom area holds a WebView that loads the bundled privacy page, and
        // opening the asset shows the file ships with the app.
        WebView page = (WebView) ((ViewGroup) privacy.findViewById(R.id.custom)).getChildAt(0);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        main.getAssets().open("privacy.html").close();
    }
}
