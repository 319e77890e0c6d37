// Stand-in for androidx.core.view.LayoutInflaterCompat (androidx.core is not served here).
// Installs the factory on the inflater as a framework LayoutInflater.Factory2.
package androidx.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class LayoutInflaterCompat {

    public static void setFactory(LayoutInflater inflater, final LayoutInflaterFactory factory) {
        inflater.setFactory2(factory == null ? null : new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return factory.onCreateView(parent, name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return factory.onCreateView(null, name, context, attrs);
            }
        });
    }
}
