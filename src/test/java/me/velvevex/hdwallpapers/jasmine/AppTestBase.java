package me.velvevex.hdwallpapers.jasmine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.velvevex.hdwallpapers.jasmine.activity.MainActivity;
import me.velvevex.hdwallpapers.jasmine.activity.PagerActivity;
import me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem.SuggestedAppsManager;
import me.velvevex.hdwallpapers.jasmine.model.WallpapersManager;
import me.velvevex.hdwallpapers.jasmine.utils.NotificationCenter;

/**
 * Starts the app as Android would: Robolectric creates MyApplication from the manifest, then the
 * manifest's provider is created here, and tests launch the manifest's activities. The app's
 * process-wide singletons are dropped after each test, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    @Before
    public void createProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void endProcess() throws Exception {
        reset(WallpapersManager.class, "sharedInstance");
        reset(SuggestedAppsManager.class, "defaultInstance");
        reset(NotificationCenter.class, "defaultCenter");
        reset(com.tapdaq.sdk.Tapdaq.class, "instance");
        reset(Picasso.class, "singleton");
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main thread, with its clock, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static ActivityController<MainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Draws the activity's screen frame by frame, as a device would, for a while. */
    public static Bitmap frames(Activity activity, int count) {
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(screen));
        }
        return screen;
    }

    /** A finger's tap on the list's item at that position. */
    public static void tap(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        tap(list, item.getX() + item.getWidth() / 2f, item.getY() + item.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the view at that point of it. */
    public static void tap(View target, float x, float y) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.container_body).findViewById(R.id.recycler_view);
    }

    /** Taps the thumbnail at that position of the shown grid and opens the screen it starts. */
    public static ActivityController<PagerActivity> openWallpaper(MainActivity main, int position) {
        grid(main).scrollToPosition(position);
        waitFor(() -> grid(main).findViewHolderForAdapterPosition(position) != null);
        grid(main).findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PagerActivity.class, started).setup();
    }
}
