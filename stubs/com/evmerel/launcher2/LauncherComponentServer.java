/*
 * Stand-in for the launcher's component server, which the widget host binds by the action
 * vivo.intent.component.server.action in the package com.evmerel.launcher2. The launcher itself is
 * not rebuilt: this binder decodes the calls of the host's proxy and keeps them (calls()), binds
 * widget ids through AppWidgetManager, starts FullScreenActivity for a show-window request, and
 * sends the launcher's events back through the registered IComponentEventProcessCallback with that
 * Stub's transaction codes 1-8.
 */
package com.evmerel.launcher2;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import galtafen.vivo_if.galtafen.galtafen.IComponentEventProcess;

public class LauncherComponentServer extends Binder {
    public static final String ACTION = "vivo.intent.component.server.action";
    private static final String CALLBACK_DESCRIPTOR = "com.evmerel.launcher2.event.IComponentEventProcessCallback";
    private static final String[] LIFECYCLE = {"", "onActivityCreate", "onActivityStart", "onActivityResume",
            "onActivityShowWidget", "onActivityPause", "onActivityStop", "onActivityDestroy", "onActivityNewIntent"};

    public final Context context;
    private final List<String> calls = new ArrayList<>();
    public IBinder callback;

    public LauncherComponentServer(Context context) {
        this.context = context;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < IComponentEventProcess.Stub.TRANSACTION_CREATE || code > IComponentEventProcess.Stub.TRANSACTION_ADD_CALLBACK) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(IComponentEventProcess.Stub.DESCRIPTOR);
        if (code <= IComponentEventProcess.Stub.TRANSACTION_NEW_INTENT) {
            ComponentName activity = readComponent(data);
            int widgetId = data.readInt();
            record(LIFECYCLE[code] + " widgetId=" + widgetId + " activity=" + name(activity)
                    + " provider=" + name(readComponent(data)));
        } else if (code == IComponentEventProcess.Stub.TRANSACTION_COMMAND) {
            int command = data.readInt();
            int widgetId = data.readInt();
            record("onCommandToLauncher widgetId=" + widgetId + " command=" + command + " provider="
                    + name(readComponent(data)) + " extras=" + describe(readBundle(data)));
        } else if (code == IComponentEventProcess.Stub.TRANSACTION_EXTRA_DATA) {
            int widgetId = data.readInt();
            record("requestSetExtraData widgetId=" + widgetId + " provider=" + name(readComponent(data))
                    + " extras=" + describe(readBundle(data)));
        } else if (code == IComponentEventProcess.Stub.TRANSACTION_SHOW_WINDOW) {
            ComponentName activity = readComponent(data);
            int widgetId = data.readInt();
            ComponentName provider = readComponent(data);
            Bundle extras = readBundle(data);
            record("requestShowWindow widgetId=" + widgetId + " activity=" + name(activity) + " extras="
                    + describe(extras));
            Intent intent = new Intent().setClassName(context.getPackageName(),
                    "com.evmerel.widget.common.FullScreenActivity");
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.putExtra("widgetId", widgetId).putExtra("provider", provider);
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (code == IComponentEventProcess.Stub.TRANSACTION_BIND_IF_ALLOW) {
            int requestCode = data.readInt();
            ComponentName activity = readComponent(data);
            int widgetId = data.readInt();
            ComponentName provider = readComponent(data);
            boolean allowed = AppWidgetManager.getInstance(context).bindAppWidgetIdIfAllowed(widgetId, provider);
            record("requestBindWidgetIdIfAllow widgetId=" + widgetId + " requestCode=" + requestCode
                    + " provider=" + name(provider) + " allowed=" + allowed);
            reply.writeNoException();
            reply.writeInt(allowed ? 1 : 0);
            return true;
        } else {
            String packageName = data.readString();
            callback = data.readStrongBinder();
            record("addCallback package=" + packageName);
        }
        reply.writeNoException();
        return true;
    }

    private synchronized void record(String call) {
        calls.add(call);
    }

    /** Each call received, in order, as "name widgetId=… [field=…]". */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    private static ComponentName readComponent(Parcel data) {
        return data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
    }

    private static String name(ComponentName component) {
        return component == null ? "null" : component.flattenToShortString();
    }

    public static String describe(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("{");
        for (String key : new TreeSet<>(bundle.keySet())) {
            text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return text.append('}').toString();
    }

    private Parcel begin() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
        return data;
    }

    private static void writeComponent(Parcel data, ComponentName component) {
        IComponentEventProcess.Stub.Proxy.writeParcelable(data, component);
    }

    private Parcel send(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            callback.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } finally {
            data.recycle();
        }
    }

    /** Code 1: a touch event for the widget of that provider and id. */
    public boolean sendTouch(ComponentName provider, int widgetId, MotionEvent event) throws RemoteException {
        return sendInput(1, provider, widgetId, event);
    }

    /** Code 2: a key event for the widget of that provider and id. */
    public boolean sendKey(ComponentName provider, int widgetId, KeyEvent event) throws RemoteException {
        return sendInput(2, provider, widgetId, event);
    }

    private boolean sendInput(int code, ComponentName provider, int widgetId, Parcelable event) throws RemoteException {
        Parcel data = begin();
        writeComponent(data, provider);
        data.writeInt(widgetId);
        IComponentEventProcess.Stub.Proxy.writeParcelable(data, event);
        Parcel reply = send(code, data);
        boolean handled = reply.readInt() != 0;
        reply.recycle();
        return handled;
    }

    /** Code 3: the widgets of these ids become active or inactive. */
    public void sendActive(ComponentName provider, int[] widgetIds, boolean active, int motion, int direction)
            throws RemoteException {
        Parcel data = begin();
        writeComponent(data, provider);
        data.writeIntArray(widgetIds);
        data.writeInt(active ? 1 : 0);
        data.writeInt(motion);
        data.writeInt(direction);
        send(3, data).recycle();
    }

    /** Code 4: a colour per widget id, written as a WidgetColorParams. */
    public void sendColors(HashMap<Integer, String> colors, Bundle extras) throws RemoteException {
        Parcel data = begin();
        data.writeInt(1);
        data.writeMap(colors);
        data.writeBundle(extras);
        send(4, data).recycle();
    }

    /** Code 5: asks the widget of that id for its deep-shortcut data. */
    public List<String> requestDeepShortcuts(ComponentName provider, int widgetId) throws RemoteException {
        Parcel data = begin();
        writeComponent(data, provider);
        data.writeInt(widgetId);
        writeComponent(data, provider);
        Parcel reply = send(5, data);
        List<String> shortcuts = reply.createStringArrayList();
        reply.recycle();
        return shortcuts;
    }

    /** Code 6: extra data for the application. */
    public void sendExtraData(Bundle extras) throws RemoteException {
        Parcel data = begin();
        IComponentEventProcess.Stub.Proxy.writeParcelable(data, extras);
        send(6, data).recycle();
    }

    /** Code 7: a command for the widgets of these ids. */
    public void sendCommand(ComponentName provider, int[] widgetIds, Bundle extras) throws RemoteException {
        Parcel data = begin();
        writeComponent(data, provider);
        data.writeIntArray(widgetIds);
        IComponentEventProcess.Stub.Proxy.writeParcelable(data, extras);
        send(7, data).recycle();
    }

    /** Code 8: a numbered command for the widgets of these ids. */
    public void sendCommandToWidget(int command, ComponentName provider, int[] widgetIds, Bundle extras)
            throws RemoteException {
        Parcel data = begin();
        data.writeInt(command);
        writeComponent(data, provider);
        data.writeIntArray(widgetIds);
        IComponentEventProcess.Stub.Proxy.writeParcelable(data, extras);
        send(8, data).recycle();
    }
}
