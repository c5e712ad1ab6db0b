package ru.valvonex.models.billing.subscription;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** One text element of the subscription details page. */
public class PageElement extends BaseValue {
    @Value(fieldIsEnum = true) public ElementType element_type;
    @Value(fieldIsEnum = true) public TextType text_type;
}
