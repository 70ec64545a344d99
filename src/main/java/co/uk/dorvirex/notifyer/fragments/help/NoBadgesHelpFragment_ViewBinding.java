/*
 * Wires the button with id button_show_notification_access_settings to the fragment's
 * showNotificationAccessSettings, and undoes that wiring on unbind.
 */
package co.uk.dorvirex.notifyer.fragments.help;

import android.view.View;

import butterknife.Unbinder;

import co.uk.dorvirex.notifyer.R;

public class NoBadgesHelpFragment_ViewBinding<T extends NoBadgesHelpFragment> implements Unbinder {
    protected T target;

    private View showNotificationAccessSettingsButton;

    public NoBadgesHelpFragment_ViewBinding(final T target, View view) {
        this.target = target;

        View view2;
        view2 = butterknife.a.b_2.a(view, R.id.button_show_notification_access_settings, "method 'showNotificationAccessSettings'");
        showNotificationAccessSettingsButton = view2;
        // The listener calls the captured constructor parameter, not the target field. Nulling the
        // field alone would therefore leave the fragment reachable through the button.
        view2.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View v) {
                target.showNotificationAccessSettings();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing the listener is what releases the fragment held by that listener.
        showNotificationAccessSettingsButton.setOnClickListener(null);
        showNotificationAccessSettingsButton = null;
        target = null;
    }
}
