package listeners;

import com.jallaren.antivirus.ui.wheel.core.WheelView;

/**
 * Hears a wheel start and stop scrolling.
 */
public interface OnWheelScrollListener {

    /**
     * Both values are the item current when the scroll began.
     */
    void onScrollingStarted(WheelView wheel, int oldValue, int newValue);

    /**
     * index is the item the wheel came to rest on.
     */
    void onScrollingFinished(WheelView wheel, int index);
}
