package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The session a solved Verimatrix challenge registers. */
public class VerimatrixChallengeResult extends BaseValue {
    @Value public String session;
}
