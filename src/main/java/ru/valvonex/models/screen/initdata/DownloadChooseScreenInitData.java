package ru.valvonex.models.screen.initdata;

import ru.valvonex.models.BooleanArray;
import ru.valvonex.models.ContentQualityArray;
import ru.valvonex.models.StringArray;
import ru.valvonex.processor.Value;

/**
 * Init data for choosing language and quality of a download. Every array is indexed by language
 * first; the inner arrays are the qualities of that language, their sizes and whether each can
 * be chosen.
 */
public class DownloadChooseScreenInitData extends ScreenInitData {
    @Value public boolean isReady;
    @Value public String freeText;
    @Value public String[] langs;
    @Value public ContentQualityArray[] qualities;
    @Value public StringArray[] sizes;
    @Value public BooleanArray[] enabled;
    @Value public int selectedLang;
    @Value public int selectedQuality;

    /** Qualities that can be chosen, over every language. */
    public int getTotalEnabledQualitiesCount() {
        int count = 0;
        if (enabled != null) {
            for (BooleanArray row : enabled) {
                if (row != null && row.values != null) {
                    for (boolean value : row.values) {
                        if (value) count++;
                    }
                }
            }
        }
        return count;
    }
}
