// Stand-in for androidx.fragment.app.FragmentTransaction (androidx.fragment is not served here).
// Wraps the framework's android.app.FragmentTransaction and passes it each Fragment's host.
package androidx.fragment.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction base;

    FragmentTransaction(android.app.FragmentTransaction base) {
        this.base = base;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        base.replace(containerViewId, fragment.host);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        base.remove(fragment.host);
        return this;
    }

    public int commit() {
        return base.commit();
    }

    public int commitAllowingStateLoss() {
        return base.commitAllowingStateLoss();
    }
}
