/*
 * Saves a bitmap into the shared image collection: it inserts a MediaStore row with title,
 * description, JPEG type and date, then writes the compressed bytes through the content URI the
 * insert returned, and hands that URI back as a string.
 */
package me.velvevex.hdwallpapers.jasmine.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class MediaImages {

    /**
     * Stores the bitmap as a JPEG image in MediaStore and returns its address.
     */
    public static String insertImage(ContentResolver contentResolver, Bitmap bitmap, String title, String description) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is counted in seconds since the epoch, hence the millisecond clock divided by
        // 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = contentResolver.openOutputStream(uri)) {
            // Quality is 90 of 100, and try-with-resources closes the stream once compress
            // returns.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return uri.toString();
    }
}
