package ru.valvonex.models.landing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** An image of a landing block. */
public class LandingImage extends BaseValue {
    @Value public String url;
    @Value public int width;
    @Value public int height;
}
