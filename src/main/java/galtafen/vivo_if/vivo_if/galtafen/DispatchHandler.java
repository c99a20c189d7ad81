/*
 * Handler bound to the looper it is given; messages get Handler's default handling, and the
 * manager argument is not stored.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DispatchHandler extends Handler {

    public DispatchHandler(SdkManager manager, Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
