/*
 * Carries a subtitle string, two boolean flags and an array of catalog items as annotated fields
 * on top of BaseValue.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class DownloadsCatalogState extends BaseValue {
    @Value public String buttonSubtitle;
    @Value public boolean hasActiveSubscription;
    @Value public boolean isFindDownloadsVisible;
    /**
     * Each element is a DownloadsCatalogItemState, which declares no fields of its own.
     */
    @Value public DownloadsCatalogItemState[] items;
}
