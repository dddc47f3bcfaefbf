/*
 * Tests, under Robolectric, that MainActivity shows and removes a network notice when connectivity
 * changes. The test switches to a bottom tab first. It then fakes the lost and restored states
 * through the shadow ConnectivityManager, using the network helper. It checks the notice text and
 * that the notice's arrow starts NetworkErrorDescribeActivity. The helper must run after the
 * activity is set up, because only receivers registered by then get its broadcast.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.setting.NetworkErrorDescribeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The watchlist of the market tab follows the network: a notice while it is lost, gone once it is back. */
@RunWith(RobolectricTestRunner.class)
public class MarketTabNetworkTest {

    /**
     * Builds one NetworkInfo for Wi-Fi, CONNECTED or DISCONNECTED, with subtype 0, available true
     * and connected matching the flag. It stores that object both as the Wi-Fi entry and as the
     * active network, so the code sees the same state whichever way it asks.
     */
    private static void network(Context context, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(manager).setActiveNetworkInfo(info);
        // Setting shadow state notifies no one; this broadcast makes registered receivers read the
        // new state.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the receivers on the main looper now, so the caller's next assertion sees their
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lostNetworkShowsANoticeThatLeadsToHelpAndGoesWhenItIsBack() {
        // Set before the activity is built, so setup runs with the flag already in place.
        AppConfig.setPrivacyStatement(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.rlayout_bottom_found).performClick();
        // Lets the tab's views attach before the network changes.
        shadowOf(Looper.getMainLooper()).idle();

        network(activity, false);
        TextView notice = activity.findViewById(R.id.message_info);
        assertEquals(activity.getString(R.string.tip_network_error_2), notice.getText().toString());
        activity.findViewById(R.id.message_info_arrow).performClick();
        assertEquals(NetworkErrorDescribeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        network(activity, true);
        // Null rather than hidden: once the network is back, the notice view must be gone from the
        // hierarchy entirely.
        assertNull(activity.findViewById(R.id.message_info));
    }
}
