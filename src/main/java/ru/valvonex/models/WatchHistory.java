package ru.valvonex.models;

import ru.valvonex.processor.Value;

/** Where the user stopped watching a content, in seconds from its start. */
public class WatchHistory extends BaseValue {
    @Value public int id;
    @Value public int watch_time;
}
