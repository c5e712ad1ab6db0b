/*
 * Empty value type; any behaviour it has comes from BaseValue.
 */
package ru.valvonex.player.model;

import ru.valvonex.models.BaseValue;

public class ContentData extends BaseValue {
}
