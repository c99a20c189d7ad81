package galtafen.vivo_if.vivo_if.galtafen.vivo_if;

import galtafen.vivo_if.vivo_if.galtafen.vivo_try;

/**
 * Holds the connection holder only through holderRef, so a holder already collected is skipped.
 */
public class ProtocolConnectRunnable implements Runnable {
    public final vivo_int.galtafen_2 holderRef;

    public ProtocolConnectRunnable(vivo_int.galtafen_2 weakHolder) {
        this.holderRef = weakHolder;
    }

    @Override
    public void run() {
        vivo_int protocolHolder = (vivo_int) vivo_int.galtafen_2.galtafen(holderRef).get();
        // Reconnect only if the remote interface is not bound yet
        if (protocolHolder != null && protocolHolder.vivo_if == null) {
            // Binds with the context from the shared vivo_try instance.
            protocolHolder.galtafen(vivo_try.vivo_if().vivo_int);
        }
    }
}
