package ru.valvonex.models.tv;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A TV channel with its logos and streams. */
public class TvChannel extends BaseValue {
    /**
     * Plain fields only: an id, a title, a hru string, an int array of categories, a restrict int,
     * a paid flag, and arrays of logos and streams.
     */
    @Value public int id;
    @Value public String title;
    @Value public String hru;
    /**
     * Categories are kept as plain int values, not as TvCategory objects.
     */
    @Value public int[] categories;
    @Value public int restrict;
    @Value public boolean paid;
    @Value public TvImage[] logos;
    @Value public TvStream[] streams;
}
