/*
 * Converts an accelerometer reading into its total magnitude in g units by scaling each axis and
 * taking the vector length.
 */
package app.ads;

import android.hardware.SensorEvent;

public abstract class AccelerationMath {
    public static final float gForce(SensorEvent sensorEvent) {
        float[] values = sensorEvent.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        // 9.80665 m/s² is standard gravity, so a reading of (0, 0, 9.80665) yields exactly 1.0.
        float gx = x / 9.80665f;
        float gy = y / 9.80665f;
        float gz = z / 9.80665f;
        return (float) Math.sqrt((gz * gz) + ((gy * gy) + (gx * gx)));
    }
}
