/*
 * Wraps the app's default SharedPreferences, giving each stored setting a typed getter and setter
 * with its own default. Setters write with apply(), which updates the in-memory values at once and
 * saves to disk in the background, so a read right after a set sees the new value. Units are
 * stored as an int code and distance as a label string, and each is converted back to its library
 * type on read.
 */
package org.bririto.lite.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.bririto.library.android.acuity.Distance;
import org.bririto.library.android.util.VaUnitConversion;

public class Preferences {
    private static final String PREF_UNITS = "PREF_UNITS";
    private static final String PREF_FEEDBACK = "PREF_FEEDBACK";
    private static final String PREF_DISTANCE = "PREF_DISTANCE";
    private static final String PREF_TEST_COUNT = "PREF_TEST_COUNT";
    private static final String PREF_TUTORIAL_PROMOTE = "PREF_TUTORIAL_PROMOTE";
    private static final String PREF_TUTORIAL_SHOWN = "PREF_TUTORIAL_SHOWN";
    private static final String PREF_SETTINGS_SHOWN = "PREF_SETTINGS_SHOWN";
    private static final String PREF_CAL_CONF = "PREF_CAL_CONF";
    private static final String PREF_ZOOM = "PREF_ZOOM";

    /**
     * Its label is what getDistanceStr returns until a distance has been stored.
     */
    private static final Distance DEFAULT_DISTANCE = Distance.TWO_METERS;

    private final SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Defaults to true, unlike the other flags, so this returns true until it is explicitly set to
     * false.
     */
    public boolean tutorialPromote() { return preferences.getBoolean(PREF_TUTORIAL_PROMOTE, true); }
    public void setTutorialPromote(boolean promote) { preferences.edit()
            .putBoolean(PREF_TUTORIAL_PROMOTE, promote)
            .apply(); }


    public boolean tutorialShown() {
        return preferences.getBoolean(PREF_TUTORIAL_SHOWN, false);
    }
    public void setTutorialShown(boolean shown) { preferences.edit()
            .putBoolean(PREF_TUTORIAL_SHOWN, shown)
            .apply(); }

    public boolean settingsShown() {
        return preferences.getBoolean(PREF_SETTINGS_SHOWN, false);
    }
    public void setSettingsShown(boolean shown) { preferences.edit()
            .putBoolean(PREF_SETTINGS_SHOWN, shown)
            .apply(); }

    public VaUnitConversion.UnitType getUnits() {
        return getUnits(preferences.getInt(PREF_UNITS, 0));
    }
    public int getUnitsCode() {
        return preferences.getInt(PREF_UNITS, 0);
    }
    /**
     * Maps code 1 to Snellen metric and code 2 to Snellen imperial. Code 0, and any other value
     * such as 7, falls back to logMAR, while getUnitsCode still returns the raw stored number.
     */
    private static VaUnitConversion.UnitType getUnits(int units) {
        switch (units) {
            case 1:
                return VaUnitConversion.UnitType.SNELLEN_METRIC;
            case 2:
                return VaUnitConversion.UnitType.SNELLEN_IMPERIAL;
            case 0:
            default:
                return VaUnitConversion.UnitType.LOGMAR;
        }
    }
    /**
     * Any int is stored; codes outside 0 to 2 read back as logMAR from getUnits.
     */
    public void setUnitsCode(int units) {
        preferences.edit()
            .putInt(PREF_UNITS, units)
            .apply();
    }

    /**
     * Zoom and test count both default to 0 when they have never been set.
     */
    public int getZoom() {
        return preferences.getInt(PREF_ZOOM, 0);
    }

    public void setZoom(int zoom) {
        preferences.edit()
                .putInt(PREF_ZOOM, zoom)
                .apply();
    }

    public boolean getAllowFeedback() {
        return preferences.getBoolean(PREF_FEEDBACK, false);
    }

    public void setAllowFeedback(boolean allowFeedback) {
        preferences.edit()
                .putBoolean(PREF_FEEDBACK, allowFeedback)
                .apply();
    }

    /** Returns true if preference to allow analytics has not yet been set **/
    public boolean firstRun() {
        // contains() checks only that the key is present, so a stored false from declining
        // feedback also ends the first run.
        return !preferences.contains(PREF_FEEDBACK);
    }

    /**
     * Takes any string; it is not checked against the Distance labels here.
     */
    public void setDistanceStr(String distanceStr) {
        preferences.edit()
                .putString(PREF_DISTANCE, distanceStr)
                .apply();
    }

    public String getDistanceStr() {
        return preferences.getString(PREF_DISTANCE, DEFAULT_DISTANCE.getLabel());
    }

    /**
     * Parses the stored label, or the two-metre default label, with Distance.fromString.
     */
    public Distance getDistance() {
        return Distance.fromString(getDistanceStr());
    }

    public int getTestCount() {
        return preferences.getInt(PREF_TEST_COUNT, 0);
    }
    public void setTestCount(int testCount) {
        preferences.edit()
                .putInt(PREF_TEST_COUNT, testCount)
                .apply();
    }

    public boolean getCalibrationConfirmed() {
        return preferences.getBoolean(PREF_CAL_CONF, false);
    }

    public void setCalibrationConfirmed(boolean calibrationConfirmed) {
        preferences.edit()
                .putBoolean(PREF_CAL_CONF, calibrationConfirmed)
                .apply();
    }

}
