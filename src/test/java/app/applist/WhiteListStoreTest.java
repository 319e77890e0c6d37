/*
 * Checks the whitelist rules through the static WhiteListStore calls, with the Robolectric
 * application as the context. A package added twice is stored once, and a removed package is
 * forgotten. A null name is not reported as listed.
 */
package app.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhiteListStoreTest {

    @Test
    public void whiteListKeepsEachPackageOnceAndForgetsRemovedOnes() {
        Context context = RuntimeEnvironment.getApplication();
        // The same name is added twice on purpose; the frequency check below expects a single
        // entry.
        WhiteListStore.addWhiteList(context, "com.example.keep");
        WhiteListStore.addWhiteList(context, "com.example.keep");
        WhiteListStore.addWhiteList(context, "com.example.drop");
        WhiteListStore.removeWhiteList(context, "com.example.drop");

        assertTrue(WhiteListStore.isInWhiteList(context, "com.example.keep"));
        assertFalse(WhiteListStore.isInWhiteList(context, "com.example.drop"));
        // A null query returns false rather than throwing.
        assertFalse(WhiteListStore.isInWhiteList(context, null));
        List<?> list = WhiteListStore.getWhiteList(context);
        assertEquals(1, Collections.frequency(list, "com.example.keep"));
        assertFalse(list.contains("com.example.drop"));
    }
}
