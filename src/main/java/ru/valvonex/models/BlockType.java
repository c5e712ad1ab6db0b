/*
 * Enumerates the kinds of content block, each with a token string as its external form. Tokens may
 * differ from constant names, for example GENRES is "categories" and QUICK_LINKS is "sausage".
 * getDefault names PROMO as the fallback, and isPaging marks the types whose content is paged.
 */
package ru.valvonex.models;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum BlockType implements TokenizedEnum<BlockType> {
    PROMO("promo"),
    MINI_PROMO("minipromo"),
    UNFINISHED("unfinished"),
    FAVOURITES("favourites"),
    COLLECTION("collection"),
    PERSONS("persons"),
    GENRES("categories"),
    FILTERS("filters"),
    FILTERS_POPULAR("filters_popular"),
    INSERTED_BANNER("inserted_banner"),
    BUNDLE("bundle"),
    SEARCH_TEXT("search_results_by_text"),
    SEARCH_SEMANTIC("search_results_semantic"),
    SEARCH_PERSONS("search_results_persons"),
    SEARCH_RECOMMENDATIONS("search_recommendations"),
    SEARCH_EMPTY("search_results_empty"),
    TV_CHANNELS_CATEGORY("tvchannel_category"),
    TUNE_RECOMMENDATIONS("tune_recommendations"),
    FAKE_COLLECTION("fake_collection"),
    LAST_WATCHED_RECOMMENDATIONS("last_watched_recommendations"),
    SEARCH_PRESETS("search_presets"),
    VIDEO_PROMO("video_promo"),
    PURCHASED_BROADCASTS("purchased_broadcasts"),
    SPORT_BROADCASTS("sport_broadcasts"),
    SPORT_PROMO("sport_promo"),
    EMPTY_SPORT_PROMO("empty_sport_promo"),
    QUICK_LINKS("sausage"),
    MENU("menu"),
    SIMPLE_TABS("simple_tabs"),
    TABS("tabs"),
    TITLE("title"),
    SPORT_UNAVAILABLE("sport_unavailable"),
    ;

    public final String Token;

    private BlockType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public BlockType getDefault() {
        return PROMO;
    }

    /**
     * True for exactly five types: PERSONS, BUNDLE, and the three search result types by text,
     * semantic and persons.
     */
    public boolean isPaging() {
        return this == PERSONS ||
                this == BUNDLE ||
                this == SEARCH_TEXT ||
                this == SEARCH_SEMANTIC ||
                this == SEARCH_PERSONS;
    }

    /**
     * Matches the token, not the constant name, ignoring case. So "Categories" yields GENRES,
     * while "GENRES" matches no token and yields null. Null input or no match also returns null
     * rather than getDefault().
     */
    public static BlockType fromString(String type) {
        if (type != null) {
            for (BlockType b : BlockType.values()) {
                if (b.getToken().equalsIgnoreCase(type)) {
                    return b;
                }
            }
        }
        return null;
    }
}
