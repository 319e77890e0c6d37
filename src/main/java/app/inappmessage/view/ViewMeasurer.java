/*
 * Measures a view through View.measure with a chosen mode for each side, logging the size the view
 * held before and after measuring. The three public methods differ only in which side is EXACTLY
 * and which is AT_MOST.
 */
package app.inappmessage.view;

import android.view.View;

import com.google.firebase.inappmessaging.display.internal.Logging;

public abstract class ViewMeasurer {

  private static void measureWithSpecs(
          View view, final int widthConstraint, final int heightConstraint, final int widthSpec, final int heightSpec) {
    Logging.logdPair("\tdesired (w,h)", view.getMeasuredWidth(), view.getMeasuredHeight());
    // A GONE view is measured with 0 on both sides, so it takes no space whatever limits are
    // passed.
    final int width = view.getVisibility() == View.GONE ? 0 : widthConstraint;
    final int height = view.getVisibility() == View.GONE ? 0 : heightConstraint;
    view.measure(View.MeasureSpec.makeMeasureSpec(width, widthSpec), View.MeasureSpec.makeMeasureSpec(height, heightSpec));
    Logging.logdPair("\tactual (w,h)", view.getMeasuredWidth(), view.getMeasuredHeight());
  }

  /**
   * Both sides are AT_MOST, so the view may measure smaller than maxWidth and maxHeight but not
   * larger.
   */
  public static void measureUnspecified(View view, int maxWidth, int maxHeight) {
    measureWithSpecs(view, maxWidth, maxHeight, View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
  }

  public static void measureExactHeight(View view, int maxWidth, int height) {
    // The height is forced to exactly height, while the width may stay below maxWidth.
    measureWithSpecs(view, maxWidth, height, View.MeasureSpec.AT_MOST, View.MeasureSpec.EXACTLY);
  }

  public static void measureExactWidth(View view, int width, int maxHeight) {
    // The width is forced to exactly width, while the height may stay below maxHeight.
    measureWithSpecs(view, width, maxHeight, View.MeasureSpec.EXACTLY, View.MeasureSpec.AT_MOST);
  }
}
