/*
 * Describes one file by format name, id, url and two size fields, size and size_in_bytes.
 */
package ru.valvonex.models.files;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class ContentFile extends BaseValue {
    @Value public String content_format;
    @Value public int id;
    @Value public long size;
    @Value public long size_in_bytes;
    @Value public String url;
}
