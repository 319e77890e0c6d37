/*
 * Checks MainHome.formatSize against byte counts written to the app prefs under PrefKeys4.appsize.
 * Each case writes a size and reads back the text. 1536 gives 1KB, so kilobytes are whole numbers
 * rounded down. 1024 is the lowest value shown in KB, and 1023 stays in bytes.
 */
package com.jallaren.antivirus;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PrefKeys4;
import com.jallaren.antivirus.util.StoreSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older home's update size text, read from the stored update size. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

    private Context context;

    @Before
    public void freshStores() throws Exception {
        StoreSingletons.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private String sizeFor(int bytes) {
        NQSPFManager.getInstance(context).jallarenPrefs.putInt(PrefKeys4.appsize, bytes);
        return MainHome.formatSize(context);
    }

    @Test
    public void theSizeIsInWholeKilobytesFrom1024BytesAndInBytesBelow() {
        assertEquals("1KB", sizeFor(1536));
        assertEquals("1KB", sizeFor(1024));
        assertEquals("1023B", sizeFor(1023));
    }
}
