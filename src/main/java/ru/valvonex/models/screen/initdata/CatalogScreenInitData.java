/*
 * Screen start data holding one category id; create fills it on a fresh instance and sets nothing
 * else.
 */
package ru.valvonex.models.screen.initdata;

import ru.valvonex.processor.Value;

public class CatalogScreenInitData extends ScreenInitData {
    @Value
    public int categoryId;

    public static CatalogScreenInitData create(int categoryId) {
        final CatalogScreenInitData data = new CatalogScreenInitData();
        data.categoryId = categoryId;
        return data;
    }
}
