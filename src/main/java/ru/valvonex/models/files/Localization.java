package ru.valvonex.models.files;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.content.LocalizationType;
import ru.valvonex.processor.Value;

/** One audio localization of a downloadable video with the files that carry it. */
public class Localization extends BaseValue {
    @Value public int id;
    @Value(jsonKey = "localization_type") public LocalizationType localizationType;
    @Value public MediaFile[] files;
}
