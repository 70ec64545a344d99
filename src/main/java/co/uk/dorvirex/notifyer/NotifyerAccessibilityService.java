/*
 * Watches accessibility events from other apps to keep per-app notification counts in the
 * repository and post them through the notifier. A notification event records its text against the
 * stored accessibility entries for that package, raising the count when the text changes. A window
 * change zeroes the counts of the package that was in front before the switch. When the service
 * connects or is destroyed, every stored accessibility entry is posted again as it is.
 * currentPackage is the only state kept between events.
 */
package co.uk.dorvirex.notifyer;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import co.uk.dorvirex.notifyer_lib.data.Notifier;
import co.uk.dorvirex.notifyer_lib.data.Repository;
import co.uk.dorvirex.notifyer_lib.injection.LibApplication;
import co.uk.dorvirex.notifyer_lib.model.NotificationEntry;
import co.uk.dorvirex.notifyer_lib.model.NotificationSource;

import java.util.List;

public class NotifyerAccessibilityService extends AccessibilityService {
    /**
     * Starts as "none", so the first window change treats "none" as the package being left and
     * resets entries stored under that name.
     */
    public String currentPackage = "none";

    Notifier notifier;

    Repository repository;

    private void refreshAll() {
        List<NotificationEntry> notifications = repository.getNotifications(NotificationSource.Accessibility);
        for (NotificationEntry notification : notifications) {
            notifier.post(notification);
        }
    }

    /**
     * Each entry is zeroed, saved and posted in turn.
     */
    private void refreshPackage(String packageName) {
        List<NotificationEntry> enabledNotifications = repository.getNotifications(packageName, NotificationSource.Accessibility);
        for (NotificationEntry entry : enabledNotifications) {
            entry.count = 0;
            repository.update(entry);
            notifier.post(entry);
        }
    }

    private void recordNotification(String packageName, String text) {
        if (text.equals("[Event created]"))
            return;
        if (text.equals("[Event created.]"))
            return;

        // Texts of at most two characters only count for enabled entries, except from the packages below
        boolean egg = true;
        // For example, "[3]" has three characters and sets egg false, so every entry is updated.
        // "[]" from an unlisted package keeps egg true, so only enabled entries are updated.
        if (text.length() > 2)
            egg = false;
        else if (packageName.equals("com.android.email"))
            egg = false;
        else if (packageName.equals("kik.android"))
            egg = false;
        else if (packageName.equals("com.pinterest"))
            egg = false;
        else if (packageName.equals("com.askfm"))
            egg = false;

        List<NotificationEntry> enabledNotifications = repository.getNotifications(packageName, NotificationSource.Accessibility);
        for (NotificationEntry entry : enabledNotifications)
            if (!(!entry.isEnabled() && egg)) {
                // A repeat of the stored text leaves the count unchanged; an entry with no text
                // yet always counts.
                if (!entry.hasText() || !entry.getText().equals(text)) {
                    entry.setText(text);
                    entry.count++;
                    repository.update(entry);
                    notifier.post(entry);
                }
            }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        final int eventType = event.getEventType();
        String eventText = null;

        String packageName = (String) event.getPackageName();
        if (packageName == null || packageName.equals(getApplicationContext().getPackageName()))
            return;

        switch (eventType) {
            case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
                // The text list is joined by the list's own toString, and the whole bracketed
                // string is what gets compared and stored.
                eventText = event.getText().toString();
                recordNotification(packageName, eventText);
                break;
            // For example, moving from com.a to com.b resets com.a, and a second event for com.b
            // resets nothing. A null currentPackage resets the new package instead.
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                // Counts of the app being left are reset
                if (currentPackage != null) {
                    if (!currentPackage.equals(packageName)) {
                        refreshPackage(currentPackage);
                        currentPackage = packageName;
                    }
                } else {
                    refreshPackage(packageName);
                    currentPackage = packageName;
                }
                currentPackage = packageName;
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((LibApplication)getApplication()).getLibComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stored entries are posted as they are, with counts untouched.
        refreshAll();
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        refreshAll();
    }
}
