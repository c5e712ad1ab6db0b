package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** Settings of an account or a profile. */
public class Properties extends BaseValue {
    /** Id of the age category a child profile is limited to; 0 for none. */
    @Value public int age_restriction;

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Properties && age_restriction == ((Properties) o).age_restriction);
    }

    @Override
    public int hashCode() {
        return age_restriction;
    }
}
