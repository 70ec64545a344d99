/*
 * Decodes bitmaps from resources by id or by name, from the app's private files directory, and
 * from drawables at a preferred density that are then passed through the BitmapService. Each
 * method works on its own; the context, resources and service given to the constructor are the
 * only shared state.
 */
package app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.File;

public class DrawableLoader {
    private final BitmapService bitmapService;
    private final Context context;
    private final Resources resources;

    public DrawableLoader(Context context, Resources resources, BitmapService bitmapService) {
        this.context = context;
        this.resources = resources;
        this.bitmapService = bitmapService;
    }

    /**
     * Uses the Resources passed in, not the one this loader holds.
     */
    public Bitmap decodeResource(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    /**
     * Returns null when no such file exists; otherwise returns BitmapFactory's result, which is
     * null if the file cannot be decoded.
     */
    public Bitmap loadFromFiles(String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    /**
     * Looks the name up as a drawable in the app's own package, then decodes it.
     */
    public Bitmap loadFromDrawableName(String name) {
        return BitmapFactory.decodeResource(this.resources, this.resources.getIdentifier(name, "drawable", this.context.getPackageName()));
    }

    /**
     * Prefers the density-480 variant. If that lookup throws NotFoundException, it falls back to
     * the default-density drawable. The result goes through the BitmapService given at construction.
     */
    public Bitmap decodeDrawable(Resources resources, int id) {
        Drawable drawable;
        try {
            drawable = resources.getDrawableForDensity(id, DisplayMetrics.DENSITY_XXHIGH);
        } catch (Resources.NotFoundException unused) {
            drawable = resources.getDrawable(id);
        }
        return this.bitmapService.process(drawable);
    }
}
