package ru.valvonex.models.promo;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A promo picture; contentFormat names its kind and size. */
public class PromoImage extends BaseValue {
    @Value public String url;
    @Value(jsonKey = "content_format") public String contentFormat;
}
