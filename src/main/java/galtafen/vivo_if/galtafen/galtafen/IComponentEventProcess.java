/*
 * The client side of a binder interface. Stub holds the descriptor and thirteen transaction codes,
 * and its Proxy turns each call into a Parcel: the interface token first, then the arguments in a
 * fixed order per code. The Parcel is sent with a blocking transact. The receiving side has to
 * read the fields in the same order for each code. Every call reads the reply's exception header,
 * so a remote failure is thrown here as an exception. Only the bind request reads a value after
 * that header.
 */
package galtafen.vivo_if.galtafen.galtafen;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The launcher's event-process interface: lifecycle, command and window calls from a widget host
 * to the launcher's component server.
 */
public interface IComponentEventProcess extends IInterface {

    /**
     * Stub groups the descriptor and the transaction codes. The codes start at 1, which equals
     * IBinder.FIRST_CALL_TRANSACTION, and run up to 13 without gaps.
     */
    abstract class Stub extends Binder implements IComponentEventProcess {
        /**
         * A receiving AIDL stub compares the token written by begin against its own descriptor.
         * This string therefore has to match the launcher's interface name exactly, or the call is
         * rejected.
         */
        public static final String DESCRIPTOR = "com.evmerel.launcher2.event.IComponentEventProcess";
        public static final int TRANSACTION_CREATE = 1;
        public static final int TRANSACTION_START = 2;
        public static final int TRANSACTION_RESUME = 3;
        public static final int TRANSACTION_SHOW_WIDGET = 4;
        public static final int TRANSACTION_PAUSE = 5;
        public static final int TRANSACTION_STOP = 6;
        public static final int TRANSACTION_DESTROY = 7;
        public static final int TRANSACTION_NEW_INTENT = 8;
        public static final int TRANSACTION_COMMAND = 9;
        public static final int TRANSACTION_EXTRA_DATA = 10;
        public static final int TRANSACTION_SHOW_WINDOW = 11;
        public static final int TRANSACTION_BIND_IF_ALLOW = 12;
        public static final int TRANSACTION_ADD_CALLBACK = 13;

        /**
         * Always the proxy, which writes each call into a Parcel and transacts it on the binder.
         */
        public static Proxy asInterface(IBinder binder) {
            // No local implementation is queried, so even an in-process binder is used through
            // transact. A null binder gives null.
            return binder == null ? null : new Proxy(binder);
        }

        public static class Proxy implements IComponentEventProcess {
            /**
             * The binder that every call is transacted on. It is final, and asInterface only
             * builds a Proxy around a non-null binder.
             */
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Encodes a nullable parcelable. A non-null value is written as the flag 1 followed by
             * its own fields, and null as a lone 0. The reader takes the flag first to learn
             * whether an object follows.
             */
            public static void writeParcelable(Parcel data, Parcelable value) {
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * Sends the prepared request and returns the reply, which the caller has to recycle.
             * The request is recycled in finally whether or not transact throws, so callers must
             * not touch data after this call. readException rethrows an exception that the remote
             * side wrote into the reply.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes this a two-way call, so the calling thread blocks until the
                    // reply arrives.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every request starts with the interface token, and the arguments are written after
             * it.
             */
            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Shared by the eight activity lifecycle calls, which differ only in their code. Each
             * sends the activity component, the widget id and the provider, in that order. For
             * example, onActivityStart(a, 7, p) sends code 2, then flag 1 and a's fields, then 7,
             * then flag 1 and p's fields.
             */
            private void lifecycle(int code, ComponentName activity, int widgetId, ComponentName provider)
                    throws RemoteException {
                Parcel data = begin();
                writeParcelable(data, activity);
                data.writeInt(widgetId);
                writeParcelable(data, provider);
                // The reply carries no result beyond the exception header, so it is recycled at
                // once.
                call(code, data).recycle();
            }

            public void onActivityCreate(ComponentName activity, int widgetId, ComponentName provider)
                    throws RemoteException {
                lifecycle(TRANSACTION_CREATE, activity, widgetId, provider);
            }

            public void onActivityStart(ComponentName activity, int widgetId, ComponentName provider)
                    throws RemoteException {
                lifecycle(TRANSACTION_START, activity, widgetId, provider);
            }

            public void onActivityResume(ComponentName activity, int widgetId, ComponentName provider)
                    throws RemoteException {
                lifecycle(TRANSACTION_RESUME, activity, widgetId, provider);
            }

            public void onActivityShowWidget(ComponentName activity, int widgetId, ComponentName provider)
                    throws RemoteException {
                lifecycle(TRANSACTION_SHOW_WIDGET, activity, widgetId, provider);
            }

            public void onActivityPause(ComponentName activity, int widgetId, ComponentName provider)
                    throws RemoteException {
                lifecycle(TRANSACTION_PAUSE, activity, widgetId, provider);
            }

            public void onActivityStop(ComponentName activity, int widgetId, ComponentName provider)
                    throws RemoteException {
                lifecycle(TRANSACTION_STOP, activity, widgetId, provider);
            }

            public void onActivityDestroy(ComponentName activity, int widgetId, ComponentName provider)
                    throws RemoteException {
                lifecycle(TRANSACTION_DESTROY, activity, widgetId, provider);
            }

            public void onActivityNewIntent(ComponentName activity, int widgetId, ComponentName provider)
                    throws RemoteException {
                lifecycle(TRANSACTION_NEW_INTENT, activity, widgetId, provider);
            }

            /**
             * Unlike the lifecycle calls, the command number comes first and no activity is sent.
             * A null provider or bundle is sent as the 0 flag.
             */
            public void onCommandToLauncher(int command, int widgetId, ComponentName provider, Bundle bundle)
                    throws RemoteException {
                Parcel data = begin();
                data.writeInt(command);
                data.writeInt(widgetId);
                writeParcelable(data, provider);
                writeParcelable(data, bundle);
                call(TRANSACTION_COMMAND, data).recycle();
            }

            /**
             * Uses the same layout as a command without the command number: widget id, provider,
             * bundle.
             */
            public void requestUpdateExtraData(int widgetId, ComponentName provider, Bundle bundle)
                    throws RemoteException {
                Parcel data = begin();
                data.writeInt(widgetId);
                writeParcelable(data, provider);
                writeParcelable(data, bundle);
                call(TRANSACTION_EXTRA_DATA, data).recycle();
            }

            /**
             * Uses the lifecycle layout with the bundle appended after the provider.
             */
            public void requestShowWindow(ComponentName activity, int widgetId, ComponentName provider, Bundle bundle)
                    throws RemoteException {
                Parcel data = begin();
                writeParcelable(data, activity);
                data.writeInt(widgetId);
                writeParcelable(data, provider);
                writeParcelable(data, bundle);
                call(TRANSACTION_SHOW_WINDOW, data).recycle();
            }

            /**
             * The only call with a result. The request code is written before the activity.
             */
            public boolean requestBindWidgetIdIfAllow(int requestCode, ComponentName activity, int widgetId, ComponentName provider)
                    throws RemoteException {
                Parcel data = begin();
                data.writeInt(requestCode);
                writeParcelable(data, activity);
                data.writeInt(widgetId);
                writeParcelable(data, provider);
                Parcel reply = call(TRANSACTION_BIND_IF_ALLOW, data);
                // After the exception header the reply holds one int, and any nonzero value reads
                // as allowed.
                boolean allowed = reply.readInt() != 0;
                reply.recycle();
                return allowed;
            }

            public void addCallback(String packageName, IComponentEventProcessCallback callback)
                    throws RemoteException {
                Parcel data = begin();
                data.writeString(packageName);
                // The callback is sent as its binder so that the other process can call into it. A
                // null callback is sent as a null binder.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_ADD_CALLBACK, data).recycle();
            }
        }
    }
}
