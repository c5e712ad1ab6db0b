/*
 * Holds the start data for a content screen: the content, an optional action, and an episode,
 * seasons, extra materials, and favourite and new-series flags.
 */
package ru.valvonex.models.screen.initdata;

import ru.valvonex.actions.content.ContentAction;
import ru.valvonex.models.content.AdditionalDataInfo;
import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.Season;
import ru.valvonex.models.content.Video;
import ru.valvonex.processor.Value;

public class ContentScreenInitData extends ScreenInitData {
    @Value(isBaseField = true)
    public IContent content;

    @Value
    public Video episode;

    @Value(isBaseField = true)
    public ContentAction action;

    @Value
    public Season[] seasons;

    @Value
    public AdditionalDataInfo[] additionalMaterials;

    @Value
    public boolean isInFavourite;

    @Value
    public boolean isSubscribedOnNewSeries;

    /**
     * Leaves action null along with every other field; use the two-argument overload to set an
     * action too.
     */
    public static ContentScreenInitData create(final IContent content) {
        final ContentScreenInitData contentScreenInitData = new ContentScreenInitData();
        contentScreenInitData.content = content;
        return contentScreenInitData;
    }

    /**
     * Sets content and action only. Neither factory fills the episode, seasons, materials or
     * either flag, so these keep their defaults.
     */
    public static ContentScreenInitData create(final IContent content, final ContentAction action) {
        final ContentScreenInitData contentScreenInitData = new ContentScreenInitData();
        contentScreenInitData.content = content;
        contentScreenInitData.action = action;
        return contentScreenInitData;
    }
}
