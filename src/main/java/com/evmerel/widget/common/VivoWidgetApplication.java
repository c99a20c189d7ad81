/*
 * Sets up the shared SdkManager when the application is attached and exposes instance methods that
 * pass window requests to it. The manager is initialised and connected before any activity is
 * created, and the host starts listening if one exists. updateExtraData, showWindow and
 * closeWindow have empty bodies here, so calling them has no effect.
 */
package com.evmerel.widget.common;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;
import galtafen.vivo_if.vivo_if.galtafen.VivoAppWidgetHost;

/**
 * Initialises the shared SdkManager as early as possible so the host is ready before any
 * activity starts.
 */
public class VivoWidgetApplication extends Application {
  public static VivoWidgetApplication mInstance;

  @Override public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Assigned before init, so getInstance returns this object during and after setup; it stays
    // null until the platform attaches the application.
    mInstance = this;
    SdkManager.getInstance().init(mInstance);
    SdkManager.getInstance().connect();
    VivoAppWidgetHost widgetHost = SdkManager.getInstance().widgetHost;
    // Listening starts only if init produced a host; the activity starts it again in its onStart.
    if (widgetHost != null) {
      widgetHost.startListening();
    }
  }

  public static VivoWidgetApplication getInstance() {
    return mInstance;
  }

  @Override public void onCreate() {
    super.onCreate();
  }

  public void updateExtraData(Bundle extraData) {

  }

  public void showWindow(ViewGroup viewGroup, Bundle extraData) {

  }

  public void closeWindow(Bundle extraData) {

  }

  public void requestCloseWindow(int viewId, Bundle extraData) {
    SdkManager.getInstance().requestCloseWindow(viewId, extraData);
  }

  public void requestSetExtraData(int viewId, Bundle extraData) {
    SdkManager.getInstance().requestUpdateExtraData(viewId, extraData);
  }

  public void requestShowWindow(final int viewId, final int layoutResId, Bundle extraData) {
    // A null bundle is replaced so the layout id can always be stored under resId. A bundle passed
    // by the caller is modified in place.
    if (extraData == null) {
      extraData = new Bundle();
    }

    extraData.putInt("resId", layoutResId);
    SdkManager.getInstance().requestShowWindow(viewId, extraData);
  }

  public void requestShowWindow(int viewId, Bundle extraData) {
    SdkManager.getInstance().requestShowWindow(viewId, extraData);
  }
}
