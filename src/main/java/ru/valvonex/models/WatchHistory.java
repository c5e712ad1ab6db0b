package ru.valvonex.models;

public class WatchHistory extends BaseValue {
}
