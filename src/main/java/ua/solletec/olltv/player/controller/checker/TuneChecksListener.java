/*
 * Receives the single notification that all tune checks passed.
 */
package ua.solletec.olltv.player.controller.checker;

public interface TuneChecksListener {
    void onChecksPassed();
}
