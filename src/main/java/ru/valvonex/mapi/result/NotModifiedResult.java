package ru.valvonex.mapi.result;

/**
 * The server (or the cache's freshness) says the data already delivered is current.
 */
public class NotModifiedResult<T> extends RequestResult<T> {
}
