/*
 * Drives the wallpaper detail pager end to end through Robolectric. Each test launches the main
 * screen, opens a page, acts on its buttons, menu items or lifecycle, and then reads the outcome
 * from views, shadows, stored preferences and the ad SDK. The static helpers find the pager
 * adapter, wait for frames or conditions, and compare drawables by the resource they were made
 * from. The save, share and set-as tests grant the storage permission before opening a page; the
 * permission test instead leaves it ungranted at first.
 */
package me.velvevex.hdwallpapers.jasmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.tapdaq.sdk.Tapdaq;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import me.velvevex.hdwallpapers.jasmine.activity.MainActivity;
import me.velvevex.hdwallpapers.jasmine.activity.PagerActivity;
import me.velvevex.hdwallpapers.jasmine.adapter.MyZoomablePagerAdapter;
import me.velvevex.hdwallpapers.jasmine.adapter.ThumbsAdapter;
import me.velvevex.hdwallpapers.jasmine.model.WallpapersManager;

public class PagerActivityTest extends AppTestBase {

    /**
     * Every assertion about the current page goes through this adapter, fetched again on each call
     * so it always reflects the pager's current state.
     */
    private static MyZoomablePagerAdapter adapter(PagerActivity detail) {
        return (MyZoomablePagerAdapter) ((ViewPager) detail.findViewById(R.id.pager)).getAdapter();
    }

    /** Waits for the full picture (the stand-in's are 720 pixels wide) of the current page. */
    private static PagerActivity withFullImage(PagerActivity detail) {
        // The null check comes before reading the drawable, and the instanceof test comes before
        // the cast. This keeps the polled condition from throwing while the page is still loading.
        waitFor(() -> adapter(detail).mCurrentPhotoView != null
                && adapter(detail).mCurrentPhotoView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) adapter(detail).mCurrentPhotoView.getDrawable()).getBitmap().getWidth() == 720);
        return detail;
    }

    private static void swipeTo(PagerActivity detail, int position) {
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(position);
        // Setting the item only starts the page change. The forty frames let the pager settle and
        // bind the new page before the caller asserts.
        frames(detail, 40);
    }

    private static int resId(Drawable drawable) {
        // Robolectric records which resource a drawable was created from, so icon states are
        // compared as resource ids, not as pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static void tapPhoto(PagerActivity detail) {
        ImageView photo = adapter(detail).mCurrentPhotoView;
        // Taps the exact centre of the current photo view. The frames that follow let any bar
        // animation finish.
        tap(photo, photo.getWidth() / 2f, photo.getHeight() / 2f);
        frames(detail, 40);
    }

    private static MenuItem menuItem(PagerActivity detail, int id) {
        return ((Toolbar) detail.findViewById(R.id.topbar)).getMenu().findItem(id);
    }

    private static void grantStorage() {
        // Granted on the application shadow, so the save, set-as and share actions run at once
        // instead of asking for permission first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void thumbnailTapOpensTheWallpaperAndBrowsingSwipesAndTogglesBars() {
        MainActivity main = launch(null).get();
        ((ThumbsAdapter) grid(main).getAdapter()).jumpToWallpaperWithID(131);
        // Jumping to id 131 starts the detail screen with that id under KEY_ID.
        assertEquals(131, shadowOf(main).getNextStartedActivity().getIntExtra("KEY_ID", 0));

        PagerActivity detail = withFullImage(openWallpaper(main, 2).get());
        assertEquals("HD Wallpapers", detail.getTitle());
        // Grid position 2 shows wallpaper 103 and position 3 shows 104.
        assertEquals(103, (int) adapter(detail).getCurrentWallpaper());

        swipeTo(detail, 3);
        assertEquals(104, (int) adapter(detail).getCurrentWallpaper());
        withFullImage(detail);

        View bars = detail.findViewById(R.id.topLayout);
        // One tap on the photo hides both the top layout and the toolbar, and a second tap shows
        // the top layout again.
        tapPhoto(detail);
        assertEquals(View.GONE, bars.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.myToolbar).getVisibility());
        tapPhoto(detail);
        assertEquals(View.VISIBLE, bars.getVisibility());

        // The home item alone is enough to finish the screen.
        detail.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void interstitialLoadsFromTheSeventhResumeAndTheNextTapShowsIt() {
        ActivityController<MainActivity> controller = launch(null);
        MainActivity main = controller.get();
        // The launch is resume one, so this loop brings the count to six, and no interstitial is
        // ready yet. The seventh resume below starts the load, and the single frame lets its
        // posted completion run.
        for (int resume = 2; resume <= 6; resume++) {
            controller.pause().resume();
        }
        frames(main, 1);
        assertFalse(Tapdaq.getInstance().isInterstitialReady(main, "default"));
        controller.pause().resume();
        frames(main, 1);
        assertTrue(Tapdaq.getInstance().isInterstitialReady(main, "default"));

        // With an ad ready, the first thumbnail tap shows the ad instead of opening the pager.
        // That uses the ad up and stores a detail-appear count of 1.
        grid(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(Tapdaq.getInstance().isInterstitialReady(main, "default"));
        assertEquals(1, MyApplication.getInstance().sharedPreferences.getInt(MyConstants.DetailAppearCountKey, 0));

        // With no ad ready, the same tap opens the pager.
        grid(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouriteFollowsThePageIsSavedOnPauseAndRestoredAtStart() throws Exception {
        MainActivity main = launch(null).get();
        ActivityController<PagerActivity> controller = openWallpaper(main, 2);
        PagerActivity detail = controller.get();
        View fav = detail.findViewById(R.id.favButton);
        fav.performClick();
        frames(detail, 10);
        // The button follows the page shown: minus on favourite 103, plus after swiping to 104,
        // and minus again on return.
        assertTrue(MyApplication.getInstance().wallpapersManager.isInFavorites(103));
        assertEquals(R.drawable.ic_favorite_minus, resId(fav.getBackground()));
        swipeTo(detail, 3);
        assertEquals(R.drawable.ic_favorite_plus, resId(fav.getBackground()));
        swipeTo(detail, 2);
        assertEquals(R.drawable.ic_favorite_minus, resId(fav.getBackground()));
        controller.pause();
        // Pausing the detail screen is what writes the favourites, stored as "103".
        assertEquals("103", MyApplication.getInstance().sharedPreferences.getString(MyConstants.favoriteWallpapersKey, ""));

        endProcess();
        MyApplication.getInstance().onCreate();
        assertEquals(Arrays.asList(103), MyApplication.getInstance().wallpapersManager.favoriteWallpapers);
    }

    @Test
    public void favoritesScreenListsThemAndRemovalInItsPagerRefreshesIt() {
        MainActivity main = launch(null).get();
        WallpapersManager walls = MyApplication.getInstance().wallpapersManager;
        walls.addToFavorites(110);
        walls.addToFavorites(120);
        walls.addToFavorites(130);
        // Picks entry 1 of that list, which switches the grid to the three favourites in the order
        // they were added.
        tap(main.findViewById(R.id.mainRecycleView), 1);
        frames(main, 30);
        assertEquals(3, grid(main).getAdapter().getItemCount());

        PagerActivity detail = openWallpaper(main, 1).get();
        // Position 1 of the favourites is 120, and the title carries the "(fav)" mark.
        assertEquals("HD Wallpapers(fav)", detail.getTitle());
        assertEquals(120, (int) adapter(detail).getCurrentWallpaper());
        detail.findViewById(R.id.favButton).performClick();
        frames(detail, 10);
        // Removing 120 shrinks the pager to two pages, and position 1 now holds 130.
        assertEquals(Arrays.asList(110, 130), walls.favoriteWallpapers);
        assertEquals(2, adapter(detail).getCount());
        // the next favourite takes the removed one's page, with its own button state and taps
        assertEquals(130, (int) adapter(detail).getCurrentWallpaper());
        assertEquals(R.drawable.ic_favorite_minus, resId(detail.findViewById(R.id.favButton).getBackground()));
        tapPhoto(detail);
        assertEquals(View.GONE, detail.findViewById(R.id.topLayout).getVisibility());
    }

    @Test
    public void slideshowAdvancesHidesBarsAndStops() {
        MainActivity main = launch(null).get();
        ActivityController<PagerActivity> controller = openWallpaper(main, 0);
        PagerActivity detail = controller.get();
        View play = detail.findViewById(R.id.playButton);
        play.performClick();
        // Starting the slideshow turns the button into the pause icon. The wait ends once the
        // pager has moved itself from page 0 to page 1, and by then the bars are hidden.
        assertEquals(R.drawable.ic_pause, resId(play.getBackground()));
        waitFor(() -> adapter(detail).getCurrentPosition() == 1);
        frames(detail, 20);
        assertEquals(View.GONE, detail.findViewById(R.id.topLayout).getVisibility());

        play.performClick();
        frames(detail, 20);
        // Stopping clears the timer, restores the play icon and shows the bars again.
        assertNull(detail.playTimer);
        assertEquals(R.drawable.ic_play, resId(play.getBackground()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.topLayout).getVisibility());

        PagerActivity last = openWallpaper(main, 34).get();
        last.findViewById(R.id.playButton).performClick();
        // Started on position 34, the slideshow clears its own timer and the page stays at 34.
        waitFor(() -> last.playTimer == null);
        assertEquals(34, adapter(last).getCurrentPosition());

        // leaving the screen while it plays ends the slideshow's timer
        play.performClick();
        // The timer is captured before leaving the screen. If the screen cancelled it,
        // java.util.Timer throws IllegalStateException on any later schedule, and that is what the
        // test checks.
        Timer timer = detail.playTimer;
        detail.onBackPressed();
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void colourButtonShiftsTheHueOfTheShownAndSavedImage() {
        grantStorage();
        MainActivity main = launch(null).get();
        PagerActivity detail = withFullImage(openWallpaper(main, 0).get());
        // Pixel (10, 10) of the bitmap the screen returns is read before and after the colour
        // button. The two values must differ, and a colour filter must be set on the photo view.
        int plain = detail.getCurrentBitmap(true).getPixel(10, 10);
        detail.findViewById(R.id.colorButton).performClick();
        assertTrue(adapter(detail).mCurrentPhotoView.getColorFilter() != null);
        int shifted = detail.getCurrentBitmap(true).getPixel(10, 10);
        assertNotEquals(plain, shifted);

        ContentResolver resolver = detail.getContentResolver();
        detail.findViewById(R.id.saveToGalleryButton).performClick();
        frames(detail, 20);
        assertEquals("Image Saved to Gallery", ShadowToast.getTextOfLatestToast());
        // The first row inserted into the content resolver is the saved image, with the title and
        // description the screen sets.
        android.content.ContentValues image = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
        assertEquals("HD Wallpapers", image.getAsString(MediaStore.Images.Media.TITLE));
        assertEquals("Lovely Integer from HD Wallpapers", image.getAsString(MediaStore.Images.Media.DESCRIPTION));
    }

    @Test
    public void scaleItemTogglesFitAndItsIcon() {
        PagerActivity detail = withFullImage(openWallpaper(launch(null).get(), 0).get());
        MenuItem scale = menuItem(detail, R.id.scale);
        detail.onOptionsItemSelected(scale);
        // Each select flips between FIT_XY with the scale-down icon and FIT_CENTER with the
        // scale-up icon.
        assertEquals(ImageView.ScaleType.FIT_XY, adapter(detail).getScaleType());
        assertEquals(R.drawable.ic_scale_down, resId(scale.getIcon()));
        detail.onOptionsItemSelected(scale);
        assertEquals(ImageView.ScaleType.FIT_CENTER, adapter(detail).getScaleType());
        assertEquals(R.drawable.ic_scale_up, resId(scale.getIcon()));
    }

    @Test
    public void saveAsksForStorageAndReplaysOnGrantOrOpensSettingsWhenNeverAsked() {
        PagerActivity detail = withFullImage(openWallpaper(launch(null).get(), 0).get());
        detail.findViewById(R.id.saveToGalleryButton).performClick();
        frames(detail, 20);
        // Without the grant, saving asks for storage under request code 2201 and inserts nothing.
        assertEquals(2201, shadowOf(detail).getLastRequestedPermission().requestCode);
        assertTrue(shadowOf(detail.getContentResolver()).getInsertStatements().isEmpty());

        grantStorage();
        // A granted result for that code runs the pending save, which shows the saved toast.
        detail.onRequestPermissionsResult(2201, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Image Saved to Gallery", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.wallpaperButton).performClick();
        // After a denied result, the screen opens this app's details page in system settings.
        detail.onRequestPermissionsResult(2201, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(detail).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:me.velvevex.hdwallpapers.jasmine", settings.getDataString());
    }

    @Test
    public void setAsWallpaperOffersTheImageToAttach() {
        grantStorage();
        PagerActivity detail = withFullImage(openWallpaper(launch(null).get(), 0).get());
        detail.findViewById(R.id.wallpaperButton).performClick();
        frames(detail, 20);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals("Set Image As", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps an ATTACH_DATA intent, and its data is a row under the external images
        // URI, so the image is inserted before it is offered.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getDataString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void shareItemSendsTheImage() {
        grantStorage();
        PagerActivity detail = withFullImage(openWallpaper(launch(null).get(), 0).get());
        frames(detail, 2);
        detail.onOptionsItemSelected(menuItem(detail, R.id.share));
        frames(detail, 20);
        // The SEND intent is wrapped in the started chooser and streams a JPEG from the external
        // images store.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void backFromTheNinthOpenShowsAVideoFirst() {
        MainActivity main = launch(null).get();
        // Each of the first eight opens finishes on the first back press, and each is destroyed
        // before the next open.
        for (int open = 1; open <= 8; open++) {
            ActivityController<PagerActivity> controller = openWallpaper(main, 0);
            frames(controller.get(), 1);
            controller.get().onBackPressed();
            assertTrue(controller.get().isFinishing());
            controller.pause().stop().destroy();
        }
        PagerActivity ninth = openWallpaper(main, 0).get();
        frames(ninth, 1);
        // On the ninth open a video is ready after one frame. The first back press shows it, using
        // it up and keeping the screen open. The second back press finishes the screen.
        assertTrue(Tapdaq.getInstance().isVideoReady(ninth, "default"));
        ninth.onBackPressed();
        assertFalse(ninth.isFinishing());
        assertFalse(Tapdaq.getInstance().isVideoReady(ninth, "default"));
        ninth.onBackPressed();
        assertTrue(ninth.isFinishing());
    }

    @Test
    public void detailBannerShowsAndGoesWithTheScreen() {
        ActivityController<PagerActivity> controller = openWallpaper(launch(null).get(), 0);
        frames(controller.get(), 2);
        android.view.ViewGroup banner = controller.get().findViewById(R.id.admobBannerLayout);
        // The banner loads on a posted task, so after two frames it has a measured height.
        // Destroying the screen takes it out of the layout.
        assertTrue(banner.getChildAt(0).getHeight() > 0);
        controller.pause().stop().destroy();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void wallpaperTheServerLacksShowsTheErrorImage() {
        MainActivity main = launch(null).get();
        // Id 999 is made a favourite and opened from the favourites grid. The wait succeeds only
        // when the photo view shows the error image resource.
        MyApplication.getInstance().wallpapersManager.addToFavorites(999);
        tap(main.findViewById(R.id.mainRecycleView), 1);
        frames(main, 30);
        PagerActivity detail = openWallpaper(main, 0).get();
        waitFor(() -> adapter(detail).mCurrentPhotoView.getDrawable() != null
                && resId(adapter(detail).mCurrentPhotoView.getDrawable()) == R.drawable.ic_errorimage);
    }
}
