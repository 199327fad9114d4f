/*
 * A small stand-in for Google Analytics' Tracker, written for this project: send only logs the hit.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	Tracker() {
	}

	public void send(Map<String, String> hit) {
		Log.i("GoogleAnalytics", "send " + hit);
	}
}
