// Stand-in for androidx.fragment.app.FragmentManager (androidx.fragment is not served here).
// Wraps the framework's android.app.FragmentManager, which holds each Fragment's framework host.
package androidx.fragment.app;

public class FragmentManager {

    private final android.app.FragmentManager base;

    FragmentManager(android.app.FragmentManager base) {
        this.base = base;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(base.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return Fragment.ownerOf(base.findFragmentById(id));
    }
}
