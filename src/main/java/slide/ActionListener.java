package slide;

/**
 * Hears a com.jallaren.android.SlideLayout's paging: page changes, scrolling, and a fling past
 * the last page.
 */
public interface ActionListener {
    void onPageChanged(int oldPosition, int newPosition);

    /** The scroll offsets as in View.onScrollChanged, plus the layout's width (one page). */
    void onScroll(int l, int t, int oldl, int oldt, int width);

    void onScrollBeyondLast();
}
