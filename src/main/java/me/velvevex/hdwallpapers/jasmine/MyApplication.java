/*
 * Holds process-wide state created once at startup: a static reference to itself, the default
 * shared preferences, the shared wallpapers manager and a server-info object that is refreshed
 * straight away.
 */
package me.velvevex.hdwallpapers.jasmine;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import me.velvevex.hdwallpapers.jasmine.model.WallpapersManager;
import me.velvevex.hdwallpapers.jasmine.utils.MyServerInfo;

public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();

    private static MyApplication mInstance;
    public SharedPreferences sharedPreferences;
    public MyServerInfo myServerInfo;
    public WallpapersManager wallpapersManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored first, so getInstance returns this object even if a later step
        // throws; any exception is only printed, which leaves the remaining fields null.
        try {
            mInstance = this;
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            wallpapersManager = WallpapersManager.getSharedInstance();
            myServerInfo = new MyServerInfo(this);
            myServerInfo.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }
}
