/*
 * Turns a back-key release into a click on the given view group, passing that group to the stored
 * click listener.
 */
package app.inappmessage.view;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public class BackKeyHandler {

  private ViewGroup keyDetector;
  private View.OnClickListener clickListener;

  public BackKeyHandler(ViewGroup keyDetector, View.OnClickListener clickListener) {
    this.keyDetector = keyDetector;
    this.clickListener = clickListener;
  }

  /**
   * Returns null when the event is not a back-key ACTION_UP, so key presses, other keys and null
   * events are left to the caller; true means it was handled, and false means no listener was set.
   */
  public Boolean handleKeyEvent(KeyEvent event) {
    if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
      return null;
    }
    if (clickListener != null) {
      clickListener.onClick(keyDetector);
      return true;
    } else {
      return false;
    }
  }
}
