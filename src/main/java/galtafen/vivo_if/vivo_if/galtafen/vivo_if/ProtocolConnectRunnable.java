package galtafen.vivo_if.vivo_if.galtafen.vivo_if;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;

/**
 * Holds the connection holder only through holderRef, so a holder already collected is skipped.
 */
public class ProtocolConnectRunnable implements Runnable {
    public final ProtocolConnector.DeathRecipient holderRef;

    public ProtocolConnectRunnable(ProtocolConnector.DeathRecipient weakHolder) {
        this.holderRef = weakHolder;
    }

    @Override
    public void run() {
        ProtocolConnector protocolHolder = ProtocolConnector.DeathRecipient.getReference(holderRef).get();
        // Reconnect only if the remote interface is not bound yet
        if (protocolHolder != null && protocolHolder.proxy == null) {
            // Binds with the context from the shared SdkManager instance.
            protocolHolder.bindService(SdkManager.getInstance().context);
        }
    }
}
