package ru.valvonex.mapping.value;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Token tables of enum classes: a TokenizedEnum constant is found by its token, any other
 * constant by its name, both without regard to case.
 */
public abstract class EnumTokensMap {
    private final Map<Class<?>, Map<String, Enum<?>>> mTokens = new ConcurrentHashMap<>();

    public abstract void fill();

    protected <E extends Enum<E>> void addEnumTokens(Class<E> cl) {
        tokens(cl);
    }

    private Map<String, Enum<?>> tokens(Class<?> cl) {
        Map<String, Enum<?>> tokens = mTokens.get(cl);
        if (tokens == null) {
            tokens = new HashMap<>();
            final Object[] constants = cl.getEnumConstants();
            if (constants != null) {
                for (Object constant : constants) {
                    final Enum<?> e = (Enum<?>) constant;
                    final String token = e instanceof TokenizedEnum ? ((TokenizedEnum<?>) e).getToken() : e.name();
                    if (token != null && !tokens.containsKey(key(token))) {
                        tokens.put(key(token), e);
                    }
                }
            }
            mTokens.put(cl, tokens);
        }
        return tokens;
    }

    private static String key(String token) {
        return token.toLowerCase(Locale.ROOT);
    }

    /**
     * Returns the constant for the token. An unknown token gives the default of a TokenizedEnum
     * and null otherwise; a null token gives null.
     */
    @SuppressWarnings("unchecked")
    public <E extends Enum<E>> E fromToken(String token, Class<E> cl) {
        if (token == null || cl == null || !cl.isEnum()) {
            return null;
        }
        final Enum<?> found = tokens(cl).get(key(token));
        if (found != null) {
            return (E) found;
        }
        final E[] constants = cl.getEnumConstants();
        if (constants.length > 0 && constants[0] instanceof TokenizedEnum) {
            return (E) ((TokenizedEnum<?>) constants[0]).getDefault();
        }
        return null;
    }

    public static String toToken(Enum<?> value) {
        if (value == null) {
            return null;
        }
        return value instanceof TokenizedEnum ? ((TokenizedEnum<?>) value).getToken() : value.name();
    }
}
