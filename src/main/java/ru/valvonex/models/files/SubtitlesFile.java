package ru.valvonex.models.files;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.content.LocalizationType;
import ru.valvonex.processor.Value;

/** A subtitle file of a download: where it comes from and where its copy is kept. */
public class SubtitlesFile extends BaseValue {
    @Value public int id;
    @Value public String url;
    @Value(jsonKey = "subtitle_type") public LocalizationType subtitleType;
    @Value public String localPath;
}
