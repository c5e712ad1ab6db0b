package ru.valvonex.tools;

/**
 * Cache of arrays of models, keyed by RequestBuilder.keyForCache().
 */
public interface ICache {

    <T> T[] getCachedArray(String key, Class<T> type);

    <T> void saveObject(String key, T[] data, Class<T> type);
}
