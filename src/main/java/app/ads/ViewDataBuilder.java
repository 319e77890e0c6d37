/*
 * createJson returns a JSONObject for a View; populate takes both, plus a CallbackFactory and two
 * flags.
 */
package app.ads;

import android.view.View;

import org.json.JSONObject;

public interface ViewDataBuilder {
  JSONObject createJson(View view);

  void populate(View view, JSONObject task,
      CallbackFactory callbackFactory, boolean isDepsOnly, boolean checkAttrs);
}
