package ru.valvonex.models.content;

import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.processor.Value;

/** The card of a movie or a series as the content screen opens it, with its purchase options. */
public class FilmSerialCardContent extends Content {
    /** Season to open; -1 for none. */
    @Value public int season = -1;

    private ProductOptions mProductOptions;

    @Override
    public int getSeason() {
        return season;
    }

    @Override
    public ProductOptions getProductOptions() {
        return mProductOptions;
    }

    @Override
    public void setProductOptions(ProductOptions options) {
        mProductOptions = options;
    }
}
