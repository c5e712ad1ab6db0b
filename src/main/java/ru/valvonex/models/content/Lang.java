/*
 * Holds a language's name and title as plain strings.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class Lang extends BaseValue {
    @Value public String name;
    @Value public String title;
}
