/*
 * Holds a beta flag and a version text as two annotated fields on BaseValue.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class MainState extends BaseValue {
    @Value public boolean isBeta;
    @Value public String versionInfo;
}
