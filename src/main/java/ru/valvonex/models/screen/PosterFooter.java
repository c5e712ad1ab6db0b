/*
 * Empty BaseValue subclass with no fields, constructors or methods.
 */
package ru.valvonex.models.screen;

import ru.valvonex.models.BaseValue;

public class PosterFooter extends BaseValue {
}
