package ru.valvonex.appcore.entity;

/**
 * The current time on the server's clock, in milliseconds.
 */
public interface ServerTimeProvider {
    long getServerTime();
}
