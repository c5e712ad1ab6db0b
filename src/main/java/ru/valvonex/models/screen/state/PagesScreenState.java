/*
 * Describes one page as annotated fields: a BlockState array, a loading flag, an int page id, a
 * title and an array of TabScreenState.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class PagesScreenState extends BaseValue {
    @Value public BlockState[] blocks;
    @Value public boolean isLoading;
    @Value public int pageId;
    @Value public String pageTitle;
    /**
     * Each TabScreenState carries its own isActive flag and title.
     */
    @Value public TabScreenState[] tabs;
}
