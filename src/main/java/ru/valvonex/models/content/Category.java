package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class Category extends BaseValue {
    /** Films, the category a catalog opens with when none is given. */
    public static final int DEFAULT_ID = 14;

    @Value public int id;
    @Value public Genre[] genres;

    public static Category getDefaultCategory() {
        final Category category = new Category();
        category.id = DEFAULT_ID;
        return category;
    }
}
