/*
 * An empty BaseValue subtype with no declared fields.
 */
package ru.valvonex.models.faq;

import ru.valvonex.models.BaseValue;

public class FaqInfoDetail extends BaseValue {
}
