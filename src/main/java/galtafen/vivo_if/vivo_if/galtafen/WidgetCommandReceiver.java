/*
 * Callbacks for showing a widget's window into a ViewGroup and for closing it, for extra-data
 * updates, and for picture-in-picture permission and expansion of a given view id.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Window and picture-in-picture events that reach the widget side.
 */
public interface WidgetCommandReceiver {
    void showWindow(ViewGroup viewGroup, Bundle extraData);

    void updateExtraData(Bundle extraData);

    void closeWindow(Bundle extraData);

    void onAllowEnterPip(boolean allowPip, int viewId, Bundle extraData);

    void onExpandPip(boolean expandPip, int viewId, Bundle extraData);
}
