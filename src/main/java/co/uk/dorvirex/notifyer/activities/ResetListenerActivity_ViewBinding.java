/*
 * View binding for the reset screen. The constructor finds the view with id button under the given
 * root and sends its clicks to toNotificationAccessSettings, keeping the view so that unbind can
 * detach the listener.
 */
package co.uk.dorvirex.notifyer.activities;

import android.view.View;

import butterknife.Unbinder;

import co.uk.dorvirex.notifyer.R;

public class ResetListenerActivity_ViewBinding<T extends ResetListenerActivity> implements Unbinder {

    protected T target;
    private View button;

    public ResetListenerActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = butterknife.a.b_2.a(source, R.id.button, "method 'toNotificationAccessSettings'");
        button = view;
        view.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View clickedView) {
                target.toNotificationAccessSettings();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing the listener and both references stops later clicks from reaching a destroyed
        // activity.
        button.setOnClickListener(null);
        button = null;
        target = null;
    }

}
