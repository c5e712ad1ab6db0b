package ru.valvonex.models.content;

/** Content as an element of a card list (collection, search). */
public class CardlistContent extends Content implements ISearchResultItem {
}
