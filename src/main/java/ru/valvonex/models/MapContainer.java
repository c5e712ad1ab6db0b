package ru.valvonex.models;

import java.util.HashMap;

import ru.valvonex.processor.Value;

/** A map of text parameters that can be a mapped field. */
public class MapContainer extends BaseValue {
    @Value public HashMap<String, String> Params = new HashMap<>();
}
