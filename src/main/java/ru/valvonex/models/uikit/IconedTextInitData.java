/*
 * An empty subclass of BaseValue, with no members declared here.
 */
package ru.valvonex.models.uikit;

import ru.valvonex.models.BaseValue;

public class IconedTextInitData extends BaseValue {
}
