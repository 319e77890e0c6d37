package com.jallaren.antivirus.privatesoft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.applist.AppInfo;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The privacy report's pages: the apps asking for contacts, SMS or location. The pages are
 * started here with the intent the report builds for them (the report hosts them through a
 * LocalActivityManager, which Robolectric cannot run).
 */
@RunWith(RobolectricTestRunner.class)
public class VisitPrivacyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        install("com.example.chat", folder.newFile("chat.apk").getPath(),
                "android.permission.READ_CONTACTS", "android.permission.READ_SMS");
        install("com.example.maps", folder.newFile("maps.apk").getPath(),
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        // Apps of the system image are not reported.
        install("com.vendor.dialer", "/system/app/Dialer.apk", "android.permission.READ_CONTACTS");
    }

    private static void install(String pkg, String apkPath, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The packages the page for the given right lists, once its background load is done. */
    private static List<String> listed(String right) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitPrivacy.class);
        intent.putExtra("visit_right_num", 0);
        intent.putExtra("right", right);
        VisitPrivacy page = Robolectric.buildActivity(VisitPrivacy.class, intent).setup().get();
        View loading = page.findViewById(R.id.loading);
        for (int i = 0; i < 100 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> packages = new ArrayList<String>();
        ListAdapter adapter = ((ListView) page.findViewById(R.id.privacy_visit_list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            packages.add(((AppInfo) adapter.getItem(i)).getLabel());
        }
        return packages;
    }

    @Test
    public void eachPageListsTheUserAppsAskingForItsPermission() throws Exception {
        assertEquals(Arrays.asList("com.example.chat"), listed("visit_contacts"));
        assertEquals(Arrays.asList("com.example.chat"), listed("visit_sms"));
        // Asking for both location permissions lists the app once.
        assertEquals(Arrays.asList("com.example.maps"), listed("visit_location"));
    }
}
