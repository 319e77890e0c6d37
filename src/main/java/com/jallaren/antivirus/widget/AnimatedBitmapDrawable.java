/*
 * Abstract drawable that runs a list of value animators supplied by a subclass and hands each
 * frame to the subclass's drawContent with one shared cyan, anti-aliased fill paint. start()
 * builds the animators once through createAnimators. It then attaches any update listener
 * registered for each animator via setUpdateListener, starts them all and invalidates. stop() ends
 * the started ones after removing their listeners. Listeners must be registered before start(),
 * because they are only attached at that point. Bounds are copied into a new Rect on every bounds
 * change and read back through getDrawBounds, while getUnit derives a drawing scale from the size.
 */
package com.jallaren.antivirus.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class AnimatedBitmapDrawable extends Drawable
    implements Animatable {
  /**
   * The animators to animate the indicator.
   */
  private ArrayList animators;
  /**
   * Set once createAnimators has run, so the list is built only once, even if it returned null.
   */
  private boolean initialized;
  /**
   * The bitmap of the indicator.
   */
  private Bitmap bitmap;
  /**
   * The size of the animate view.
   */
  private float size;
  /**
   * The drawing scale unit derived from the size.
   */
  private float unit;

  private boolean animating = false;
  int state = 0;

  /**
   * Maps each animator to the update listener that start() attaches to it.
   */
  private HashMap listeners = new HashMap();

  private int alpha = 255;

  /**
   * Holds the shared empty Rect until the first bounds change replaces it with a fresh copy.
   */
  protected Rect bounds = EMPTY_BOUNDS;
  private Paint paint = new Paint();
  private static final Rect EMPTY_BOUNDS = new Rect();

  /**
   * This paint is passed to every drawContent call, so changes a subclass makes to it, such as
   * alpha, carry over to later frames.
   */
  public AnimatedBitmapDrawable() {
    paint.setColor(Color.CYAN);
    paint.setStyle(Style.FILL);
    paint.setAntiAlias(true);
  }

  public abstract void drawContent(Canvas canvas, Paint paint);

  private void ensureAnimators() {
    if (!initialized) {
      animators = createAnimators();

      initialized = true;
    }
  }

  /**
   * Looks only at the first animator's started state; an empty list yields false.
   */
  private boolean isAnimatorStarted() {
    Iterator iterator = animators.iterator();
    while (iterator.hasNext()) {
      ValueAnimator animator = (ValueAnimator) iterator.next();
      return animator.isStarted();
    }
    return false;
  }

  /**
   * Adds the registered listener, if any, to each animator in list order before starting it.
   */
  private void startAnimators() {
    AnimatorSet animatorSet = new AnimatorSet();
    for (int i = 0; i < animators.size(); i++) {
      ValueAnimator animator = (ValueAnimator) animators.get(i);
      ValueAnimator.AnimatorUpdateListener l = (ValueAnimator.AnimatorUpdateListener) listeners.get(animator);
      if (l != null) {
        animator.addUpdateListener(l);
      }
      animator.start();
    }
  }

  /**
   * Listeners are removed before end() so the jump to the final value does not reach them;
   * animators that are not started are left untouched.
   */
  private void stopAnimators() {
    if (animators != null)
    {
      Iterator iterator = animators.iterator();
      while (iterator.hasNext()) {
        ValueAnimator animator = (ValueAnimator) iterator.next();
        if (animator != null && animator.isStarted()) {
          animator.removeAllUpdateListeners();
          animator.end();
        }
      }
    }
  }
  public abstract ArrayList createAnimators();

  public void setUpdateListener(ValueAnimator anim, ValueAnimator.AnimatorUpdateListener listener){
    listeners.put(anim, listener);
  }
  public Bitmap getBitmap() {
    return this.bitmap;
  }

  public void draw(Canvas canvas)
  {
    drawContent(canvas, paint);
  }

  public float getSize() {
    return this.size;
  }

  /**
   * Size 200 gives unit 50. With size 0 the previously computed unit is kept, falling back to 1 so
   * that scaling by it never collapses to zero.
   */
  public float getUnit() {
    if (getSize() != 0) {
      unit = (getSize() / 4);
    }
    if (unit == 0) {
      unit = 1;
    }
    return unit;
  }

  public Rect getDrawBounds() {
    return bounds;
  }

  public int getAlpha() {
    return this.alpha;
  }

  public int getOpacity() {
    return PixelFormat.OPAQUE;
  }

  /**
   * Like isAnimatorStarted, this checks only the first animator, and it is false before start()
   * has built the list.
   */
  public boolean isRunning()
  {
    if (animators == null)
      return false;
    Iterator iterator = animators.iterator();
    while (iterator.hasNext()) {
      ValueAnimator animator = (ValueAnimator) iterator.next();
      return animator.isRunning();
    }
    return false;
  }

  public void invalidate()
  {
    invalidateSelf();
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public void setSize(float size) {
    this.size = size;
  }
  /**
   * A new Rect is allocated so that later changes to the caller's Rect leave these bounds alone.
   */
  public void setBoundsValues(int left, int top, int right, int bottom) {
    this.bounds = new Rect(left, top, right, bottom);
  }

  public void applyBounds(Rect bounds) {
    setBoundsValues(bounds.left, bounds.top, bounds.right, bounds.bottom);
  }

  /**
   * Keeps the getDrawBounds copy in step with setBounds, including setBounds calls a subclass
   * makes while drawing.
   */
  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    applyBounds(bounds);
  }

  public void setAlpha(int alpha)
  {
    this.alpha = alpha;
  }

  public void setColorFilter(ColorFilter cf)
  {
  }

  /**
   * Does nothing if createAnimators returned null or the first animator is already started.
   */
  public void start()
  {
    ensureAnimators();
    if (animators == null) {
      return;
    }
    if (isAnimatorStarted())
      return;
    startAnimators();
    invalidateSelf();
  }

  public void stop()
  {
    stopAnimators();
  }
}
