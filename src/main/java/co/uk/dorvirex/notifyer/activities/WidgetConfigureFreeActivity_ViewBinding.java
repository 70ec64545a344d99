/*
 * View binding that stores the view with id adView, as an AdView, in the target's field; unbind
 * clears that field and drops the target.
 */
package co.uk.dorvirex.notifyer.activities;

import android.view.View;

import butterknife.Unbinder;

import co.uk.dorvirex.notifyer.R;

import com.google.android.gms.ads.AdView;

public class WidgetConfigureFreeActivity_ViewBinding<T extends WidgetConfigureFreeActivity> implements Unbinder {

    protected T target;

    public WidgetConfigureFreeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.adView = butterknife.a.b_2.b(source, R.id.adView, "field 'adView'", AdView.class);
    }

    @Override
    public void unbind() {
        target.adView = null;
        target = null;
    }
}
