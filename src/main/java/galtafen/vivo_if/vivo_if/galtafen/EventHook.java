/*
 * Empty interface that declares no methods for implementers.
 */
package galtafen.vivo_if.vivo_if.galtafen;

public interface EventHook {}
