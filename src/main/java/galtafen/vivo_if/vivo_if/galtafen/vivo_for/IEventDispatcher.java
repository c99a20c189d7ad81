/*
 * Declares no members; EventDispatcherImpl implements it together with ITouchEventDispatcher.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_for;

public interface IEventDispatcher {

}
