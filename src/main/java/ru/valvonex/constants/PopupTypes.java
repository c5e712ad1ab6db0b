package ru.valvonex.constants;

/**
 * Kinds the server names in screen init data; no constant is used by this build.
 */
public enum PopupTypes {
}
