package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** One parameter of an audit pixel, with the JSON type its value is sent as. */
public class AuditParams extends BaseValue {
    @Value public String key;
    @Value public String value;
    @Value public String type;
}
