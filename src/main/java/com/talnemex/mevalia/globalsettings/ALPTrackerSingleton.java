/*
 * Keeps one lazily created analytics tracker per tracker name, shared app-wide through an eagerly
 * built singleton instance.
 */
package com.talnemex.mevalia.globalsettings;

import android.content.Context;

import com.talnemex.mevalia.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class ALPTrackerSingleton {
    public enum TrackerName {
        APP_TRACKER // Tracker used only in this app.
    }

    public static ALPTrackerSingleton getInstance() {
        return ourInstance;
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    private static ALPTrackerSingleton ourInstance = new ALPTrackerSingleton();

    private ALPTrackerSingleton() {
    }

    /**
     * Synchronized so concurrent first calls create and store only one tracker per name; later
     * calls return the cached one, built from the app_tracker configuration.
     */
    public synchronized Tracker getTracker(TrackerName trackerId, Context context) {

        if (!mTrackers.containsKey(trackerId)) {

            Tracker t = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
            mTrackers.put(trackerId, t);
        }

        return mTrackers.get(trackerId);
    }
}
