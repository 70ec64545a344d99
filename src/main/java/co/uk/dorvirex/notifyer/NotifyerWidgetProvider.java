/*
 * Widget provider that deletes the stored options of removed widgets from a WidgetRepository. The
 * repository is obtained lazily from Koin's root scope. The class implements KoinComponent so that
 * the repository provider can reach the Koin instance.
 */
package co.uk.dorvirex.notifyer;

import android.appwidget.AppWidgetProvider;
import android.content.Context;

import app.store.WidgetRepository;

import app.widget.Options;

import org.koin.core.component.KoinComponent;

import kotlin.jvm.internal.Intrinsics;

import org.koin.core.Koin;

import org.koin.mp.KoinPlatformTools;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class NotifyerWidgetProvider extends AppWidgetProvider implements KoinComponent {
    /**
     * Resolved on first use with Koin's default lazy mode, so the repository lookup happens only
     * if onDeleted runs.
     */
    private final Lazy widgetRepository = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(),
            new WidgetRepositoryProvider(this, null, null));

    private final WidgetRepository getWidgetRepository() {
        return (WidgetRepository) this.widgetRepository.getValue();
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        super.onDeleted(context, appWidgetIds);
        for (final int widgetId : appWidgetIds) {
            final Options options = getWidgetRepository().findById(widgetId);
            // Ids with no stored options are skipped. For example, removing ids 3 and 7 when only
            // 7 is stored deletes one record.
            if (options != null) {
                getWidgetRepository().delete(options);
            }
        }
    }
}
