/*
 * Checks that the phone-protection entry on the advanced tools screen sends a non-member to
 * MemberActivity and a member to AntilostMainActivity. Membership is changed on the same open
 * screen between clicks, so it is read at click time. Stores are cleared before each test.
 */
package com.jallaren.antivirus.advancedtools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.jallaren.antivirus.AntilostMainActivity;
import com.jallaren.antivirus.MemberActivity;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.MemberPrefs;

@RunWith(RobolectricTestRunner.class)
public class AdvancedToolsActivityTest {
    /**
     * Initialized once per test object, which JUnit creates anew for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
    }

    @Test
    public void phoneProtectionOpensForMembersAndAsksOthersToJoin() {
        AdvancedToolsActivity screen = Robolectric.buildActivity(AdvancedToolsActivity.class).setup().get();

        MemberPrefs.setMember(app, false);
        screen.findViewById(R.id.phone_protect).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // click reads that click's intent.
        assertEquals(MemberActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        MemberPrefs.setMember(app, true);
        screen.findViewById(R.id.phone_protect).performClick();
        assertEquals(AntilostMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
