/*
 * The ads array starts as the shared zero-length EMPTY_ADVS rather than null, while blockType
 * starts as null.
 */
package ru.valvonex.models.adv;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The ads of one block. */
public class AdvList extends BaseValue {
    public static final Adv[] EMPTY_ADVS = new Adv[0];

    @Value public Adv[] advs = EMPTY_ADVS;
    @Value public AdvBlockType blockType;
}
