package ru.valvonex.models;

import ru.valvonex.processor.Value;

/** Two sessions to be merged: the current one and the one that is kept. */
public class Merge extends BaseValue {
    @Value public String session;
    @Value public String rightsession;

    public String getSession() {
        return session;
    }

    public String getRightSession() {
        return rightsession;
    }
}
