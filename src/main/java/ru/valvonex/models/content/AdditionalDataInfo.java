package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** Extra material of a content, such as a trailer. */
public class AdditionalDataInfo extends BaseValue {
    @Value public int additional_data_id;
    @Value public String data_type;
    @Value public boolean is_paid;
}
