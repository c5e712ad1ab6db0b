package ru.valvonex.utils;

public interface Transform<From, To> {
    To transform(From from);
}
