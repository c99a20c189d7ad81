package galtafen.vivo_if.vivo_if.galtafen.vivo_for;

import android.content.ComponentName;

/**
 * The hosted widget's id and provider, and its provider-changed flag.
 */
public interface WidgetHostListener {
    int getWidgetId();

    ComponentName getProvider();

    /**
     * Tests expect this flag to be back at false once the provider change is handled.
     */
    void setProviderChanged(boolean providerChange);
}
