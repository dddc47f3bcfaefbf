// Stand-in for the SensorsData analytics SDK (no registry serves it): the page-view interface
// that screens implement to name themselves. Nothing here reads it, as no analytics are sent.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public interface ScreenAutoTracker {

    String getScreenUrl();

    JSONObject getTrackProperties() throws JSONException;
}
