package util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Counts shakes from the accelerometer. A reading above SHAKE_THRESHOLD_GRAVITY g is a shake;
 * readings closer than SHAKE_SLOP_TIME_MS to the last shake belong to it, and a pause longer than
 * SHAKE_COUNT_RESET_TIME_MS starts the count again. The listener gets the running count.
 */
public class ShakeDetector implements SensorEventListener {
    public interface OnShakeListener {
        void onShake(int count);
    }

    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final long SHAKE_SLOP_TIME_MS = 500;
    private static final long SHAKE_COUNT_RESET_TIME_MS = 3000;

    private OnShakeListener listener;
    private long shakeTimestamp;
    private int shakeCount;

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null) {
            return;
        }
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Close to 1 when the device lies still; the direction does not matter.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = event.timestamp / 1000000L;
            if (shakeCount > 0 && now - shakeTimestamp < SHAKE_SLOP_TIME_MS) {
                return;
            }
            if (shakeCount > 0 && now - shakeTimestamp > SHAKE_COUNT_RESET_TIME_MS) {
                shakeCount = 0;
            }
            shakeTimestamp = now;
            shakeCount++;
            listener.onShake(shakeCount);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
