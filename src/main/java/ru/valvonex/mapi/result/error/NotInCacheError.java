/*
 * Data-less error result: get returns null and notEmpty false.
 */
package ru.valvonex.mapi.result.error;

public class NotInCacheError<T> extends Error<T> {
}
