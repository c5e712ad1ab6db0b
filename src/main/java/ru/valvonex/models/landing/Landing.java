package ru.valvonex.models.landing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A landing page made of blocks. */
public class Landing extends BaseValue {
    @Value public int id;
    @Value public String title;
    @Value public String hru;
    @Value public LandingBlock[] blocks;
}
