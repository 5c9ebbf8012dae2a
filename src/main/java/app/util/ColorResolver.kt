/*
 * Each call goes straight to the platform: ContextCompat for resources and the system Vibrator
 * service for the vibration.
 */
package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.content.ContextCompat

/**
 * Colours and drawables by resource id, and the short haptic tick of the rotation snap.
 */
object ColorResolver {
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    /**
     * The !! throws NullPointerException when the id yields no drawable, instead of returning
     * null.
     */
    fun getDrawable(context: Context, id: Int): Drawable = ContextCompat.getDrawable(context, id)!!

    fun vibrate(context: Context, milliseconds: Long, amplitude: Int) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect exists from Android O (API 26) on. Older devices take only a duration,
        // so the amplitude is ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude))
        } else {
            vibrator.vibrate(milliseconds)
        }
    }
}
