package ru.valvonex.models;

/**
 * Base of the mapped models. The type parameter names the concrete model; fields to map are the
 * public ones marked with {@link ru.valvonex.processor.Value}.
 */
public class BaseValue<T> {
}
