/*
 * Abstract class with three abstract methods that every concrete subclass must implement.
 */
package app.ads;

import android.view.View;

public abstract class ViewBinder {
  public abstract void bindView(View view);

  public abstract void bind();

  public abstract void unbind();
}
