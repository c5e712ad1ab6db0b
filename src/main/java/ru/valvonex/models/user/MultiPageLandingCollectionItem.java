/*
 * A BaseValue subclass that declares no fields or methods of its own.
 */
package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;

public class MultiPageLandingCollectionItem extends BaseValue {
}
