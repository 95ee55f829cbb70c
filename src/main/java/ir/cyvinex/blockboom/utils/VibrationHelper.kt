/*
 * Plays one short vibration, choosing the vibrator and the vibrate call by platform API level.
 */
package ir.cyvinex.blockboom.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

object VibrationHelper {
    /**
     * One short haptic pulse helper (API 31+ vibrator_manager path).
     *
     * @param duration pulse length in ms (default 30)
     * @param amplitude vibration strength (default 120)
     */
    fun vibrate(context: Context, duration: Long = 30L, amplitude: Int = 120) {
        // On API 31 and above the vibrator comes from VibratorManager; older levels use the
        // deprecated VIBRATOR_SERVICE.
        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vm = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vm.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // Devices without vibration hardware return silently.
        if (!vibrator.hasVibrator()) return
        // VibrationEffect needs API 26; below it amplitude is ignored and only duration applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(duration)
        }
    }
}
