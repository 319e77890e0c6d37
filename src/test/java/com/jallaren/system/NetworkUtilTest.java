package com.jallaren.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    private void setActive(NetworkInfo info) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void connectingCountsAsAvailableButNotConnected() {
        Context context = RuntimeEnvironment.getApplication();
        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(NetworkUtil.isNetworkAvailable(context));
        assertFalse(NetworkUtil.isConnected(context));

        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtil.isConnected(context));
    }

    @Test
    public void noActiveNetworkOrNoContextIsUnavailable() {
        setActive(null);
        assertFalse(NetworkUtil.isNetworkAvailable(RuntimeEnvironment.getApplication()));
        assertFalse(NetworkUtil.isNetworkAvailable(null));
    }

    @Test
    public void chineseLocaleGoesByLanguage() {
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            assertTrue(NetworkUtil.isChineseLocale());
            Locale.setDefault(Locale.UK);
            assertFalse(NetworkUtil.isChineseLocale());
        } finally {
            Locale.setDefault(saved);
        }
    }
}
