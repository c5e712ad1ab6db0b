/*
 * Per-impression report flags, each false at first, with counters that start at 0. LastSec is the
 * exception and starts at -1 rather than 0.
 */
package ru.valvonex.models.adv;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** What has been reported for one ad impression. */
public class AdvStatisticData extends BaseValue {
    @Value public boolean IsStartSent;
    @Value public boolean Is25PercentSent;
    @Value public boolean Is50PercentSent;
    @Value public boolean Is75PercentSent;
    @Value public boolean Is100PercentSent;
    @Value public boolean IsFinishSent;
    @Value public boolean IsAdvWatchedSent;
    @Value public int LastSec = -1;
    @Value public int SecCount;
    @Value public int AdriverPixelEventsCounter;
}
