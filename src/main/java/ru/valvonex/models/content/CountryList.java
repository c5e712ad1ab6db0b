/*
 * Wraps a mapped countries array and hands it out through a getter.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class CountryList extends BaseValue {
    @Value public Country[] countries;

    public Country[] getCountries() {
        return countries;
    }
}
