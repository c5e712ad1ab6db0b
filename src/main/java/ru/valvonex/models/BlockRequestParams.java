/*
 * Collects a block's id and category as text in one mapped map, under fixed keys. Setting either
 * one again replaces the earlier entry; for example, setId(7) stores "7" under the id key.
 */
package ru.valvonex.models;

import java.util.HashMap;

import ru.valvonex.processor.Value;

/** Request parameters of a block, sent as they are. */
public class BlockRequestParams extends BaseValue {
    private static final String ID = "id";
    private static final String CATEGORY = "category";

    @Value public HashMap<String, String> Params = new HashMap<>();

    public void setId(int id) {
        Params.put(ID, String.valueOf(id));
    }

    public void setCategory(int category) {
        Params.put(CATEGORY, String.valueOf(category));
    }
}
