/*
 * Defines which play-bar title lines are shown and what text fills each, typed by the media entity
 * T.
 */
package ua.solletec.olltv.player.viewbinder;

import ua.solletec.olltv.entities.MediaEntity;

public interface PlayBarViewBinder<T extends MediaEntity> {
    boolean hasTopTitle();
    boolean hasBottomTitle();
    String topTitle(T data);
    String bottomTitle(T data, boolean hasAdditionalInfo);
}
