/*
 * Pairs a view with a fixed-size flag and a stored size, measures it with an AT_MOST limit on each
 * side, and reports its content height.
 */
package app.inappmessage.view;

import android.view.View;
import android.widget.ScrollView;

public class MeasuredView {

  private View view;
  private boolean fixedSize;

  private int width;
  private int height;

  public MeasuredView(View view, boolean fixedSize) {
    this.view = view;
    this.fixedSize = fixedSize;
  }

  /*
   * For a ScrollView this is the height of its first child plus the vertical padding.
   */
  public int getContentHeight() {
    // A GONE view takes no space, so its height counts as 0.
    if (view.getVisibility() == View.GONE) return 0;
    if (view instanceof ScrollView) {
      ScrollView scrollView = (ScrollView) view;
      // Uses only the first child and assumes one exists; a ScrollView may hold at most one direct
      // child.
      return scrollView.getPaddingBottom() + scrollView.getPaddingTop() + scrollView.getChildAt(0).getMeasuredHeight();
    }
    return view.getMeasuredHeight();
  }

  public int getHeight() {
    return height;
  }

  public View getView() {
    return view;
  }

  public boolean isFixedSize() {
    return fixedSize;
  }

  /**
   * Both limits are AT_MOST, so the measured size may be smaller than w and h but not larger.
   */
  public void measure(int w, int h) {
    ViewMeasurer.measureUnspecified(view, w, h);
  }

  /**
   * Only stores the values; the view itself is not resized.
   */
  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
