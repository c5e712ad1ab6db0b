package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A sign-in method joined to an account, with its login (an address, a number, an id). */
public class LoginJoin extends BaseValue {
    @Value(fieldIsEnum = true) public LoginJoinType type;
    @Value public String data;

    public LoginJoin() {
    }

    public LoginJoin(LoginJoinType type, String data) {
        this.type = type;
        this.data = data;
    }
}
