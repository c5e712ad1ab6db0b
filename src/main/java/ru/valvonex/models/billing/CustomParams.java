package ru.valvonex.models.billing;

import java.util.HashMap;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** Free-form parameters of a purchase; "sign" carries its signature. */
public class CustomParams extends BaseValue {
    private static final String SIGN = "sign";

    @Value public HashMap<String, String> Params = new HashMap<>();

    public String getSign() {
        return Params != null ? Params.get(SIGN) : null;
    }
}
