package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A proof-of-work task the server sets before registering a Verimatrix device. */
public class VerimatrixChallenge extends BaseValue {
    @Value public String verimatrix_id;
    @Value public String seed;
    /** Leading zero bits a hash must have. */
    @Value public int size;
    /** Hashes to find. */
    @Value public int count;
    @Value public long valid_thru;
    @Value public boolean xored;
    @Value public String sign;
}
