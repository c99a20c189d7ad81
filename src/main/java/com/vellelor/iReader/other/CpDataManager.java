/*
 * Keeps one lazily created manager per process and uses it to start CpForeService as a foreground
 * service. The instance is built under double-checked locking on the class and holds the
 * application context when one is available.
 */
package com.vellelor.iReader.other;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 *  SDK管理类
 */

public class CpDataManager {

    private static final String TAG = "CpDataManager";

    /**
     * SDK 管理类单例
     */
    private static volatile CpDataManager sInstance;

    /**
     * context
     */
    private Context mContext;

    /**
     * 获取SDK管理类单例
     */
    public static CpDataManager getInstance(Context context) {
        // The first caller's context decides the stored context; later calls return the existing
        // instance and ignore their argument.
        if (sInstance == null) {
            synchronized (CpDataManager.class) {
                if (sInstance == null) {
                    sInstance = new CpDataManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 构造方法
     */
    private CpDataManager(Context context) {
        // Prefers the application context, so the long-lived singleton does not keep an activity
        // or service context.
        if (context.getApplicationContext() != null) {
            mContext = context.getApplicationContext();
        } else {
            mContext = context;
        }
        init();
    }

    /**
     * 初始化
     */
    private void init() {

    }


    public void startForegroundService(){
        Intent intent = new Intent(mContext, CpForeService.class);
        // This platform call exists from API 26, and the started service must then call
        // startForeground within the platform's time limit.
        mContext.startForegroundService(intent);
        Log.i(TAG, "startForegroundService end");
    }


}
