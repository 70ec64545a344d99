/*
 * Builds one widget view from layout resources: an outer root with a top row holding the
 * notification badge, a middle row holding the app icon and an optional text label, and a bottom
 * row holding an optional second icon. inflateWidget does all of this in a single pass, and the
 * category's settings choose which icon and label layouts it loads. Those settings also set the
 * paddings, the dimming and the badge offset. The class keeps no state besides its injected
 * services, so each call returns a fresh view tree.
 */
package app.widget2

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.badge.BadgeService
import app.categories.Category
import app.image.BitmapService
import app.notification.NotificationInfo
import app.store.BadgeStore
import app.styleable.Dimensions
import app.widget.Options
import co.uk.dorvirex.notifyer.R
import iconpack.IconPackLoader

class BadgeWidgetInflater(
    private val context: Context,
    private val badgeStore: BadgeStore,
    private val iconPackLoader: IconPackLoader,
    private val badgeService: BadgeService,
    private val bitmapService: BitmapService
) {

    /**
     * Inflates the full widget view for the given category with the given notification info.
     */
    fun inflateWidget(
        rowLayout: ViewGroup?,
        widgetData: Options,
        category: Category,
        notificationInfo: NotificationInfo
    ): View {
        val resources: Resources = context.resources
        val inflater = LayoutInflater.from(context)
        val packageName: String = context.packageName

        // Passing rowLayout as parent with attachToRoot false gives the root layout params that
        // suit that parent without adding it, so the caller must add the returned view itself.
        val widgetRoot = inflater.inflate(R.layout.widget_outer, rowLayout, false) as RelativeLayout

        val topRowLayout: RelativeLayout = widgetRoot.findViewById(R.id.dummy_layout)
        val middleRowLayout: ViewGroup = widgetRoot.findViewById<LinearLayout>(R.id.main_layout)
        val bottomRowLayout: LinearLayout = widgetRoot.findViewById(R.id.secondary_layout)

        // Inflate app icon layout
        val iconLayoutId = resources.getIdentifier("widget_app_icon_" + (category.iconSize * 5), "layout", packageName)
        // The layout name comes from iconSize times 5, so iconSize 2 gives "widget_app_icon_10".
        // getIdentifier returns 0 when no such layout exists.
        val iconContentLayout = inflater.inflate(iconLayoutId, widgetRoot, false) as RelativeLayout
        middleRowLayout.addView(iconContentLayout)
        val foregroundImage: ImageView = iconContentLayout.findViewById(R.id.widget_app_icon)
        val backgroundImage: ImageView = iconContentLayout.findViewById(R.id.widget_app_icon_back)

        // Set transparency if category is dimmed
        if (category.dimmed) {
            // Only the foreground is dimmed; the back image keeps full opacity.
            foregroundImage.alpha = 0.2f
        }

        // Set icon image
        val currentIconSet = iconPackLoader.resolveIconSet(widgetData, category)
        val iconForLabel: Bitmap

        // A notification thumbnail, when enabled and present, replaces the icon-pack art, and the
        // back image keeps whatever the layout supplied. iconForLabel records which bitmap the
        // second icon is derived from: the thumbnail first, else the pack's back image, else its
        // icon.
        if (widgetData.showThumbnail && notificationInfo.icon != null) {
            foregroundImage.setImageBitmap(notificationInfo.icon)
            iconForLabel = notificationInfo.icon!!
        } else {
            backgroundImage.setImageBitmap(currentIconSet.iconBack)
            foregroundImage.setImageBitmap(currentIconSet.icon)
            iconForLabel = if (currentIconSet.iconBack != null) {
                currentIconSet.iconBack!!
            } else {
                currentIconSet.icon!!
            }
        }

        // If category has a second icon, inflate and add it.
        if (category.showSecondIcon) {
            // The second icon reuses the first icon's size-based layout, sits 8dp below the middle
            // row, and shows iconForLabel after bitmapService.applyEffect, not the raw bitmap.
            val iconLayout2Id = resources.getIdentifier("widget_app_icon_" + (category.iconSize * 5), "layout", packageName)
            val iconContentLayout2 = inflater.inflate(iconLayout2Id, widgetRoot, false) as RelativeLayout
            bottomRowLayout.setPadding(0, Dimensions.dpToPx(8f, context), 0, 0)
            bottomRowLayout.addView(iconContentLayout2)
            val iconImage2: ImageView = iconContentLayout2.findViewById(R.id.widget_app_icon)
            iconImage2.setImageBitmap(bitmapService.applyEffect(iconForLabel))
        }

        // Horizontal padding is a fixed 4dp on both sides, whatever the category settings.
        val leftPadding = Dimensions.dpToPx(4f, context)
        val rightPadding = leftPadding

        val iconPadding: Int = category.iconPadding
        val topPadding: Int
        val notificationLayoutTopPadding: Int
        // An icon padding above 6 caps the container's top padding at 6dp and moves the rest to the
        // top row. For example, padding 10 gives 6dp here and 4dp on the top row. A padding of 6 or
        // less goes entirely to the container.
        if (iconPadding > 6) {
            topPadding = Dimensions.dpToPx(6f, context)
            notificationLayoutTopPadding = Dimensions.intDpToPx(iconPadding, context) - topPadding
        } else {
            topPadding = Dimensions.intDpToPx(iconPadding, context)
            notificationLayoutTopPadding = 0
        }

        // The bottom padding starts equal to the top padding, so the icon's vertical margins match
        // until the label adjustment below.
        var bottomPadding = topPadding
        val containerLayout = widgetRoot.findViewById<View>(R.id.incl_container_layout)

        // A shown label takes 2dp from the bottom padding, so a padding of 6 leaves 4dp.
        bottomPadding -= if (category.hideLabel) {
            0
        } else {
            Dimensions.dpToPx(2f, context)
        }

        containerLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
        topRowLayout.setPadding(0, notificationLayoutTopPadding, 0, 0)

        // Inflate text label if there is one to display
        if (!category.hideLabel) {
            // The label layout name is built from the category's font setting, so labelFont 2
            // loads "widget_label_2". Text size is in sp, the top padding comes from labelPosition
            // in dp, and the sides get 3dp and the bottom 4dp.
            val labelLayoutId = resources.getIdentifier("widget_label_" + category.labelFont, "layout", packageName)
            val labelText = inflater.inflate(labelLayoutId, middleRowLayout, false) as TextView
            labelText.text = widgetData.label
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, category.labelSize.toFloat())
            val labelPadding = Dimensions.dpToPx(3f, context)
            labelText.setPadding(labelPadding, Dimensions.intDpToPx(category.labelPosition, context), labelPadding, Dimensions.dpToPx(4f, context))
            middleRowLayout.addView(labelText)
        }

        val notificationLayout = inflater.inflate(R.layout.notification_outer, topRowLayout, false)

        val badgeImage: ImageView = notificationLayout.findViewById(R.id.badgeImage)
        val notificationText: TextView = notificationLayout.findViewById(R.id.badgeText)

        // A count of zero or below is shown as 1, so the badge never reads 0.
        var notificationCount = 1
        if (notificationInfo.count >= 1) {
            notificationCount = notificationInfo.count
        }

        // If the category's badgeId finds no stored badge, the first badge from the store is used
        // instead.
        var badge = badgeStore.getBadge(category.badgeId)
        if (badge == null) {
            badge = badgeStore.getAllBadges()[0]
        }

        badgeImage.setImageBitmap(badgeService.createBadgeBitmap(badge, notificationCount))
        notificationText.setTextColor(badge.colorText)
        // The size is applied in raw pixels, so getTextSize's result is used without sp scaling.
        notificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, badgeService.getTextSize(badge.size).toFloat())
        notificationText.text = notificationCount.toString()

        // The sign of badgePosition picks the side. A positive value pads the left, which pushes
        // the badge right. A negative value pads the right by its magnitude, and zero keeps the
        // layout's own padding. For example, position -2 at a density of 1 gives -8, so the right
        // padding becomes 8px.
        val badgePadding = Dimensions.intDpToPx(category.badgePosition, context) * 4

        if (badgePadding > 0) {
            notificationLayout.setPadding(badgePadding, 0, 0, 0)
        } else if (badgePadding < 0) {
            notificationLayout.setPadding(0, 0, -badgePadding, 0)
        }

        topRowLayout.addView(notificationLayout)

        return widgetRoot
    }

}
