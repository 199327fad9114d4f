/*
 * A small stand-in for Google Analytics (com.google.android.gms.analytics), written for this
 * project. It hands out trackers that only log their hits; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	/** The configuration resource is ignored. */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
