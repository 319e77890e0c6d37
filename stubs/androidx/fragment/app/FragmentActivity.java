// Stand-in for androidx.fragment.app.FragmentActivity (androidx.fragment is not served here).
// Fragments live in the framework's own android.app.FragmentManager of this activity.
package androidx.fragment.app;

import androidx.activity.ComponentActivity;

public class FragmentActivity extends ComponentActivity {

    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }

    /** Runs after the framework has resumed this activity's fragments, as in androidx. */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        onResumeFragments();
    }

    protected void onResumeFragments() {
    }
}
