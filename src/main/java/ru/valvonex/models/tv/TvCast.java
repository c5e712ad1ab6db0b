/*
 * Holds an id, a channel_id, a title, a description, long start and end values, an int restrict
 * and a TvImage array.
 */
package ru.valvonex.models.tv;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A programme of a TV channel. */
public class TvCast extends BaseValue {
    @Value public int id;
    @Value public int channel_id;
    @Value public String title;
    @Value public String description;
    @Value public long start;
    @Value public long end;
    @Value public int restrict;
    @Value public TvImage[] images;
}
