package com.jallaren.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Test
    public void aMissingAppShowsItsPackageNameAndTheDefaultIcon() {
        Context context = RuntimeEnvironment.getApplication();
        AppInfo info = new AppInfo("com.example.gone");
        assertEquals("com.example.gone", info.getLabel(context));
        assertNotNull(info.getIcon(context));
    }
}
