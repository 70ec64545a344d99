/*
 * Notification listener that mirrors the full active-notification list into a content provider. On
 * connection, and after every posted or removed notification, it reads the list and sends it in a
 * Bundle through ContentResolver.call. On disconnection it sends an empty list. Binding with the
 * system listener action gets the normal listener binder; any other action gets a small Binder
 * that returns the active notifications to the caller.
 */
package co.uk.dorvirex.notifyer;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import app.store.SbnUri;

public class NotifyerNotificationListener extends NotificationListenerService {

    /**
     * Set in onListenerConnected and cleared in onListenerDisconnected; it gates
     * getActiveNotifications.
     */
    private boolean connected = false;

    private final StatusBarNotificationsProvider.Stub statusBarBinder = new StatusBarNotificationsProvider.Stub() {
        @Override
        public StatusBarNotification[] getNotifications() {
            return NotifyerNotificationListener.this.getActiveNotifications();
        }
    };

    private void refreshNotifications() {

        publishNotifications(getActiveNotifications());
    }

    private void publishNotifications(StatusBarNotification[] notifications) {

        Bundle data = new Bundle();

        if (notifications == null) {
            // Null, from a disconnected or failed read, becomes an empty array, so the bundle
            // always carries a list.
            notifications = new StatusBarNotification[0];
        }

        data.putParcelableArrayList("sbns",
                new ArrayList<>(Arrays.asList(notifications)));
        // Sends the complete list on every change, not just the notification that changed.
        getContentResolver().call(SbnUri.uri,"set", null,data);
    }

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        if (connected) {
            try {
                return super.getActiveNotifications();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // Returns null both when not connected and when the platform call throws; the exception is
        // only printed.
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (NotificationListenerService.SERVICE_INTERFACE.equals(intent.getAction())) {
            Log.d(NotifyerNotificationListener.class.getCanonicalName(), "onBind (super)");
            return super.onBind(intent);
        } else {

            Log.d(NotifyerNotificationListener.class.getCanonicalName(), "onBind (StatusBarNotificationsProvider)");
        }

        // Reached for every non-listener action, handing out the Stub that serves
        // getNotifications.
        return statusBarBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(NotifyerNotificationListener.class.getCanonicalName(), "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(NotifyerNotificationListener.class.getCanonicalName(), "onDestroy");
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.d(NotifyerNotificationListener.class.getCanonicalName(), "onListenerConnected");
        connected = true;

        refreshNotifications();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Log.d(NotifyerNotificationListener.class.getCanonicalName(), "onListenerDisonnected");
        connected = false;

        publishNotifications(null);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        refreshNotifications();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        refreshNotifications();
    }
}
