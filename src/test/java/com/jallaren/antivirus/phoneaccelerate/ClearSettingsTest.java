/*
 * Turns auto boost on in ClearSettings and checks that a new screen shows it still on, then goes
 * through WhiteList and WhiteListAdd to white-list the chat app and checks that getOneKeyKillApps
 * then returns only the game. RunningApps is reset before each test and then sets up the two
 * running apps the boost sees, with the ProcessMemoryShadow shadow active for the test.
 */
package com.jallaren.antivirus.phoneaccelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.CommonMethodTest;
import com.jallaren.antivirus.data.AppDataStore;
import com.jallaren.antivirus.ui.WhiteList;
import com.jallaren.antivirus.ui.WhiteListAdd;
import com.jallaren.antivirus.util.ProcessInfo;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The boost settings: the auto-boost switch is kept, and an app put on the white list from here
 * is left out of the apps the boost kills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CommonMethodTest.ProcessMemoryShadow.class)
public class ClearSettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        RunningApps.reset();
    }

    @Test
    public void autoBoostIsKeptAndAWhiteListedAppIsNotKilled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RunningApps.run(app, folder.getRoot(), 1024, "com.example.game", "com.example.chat");

        ClearSettings settings = Robolectric.buildActivity(ClearSettings.class).setup().get();
        // The switch starts unchecked, so the click below turns auto boost on.
        assertFalse(((CheckBox) settings.findViewById(R.id.key_auto_kill_check)).isChecked());
        settings.findViewById(R.id.key_auto_kill).performClick();
        assertTrue(AppDataStore.isAutoKillEnabled(app));
        // A second screen reads the saved value, which shows the flag was stored and not only kept
        // by the first screen's view.
        ClearSettings again = Robolectric.buildActivity(ClearSettings.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.key_auto_kill_check)).isChecked());

        // The first settings screen is still used to open the white list.
        settings.findViewById(R.id.white_list).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(WhiteList.class.getName(), open.getComponent().getClassName());
        WhiteList whiteList = Robolectric.buildActivity(WhiteList.class, open).setup().get();
        whiteList.findViewById(R.id.addbtn).performClick();
        open = shadowOf(whiteList).getNextStartedActivity();
        WhiteListAdd add = Robolectric.buildActivity(WhiteListAdd.class, open).setup().get();
        ListView rows = (ListView) add.findViewById(R.id.listview);
        // Rows are made through the adapter's getView; the one labelled chat, which the final
        // assertion shows stands for com.example.chat, has its checkbox clicked.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if ("chat".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.findViewById(R.id.white_checkbox).performClick();
            }
        }
        // The add screen's own add button saves the checked apps to the white list.
        add.findViewById(R.id.addbtn).performClick();

        List<String> killed = new ArrayList<String>();
        for (ProcessInfo process : CommonMethod.getOneKeyKillApps(app)) {
            killed.add(process.packageName);
        }
        // The list must be exactly the game, so the chat app is left out and no other process is
        // returned.
        assertEquals(Collections.singletonList("com.example.game"), killed);
    }
}
