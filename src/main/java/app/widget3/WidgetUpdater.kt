/*
 * Keeps every home-screen widget in step with the stored widgets, categories, badges and
 * notifications and with the notification permission. The init block combines these five flows in
 * the application scope. Each emission walks all widgets, resolves each widget's category, badge,
 * count, icon and click intent, and passes them to drawWidget. drawWidget builds a RemoteViews
 * tree from layouts chosen by category settings, fills in the icon, shadow, label and badge, and
 * pushes the tree through AppWidgetManager. A count of -1 marks a permission warning, and a count
 * of 0 draws no badge.
 */
package app.widget3

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import app.badge.Badge
import app.badge.BadgeService
import app.categories.Category
import app.image.BitmapService
import app.image.DimensionConverter
import app.store.BadgeStore
import app.store.CategoryStore
import app.store.NotificationStore
import app.store.WidgetRepository
import app.widget.Options
import co.uk.dorvirex.notifyer.MainApplication
import co.uk.dorvirex.notifyer.R
import iconpack.IconPackLoader
import iconpack.IconSet
import intents.AppIntents
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import notification.NotificationService
import permissions.PermissionService

class WidgetUpdater(
    private val context: Context,
    private val widgetRepository: WidgetRepository,
    private val categoryStore: CategoryStore,
    private val badgeStore: BadgeStore,
    private val notificationStore: NotificationStore,
    private val dimensionConverter: DimensionConverter,
    private val bitmapService: BitmapService,
    private val badgeService: BadgeService,
    private val iconPackLoader: IconPackLoader,
    private val appIntents: AppIntents,
    private val notificationService: NotificationService,
    private val permissionService: PermissionService
) {

    /**
     * combine waits for one value from each of the five flows before the first redraw. The
     * collection runs in MainApplication.applicationScope and is never cancelled here.
     */
    init {
        // Every widget is redrawn whenever any of the sources emits
        combine(
            widgetRepository.widgetsFlow,
            categoryStore.categoriesFlow,
            badgeStore.badgesFlow,
            notificationStore.notificationsFlow,
            permissionService.notificationPermissionGranted
        ) { widgets, categories, badges, sbns, notificationPermissionGranted ->
            Log.d(WidgetUpdater::class.simpleName, "load widgets")
            widgets.forEach { widget ->
                val category: Category = categories.single { it.id == widget.categoryId }
                val badge: Badge
                val count: Int
                val icon: IconSet
                val intent: PendingIntent
                // A widget that counts through the notification service while permission is
                // missing gets a warning badge, count -1 and the main app intent, without reading
                // notifications.
                if (widget.countBehaviour == Options.CountBehaviour.NotificationService && !notificationPermissionGranted) {
                    badge = Badge.warning()
                    count = -1
                    icon = iconPackLoader.resolveIconSet(widget, category)
                    intent = appIntents.mainPendingIntent()
                } else {
                    val notificationResponse = notificationService.getNotificationResponse(widget, sbns)
                    count = notificationResponse.count
                    // The badge is looked up only in this branch, and single throws unless exactly
                    // one badge has the category's badgeId.
                    badge = badges.single { it.id == category.badgeId }
                    // The notification's icon is used only when thumbnails are on and an icon
                    // exists; the !! asserts that fromIcon turns it into a non-null IconSet.
                    icon = if (widget.showThumbnail && notificationResponse.icon != null) {
                        IconSet.fromIcon(notificationResponse.icon)!!
                    } else {
                        iconPackLoader.resolveIconSet(widget, category)
                    }
                    // The notification's own intent is used only for enabled widgets; otherwise
                    // the widget's intent is used, and !! throws if the chosen intent is null.
                    intent = (if (widget.enabled && notificationResponse.intent != null) {
                        notificationResponse.intent
                    } else {
                        appIntents.widgetPendingIntent(widget)
                    })!!
                }
                // animate is always true from here, so a category with hideIcon is drawn blank and
                // cannot be clicked.
                drawWidget(
                    widget,
                    category,
                    badge,
                    count,
                    icon,
                    intent,
                    true
                )
            }
        }.launchIn(MainApplication.applicationScope)
    }

    private fun drawWidget(
        widget: Options,
        category: Category,
        badge: Badge,
        count: Int,
        icon: IconSet,
        pendingIntent: PendingIntent?,
        animate: Boolean
    ) {
        val packageName = context.packageName
        val res = context.resources

        // Only position "top" picks widget_app; every other value uses the legacy layout.
        val layout =
            if (category.position == "top") R.layout.widget_app else R.layout.widget_app_legacy
        val remoteViews =
            RemoteViews(packageName, layout)
        val container =
            RemoteViews(packageName, R.layout.widget_container)

        // Clears the children the layout declares in these slots, then puts a fresh container into
        // widget_container for the badge.
        remoteViews.removeAllViews(R.id.widget_container)
        remoteViews.addView(R.id.widget_container, container)
        remoteViews.removeAllViews(R.id.widget_app_frame)

        // With hideOnZero and a count of 0, the widget is pushed with an empty icon frame and no
        // click handler, and drawing stops here.
        if (category.hideOnZero && count == 0) {
            remoteViews.setOnClickPendingIntent(R.id.widget_root, null)
            AppWidgetManager.getInstance(context)
                .updateAppWidget(widget.appWidgetId, remoteViews)
            return
        }
        // The icon layout is resolved by name from iconSize times 5, e.g. an iconSize of 12 gives
        // "widget_app_icon_60".
        val viewId =
            res.getIdentifier("widget_app_icon_" + category.iconSize * 5, "layout", packageName)
        val appIconContainer = RemoteViews(packageName, viewId)

        remoteViews.addView(R.id.widget_app_frame, appIconContainer)
        if (category.hideIcon && animate) {
            remoteViews.setOnClickPendingIntent(R.id.widget_root, null)
            appIconContainer.setImageViewBitmap(R.id.widget_app_icon, null)
        } else {
            remoteViews.setOnClickPendingIntent(R.id.widget_root, pendingIntent)
            appIconContainer.setImageViewBitmap(R.id.widget_app_icon, icon.icon)
            appIconContainer.setImageViewBitmap(R.id.widget_app_icon_back, icon.iconBack)
            // The shadow follows the back image when there is one, otherwise the front icon.
            val displayIcon = icon.iconBack ?: icon.icon

            // The shadow is a second copy of the icon layout holding the shadow bitmap, added to
            // widget_app_container, which gets margin_shadow of top padding.
            if (category.shadow && displayIcon != null) {
                val shadow =
                    RemoteViews(packageName, viewId)
                val shadowIcon: Bitmap? = bitmapService.createShadow(displayIcon)
                shadow.setImageViewBitmap(R.id.widget_app_icon, shadowIcon)
                remoteViews.setViewPadding(
                    R.id.widget_app_container,
                    0,
                    dimensionConverter.getDimensionPixelSize(R.dimen.margin_shadow),
                    0,
                    0
                )
                remoteViews.addView(R.id.widget_app_container, shadow)
            }
        }
        val bottomPadding: Int
        val topPadding: Int

        // Padding above 6dp is split. For 10dp, the top is dp(6) and the bottom is dp(10) minus
        // dp(6). For 4dp, the top is dp(4) and the bottom is 0. The bottom part is applied later
        // as top padding of widget_container.
        if (category.iconPadding > 6) {
            topPadding = dimensionConverter.dpToPixels(6F)
            bottomPadding =
                dimensionConverter.dpToPixels(category.iconPadding.toFloat()) - topPadding
        } else {
            topPadding = dimensionConverter.dpToPixels(category.iconPadding.toFloat())
            bottomPadding = 0
        }
        var scaleAdjustment = 0

        // Extra top padding for the container: 2dp for centered widgets with a label, or
        // margin_shadow plus 1dp for centered, unlabeled widgets showing a shadowed icon.
        if (category.position == "center" && !category.hideLabel) {
            scaleAdjustment = dimensionConverter.dpToPixels(2f)
        } else if (!category.hideIcon && category.shadow && category.position == "center" && category.hideLabel) {
            scaleAdjustment =
                dimensionConverter.getDimensionPixelSize(R.dimen.margin_shadow) + dimensionConverter.dpToPixels(1f)
        }

        // Centered widgets repeat the top padding at the bottom so the icon stays centered.
        remoteViews.setViewPadding(
            R.id.widget_app_icon_padding,
            0,
            topPadding,
            0,
            if (category.position == "center") topPadding else 0
        )
        remoteViews.setViewPadding(
            R.id.widget_container,
            0,
            bottomPadding + scaleAdjustment,
            0,
            0
        )
        if (!category.hideLabel) {
            // The label layout is resolved by name from labelFont, with the size in sp and
            // labelPosition in dp as top padding.
            val layout =
                res.getIdentifier("widget_label_" + category.labelFont, "layout", packageName)
            val labelContainer =
                RemoteViews(packageName, layout)

            labelContainer.setViewVisibility(R.id.widget_label, View.VISIBLE)
            labelContainer.setTextViewText(R.id.widget_label, widget.label)
            labelContainer.setTextViewTextSize(
                R.id.widget_label, TypedValue.COMPLEX_UNIT_SP,
                category.labelSize.toFloat()
            )
            labelContainer.setViewPadding(
                R.id.widget_label,
                0,
                dimensionConverter.dpToPixels(category.labelPosition.toFloat()),
                0,
                0
            )

            remoteViews.addView(R.id.widget_app_frame, labelContainer)
        }
        // Any non-zero count draws a badge, including the -1 warning, which shows "!" in place of
        // a number.
        if (count != 0) {
            val badgeContainer =
                RemoteViews(
                    packageName,
                    R.layout.widget_badge_container
                )
            badgeContainer.setImageViewBitmap(
                R.id.widget_badge_icon,
                badgeService.createBadgeBitmap(badge, count)
            )
            badgeContainer.setTextViewText(
                R.id.widget_badge_text,
                if (count == -1) "!" else count.toString()
            )
            badgeContainer.setTextColor(R.id.widget_badge_text, badge.colorText)
            badgeContainer.setTextViewTextSize(
                R.id.widget_badge_text, TypedValue.COMPLEX_UNIT_PX,
                badgeService.getTextSize(badge.size).toFloat()
            )
            // badgePosition in dp times 4 sets the badge's side padding. A positive value pads the
            // left; a negative one pads the right by its magnitude, e.g. a result of -24 gives
            // right padding 24; zero adds none.
            val badgeScale = dimensionConverter.dpToPixels(category.badgePosition.toFloat()) * 4
            if (badgeScale > 0) {
                badgeContainer.setViewPadding(
                    R.id.widget_badge_root,
                    badgeScale,
                    0,
                    0,
                    0
                )
            } else if (badgeScale < 0) {
                badgeContainer.setViewPadding(R.id.widget_badge_root, 0, 0, -badgeScale, 0)
            }

            remoteViews.addView(R.id.widget_container, badgeContainer)
        }
        // The finished tree replaces the widget's whole previous content.
        AppWidgetManager.getInstance(context)
            .updateAppWidget(widget.appWidgetId, remoteViews)
    }

}
