package ru.valvonex.models;

import ru.valvonex.mapping.Jsoner;

/** Model whose text form is its JSON. */
public class BaseJsonableValue extends BaseValue {
    @Override
    public String toString() {
        return Jsoner.toString(this);
    }
}
