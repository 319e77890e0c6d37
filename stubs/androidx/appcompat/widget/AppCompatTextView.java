// Stand-in for androidx.appcompat.widget.AppCompatTextView (androidx.appcompat is not served
// here; also stands for android.support.v7.widget.AppCompatTextView): the framework TextView.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppCompatTextView extends TextView {

    public AppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
