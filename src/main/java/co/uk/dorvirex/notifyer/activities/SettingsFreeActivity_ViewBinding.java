/*
 * View binding for the settings screen that looks up the required view with id adView as an AdView
 * into the target's field; unbind clears that field and drops the target.
 */
package co.uk.dorvirex.notifyer.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.uk.dorvirex.notifyer.R;

import com.google.android.gms.ads.AdView;

public class SettingsFreeActivity_ViewBinding<T extends SettingsFreeActivity> implements Unbinder {

    protected T target;

    public SettingsFreeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    }

    @Override
    public void unbind() {
        target.adView = null;
        target = null;
    }

}
