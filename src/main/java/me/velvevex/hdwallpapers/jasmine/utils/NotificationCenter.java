package me.velvevex.hdwallpapers.jasmine.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the runnables registered under a notification name when that name is posted, on the
 * poster's thread.
 */
public class NotificationCenter {

    private static NotificationCenter defaultCenter;
    private final HashMap<String, List<Runnable>> functions = new HashMap<>();

    public static synchronized NotificationCenter defaultCenter() {
        if (defaultCenter == null) {
            defaultCenter = new NotificationCenter();
        }
        return defaultCenter;
    }

    public synchronized void addFunctionForNotification(String name, Runnable function) {
        if (!functions.containsKey(name)) {
            functions.put(name, new ArrayList<Runnable>());
        }
        functions.get(name).add(function);
    }

    public synchronized void removeFunctionForNotification(String name, Runnable function) {
        if (functions.containsKey(name)) {
            functions.get(name).remove(function);
        }
    }

    public void postNotification(String name) {
        // A copy, so a runnable may register or remove functions while it runs.
        List<Runnable> toRun = new ArrayList<>();
        synchronized (this) {
            if (functions.containsKey(name)) {
                toRun.addAll(functions.get(name));
            }
        }
        for (Runnable function : toRun) {
            function.run();
        }
    }
}
