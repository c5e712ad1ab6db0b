package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class Genre extends BaseValue {
    /** The erotic genre, which is hidden from genre lists. */
    public static final int ERO_ID = 154;

    @Value public int id;

    public static boolean isEro(int id) {
        return id == ERO_ID;
    }
}
