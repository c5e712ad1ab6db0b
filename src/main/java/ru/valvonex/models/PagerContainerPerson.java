/*
 * Mapped model that declares no fields and extends raw BaseValue.
 */
package ru.valvonex.models;

public class PagerContainerPerson extends BaseValue {
}
