package ru.valvonex.models.adv;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** Ad campaign bound to a device vendor and, optionally, to models. */
public class AdvCampaign extends BaseValue {
    @Value public String vendor;
    @Value public String[] models;
}
