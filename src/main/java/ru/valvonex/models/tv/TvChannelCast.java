package ru.valvonex.models.tv;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The programmes of one TV channel around a moment. */
public class TvChannelCast extends BaseValue {
    @Value public int channel_id;
    @Value public TvCast[] casts;
}
