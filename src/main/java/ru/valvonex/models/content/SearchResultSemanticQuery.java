/*
 * Declares no fields and implements the ISearchResultItem interface on BaseValue.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;

public class SearchResultSemanticQuery extends BaseValue implements ISearchResultItem {
}
