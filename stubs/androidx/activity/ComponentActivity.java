// Stand-in for androidx.activity.ComponentActivity (androidx.activity is not served here).
// Callers only start activities for a result, which android.app.Activity does itself.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
}
