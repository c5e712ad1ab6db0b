package ru.valvonex.models.files;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** One playable or downloadable file of a content, in one format. */
public class MediaFile extends BaseValue {
    @Value public int id;
    @Value public String url;
    @Value public String content_format;
    @Value public long size_in_bytes;
    /** Where a downloaded copy is kept, if any. */
    @Value public String cachePath;

    public String getContentFormatName() {
        return content_format;
    }
}
