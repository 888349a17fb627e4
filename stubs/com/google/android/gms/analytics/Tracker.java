// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics), which is not served
// here: each hit sent is logged with the screen it belongs to, and dropped when the app opted out.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private static final String TAG = "GoogleAnalytics";

    private final GoogleAnalytics analytics;
    private final String trackingId;
    private String screenName;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        if (analytics.getAppOptOut()) {
            return;
        }
        Map<String, String> fields = new TreeMap<>(hit);
        fields.put("screen", screenName);
        Log.i(TAG, trackingId + " " + fields);
    }
}
