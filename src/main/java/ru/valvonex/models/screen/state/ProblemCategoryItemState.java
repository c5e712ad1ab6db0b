/*
 * A BaseValue subclass with an empty body and no fields of its own.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;

public class ProblemCategoryItemState extends BaseValue {
}
