/*
 * Binder interface with a single call that returns status bar notifications. Stub answers
 * descriptor queries and that one call, and sends everything else to Binder's default handling.
 */
package co.uk.dorvirex.notifyer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

public interface StatusBarNotificationsProvider extends IInterface {
    StatusBarNotification[] getNotifications();

    abstract class Stub extends Binder implements co.uk.dorvirex.notifyer.StatusBarNotificationsProvider {

        public Stub() {

            // Registering the descriptor lets a same-process queryLocalInterface return this
            // object directly.
            this.attachInterface(this, "co.uk.dorvirex.notifyer.StatusBarNotificationsProvider");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Every call-range transaction must carry this interface token first, otherwise
                // enforceInterface throws.
                data.enforceInterface("co.uk.dorvirex.notifyer.StatusBarNotificationsProvider");
            }

            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("co.uk.dorvirex.notifyer.StatusBarNotificationsProvider");
                return true;
            } else if (code == IBinder.FIRST_CALL_TRANSACTION) {
                StatusBarNotification[] result = this.getNotifications();
                reply.writeNoException();
                // writeTypedArray encodes a null array, as returned when the listener is
                // disconnected, as length -1.
                reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }

            return super.onTransact(code, data, reply, flags);
        }
    }
}
