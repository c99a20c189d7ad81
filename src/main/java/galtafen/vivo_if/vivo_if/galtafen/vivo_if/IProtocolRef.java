package galtafen.vivo_if.vivo_if.galtafen.vivo_if;

/**
 * Marker interface with no members.
 */
public interface IProtocolRef {
}
