/*
 * Opens a loopback connection so the test process holds one, then builds OnlineAppActivity and
 * checks that its list shows an app with connections. Ticking the first row and confirming the
 * kill dialog must end with a toast counting one app and that app gone from the list. The sockets
 * stay open through the whole flow because of the try-with-resources block.
 */
package com.jallaren.antivirus.trafficmonitor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.jallaren.antivirus.trafficmonitor.model.RunningAppInfo;
import com.melrelix.antivirus20.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/** The apps online now, from the connection table; this test holds a connection of its own. */
@RunWith(RobolectricTestRunner.class)
public class OnlineAppActivityTest {

    /**
     * Depth-first search of a view tree for the first TextView whose text equals the given string,
     * returning null when none matches. It finds the dialog's OK button by its label.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTheAppsHoldingConnectionsAndKillsTheTickedOnes() throws Exception {
        // Port 0 lets the system pick a free port. The accepted socket completes the connection so
        // that it is established while the activity reads its list.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
                Socket accepted = server.accept()) {
            OnlineAppActivity activity = Robolectric.buildActivity(OnlineAppActivity.class).setup().get();
            // Gives the list 200 ms of main looper time to load.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            ListView list = activity.getListView();
            assertTrue(list.getAdapter().getCount() > 0);
            RunningAppInfo app = (RunningAppInfo) list.getAdapter().getItem(0);
            assertTrue(app.connectionCount > 0);

            // Clicking the row ticks the app shown in it.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            assertTrue(app.selected);
            activity.findViewById(R.id.kill).performClick();
            findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    activity.getString(R.string.more_label_ok)).performClick();
            // Waits up to about 2 seconds for the toast that reports the kill, idling the looper
            // between sleeps.
            for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }

            assertEquals(activity.getString(R.string.traffic_meter_kill_online_tip, 1), ShadowToast.getTextOfLatestToast());
            // The killed app's object must no longer be in the list.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                assertFalse(list.getAdapter().getItem(i) == app);
            }
            activity.onPause();
        }
    }
}
