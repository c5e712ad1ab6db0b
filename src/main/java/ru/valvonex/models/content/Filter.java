/*
 * Holds a saved filter's criteria, all bound through the Value mapping. The two paid-type arrays
 * are marked fieldIsEnum, like the enum-typed fields elsewhere in these models.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A catalogue filter the user saved; unset values are left out of requests. */
public class Filter extends BaseValue {
    @Value(fieldIsEnum = true) public ContentPaidType[] paid_types;
    @Value(fieldIsEnum = true) public ContentPaidType[] excluded_paid_types;
    @Value public String gender;
    /**
     * Integer, unlike the int fields, can be null, so an unset localization stays apart from 0.
     */
    @Value public Integer localization;
    @Value public String sort;
    @Value public int category;
    @Value public int[] country;
    @Value public int[] genre;
    @Value public int year_from;
    @Value public int year_to;
    @Value public boolean allow_download;
    @Value public boolean has_localization;
    @Value public boolean has_subtitles;
    @Value public String[] languages;
}
