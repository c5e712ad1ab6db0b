package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A statistics pixel of a content: its kind (title), URL, HTTP method and parameters. */
public class PixelAudit extends BaseValue {
    @Value public String title;
    @Value public String link;
    @Value public String method;
    @Value public AuditParams[] params;
}
