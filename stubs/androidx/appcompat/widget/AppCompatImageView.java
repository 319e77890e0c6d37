// Stand-in for androidx.appcompat.widget.AppCompatImageView (androidx.appcompat is not served
// here): the framework ImageView without the compat tinting.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {

    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
