package galtafen.vivo_if.vivo_if.galtafen.vivo_for;

/**
 * The widget id a full-screen window belongs to.
 */
public interface WindowHostListener {
    /**
     * This is matched against the widget id of the input events the launcher sends.
     */
    int getWidgetId();
}
