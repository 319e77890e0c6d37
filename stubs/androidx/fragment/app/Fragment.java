// Stand-in for androidx.fragment.app.Fragment (androidx.fragment is not served here).
// The framework does the work: each Fragment is carried by a framework android.app.Fragment
// (Host) that the framework FragmentManager adds, restores and drives; the host hands each
// lifecycle call on to this Fragment. (android.app.Fragment can't be extended here because its
// getChildFragmentManager() is final and returns the framework type.)
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    private static final String KEY_CLASS = "androidx.fragment.app.Fragment:class";
    private static final String KEY_ARGS = "androidx.fragment.app.Fragment:args";

    Host host;
    private FragmentManager childFragmentManager;

    public Fragment() {
        host = new Host();
        host.owner = this;
        host.setArguments(hostArguments(null));
    }

    private Bundle hostArguments(Bundle args) {
        Bundle bundle = new Bundle();
        // The class name lets a host that the framework re-creates (after a restart) build its
        // Fragment again.
        bundle.putString(KEY_CLASS, getClass().getName());
        bundle.putBundle(KEY_ARGS, args);
        return bundle;
    }

    static Fragment ownerOf(android.app.Fragment fragment) {
        return fragment instanceof Host ? ((Host) fragment).owner : null;
    }

    public void setArguments(Bundle args) {
        host.setArguments(hostArguments(args));
    }

    public final Bundle getArguments() {
        return host.getArguments().getBundle(KEY_ARGS);
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public Context getContext() {
        return host.getContext();
    }

    public View getView() {
        return host.getView();
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return host.getString(resId, formatArgs);
    }

    public final boolean isAdded() {
        return host.isAdded();
    }

    public final boolean isResumed() {
        return host.isResumed();
    }

    public final FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) {
            childFragmentManager = new FragmentManager(host.getChildFragmentManager());
        }
        return childFragmentManager;
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }

    /**
     * The lifecycle methods here have empty bodies and nothing checks that overrides call super,
     * while androidx throws SuperNotCalledException when they don't.
     */
    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The framework fragment that carries a Fragment. Public with a no-arg constructor so the
     *  framework can re-create it. */
    public static class Host extends android.app.Fragment {

        Fragment owner;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (owner == null) {
                // Re-created by the framework: build the Fragment again from the saved class name.
                String className = getArguments().getString(KEY_CLASS);
                try {
                    owner = (Fragment) Class.forName(className, true, context.getClassLoader())
                            .getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    // androidx reports a fragment it cannot re-create with
                    // Fragment.InstantiationException, while this stub throws
                    // IllegalStateException.
                    throw new IllegalStateException("Unable to instantiate fragment " + className, e);
                }
                owner.host = this;
            }
            owner.onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            owner.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            owner.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            owner.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            owner.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            owner.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            owner.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            owner.onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            owner.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            owner.onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            owner.onDetach();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            owner.onActivityResult(requestCode, resultCode, data);
        }
    }
}
