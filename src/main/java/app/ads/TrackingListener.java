/*
 * Three callbacks each take a raw HashMap; trackViewEvent also receives a Context and View.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

public interface TrackingListener {
  void trackEvent(HashMap params);

  void trackViewEvent(HashMap params, Context context, View view);

  void trackUpdate(HashMap params);
}
