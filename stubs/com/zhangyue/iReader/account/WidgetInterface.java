/*
 * Stand-in for the reader app's widget service interface (an AIDL interface of that app, not
 * served anywhere): getMessage, setMessage and event over a binder, with the Stub and Proxy that
 * AIDL would generate for them.
 */
package com.zhangyue.iReader.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Defines a three-call binder interface with its Stub and Proxy. The Proxy writes the descriptor
 * token and arguments into a Parcel, transacts under a code counted from FIRST_CALL_TRANSACTION,
 * then rethrows any remote exception and reads the result. onTransact checks the token, reads
 * arguments in that order and dispatches, passing unknown codes to Binder. asInterface returns an
 * in-process object directly, otherwise wraps the binder in a Proxy.
 */
public interface WidgetInterface extends IInterface {
    String getMessage(int mode) throws RemoteException;

    void setMessage(String message) throws RemoteException;

    void event(int type) throws RemoteException;

    abstract class Stub extends Binder implements WidgetInterface {
        private static final String DESCRIPTOR = "com.zhangyue.iReader.account.WidgetInterface";
        private static final int TRANSACTION_GET_MESSAGE = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_SET_MESSAGE = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_EVENT = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static WidgetInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof WidgetInterface ? (WidgetInterface) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_GET_MESSAGE:
                    data.enforceInterface(DESCRIPTOR);
                    String message = getMessage(data.readInt());
                    reply.writeNoException();
                    reply.writeString(message);
                    return true;
                case TRANSACTION_SET_MESSAGE:
                    data.enforceInterface(DESCRIPTOR);
                    setMessage(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_EVENT:
                    data.enforceInterface(DESCRIPTOR);
                    event(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements WidgetInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String getMessage(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(mode);
                Parcel reply = call(TRANSACTION_GET_MESSAGE, data);
                String message = reply.readString();
                reply.recycle();
                return message;
            }

            @Override
            public void setMessage(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(message);
                call(TRANSACTION_SET_MESSAGE, data).recycle();
            }

            @Override
            public void event(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(type);
                call(TRANSACTION_EVENT, data).recycle();
            }
        }
    }
}
