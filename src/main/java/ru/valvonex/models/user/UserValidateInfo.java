package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The server's verdict on a login value: what kind it is, whether it is valid and taken. */
public class UserValidateInfo extends BaseValue {
    @Value public String type;
    @Value public boolean valid;
    @Value public boolean exists;
}
