/*
 * Gathers seven annotated fields on top of BaseValue: four booleans, two strings and an array of
 * DownloadStartSerialTabState.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class DownloadStartSerialState extends BaseValue {
    @Value public boolean isChooseQualityReady;
    @Value public boolean isLoading;
    @Value public boolean isSeasonPurchased;
    @Value public String qualityText;
    @Value public boolean showBuyButton;
    /**
     * Each element is a BaseValue subclass of its own, so this state nests further values.
     */
    @Value public DownloadStartSerialTabState[] tabs;
    @Value public String title;
}
