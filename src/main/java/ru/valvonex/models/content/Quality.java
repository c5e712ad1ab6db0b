package ru.valvonex.models.content;

import ru.valvonex.models.files.MediaFile;
import ru.valvonex.processor.Value;

/** A quality of a localization with the files that carry it. */
public class Quality extends Restrictable {
    @Value public String title;
    @Value(jsonKey = "quality_key") public String qualityKey;
    @Value public String resolution_group;
    @Value public String modification_title;
    @Value public MediaFile[] files;
}
