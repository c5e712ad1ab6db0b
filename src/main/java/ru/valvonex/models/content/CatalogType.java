/*
 * Maps the tokens "catalog" and "collection" to constants for the TokenizedEnum mapping, with
 * CATALOG as the fallback.
 */
package ru.valvonex.models.content;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum CatalogType implements TokenizedEnum<CatalogType> {
    CATALOG("catalog"),
    COLLECTION("collection");

    public final String Token;

    CatalogType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public CatalogType getDefault() {
        return CATALOG;
    }
}
