/*
 * Loads resource bitmaps into ImageViews off the main thread, keeping one current load per view.
 * loadImage puts an AsyncDrawable showing cachedBitmap into the view, and that drawable weakly
 * references its BitmapWorkerTask, so the view itself records which load is current. shouldLoad
 * follows that link to skip a repeat of the same id or to cancel a load for a different one. The
 * task decodes through a DrawableLoader resolved lazily from Koin's root scope, and publishes only
 * if the view still points to it.
 */
package app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

public final class ImageLoader implements KoinComponent {
    private Bitmap cachedBitmap;
    private final Context context;

    private final Lazy decoder;

    private Resources resources;

    public static final class AsyncDrawable extends BitmapDrawable {

        /**
         * Weak, so the placeholder does not keep a task alive; once the task is gone, getTask
         * returns null.
         */
        private final WeakReference taskRef;

        public AsyncDrawable(Resources resources, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(resources, bitmap);
            Intrinsics.checkNotNullParameter(bitmapWorkerTask, "bitmapWorkerTask");
            this.taskRef = new WeakReference(bitmapWorkerTask);
        }

        public final BitmapWorkerTask getTask() {
            return (BitmapWorkerTask) this.taskRef.get();
        }
    }

    public final class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
        /**
         * Weak, so a pending load does not keep a discarded view alive.
         */
        private final WeakReference imageViewRef;

        private int requestId;

        public BitmapWorkerTask(ImageView imageView) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            this.imageViewRef = new WeakReference(imageView);
        }

        @Override
        public Bitmap doInBackground(Integer... params) {
            Intrinsics.checkNotNullParameter(params, "params");
            Integer param = params[0];
            // Read by shouldLoad; getRequestId returns 0 until this line has run.
            this.requestId = param != null ? param.intValue() : 0;
            // A null decode result fails the Kotlin null check and throws.
            Bitmap bitmap = ImageLoader.decoderOf(ImageLoader.this).decodeResource(ImageLoader.this.getResources(), this.requestId);
            Intrinsics.checkNotNullExpressionValue(bitmap, "decodeBitmapFromExternalResource(...)");
            return bitmap;
        }

        public final int getRequestId() {
            return this.requestId;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView;
            if (this.imageViewRef == null || bitmap == null || (imageView = (ImageView) this.imageViewRef.get()) == null) {
                return;
            }
            // A newer loadImage call replaces the AsyncDrawable, so a stale result cannot
            // overwrite the newer one.
            if (this == ImageLoader.taskOf(ImageLoader.this, imageView)) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public ImageLoader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // Resolved on the first getDecoder call, then reused.
        this.decoder = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new Function0() {
            @Override
            public final Object invoke() {
                return ImageLoader.this.getKoin().getScopeRegistry().getRootScope().get(JvmClassMappingKt.getKotlinClass(DrawableLoader.class), null, null);
            }
        });
    }

    public static final BitmapWorkerTask taskOf(ImageLoader imageLoader, ImageView imageView) {
        return imageLoader.taskOf(imageView);
    }

    public static final DrawableLoader decoderOf(ImageLoader imageLoader) {
        return imageLoader.getDecoder();
    }

    /**
     * Returns false only when the attached task already has this id; a task for another id is
     * cancelled first.
     */
    private final boolean shouldLoad(int resId, ImageView imageView) {
        BitmapWorkerTask task = taskOf(imageView);
        if (task == null) {
            return true;
        }
        if (task.getRequestId() == resId) {
            return false;
        }
        task.cancel(true);
        return true;
    }

    /**
     * Only an AsyncDrawable links a view to a task; any other drawable, or a null view, means
     * there is none.
     */
    private final BitmapWorkerTask taskOf(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getTask();
            }
            return null;
        }
        return null;
    }

    private final DrawableLoader getDecoder() {
        return (DrawableLoader) this.decoder.getValue();
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    /**
     * Falls back to the context's Resources when unset; setResources(null) restores that fallback.
     */
    public final Resources getResources() {
        if (this.resources == null) {
            this.resources = this.context.getResources();
        }
        return this.resources;
    }

    public final void loadImage(int resId, ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        if (shouldLoad(resId, imageView)) {
            BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(imageView);
            // cachedBitmap, which may be null, shows until the decode finishes.
            imageView.setImageDrawable(new AsyncDrawable(getResources(), this.cachedBitmap, bitmapWorkerTask));
            bitmapWorkerTask.execute(Integer.valueOf(resId));
        }
    }

    public final void setCachedBitmap(Bitmap bitmap) {
        this.cachedBitmap = bitmap;
    }

    public final void setResources(Resources resources) {
        this.resources = resources;
    }
}
