package app.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/** Interface that an image info object must implement. */
public interface ImageInfo {
  /**
   * Width and height are ints while scale is a double. The interface ties no relation between
   * them.
   */
  Drawable getDrawable();

  Uri getUri();

  double getScale();

  int getWidth();

  int getHeight();
}
