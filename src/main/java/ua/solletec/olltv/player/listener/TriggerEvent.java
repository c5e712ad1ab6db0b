/*
 * Single no-argument callback; implementers run their own action when it is fired.
 */
package ua.solletec.olltv.player.listener;

public interface TriggerEvent {

    void fireEvent();

}
