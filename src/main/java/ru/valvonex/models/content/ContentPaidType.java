/*
 * Maps paid type tokens to constants for the TokenizedEnum mapping and offers static checks on
 * arrays of them. Each hasX helper delegates to has, and hasFree and hasPaid combine those checks,
 * so one array can count as both free and paid, as {AVOD, SVOD} does.
 */
package ru.valvonex.models.content;

import ru.valvonex.mapping.value.TokenizedEnum;

/** How a content is paid: free with ads, subscription, rent, purchase, or blockbuster. */
public enum ContentPaidType implements TokenizedEnum<ContentPaidType> {
    AVOD("AVOD"),
    SVOD("SVOD"),
    TVOD("TVOD"),
    EST("EST"),
    BLOCKBUSTER("BLOCKBUSTER");

    public final String Token;

    ContentPaidType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public ContentPaidType getDefault() {
        return AVOD;
    }

    /**
     * A linear identity scan; a null array holds nothing, and null entries never match a constant.
     */
    private static boolean has(ContentPaidType[] types, ContentPaidType type) {
        if (types != null) {
            for (ContentPaidType t : types) {
                if (t == type) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasAvod(ContentPaidType[] types) {
        return has(types, AVOD);
    }

    public static boolean hasSvod(ContentPaidType[] types) {
        return has(types, SVOD);
    }

    public static boolean hasTvod(ContentPaidType[] types) {
        return has(types, TVOD);
    }

    public static boolean hasEst(ContentPaidType[] types) {
        return has(types, EST);
    }

    public static boolean hasBlockbuster(ContentPaidType[] types) {
        return has(types, BLOCKBUSTER);
    }

    /** Free means watchable with ads only; having no paid types counts as free as well. */
    public static boolean hasFree(ContentPaidType[] types) {
        // Example: null or {} gives true, {SVOD} gives false, {AVOD, TVOD} gives true.
        return types == null || types.length == 0 || hasAvod(types);
    }

    public static boolean hasPaid(ContentPaidType[] types) {
        // AVOD is the only type not counted here; null or {} gives false, so such an array is free
        // but not paid.
        return hasSvod(types) || hasTvod(types) || hasEst(types) || hasBlockbuster(types);
    }
}
