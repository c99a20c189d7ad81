/*
 * Incoming window and picture-in-picture calls do nothing until setCallback supplies a target, and
 * a later setCallback replaces the earlier one. Outgoing request methods call SdkManager directly
 * and work without any callback. getInstance creates the single shared object on first use.
 */
package com.evmerel.widget.common;

import android.os.Bundle;
import android.view.ViewGroup;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;
import galtafen.vivo_if.vivo_if.galtafen.WidgetCommandReceiver;

/**
 * Process-wide relay: window and picture-in-picture callbacks are forwarded to the single
 * registered Callback, and requests go to SdkManager.
 */
public final class WidgetCmdHandle implements WidgetCommandReceiver {
  public static WidgetCmdHandle mInstance;
  /**
   * Holds at most one target; while it is null, every incoming relay call is ignored.
   */
  public Callback mCallback;

  public static WidgetCmdHandle getInstance() {
    // Because the check runs under the class lock, two threads calling for the first time at once
    // still create only one instance.
    synchronized (WidgetCmdHandle.class) {
      if (mInstance == null) {
        mInstance = new WidgetCmdHandle();
      }
    }
    return mInstance;
  }

  @Override
  public void showWindow(ViewGroup viewGroup, Bundle extraData) {
    if (mCallback != null) {
      mCallback.showWindow(viewGroup, extraData);
    }
  }

  @Override public void updateExtraData(Bundle extraData) {
    if (mCallback != null) {
      mCallback.updateExtraData(extraData);
    }
  }

  @Override
  public void closeWindow(Bundle extraData) {
    if (mCallback != null) {
      mCallback.closeWindow(extraData);
    }
  }

  @Override public void onAllowEnterPip(boolean allowPip, int viewId, Bundle args) {
    if (mCallback != null) {
      mCallback.onAllowEnterPip(allowPip, viewId, args);
    }
  }

  @Override public void onExpandPip(boolean expandPip, int viewId, Bundle args) {
    if (mCallback != null) {
      mCallback.onExpandPip(expandPip, viewId, args);
    }
  }

  /**
   * Passing null detaches the current target.
   */
  public void setCallback(Callback callback) {
    mCallback = callback;
  }

  public void requestCloseWindow(int viewId, Bundle extraData) {
    SdkManager.getInstance().requestCloseWindow(viewId, extraData);
  }

  public void requestSetExtraData(int viewId, Bundle extraData) {
    SdkManager.getInstance().requestUpdateExtraData(viewId, extraData);
  }

  public void requestShowWindow(final int viewId, final int layoutResId, Bundle extraData) {
    if (extraData == null) {
      extraData = new Bundle();
    }

    // The layout id is added under resId, and a null bundle is replaced first, as in the
    // application's version.
    extraData.putInt("resId", layoutResId);
    SdkManager.getInstance().requestShowWindow(viewId, extraData);
  }

  public void requestShowWindow(int viewId, Bundle extraData) {
    SdkManager.getInstance().requestShowWindow(viewId, extraData);
  }

  /**
   * Picture-in-picture requests go to the manager's own methods and never pass through mCallback.
   */
  public void requestAllowEnterPip(int viewId, Bundle extraData) {
    SdkManager.getInstance().requestAllowPipMode(viewId, extraData);
  }

  public void requestExpandPip(int viewId, Bundle extraData) {
    SdkManager.getInstance().requestExpandPip(viewId, extraData);
  }

  public interface Callback extends WidgetCommandReceiver {
    default void showWindow(ViewGroup viewGroup, Bundle extraData) {
    }

    default void updateExtraData(Bundle extraData) {
    }

    default void closeWindow(Bundle extraData) {
    }

    @Override default void onAllowEnterPip(boolean allowEnterPip, int viewId, Bundle extraData) {
    }

    @Override default void onExpandPip(boolean expandPip, int viewId, Bundle extraData) {

    }
  }
}
