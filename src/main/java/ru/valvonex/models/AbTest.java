/*
 * Mapped model holding a test code, a group code and a value.
 */
package ru.valvonex.models;

import ru.valvonex.processor.Value;

public class AbTest extends BaseValue {
    @Value public String test_code;
    @Value public String group_code;
    @Value public String value;
}
