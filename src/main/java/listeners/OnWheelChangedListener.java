package listeners;

import com.jallaren.antivirus.ui.wheel.core.WheelView;

/**
 * Hears a wheel's current item change. A wheel set to listen for wrap-arounds reports only those,
 * with oldValue -1 (wrapped back past the first item) or 1 (forward past the last).
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
