// Stand-in for the SensorsData analytics SDK (no registry serves it): its fragment helper,
// telling whether a fragment is on screen (resumed, not hidden, shown to the user, and the same
// for each parent fragment).
package com.sensorsdata.analytics.android.sdk.util;

import androidx.fragment.app.Fragment;

public class SAFragmentUtils {

    public static boolean isFragmentVisible(Object object) {
        if (!(object instanceof Fragment)) {
            return false;
        }
        for (Fragment f = (Fragment) object; f != null; f = f.getParentFragment()) {
            if (!f.isResumed() || f.isHidden() || !f.getUserVisibleHint()) {
                return false;
            }
        }
        return true;
    }
}
