/*
 * Wraps one image URL; the empty constructor leaves url null, and the other sets it directly.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class Image extends BaseValue {
    @Value public String url;

    public Image() {
    }

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
