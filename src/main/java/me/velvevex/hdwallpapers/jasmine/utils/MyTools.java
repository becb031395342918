/*
 * Static helpers used across the app: reading an asset as text, opening a store page, deleting a
 * file tree, and reading the screen size class and orientation from the current configuration.
 */
package me.velvevex.hdwallpapers.jasmine.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import me.velvevex.hdwallpapers.jasmine.MyApplication;

public class MyTools {

    /**
     * Reads a file of the app's assets as text; null when it can't be read.
     */
    public static String loadJsonStringFromAssetFile(String fileName) {
        try (InputStream is = MyApplication.getInstance().getAssets().open(fileName)) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the store page of the package, or its web page where no store app answers.
     */
    public static void gotoStoreForAppWithPackage(Activity activity, String packageName) {
        try {
            // The market link needs a store app; when nothing handles it, startActivity throws
            // ActivityNotFoundException and the https page is opened instead, and that call is not
            // guarded.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Deletes depth first, children before their directory, since File.delete does not remove a
     * directory that still has entries; a plain file gives null from listFiles and is deleted
     * directly, and a failed delete is ignored.
     */
    public static void deleteDirectoryTree(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectoryTree(child);
            }
        }
        fileOrDirectory.delete();
    }

    public static boolean isTablet(Context context) {
        // Masks out the screen size bits, so LARGE and XLARGE count as a tablet and SMALL and
        // NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
