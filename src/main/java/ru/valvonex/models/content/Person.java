/*
 * A search result item type that adds nothing to BaseValue.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;

public class Person extends BaseValue implements ISearchResultItem {
}
