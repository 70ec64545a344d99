package app.badge

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.TypedValue
import app.image.BitmapService
import app.image.DrawableLoader
import app.store.BadgeStore
import app.store.CategoryUri

/**
 * Draws badges: a rounded rectangle in the badge's colours, or its image file; the count is a
 * text view drawn over it.
 */
class BadgeService(
    private val context: Context,
    private val bitmapService: BitmapService,
    private val drawableLoader: DrawableLoader
) {

    private fun dp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)

    /**
     * The badge is size dp high and grows in width with the count's digits.
     */
    fun createBadgeBitmap(badge: Badge, count: Int): Bitmap {
        val height = maxOf(1, dp(badge.size.toFloat()).toInt())
        val digits = if (count < 10) 1 else count.toString().length
        val width = height + (digits - 1) * height / 2
        if (badge.type == Badge.TYPE_FILE) {
            val image = drawableLoader.loadFromFiles(fileName(badge))
            if (image != null) return Bitmap.createScaledBitmap(image, width, height, true)
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val stroke = dp(badge.strokeSize.toFloat())
        val rect = RectF(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        val radius = minOf(dp(badge.cornerRadius.toFloat()), height / 2f)
        canvas.drawRoundRect(rect, radius, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = badge.colorBackground })
        if (badge.strokeSize > 0) {
            canvas.drawRoundRect(rect, radius, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = badge.colorStroke
                style = Paint.Style.STROKE
                strokeWidth = stroke
            })
        }
        return bitmap
    }

    /** The count's text size in px for a badge of the given size. */
    fun getTextSize(size: Int): Int = dp(size * 0.6f).toInt()

    /** The badge drawn at the largest size, as the badge list shows it. */
    fun createXLargeBadgeBitmap(badge: Badge, count: Int): Bitmap =
        createBadgeBitmap(Badge.copy(badge).also { it.id = badge.id; it.size = 40 }, count)

    /** Copies the picked image into the app's files, where createBadgeBitmap reads it. */
    fun setBadgeFileImage(badge: Badge, uri: Uri) {
        context.contentResolver.openInputStream(uri)!!.use { input ->
            context.openFileOutput(fileName(badge), Context.MODE_PRIVATE).use { input.copyTo(it) }
        }
        BadgeStore(context).update(badge)
    }

    /** Moves every category that uses the old badge to the new one, then deletes the old one. */
    fun deleteBadgeUpdateCategories(oldBadge: Badge, newBadge: Badge) {
        val values = ContentValues().apply { put("badge_id", newBadge.id) }
        context.contentResolver.update(CategoryUri.uri, values, "badge_id = ?", arrayOf(oldBadge.id.toString()))
        BadgeStore(context).delete(oldBadge)
        context.deleteFile(fileName(oldBadge))
    }

    /** The image of a file badge, in the app's files dir. */
    fun fileName(badge: Badge) = "badge_" + badge.id
}
