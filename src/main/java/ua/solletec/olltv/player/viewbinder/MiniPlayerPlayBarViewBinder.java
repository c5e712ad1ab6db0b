/*
 * A binder for the mini player. It shows only the bottom line, which holds the entity's title
 * whatever the additional-info flag says.
 */
package ua.solletec.olltv.player.viewbinder;

import ua.solletec.olltv.entities.MediaEntity;

public class MiniPlayerPlayBarViewBinder implements PlayBarViewBinder {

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
        // Returns an empty string rather than null. That value is unused while hasTopTitle is
        // false.
        return "";
    }

    @Override
    public String bottomTitle(MediaEntity mediaEntity, boolean hasAdditionalInfo) {
        return mediaEntity.getTitle();
    }

}
