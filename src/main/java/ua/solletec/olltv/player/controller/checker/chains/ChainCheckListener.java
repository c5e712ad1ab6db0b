/*
 * Outcome callbacks that each individual tune check reports through.
 */
package ua.solletec.olltv.player.controller.checker.chains;

public interface ChainCheckListener {
    void onCheckPassed();
    void onCheckFailed();
}
