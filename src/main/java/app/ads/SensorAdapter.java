/*
 * Routes both SensorEventListener callbacks to abstract handlers; accuracy changes reach
 * subclasses without the accuracy value, which is dropped.
 */
package app.ads;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public abstract class SensorAdapter implements SensorEventListener {
    /**
     * Final, so subclasses cannot bypass the routing.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        handleAccuracyChanged(sensor);
    }

    public abstract void handleAccuracyChanged(Sensor sensor);

    @Override
    public final void onSensorChanged(SensorEvent event) {
        handleSensorChanged(event);
    }

    public abstract void handleSensorChanged(SensorEvent event);
}
