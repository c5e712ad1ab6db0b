/*
 * Holds one float value, main, on top of BaseValue.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class RatingInfo extends BaseValue {
    @Value public float main;
}
