package ru.valvonex.models.content;

import ru.valvonex.processor.Value;

/** A subtitle track. A forced track is shown without being chosen. */
public class Subtitle extends Restrictable {
    @Value public int id;
    @Value public String url;
    @Value(jsonKey = "subtitle_type") public LocalizationType subtitleType;
    @Value public boolean force;
}
