/*
 * Wraps a single RatingInfo, stored under the field named ready.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class Rating extends BaseValue {
    @Value public RatingInfo ready;
}
