package shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.applovin.impl.bz
import com.facebook.internal.o_2
import kotlin.math.sqrt
import sdk.FbCore
import sdk.FbExecutors
import tasks.ShakeTask

/**
 * Flags a shake when acceleration exceeds 2.3 g. At rest the magnitude is about 1 g.
 */
class ShakeListener : SensorEventListener {
    private companion object {
        private const val SHAKE_THRESHOLD = 2.3
    }

    interface ShakeCallback
    var callback: ShakeCallback? = null

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent) {
        val curCallback = callback ?: return
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        val gx = (x / SensorManager.GRAVITY_EARTH).toDouble()
        val gy = (y / SensorManager.GRAVITY_EARTH).toDouble()
        val gz = (z / SensorManager.GRAVITY_EARTH).toDouble()
        // For example, (20, 10, 5) m/s² gives sqrt(525) / 9.81, about 2.34 g, which is just over
        // the threshold.
        val gForce = sqrt(gx * gx + gy * gy + gz * gz)
        // The negated comparison makes a NaN magnitude return early as well.
        if (!(gForce > SHAKE_THRESHOLD))
            return

        // Throws ClassCastException if the callback is any other ShakeCallback.
        val shakeHandler = curCallback as bz
        val appSettings = shakeHandler.c as o_2?
        val appId = shakeHandler.d as String
        // Start a single background task only when both settings allow it and none is running yet
        val featureEnabled = appSettings != null && appSettings.h
        FbCore.initializeIfNeeded()
        val setupEnabled = FbCore.setupSetting.isEnabled()
        if (featureEnabled && setupEnabled && !ShakeManager.isCheckingSession) {
            // The flag is set before submitting, so later shakes are skipped until it is cleared.
            ShakeManager.isCheckingSession = true
            FbExecutors.getExecutor().execute(ShakeTask(appId, 3))
        }
    }
}
