/*
 * Empty interface with no members; SdkManager implements it.
 */
package galtafen.vivo_if.vivo_if.galtafen;

public interface SdkHook {}
