/*
 * Hands out the app's analytics instance and one shared tracker, and applies the user's feedback
 * choice to the opt-out on every call.
 */
package org.bririto.lite.android;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.bririto.lite.android.util.Preferences;

public class PeekApplication extends Application {
    private static final String TRACKING_ID = "UA-XXXX-Y";

    private Tracker tracker;

    /** The analytics instance, opted out unless the user allows feedback. */
    public static GoogleAnalytics analytics(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        // The preference is read on each call, so a changed choice takes effect the next time
        // either method runs, even when a tracker already exists.
        analytics.setAppOptOut(!new Preferences(context).getAllowFeedback());
        return analytics;
    }

    public static synchronized Tracker tracker(Context context) {
        // The application context must be a PeekApplication, or this cast throws.
        PeekApplication application = (PeekApplication) context.getApplicationContext();
        GoogleAnalytics analytics = analytics(application);
        if (application.tracker == null) {
            application.tracker = analytics.newTracker(TRACKING_ID);
        }
        return application.tracker;
    }
}
