/*
 * A single tune check that reports its outcome through the given listener.
 */
package ua.solletec.olltv.player.controller.checker.chains;

import android.content.Context;

import ua.solletec.olltv.entities.MediaEntity;

public interface ITuneCheck {
    void execute(MediaEntity mediaEntity, Context context, ChainCheckListener listener);
}
