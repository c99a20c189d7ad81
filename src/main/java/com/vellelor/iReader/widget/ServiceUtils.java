/*
 * Holds the process-wide binding to the reader app's widget service and wraps its three remote
 * calls. Call bindService first. Once onServiceConnected arrives, getMessage, setMessage and event
 * reach the service. Until then, or after a disconnect, they silently do nothing and getMessage
 * returns an empty string. The class also defines the data mode constants that RemoteLinearLayout
 * switches on.
 */
package com.vellelor.iReader.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zhangyue.iReader.account.WidgetInterface;

public class ServiceUtils {
    /***
     * 默认数据
     */
    public static final int DEFAULT_DATA_MODE = 0;

    /***
     * 最近阅读
     */
    public static final int RECENT_DATA_MODE = 1;
    /***
     * 热门推荐
     */
    public static final int RECOMEND_DATA_MODE = 2;

    public static final String EMPTY = "empty";

    private static final String TAG = "ServiceUtils";

    private boolean isConnect = false;

    private WidgetInterface mService;

    private static ServiceUtils mInstance;

    private ServiceUtils () {

    }

    /**
     * Creation happens under the class lock, so concurrent first calls still share one instance
     * and one ServiceConnection.
     */
    public static ServiceUtils getInstance () {
        synchronized (ServiceUtils.class) {

            if (null == mInstance) {
                mInstance = new ServiceUtils();
            }
            return mInstance;
        }
    }

    /**
     * True only after onServiceConnected and before onServiceDisconnected; both the flag and a
     * non-null service are required.
     */
    public boolean isConnect () {
        return (null != mService && isConnect);
    }

    private ServiceConnection mServiceConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected " + name);
            mService = WidgetInterface.Stub.asInterface(service);
            isConnect = true;
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected " + name);
            mService = null;
            isConnect = false;
        }
    };

    public boolean bindService(Context context) {

        if (null != context) {
            Intent intent = new Intent();
            intent.setPackage("com.vellelor.iReader");
            intent.setComponent(new ComponentName("com.vellelor.iReader", "com.zhangyue.iReader.originWidget.VivoOrginWidgetService"));
            // BIND_AUTO_CREATE starts the service if needed. The returned status only says the
            // bind request was accepted, not that the connection is ready.
            boolean status = context.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "bindService " + status);
            return status;
        } else {
            Log.d(TAG, "bindService error context is nul ");
            return false;
        }

    }

    public String getMessage(int widget, Context context) {
        // Copied to a local so a disconnect that clears mService during the call cannot cause a
        // null dereference.
        WidgetInterface service = mService;
        if (null != service) {
            try {
                return service.getMessage(widget);
            } catch (RemoteException e) {
                Log.d(TAG, "getMessage " + e.getMessage(), e);
                // A failed remote call triggers a rebind attempt, and the caller gets the empty
                // string.
                bindService(context);
            }
        }
        return "";
    }

    public void setMessage(String message) {
        WidgetInterface service = mService;
        if (null != service) {
            try {
                service.setMessage(message);
            } catch (RemoteException e) {
                // Unlike getMessage, a failure here is only logged and no rebind is tried.
                Log.d(TAG, "setMessage " + e.getMessage(), e);
            }
        }
    }

    public void event(int type) {
        WidgetInterface service = mService;
        if (null != service) {
            try {
                service.event(type);
            } catch (RemoteException e) {
                Log.d(TAG, "event " + e.getMessage(), e);
            }
        }
    }
}
