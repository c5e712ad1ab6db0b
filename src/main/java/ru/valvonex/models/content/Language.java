/*
 * A BaseValue subclass that declares nothing of its own.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;

public class Language extends BaseValue {
}
