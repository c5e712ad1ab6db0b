package ru.valvonex.models.content;

/** An item of search results: content, collection, person or a semantic query. */
public interface ISearchResultItem {
}
