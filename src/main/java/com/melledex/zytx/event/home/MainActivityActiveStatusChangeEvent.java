/*
 * Two activity-state flags, defaulting to active and not in the background.
 */
package com.melledex.zytx.event.home;

public class MainActivityActiveStatusChangeEvent {

    public boolean isCurrActivityActive = true;
    public boolean isAppRunInBackground = false;
}
