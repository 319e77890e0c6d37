/*
 * Installs a package in Robolectric's package manager, opens ApkInfoActivity for it with a package
 * name and a label, and checks the texts it shows and the uninstall intent its button starts. find
 * looks only at the direct children of one ViewGroup, so the test first walks down from the
 * content root through the first child and its first child to the group that holds the texts and
 * the button.
 */
package com.jallaren.antivirus.packagemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkInfoActivityTest {

    /**
     * skip counts matching children only, because skip-- runs only when isInstance is true; with
     * TextViews at children 0 and 2, skip 1 returns child 2. Null when fewer children match.
     */
    private static View find(ViewGroup group, Class<?> type, int skip) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child) && skip-- == 0) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void showsTheAppsVersionAndPermissionsAndOffersToUninstallIt() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.reader";
        info.versionName = "2.1";
        info.requestedPermissions = new String[] {"android.permission.READ_SMS"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = "/data/app/com.example.reader-1/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApkInfoActivity.class)
                .putExtra("package_name", "com.example.reader").putExtra("apk_name", "Reader");

        ApkInfoActivity activity = Robolectric.buildActivity(ApkInfoActivity.class, intent).setup().get();
        // Relies on the layout's nesting; if the activity wraps its views differently, these casts
        // or indexes fail before any assertion.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup content = (ViewGroup) scroll.getChildAt(0);

        // The first TextView shows the apk_name extra, and the second holds the version and
        // permissions.
        assertEquals("Reader", ((TextView) find(content, TextView.class, 0)).getText().toString());
        String details = ((TextView) find(content, TextView.class, 1)).getText().toString();
        // details is the failure message, so a failing run shows the actual text.
        assertTrue(details, details.contains("2.1") && details.contains("android.permission.READ_SMS"));
        ((Button) find(content, Button.class, 0)).performClick();
        // The button's click must start ACTION_DELETE with a package: URI for the package that was
        // opened.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.reader", uninstall.getData().toString());
    }
}
