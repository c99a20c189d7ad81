package galtafen.vivo_if.vivo_if.galtafen.galtafen;

/**
 * Marker interface with no members; the implementing class carries the callbacks.
 */
public interface IWidgetActive {
}
