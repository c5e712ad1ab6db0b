package ru.valvonex.models.tv;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The streams of one TV channel. */
public class TvStreams extends BaseValue {
    @Value public int channel_id;
    @Value public TvStream[] streams;
}
