package ru.valvonex.models.filter;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The filter values that still find content, given the ones chosen. */
public class DynamicFilter extends BaseValue {
    @Value public int[] genres;
    @Value public int[] countries;
    @Value public int year_from;
    @Value public int year_to;
    @Value public FilterLanguage[] languages;
}
