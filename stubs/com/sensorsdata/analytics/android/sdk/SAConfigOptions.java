// Stand-in for the SensorsData analytics SDK (no registry serves it): the start-up options, which
// only carry the collector address. Nothing is collected or sent.
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {

    public SAConfigOptions(String serverUrl) {
    }
}
