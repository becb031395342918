package me.velvevex.hdwallpapers.jasmine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;

import me.velvevex.hdwallpapers.jasmine.activity.MainActivity;

/**
 * Starts the app as Android would (MyApplication, the manifest's providers, then the manifest's
 * launcher activity), lets it settle until the thumbnails on screen have loaded from the media
 * server, and writes the screen to target/home.png. README: the start command.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        MainActivity main = (MainActivity) Robolectric.buildActivity(type, launcher).setup().get();
        frames(main, 2);
        RecyclerView grid = grid(main);
        waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView thumb = grid.getChildAt(i).findViewById(R.id.imageview);
                if (!(thumb.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() != 320) {
                    return false;
                }
            }
            return grid.getChildCount() > 0;
        });
        Bitmap screen = frames(main, 30);
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/home.png");
    }
}
