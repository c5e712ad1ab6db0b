/*
 * Shows a single bottom line with the entity's title. The additional-info flag decides whether
 * that title appears or the line stays blank.
 */
package ua.solletec.olltv.player.viewbinder;

import ua.solletec.olltv.entities.MediaEntity;

public class PlayBarOnlyTitleBinder implements PlayBarViewBinder {

    @Override
    public boolean hasTopTitle() {
        return false;
    }

    @Override
    public boolean hasBottomTitle() {
        return true;
    }

    @Override
    public String topTitle(MediaEntity mediaEntity) {
        return null;
    }

    @Override
    public String bottomTitle(MediaEntity mediaEntity, boolean hasAdditionalInfo) {
        // False gives "", which keeps the bottom line present but empty, instead of hiding it the
        // way hasBottomTitle would.
        return hasAdditionalInfo ? mediaEntity.getTitle() : "";
    }

}
