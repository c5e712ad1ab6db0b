/*
 * Registers a unique key per class and derives values' key strings.
 */
package ru.valvonex.mapping.value;

public interface IUniqueFieldsMap {

    <T> void addUniqueKey(Class<T> clazz, UniqueKey<T> key);

    <T> String getUniqueKey(T value, Class topClazz);
}
