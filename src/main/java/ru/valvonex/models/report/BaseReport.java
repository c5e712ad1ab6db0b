/*
 * Empty BaseValue subclass with no fields, constructors or methods.
 */
package ru.valvonex.models.report;

import ru.valvonex.models.BaseValue;

public class BaseReport extends BaseValue {
}
