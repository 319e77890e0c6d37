/*
 * Opens a real loopback TCP connection, presses widget button 8, and checks that
 * CurrentNetAppWidget opens and lists the owners of open connections. The sockets stay open within
 * the try block, so the connection exists while the list is built. At least one row must carry the
 * system app name.
 */
package com.jallaren.antivirus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.antivirus20.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The widget's network-apps button and the list it opens. */
@RunWith(RobolectricTestRunner.class)
public class CurrentNetAppWidgetTest {

    @Test
    public void netAppsButtonListsTheOwnersOfOpenConnections() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InetAddress local = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port, with a backlog of 1. The client connects to it
        // and accept completes the pair, so an established connection exists.
        try (ServerSocket server = new ServerSocket(0, 1, local);
             Socket client = new Socket(local, server.getLocalPort());
             Socket accepted = server.accept()) {
            Intent press = new Intent();
            press.addCategory(Intent.CATEGORY_ALTERNATIVE);
            press.setData(Uri.parse("custom:8"));
            new AvWidget().onReceive(app, press);
            // The press must start CurrentNetAppWidget, and its intent is then used to build that
            // activity.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(CurrentNetAppWidget.class.getName(), opened.getComponent().getClassName());

            CurrentNetAppWidget screen = Robolectric.buildActivity(CurrentNetAppWidget.class, opened)
                    .setup().get();
            ListView list = screen.getListView();
            assertTrue(list.getCount() > 0);
            // With rows present, the empty-list text is hidden.
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.empty_text).getVisibility());
            // The test's own connection belongs to root, or to a uid no installed app has: either
            // is shown under the system name.
            boolean systemRow = false;
            // Builds each row's view and sets systemRow if any name equals
            // more_traffic_system_app_name.
            for (int i = 0; i < list.getCount(); i++) {
                TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
                systemRow |= app.getString(R.string.more_traffic_system_app_name)
                        .contentEquals(name.getText());
            }
            assertTrue(systemRow);
        }
    }
}
