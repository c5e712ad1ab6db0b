package ru.valvonex.models;

import ru.valvonex.processor.Value;

/** The main and the cancel control of a certificate. */
public class Controls extends BaseValue {
    @Value public Control main;
    @Value public Control cancel;
}
