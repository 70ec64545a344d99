/*
 * View model that tells the screen whether to ask for notification-listener access, based on
 * stored widgets and the current permission.
 */
package co.uk.dorvirex.notifyer;

import androidx.lifecycle.ViewModel;

import app.store.WidgetRepository;

import kotlin.jvm.internal.Intrinsics;

import permissions.PermissionService;

public final class WidgetViewModel extends ViewModel {
    private final WidgetRepository widgetRepository;
    private final PermissionService permissionService;

    public enum WidgetState {
        NONE,
        NOTIFICATION_LISTENER_PERMISSION
    }

    public WidgetViewModel(final WidgetRepository widgetRepository, final PermissionService permissionService) {
        super();
        Intrinsics.checkNotNullParameter(widgetRepository, "widgetRepository");
        Intrinsics.checkNotNullParameter(permissionService, "permissionService");
        this.widgetRepository = widgetRepository;
        this.permissionService = permissionService;
    }


    public final WidgetState getState() {
        // The permission is queried only when at least one widget is stored. Count 0 gives NONE
        // without that check. Count 2 without the permission gives
        // NOTIFICATION_LISTENER_PERMISSION, and with it NONE.
        if(widgetRepository.count() > 0) {
            if(!permissionService.hasNotificationListenerPermission()) {
                return WidgetState.NOTIFICATION_LISTENER_PERMISSION;
            }
        }
        return WidgetState.NONE;
    }
}
