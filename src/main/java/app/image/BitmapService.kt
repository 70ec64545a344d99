package app.image

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * Bitmap helpers for the widget icons: drawable to bitmap, scaling, shadow and the faded effect.
 */
class BitmapService {

    fun process(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /** Scales both sides by the factor, keeping at least one pixel. */
    fun scale(bitmap: Bitmap, scale: Float): Bitmap {
        val width = maxOf(1, Math.round(bitmap.width * scale))
        val height = maxOf(1, Math.round(bitmap.height * scale))
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /** A blurred dark silhouette of the icon, drawn below it. */
    fun createShadow(bitmap: Bitmap): Bitmap {
        val paint = Paint().apply { maskFilter = BlurMaskFilter(4f, BlurMaskFilter.Blur.NORMAL) }
        val alpha = bitmap.extractAlpha(paint, IntArray(2))
        val shadow = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(shadow).drawBitmap(alpha, 0f, 0f, Paint().apply { this.alpha = 0x80 })
        return shadow
    }

    /** A grey, half transparent copy. */
    fun applyEffect(bitmap: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply {
            colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
            alpha = 0x80
        }
        Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
        return result
    }
}
