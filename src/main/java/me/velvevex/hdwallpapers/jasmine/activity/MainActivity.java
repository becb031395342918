/*
 * Hosts the app's main screen, where a navigation drawer swaps three wallpaper thumbnail lists
 * (all, favorites, new) and a settings page in and out of one container. Launching with a
 * new-wallpaper count in the intent records that count and opens the "new" list. At each creation
 * it may schedule a single wake-up alarm, and it uses a timestamp in shared preferences to space
 * those alarms apart. It then starts the ad SDK asynchronously, and a banner is built only after
 * the SDK reports a successful start.
 */
package me.velvevex.hdwallpapers.jasmine.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tapdaq.sdk.STATUS;
import com.tapdaq.sdk.TMBannerAdView;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.TapdaqConfig;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMBannerAdSizes;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;

import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import me.velvevex.hdwallpapers.jasmine.AlarmReceiver;
import me.velvevex.hdwallpapers.jasmine.MyApplication;
import me.velvevex.hdwallpapers.jasmine.MyConstants;
import me.velvevex.hdwallpapers.jasmine.R;
import me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem.DrawerItem;
import me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem.Main_DrawerItem;
import me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem.SuggestedApp_DrawerItem;
import me.velvevex.hdwallpapers.jasmine.model.WallpapersManager;
import me.velvevex.hdwallpapers.jasmine.utils.MyTools;

public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {

    public static final String TAG = MainActivity.class.getSimpleName();



    private Toolbar mToolbar;
    /**
     * Set in onCreate, so getInstance returns null until an activity has been created and
     * otherwise returns the most recently created one.
     */
    private static MainActivity mInstance;
    private FragmentDrawer drawerFragment;
    /**
     * Each fragment is built once per activity and reused on every switch, which lets
     * onBackPressed test their visibility to tell which page is showing.
     */
    public ThumbFragment allThumbsfragment, favThumbsFragment, newThumbsFragment;
    Fragment settingsFragment;
    TMBannerAdView tmBannerAdView;

    public static synchronized MainActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mInstance = this;

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Registering this activity as the drawer listener routes every drawer tap into
        // onDrawerItemSelected.
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

        allThumbsfragment = new ThumbFragment();
        // Each list fragment gets its type before it is first shown, and the type decides which
        // wallpapers it lists.
        allThumbsfragment.type = WallpapersManager.Type.Normal;
        favThumbsFragment = new ThumbFragment();
        favThumbsFragment.type = WallpapersManager.Type.Fav;
        newThumbsFragment = new ThumbFragment();
        newThumbsFragment.type = WallpapersManager.Type.New;
        settingsFragment = new SettingsFragment();

        // displayViewFor picks the page by comparing titles, so the item built here must use the
        // same string resource that its "new" branch checks.
        if (getIntent().hasExtra(MyConstants.KEY_NEW_WALLPAPERS)){
            int newWallpapersCount = getIntent().getIntExtra(MyConstants.KEY_NEW_WALLPAPERS, 0);
            MyApplication.getInstance().wallpapersManager.addToAvailableNew(newWallpapersCount);
            MyApplication.getInstance().wallpapersManager.saveAllAvailableNew();
            Main_DrawerItem dItem = new Main_DrawerItem(getString(R.string.nav_item_new), R.drawable.ic_new);
            displayViewFor(dItem);
        } else {
            Main_DrawerItem dItem = new Main_DrawerItem(getString(R.string.nav_item_home), R.mipmap.ic_launcher);
            displayViewFor(dItem);
        }

        // Any exception from alarm scheduling is printed and swallowed, so the ad SDK still starts
        // afterwards.
        try {
            scheduleNextAlarmIfNecessary();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        initTapdaq();
    }

     /**
      * Marks the user as subject to GDPR with consent given and not age-restricted, and turns on
      * auto reload. initialize returns before the SDK is ready, and the outcome arrives through
      * TapdaqInitListener.
      */
     public void initTapdaq() {
         TapdaqConfig config = Tapdaq.getInstance().config();
         // GDPR
         config.setUserSubjectToGdprStatus(STATUS.TRUE);
         config.setConsentStatus(STATUS.TRUE);
         config.setAgeRestrictedUserStatus(STATUS.FALSE);
         // Auto Reload Ads
         config.setAutoReloadAds(true);

         Tapdaq.getInstance().initialize(this, getString(R.string.tapdaq_app_id), getString(R.string.tapdaq_client_key), config, new TapdaqInitListener());
     }
 /**
  * The banner is created only from didInitialise, so a failed start leaves tmBannerAdView null.
  * Any exception thrown while reading or logging the error message is ignored.
  */
 public class TapdaqInitListener extends TMInitListener {

     @Override
     public void didInitialise() {
         super.didInitialise();
         createAndLoadBanner();
     }

     @Override
     public void didFailToInitialise(TMAdError error) {
         super.didFailToInitialise(error);
         try {
             Log.e("Ads Error", error.getErrorMessage());
         } catch (Exception e) {
         }
     }
 }
    /**
     * Times are stored in whole minutes. For example, if minutesBetweenLocalNotifications were
     * 1440 and the stored time 1000, then a check at minute 2440 finds 1440 minutes passed and
     * schedules an alarm, while a check at 2439 does not. Math.abs counts a clock set backwards as
     * elapsed time as well.
     */
    private void scheduleNextAlarmIfNecessary() {
        SharedPreferences sharedPreferences = MyApplication.getInstance().sharedPreferences;


        long currentTimeInMinutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());

        boolean firstLaunch = false;
        long minutesPassedSinceAppFirstLaunch = 0;

        if(!sharedPreferences.contains(MyConstants.MyLocalNotificationTimeKey)){
            // On first launch the time is stored here, so even if no alarm is set now, the next
            // attempt waits a full interval from this moment.
            sharedPreferences.edit().putLong(MyConstants.MyLocalNotificationTimeKey, currentTimeInMinutes).apply();
            firstLaunch = true;
        } else {
            long prev = sharedPreferences.getLong(MyConstants.MyLocalNotificationTimeKey, 0);
            minutesPassedSinceAppFirstLaunch = Math.abs(currentTimeInMinutes - prev);
        }

        // at least one day (in minutes) since the last scheduled alarm
        boolean shouldSetNextAlarm = minutesPassedSinceAppFirstLaunch >= MyConstants.minutesBetweenLocalNotifications;

        if (firstLaunch || shouldSetNextAlarm){
            if (MyApplication.getInstance().wallpapersManager.shouldSetNotificationForNew()){
                scheduleNextAlarm();
                // The stored time is refreshed only after an alarm is actually scheduled. While
                // shouldSetNotificationForNew returns false, every later launch keeps re-checking.
                sharedPreferences.edit().putLong(MyConstants.MyLocalNotificationTimeKey, currentTimeInMinutes).apply();
            }
        }
    }

    /**
     * Picks a count from 1 to 5, since nextInt(5) yields 0 to 4. The count travels in the
     * broadcast under the same KEY_NEW_WALLPAPERS key that onCreate reads.
     */
    private void scheduleNextAlarm() {
        Random random = new Random();
        int randomCount = random.nextInt(5) + 1;
        AlarmManager alarmMgr =(AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra(MyConstants.KEY_NEW_WALLPAPERS, randomCount);
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and
        // updates its extra. Because set() replaces any alarm with an equal PendingIntent, at most
        // one of these alarms is pending.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, MyConstants.MyLocalNotificationRequestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar fireCal = Calendar.getInstance();
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires. Since API 19,
        // set() may deliver later than the requested time.
        fireCal.add(Calendar.MINUTE, (int) MyConstants.minutesBetweenLocalNotifications); // one day from now
        alarmMgr.set(AlarmManager.RTC_WAKEUP, fireCal.getTimeInMillis(), alarmIntent);
    }


    /**
     * Clearing the container first keeps a repeated init callback from stacking a second banner on
     * top of the first. The view is kept in a field so onDestroy can release it.
     */
    public void createAndLoadBanner(){
        RelativeLayout bannerContainer = findViewById(R.id.admobBannerLayout);
        tmBannerAdView = new TMBannerAdView(this);
        bannerContainer.removeAllViews();
        bannerContainer.addView(tmBannerAdView);
        tmBannerAdView.load(this, TMBannerAdSizes.STANDARD, new TMAdListener() {
            @Override
            public void didLoad() {
                // Ad has loaded successfully to be shown when you're ready
            }

            @Override
            public void didRefresh() {
                // Ad has successfully refreshed with new content
            }

            @Override
            public void didFailToLoad(TMAdError error) {
                // Ad has failed to load.
            }

            @Override
            public void didFailToRefresh(TMAdError error) {
                // Ad has failed to refresh.
            }

            @Override
            public void didClick() {
                // Ad has been clicked.
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // The field is null when the SDK never finished starting before the activity ended.
        if (tmBannerAdView != null) {
            tmBannerAdView.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back button first closes the drawer, then leaves the app from the home list, and
        // from any other page returns to the home list titled with the app name.
        if(drawerFragment.isVisible()){
           drawerFragment.mDrawerLayout.closeDrawers();
        } else if (!settingsFragment.isVisible() && !favThumbsFragment.isVisible() && !newThumbsFragment.isVisible()){
            finish();
        } else {
            replaceFragment(allThumbsfragment, getString(R.string.app_name));
        }
    }

    @Override
    public void onDrawerItemSelected(FragmentDrawer.DrawerItemType type, DrawerItem item) {
        switch (type){
            case Main:
                displayViewFor((Main_DrawerItem) item);
                break;
            case Support:
                handleSupportItem((Main_DrawerItem) item);
                break;
            case SuggestedApp:
                handleSuggestedAppTap((SuggestedApp_DrawerItem) item);
                break;
            default:
                break;
        }
    }

    /**
     * Matching is case-insensitive against the localized resource strings, and a title that
     * matches neither string does nothing.
     */
    private void handleSupportItem(Main_DrawerItem item){
        if (item.title.equalsIgnoreCase(getString(R.string.nav_item_support_stars))){
            MyTools.gotoStoreForAppWithPackage(this, getPackageName());
        }
        else if (item.title.equalsIgnoreCase(getString(R.string.nav_item_support_invite))){
            startActivity(new Intent(this, InviteFriendsActivity.class));

        }
    }

    private void handleSuggestedAppTap(SuggestedApp_DrawerItem item){
        MyTools.gotoStoreForAppWithPackage(this, item.appID);
    }

    /**
     * Matching here is exact and case-sensitive. The home page shows the app name as its title,
     * while the other pages use the drawer item's own title. An unmatched title leaves f null, and
     * the current page stays.
     */
    private void displayViewFor(Main_DrawerItem item) {
        Fragment f = null;
        String title = "";
        if(item.title.equals(getString(R.string.nav_item_home))) {
            f = allThumbsfragment;
            title = getString(R.string.app_name);
        } else if (item.title.equals(getString(R.string.nav_item_favorites))) {
            f = favThumbsFragment;
            title = item.title;
        } else if (item.title.equals(getString(R.string.nav_item_new))) {
            f = newThumbsFragment;
            title = item.title;
        } else if (item.title.equals(getString(R.string.nav_item_settings))) {
            f = settingsFragment;
            title = item.title;
        }
        if (f != null) {
            replaceFragment(f, title);
        }
    }

    /**
     * The transaction is never added to the back stack, so the back button is handled by
     * onBackPressed rather than the fragment manager. The title changes at once, while commit only
     * schedules the swap.
     */
    public void replaceFragment(Fragment f, String title){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.zoom_enter, R.anim.zoom_exit);

        ft.replace(R.id.container_body, f);
        ft.commit();
        getSupportActionBar().setTitle(title);
    }


}
