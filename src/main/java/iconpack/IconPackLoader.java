/*
 * Produces the bitmaps for a widget's icon from one of four sources: a named drawable in a theme
 * package, a gallery file, an icon pack's appfilter mapping, or the target activity's own icon.
 * resolveIconSet picks the source from the widget's iconType and the category's theme component.
 * On IconLookupException it clears the category's theme and falls back to the activity icon.
 * openXmlResource reads the appfilter from the pack's compiled XML resources or from its assets,
 * and loadIconsFromAppFilter and listThemeIcons both walk it with a pull parser.
 */
package iconpack;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.categories.Category;
import app.image.BitmapService;
import app.image.DrawableLoader;
import app.image.FilterParser;
import app.store.CategoryStore;
import app.widget.Options;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class IconPackLoader {
    private final Context context;
    private final Resources resources;
    private final CategoryStore categoryStore;
    private final DrawableLoader drawableLoader;
    private final BitmapService bitmapService;
    private final CalendarWidgetUpdater calendarWidgetUpdater;

    public IconPackLoader(Context context, Resources resources, CategoryStore categoryStore, DrawableLoader drawableLoader, BitmapService bitmapService, CalendarWidgetUpdater calendarWidgetUpdater) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(categoryStore, "categoryStore");
        Intrinsics.checkNotNullParameter(drawableLoader, "drawableLoader");
        Intrinsics.checkNotNullParameter(bitmapService, "bitmapService");
        Intrinsics.checkNotNullParameter(calendarWidgetUpdater, "calendarWidgetUpdater");
        this.context = context;
        this.resources = resources;
        this.categoryStore = categoryStore;
        this.drawableLoader = drawableLoader;
        this.bitmapService = bitmapService;
        this.calendarWidgetUpdater = calendarWidgetUpdater;
    }

    private final XmlPullParser getAppFilterParser(Resources resources, String packageName) {
        return openXmlResource(resources, packageName, "appfilter");
    }
    /**
     * getIdentifier returns 0 when the package has no drawable of that name, and in that case the
     * method returns null instead of decoding.
     */
    private final Bitmap loadDrawableBitmap(Resources resources, String drawableName, String packageName) {
        int id = resources.getIdentifier(drawableName, "drawable", packageName);
        if (id != 0) {
            return drawableLoader.decodeDrawable(resources, id);
        }
        return null;
    }

    /**
     * ComponentInfo.getIconResource gives the activity's own icon, or the application icon when
     * the activity declares none. A missing package or activity yields null rather than an
     * exception, so this is the end of every fallback chain.
     */
    private final Bitmap loadActivityIcon(ComponentName componentName) {
        try {
            PackageManager packageManager = context.getPackageManager();


            ComponentInfo componentInfo = packageManager.getActivityInfo(componentName, 0);
            int drawableId = componentInfo.getIconResource();

            Resources resources = packageManager.getResourcesForApplication(componentName.getPackageName());
            Intrinsics.checkNotNullExpressionValue(resources, "getResourcesForApplication(...)");
            return drawableLoader.decodeDrawable(resources, drawableId);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The pack's filter comes from an XML resource named "shader". Without that resource, or when
     * applying the filter throws, the input bitmap is returned unchanged.
     */
    private final Bitmap applyShader(Bitmap bitmap, Resources resources, String packageName) {
        FilterParser.FilterBuffers filterBuffers = null;
        int id = resources.getIdentifier("shader", "xml", packageName);
        if (id != 0) {
            XmlResourceParser xml = resources.getXml(id);
            Intrinsics.checkNotNullExpressionValue(xml, "getXml(...)");
            filterBuffers = FilterParser.parseFilter(xml);
        }
        Bitmap result = bitmap;
        try {
            if (filterBuffers != null) {
                result = FilterParser.applyFilter(bitmap, filterBuffers);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * A missing theme package throws IconLookupException so that resolveIconSet can fall back, but
     * a missing drawable inside an installed package only returns null.
     */
    private final Bitmap loadThemeIcon(ComponentName componentName, String drawableName) throws IconLookupException {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intrinsics.checkNotNull(componentName);
            String packageName = componentName.getPackageName();
            Resources resources = packageManager.getResourcesForApplication(packageName);
            Intrinsics.checkNotNullExpressionValue(resources, "getResourcesForApplication(...)");
            int id = resources.getIdentifier(drawableName, "drawable", componentName.getPackageName());
            if (id != 0) {
                return drawableLoader.decodeDrawable(resources, id);
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IconLookupException();
        }
    }

    /**
     * Makes one pass over the pack's appfilter. The iconback and iconupon tags record a drawable
     * name, scale records a factor, and calendar and item entries are compared with
     * componentName.toString(), which has the ComponentInfo{package/class} form. A matching
     * calendar whose drawable exists returns at once with only the icon set. A matching item sets
     * the icon and turns off the fallback, and a later matching item overwrites an earlier one. A
     * missing package, a missing appfilter or a parse error all throw IconLookupException.
     */
    private final IconSet loadIconsFromAppFilter(ComponentName themeComponentName, ComponentName componentName) throws IconLookupException {
        try {
            String packageName = themeComponentName.getPackageName();
            Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
            Resources resources = context.getPackageManager().getResourcesForApplication(packageName);
            Intrinsics.checkNotNullExpressionValue(resources, "getResourcesForApplication(...)");

            XmlPullParser pullParser = getAppFilterParser(resources, packageName);
            if (pullParser == null) {
                throw new IconLookupException();
            }

            IconSet iconSet = new IconSet();
            // A value of 0 means no scale tag was seen; later, both 0 and 1 skip scaling.
            float scale = 0.0f;
            boolean isActivityIcon = true;
            String iconBackDrawableName = null;
            String iconUponDrawableName = null;
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    switch (pullParser.getName()) {
                        case "iconback":
                            // The first attribute is taken whatever its name is, so the tag's
                            // attribute order matters.
                            iconBackDrawableName = pullParser.getAttributeValue(null, pullParser.getAttributeName(0));
                            break;
                        case "iconupon":
                            iconUponDrawableName = pullParser.getAttributeValue(null, pullParser.getAttributeName(0));
                            break;
                        case "iconmask":
                            String iconMaskDrawableName = pullParser.getAttributeValue(null, pullParser.getAttributeName(0));
                            break;
                        case "scale":
                            // A scale tag with no factor attribute fails the not-null check, and
                            // the value must parse with Float.parseFloat.
                            String scaleAttr = pullParser.getAttributeValue(null, "factor");
                            Intrinsics.checkNotNullExpressionValue(scaleAttr, "getAttributeValue(...)");
                            scale = Float.parseFloat(scaleAttr);
                            break;
                        case "calendar":
                            String componentAttr = pullParser.getAttributeValue(null, "component");
                            if (Intrinsics.areEqual(componentAttr, componentName.toString())) {
                                String prefixAttr = pullParser.getAttributeValue(null, "prefix");
                                int day = calendarWidgetUpdater.getDayOfMonth();
                                // The prefix and the unpadded day are joined; for example, prefix
                                // "cal_" on the 7th gives "cal_7". A missing prefix attribute
                                // formats as "null7".
                                String format = String.format("%s%s", prefixAttr, day);
                                Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                                int calendarId = resources.getIdentifier(format, "drawable", packageName);
                                if (calendarId != 0) {
                                    iconSet.icon = drawableLoader.decodeDrawable(resources, calendarId);
                                    // This is scheduled only when a dated drawable was actually
                                    // found, so the daily broadcast can refresh the date icon.
                                    calendarWidgetUpdater.scheduleDailyUpdate();
                                    isActivityIcon = false;
                                    return iconSet;
                                }
                            }
                            break;
                        case "item":
                            String itemComponent = pullParser.getAttributeValue(null, "component");
                            if (Intrinsics.areEqual(itemComponent, componentName.toString())) {
                                String itemDrawableName = pullParser.getAttributeValue(null, "drawable");
                                int itemDrawableId = resources.getIdentifier(itemDrawableName, "drawable", packageName);
                                if (itemDrawableId != 0) {
                                    iconSet.icon = drawableLoader.decodeDrawable(resources, itemDrawableId);
                                    isActivityIcon = false;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                eventType = pullParser.next();
            }

            // This branch is reached only when no item or calendar drawable matched, so a mapped
            // icon is never scaled, shaded or layered.
            if (isActivityIcon) {
                Bitmap icon = loadActivityIcon(componentName);
                // For example, a factor of 0.8 scales the activity icon first and then shades it,
                // while no scale tag leaves the size as it is.
                if (scale == 0.0f || scale == 1.0f) {
                    iconSet.icon = applyShader(icon, resources, packageName);
                } else {
                    iconSet.icon = applyShader(bitmapService.scale(icon, scale), resources, packageName);
                }
                if (iconBackDrawableName != null) {
                    // A name that matches no drawable leaves this layer null, without an error.
                    iconSet.iconBack = loadDrawableBitmap(resources, iconBackDrawableName, packageName);
                }
                if (iconUponDrawableName != null) {
                    iconSet.iconUpon = loadDrawableBitmap(resources, iconUponDrawableName, packageName);
                }
            }

            return iconSet;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IconLookupException();
        } catch (XmlPullParserException | IOException e) {
            throw new IconLookupException();
        }
    }

    /**
     * Prefers the compiled XML resource called resourceName, and otherwise reads
     * assets/<resourceName>.xml as UTF-8. A missing asset (IOException) or a parser-creation
     * failure returns null, which callers treat as "no appfilter".
     */
    private final XmlPullParser openXmlResource(Resources resources, String packageName, String resourceName) {
        try {
            XmlPullParser parser = null;
            int resId = resources.getIdentifier(resourceName, "xml", packageName);
            if (resId != 0) {
                parser = resources.getXml(resId);
            }
            if (parser == null) {
                InputStream inputStream = resources.getAssets().open(resourceName + ".xml");
                Intrinsics.checkNotNullExpressionValue(inputStream, "open(...)");
                parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(inputStream, "utf-8");
            }
            return parser;
        } catch (XmlPullParserException | IOException e) {
            return null;
        }
    }

    public final IconSet resolveIconSet(Options widget, Category category) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        Intrinsics.checkNotNullParameter(category, "category");
        IconSet iconSet = new IconSet();
        try {
            // For "theme", iconValue holds a flattened theme component and a drawable name
            // separated by a comma; for example, "com.pack/.Theme,ic_mail" gives two parts.
            if (Intrinsics.areEqual(widget.iconType, "theme")) {
                String iconInfo = widget.iconValue;
                Intrinsics.checkNotNullExpressionValue(iconInfo, "iconInfo");
                // In Kotlin's split, a limit of 0 means no limit, so a value with two commas gives
                // three parts and reaches the IllegalStateException, which this method does not
                // catch.
                List iconParts = StringsKt.split(iconInfo, new String[] {","}, false, 0);
                String[] iconInfoParts = (String[]) iconParts.toArray(new String[0]);
                if (iconInfoParts.length == 2) {
                    ComponentName themeComponentName = ComponentName.unflattenFromString(iconInfoParts[0]);
                    iconSet.icon = loadThemeIcon(themeComponentName, iconInfoParts[1]);
                } else {
                    throw new IllegalStateException("iconInfo incorrectly formatted: $");
                }
            } else if (Intrinsics.areEqual(widget.iconType, "gallery")) {
                iconSet.icon = drawableLoader.loadFromFiles(widget.fileName);
            } else if (category.getThemeComponentName() != null) {
                ComponentName themeComponentName = category.getThemeComponentName();
                Intrinsics.checkNotNullExpressionValue(themeComponentName, "getThemeComponentName(...)");
                ComponentName componentName = widget.componentName;
                Intrinsics.checkNotNullExpressionValue(componentName, "componentName");
                return loadIconsFromAppFilter(themeComponentName, componentName);
            } else {
                ComponentName componentName = widget.componentName;
                Intrinsics.checkNotNullExpressionValue(componentName, "componentName");
                iconSet.icon = loadActivityIcon(componentName);
            }
        } catch (IconLookupException e) {
            category.setThemeComponentName(null);
            ComponentName componentName = widget.componentName;
            Intrinsics.checkNotNullExpressionValue(componentName, "componentName");
            iconSet.icon = loadActivityIcon(componentName);
        }
        return iconSet;
    }

    /**
     * Finds activities that handle MAIN with the theme category and sorts them by display label;
     * IconPackAdapter builds its rows from this order.
     */
    public final List queryThemeActivities() {
        PackageManager packageManager = this.context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory("com.anddoes.launcher.THEME");
        List themeActivities = packageManager.queryIntentActivities(mainIntent, 0);
        Intrinsics.checkNotNullExpressionValue(themeActivities, "queryIntentActivities(...)");
        Collections.sort(themeActivities, new ResolveInfo.DisplayNameComparator(packageManager));
        return themeActivities;
    }

    /**
     * Collects the item drawables from the appfilter in document order. It skips names that
     * resolve to no drawable and a name equal to the item just before it, so only consecutive
     * duplicates are dropped. A missing appfilter returns null, a missing package throws, and a
     * parse error stops the walk and returns what was gathered so far.
     */
    public final List listThemeIcons(ComponentName themeComponentName) throws IconLookupException {
        Intrinsics.checkNotNullParameter(themeComponentName, "themeComponentName");
        List icons = new ArrayList();
        try {
            String packageName = themeComponentName.getPackageName();
            Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");

            PackageManager packageManager = this.context.getPackageManager();
            Resources resources = packageManager.getResourcesForApplication(packageName);
            Intrinsics.checkNotNullExpressionValue(resources, "getResourcesForApplication(...)");

            XmlPullParser pullParser = getAppFilterParser(resources, packageName);
            if (pullParser == null) {
                return null;
            }

            String previousDrawable = "";
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && Intrinsics.areEqual("item", pullParser.getName())) {
                    String drawableName = pullParser.getAttributeValue(null, "drawable");
                    if (!Intrinsics.areEqual(drawableName, previousDrawable)) {
                        Intrinsics.checkNotNull(drawableName);
                        int drawableId = resources.getIdentifier(drawableName, "drawable", packageName);
                        if (drawableId != 0) {
                            icons.add(new DrawableRef(drawableId, drawableName));
                        }
                        previousDrawable = drawableName;
                    }
                }
                eventType = pullParser.next();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IconLookupException();
        } catch (XmlPullParserException | IOException e) {
        }
        return icons;
    }
}
